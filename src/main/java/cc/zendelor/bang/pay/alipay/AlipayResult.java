/*
 * Reads resultStatus and result from the Alipay SDK's raw result map. A null map or a missing key
 * leaves the field null.
 */
package cc.zendelor.bang.pay.alipay;

import java.util.Map;

/**
 * 支付宝支付结果
 */
public class AlipayResult {

    private String resultStatus;

    private String result;

    public AlipayResult(Map<String, String> rawResult) {
        if (rawResult != null) {
            resultStatus = rawResult.get("resultStatus");
            result = rawResult.get("result");
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
