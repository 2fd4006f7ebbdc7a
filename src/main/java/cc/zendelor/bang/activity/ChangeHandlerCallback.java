/*
 * Handler callback that turns a payment result message into a success or failure report for
 * ChangeActivity, always under code 514. isPaid makes the decision from msg.what and the Map held
 * in msg.obj.
 */
package cc.zendelor.bang.activity;

import android.os.Handler;
import android.os.Message;

import cc.zendelor.bang.pay.alipay.AlipayResult;

import java.util.Map;

/**
 * 充值的支付结果 (支付宝 what 0, 微信 what 1) 作为 514 交给充值界面: 已支付为成功, 其余为失败
 */
class ChangeHandlerCallback implements Handler.Callback {
    private final ChangeActivity activity;

    ChangeHandlerCallback(ChangeActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (isPaid(msg)) {
            activity.requestSuccess(514);
        } else {
            activity.requestFailure(514);
        }
        // Returning true marks the message handled, so the Handler does not go on to its own
        // handleMessage.
        return true;
    }

    /**
     * 支付宝 resultStatus 9000 为已支付; 微信查询 return_code、result_code、trade_state 都为 SUCCESS 为已支付
     */
    @SuppressWarnings("unchecked")
    static boolean isPaid(Message msg) {
        Map<String, String> result = (Map<String, String>) msg.obj;
        // No map at all counts as not paid.
        if (result == null) {
            return false;
        }
        // A what of 0 is read through AlipayResult; any other what falls through to the
        // three-field check.
        if (msg.what == 0) {
            return "9000".equals(new AlipayResult(result).getResultStatus());
        }
        // Constant-first equals makes a missing key count as not paid. For example, both codes at
        // SUCCESS with any other trade_state still give false.
        return "SUCCESS".equals(result.get("return_code")) && "SUCCESS".equals(result.get("result_code"))
                && "SUCCESS".equals(result.get("trade_state"));
    }
}
