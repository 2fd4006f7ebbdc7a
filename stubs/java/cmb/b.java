/* Stand-in for the CMB (bank) SDK signer (not available here): the bank's keys are not here, so
 * it signs nothing and returns an empty code. */
package cmb;

public class b {

    public static String a(String ntfMl, String date, String branchId, String coNo, String billNo,
                           String amount, String merchantPara, String merchantUrl, String payerId,
                           String payerName, String ip, String code, String protocol) {
        return "";
    }

    private b() {
    }
}
