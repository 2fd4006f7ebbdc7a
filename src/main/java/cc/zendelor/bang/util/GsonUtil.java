package cc.zendelor.bang.util;

import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

/**
 * Gson tool class
 */
public class GsonUtil {

    /**
     * Shared builder, created lazily under the class lock. A new Gson is built from it on every
     * call.
     */
    private static GsonBuilder gsonBuilder;

    /**
     * Get the shared Gson builder, which serializes nulls
     * 
     * @return the builder
     */
    private static synchronized GsonBuilder getGsonBuilder() {
        if (gsonBuilder == null) {
            // serializeNulls writes null fields as JSON null instead of omitting them.
            gsonBuilder = new GsonBuilder().serializeNulls();
        }
        return gsonBuilder;
    }

    /**
     * JSON string into Convert an object
     * 
     * @param json
     * @param clz
     * @return the object
     */
    public static <T> T fromJson(final String json, final Class<T> clz) {
        return getGsonBuilder().create().fromJson(json, clz);
    }

    /**
     * JSON string into a collection of objects
     * 
     * @param json
     * @param type
     * @return the object of the given type
     */
    public static <T> T fromJsonType(final String json, final Type type) {
        return getGsonBuilder().create().fromJson(json, type);
    }

    /**
     * Object into JSON string
     * 
     * @param object
     * @return the JSON string
     */
    public static String toJson(Object object) {
        return getGsonBuilder().create().toJson(object);
    }
}
