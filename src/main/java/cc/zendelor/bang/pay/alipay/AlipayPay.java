/*
 * Builds an Alipay order string from the configured seller id and the caller's order fields, and
 * runs the SDK payment on a background thread. The chained setters configure the shared instance
 * and must be called before pay. The SDK's result map is then posted to the caller's Handler.
 */
package cc.zendelor.bang.pay.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * 支付宝支付: builds the order and hands it to the Alipay SDK off the UI thread; the result map
 * goes to the handler as what 0.
 */
public class AlipayPay {

    private static AlipayPay instance;

    private String sellerId;

    private String privateKey;

    private String publicKey;

    public static AlipayPay getInstance() {
        if (null == instance) {
            instance = new AlipayPay();
        }
        return instance;
    }

    public AlipayPay setSellerId(String sellerId) {
        this.sellerId = sellerId;
        return this;
    }

    public AlipayPay setPrivateKey(String privateKey) {
        this.privateKey = privateKey;
        return this;
    }

    public AlipayPay setPublicKey(String publicKey) {
        this.publicKey = publicKey;
        return this;
    }

    public void pay(final Activity activity, final Handler handler, String notifyUrl, String outTradeNo,
                    String subject, String body, String price) {
        // Each value is wrapped in double quotes and the pairs are joined with &, e.g. price 0.01
        // gives total_fee="0.01".
        final String orderInfo = "seller_id=\"" + sellerId + "\"&out_trade_no=\"" + outTradeNo
                + "\"&subject=\"" + subject + "\"&body=\"" + body + "\"&total_fee=\"" + price
                + "\"&notify_url=\"" + notifyUrl + "\"";
        // payV2 blocks until the payment finishes, so it runs off the UI thread; the Handler
        // brings the map back to its own looper's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
                Message msg = handler.obtainMessage();
                msg.what = 0;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        }).start();
    }
}
