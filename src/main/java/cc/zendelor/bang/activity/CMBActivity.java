/*
 * Runs a card payment in a WebView. onCreate reads orderId and money from the intent and builds
 * the query string of merchant fields plus a MerchantCode from signRequest. It then clears cookies
 * and loads the page through ServerConfig.rewrite. The WebViewClient watches each page start: the
 * pay-OK page hides the back button, and the merchant return page with a success status sets
 * RESULT_OK and finishes this activity. CMBKeyboardFunc gets the first chance at every URL the
 * page tries to load.
 */
package cc.zendelor.bang.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cc.zendelor.bang.R;
import cc.zendelor.bang.base.BaseBangActivity;
import cc.zendelor.bang.callback.ConfigKeys;
import cc.zendelor.bang.util.ActivityStack;
import cc.zendelor.bang.util.AnalyticsTracker;
import cc.zendelor.bang.util.DateUtil;
import cc.zendelor.bang.util.InjectView;
import cc.zendelor.bang.util.ServerConfig;

import cmb.b;
import cmb.pb.util.CMBKeyboardFunc;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CMBActivity extends BaseBangActivity {

    @InjectView(id = R.id.web_view)
    private WebView webView;

    private String orderId;
    private double money;

    private String payUrl = ConfigKeys.CMB_PAY_URL;
    private String callbackUrl = "http://203.0.113.10/Home/Order/order_callback";

    private String buildPayParams(){
        String date = DateUtil.formatDateWithPattern(new Date(),"yyyyMMdd");
        Map<String,Object> map = new HashMap<>();
        map.put("BranchID",ConfigKeys.CMB_BRANCH_ID);
        map.put("CoNo",ConfigKeys.CMB_CO_NO);
        map.put("BillNo",orderId);
        // Amount is the double's default text, e.g. 12.5 gives "12.5" and 10 gives "10.0"; the
        // same text is passed to signRequest.
        map.put("Amount",money+"");
        map.put("Date",date);
        map.put("ExpireTimeSpan",30);
        map.put("MerchantUrl",callbackUrl);
        map.put("MerchantPara","orderId="+orderId+"|money="+money);
        // MerchantPara and Amount are rebuilt here from the same values, so the signed fields must
        // stay in step with the ones put in the map.
        map.put("MerchantCode",signRequest("",date,ConfigKeys.CMB_BRANCH_ID,ConfigKeys.CMB_CO_NO,orderId,money+"","orderId="+orderId+"|money="+money,callbackUrl));
        map.put("MerchantRetUrl","http://www.quickhelp.example");
        map.put("MerchantRetPara","payStatus=success");
        StringBuffer params = new StringBuffer();
        // Each pair is prefixed with &, so the result begins with &, and pairs follow HashMap
        // iteration order rather than insertion order.
        for (String key :map.keySet()) {
            params.append("&").append(key).append("=").append(String.valueOf(map.get(key)));
        }
        return params.toString();
    }

    private String signRequest(String NtfML, String Date, String BranchID, String CoNo, String BillNo, String Amount, String MerchantPara, String MerchantUrl){
        // The XML block carries the user's phone as both PNo and Seq, plus a timestamp to the
        // second.
        String ncifdata = "<Protocol><PNo>" + loginUser.userPhone + "</PNo><TS>" + DateUtil.formatDateWithPattern(new Date(),"yyyyMMddHHmmss") + "</TS><MchNo>" + ConfigKeys.CMB_MERCHANT_NO + "</MchNo><Seq>" + loginUser.userPhone + "</Seq><URL>" + MerchantUrl + "</URL></Protocol>";
        return b.a(NtfML,Date, BranchID, CoNo,  BillNo, Amount, MerchantPara, MerchantUrl, loginUser.userPhone, "quickhelp", "127.0.0.1", "54011600", ncifdata);
    }

    @Override
    protected void initModel() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setChildView(R.layout.act_web);
        AnalyticsTracker.getInstance().trackScreenById(R.string.cmb_pay);
        headerTitle.setText(R.string.cmb_pay);

        orderId = getIntent().getStringExtra("orderId");
        // money defaults to 0 when the extra is missing.
        money = getIntent().getDoubleExtra("money",0);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSaveFormData(false);
        webSettings.setSavePassword(false);
        webSettings.setSupportZoom(false);

        webView.setWebViewClient(new WebViewClient() {

            CMBKeyboardFunc keyboardFunc = new CMBKeyboardFunc(CMBActivity.this);

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.e("this", "onPageStarted: " + url);
                // Exact string match, so the same URL with extra parameters does not hide the back
                // button.
                if ((ConfigKeys.CMB_PAY_URL+ "?MB_EUserP_PayOK").equals(url)) {
						/*success	*/
                    headerLeft.setVisibility(View.GONE);
                }

                if ("http://www.quickhelp.example/?payStatus=success".equals(url)){
                    // The result is set before finishing so the calling screen receives RESULT_OK;
                    // other pages fall through to the default handling.
                    setResult(Activity.RESULT_OK);
                    ActivityStack.getInstance().finishCurrent();
                }else {
                    super.onPageStarted(view, url, favicon);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // When keyboardFunc handles the URL, returning true stops the WebView from loading
                // it itself.
                return keyboardFunc.HandleUrlCall(view, url) ? true : super
                        .shouldOverrideUrlLoading(view, url);
            }
        });

        CookieSyncManager.createInstance(getApplicationContext());
        CookieManager cookieManager = CookieManager.getInstance();
        // Cookies are removed and synced before the load, so the payment page starts with no
        // session from an earlier visit.
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
        webView.loadUrl(ServerConfig.rewrite(payUrl + buildPayParams()));
    }

    @Override
    protected void requestSuccess(int requestCode, Object... args) {

    }

    @Override
    protected void requestFailure(int requestCode, Object... args) {

    }

}
