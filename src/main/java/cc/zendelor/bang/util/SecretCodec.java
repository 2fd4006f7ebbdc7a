/*
 * Recovers a wrapped string from the bytes returned by cmb.a.a. It removes prefix.length()
 * characters from the front without checking what they are, then cuts everything from the first
 * occurrence of the suffix. Both values must be set through AppEnvironment.loadSecrets first.
 */
package cc.zendelor.bang.util;

/**
 * 功能描述：解密类
 *
 */
public class SecretCodec {

    private static String prefix;
    private static String suffix;

    public static void setPrefix(String prefix) {
        SecretCodec.prefix = prefix;
    }

    public static void setSuffix(String suffix) {
        SecretCodec.suffix = suffix;
    }

    /**
     * 用cmb.a.a(String str)解码字符串，再去掉前缀和后缀，得到源字符串
     */
    public static String decode(String str) {
        byte[] strBytes = cmb.a.a(str);
        StringBuffer sb = new StringBuffer(new String(strBytes));
        sb.delete(0, prefix.length());
        int index = sb.indexOf(suffix);
        // If the suffix is absent, indexOf gives -1 and delete throws
        // StringIndexOutOfBoundsException.
        sb.delete(index, sb.length());
        return sb.toString();
    }
}
