/* Stand-in for Google Analytics v3 (not available here): builds a hit as a plain map. */
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {

    private final Map<String, String> map = new HashMap<String, String>();

    public static MapBuilder createAppView() {
        MapBuilder b = new MapBuilder();
        b.map.put("type", "appview");
        return b;
    }

    public static MapBuilder createException(String description, Boolean fatal) {
        MapBuilder b = new MapBuilder();
        b.map.put("type", "exception");
        b.map.put("description", description);
        b.map.put("fatal", String.valueOf(fatal));
        return b;
    }

    public Map<String, String> build() {
        return new HashMap<String, String>(map);
    }
}
