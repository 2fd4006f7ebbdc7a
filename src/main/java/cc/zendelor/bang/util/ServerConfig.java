/*
 * Reads the server override from a system property and rewrites request URLs to point at it.
 * Nothing is cached: getServer reads the property on each call, so a change applies to the next
 * rewrite.
 */
package cc.zendelor.bang.util;

/**
 * 服务器设置
 *
 * The system property bang.server (e.g. http://127.0.0.1:8086) names the server every request goes
 * to: when it is set, HttpTask replaces scheme and host (and port) of each request URL with it and
 * keeps path and query. Unset, the URLs stay as written.
 */
public class ServerConfig {

    public static final String PROPERTY = "bang.server";

    /**
     * AirPlayActivity loads its pay page from the stable web host when true.
     */
    public static boolean useStableServer = false;

    /**
     * @return the bang.server value without a trailing "/", or null when it is not set
     */
    public static String getServer() {
        String server = System.getProperty(PROPERTY);
        if (server == null || server.trim().isEmpty()) {
            return null;
        }
        server = server.trim();
        // Strips every trailing slash, so a value ending in "//" loses both and the kept path does
        // not start with a doubled slash.
        while (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        return server;
    }

    /**
     * https://backend.example/Home/Order/push becomes &lt;bang.server&gt;/Home/Order/push; a URL without
     * a scheme, or any URL while bang.server is unset, comes back unchanged.
     */
    public static String rewrite(String url) {
        String server = getServer();
        if (server == null || url == null) {
            return url;
        }
        int scheme = url.indexOf("://");
        if (scheme < 0) {
            return url;
        }
        int rest = url.length();
        for (char c : new char[]{'/', '?', '#'}) {
            int at = url.indexOf(c, scheme + 3);
            if (at >= 0 && at < rest) {
                rest = at;
            }
        }
        return server + url.substring(rest);
    }
}
