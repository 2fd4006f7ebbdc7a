/* Stand-in for the CMB (bank) SDK helper (not available here). It decodes nothing: the bytes of
 * its input are returned as they are. */
package cmb;

import java.nio.charset.StandardCharsets;

public class a {

    public static byte[] a(String s) {
        return s == null ? new byte[0] : s.getBytes(StandardCharsets.UTF_8);
    }

    private a() {
    }
}
