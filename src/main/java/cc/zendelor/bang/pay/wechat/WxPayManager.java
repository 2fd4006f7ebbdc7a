/*
 * Runs the client side of WeChat Pay through one shared instance. The caller sets app id, partner
 * id and API key with the chained setters; pay then builds a signed order XML body, posts it with
 * OkHttp and parses the XML reply. On success it hands the returned prepay id to sendPayRequest,
 * which signs a second set of fields and launches the WeChat app through the SDK. queryOrder
 * follows the same build, sign, post and parse steps for an order lookup. Failures and replies
 * reach the caller as a Handler message with what set to 1 and a map in obj.
 */
package cc.zendelor.bang.pay.wechat;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.Xml;

import cc.zendelor.bang.util.Md5Util;
import cc.zendelor.bang.util.ServerConfig;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.xmlpull.v1.XmlPullParser;

/**
 * 微信支付帮助类
 */

public class WxPayManager {
    /**
     * Created on the first getInstance call; the credentials set on it are shared by every caller.
     */
    private static WxPayManager instance;
    private final MediaType mediaType = MediaType.parse("text/x-markdown; charset=utf-8");
    private String appId;
    private String partnerId;
    private String apiKey;
    private OkHttpClient httpClient;

    private WxPayManager() {
        // All three timeouts are 10 seconds, and a slower reply ends in onFailure.
        httpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                // 请求地址统一经 ServerConfig 改写 (设置了 bang.server 时发往该服务器)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        // The interceptor runs on every call from this client, so both fixed pay
                        // endpoints also pass through ServerConfig.rewrite before sending.
                        return chain.proceed(request.newBuilder()
                                .url(ServerConfig.rewrite(request.url().toString())).build());
                    }
                })
                .build();
    }

    public static WxPayManager getInstance() {
        if (instance == null) {
            instance = new WxPayManager();
        }
        return instance;
    }

    /**
     * Wraps each entry as key tags around its value inside one xml root. HashMap order decides
     * element order, and values are written as they are, so a null becomes the text null. For
     * example {a=1} gives <xml><a>1</a></xml>.
     */
    private String toXml(HashMap<String, String> map) {
        StringBuilder builder = new StringBuilder();
        builder.append("<xml>");
        Set<String> keys = map.keySet();
        Iterator<String> it = keys.iterator();
        while (it.hasNext()) {
            String key = it.next();
            builder.append("<" + key + ">");
            builder.append(map.get(key));
            builder.append("</" + key + ">");
        }
        builder.append("</xml>");
        return builder.toString();
    }

    /**
     * Called on the OkHttp callback thread after a successful order reply. It builds the request
     * from the stored app and partner ids plus a fresh nonce and a timestamp in whole seconds; for
     * example, 12345678 ms gives "12345".
     */
    private void sendPayRequest(Context context, String prepayId) {
        PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = partnerId;
        req.prepayId = prepayId;
        req.packageValue = "Sign=WXPay";
        req.nonceStr = createNonceStr();
        req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        // The signature covers exactly these six fields under their lowercase names, not the
        // PayReq field names, so sign must run after all six are in the map.
        HashMap<String, String> map = new HashMap<>();
        map.put("appid", req.appId);
        map.put("partnerid", req.partnerId);
        map.put("prepayid", req.prepayId);
        map.put("package", req.packageValue);
        map.put("noncestr", req.nonceStr);
        map.put("timestamp", req.timeStamp);
        req.sign = sign(map);
        // A new SDK handle is created and registered on each call. sendReq hands the request to
        // the WeChat app, and no handler message is sent on this path.
        IWXAPI api = WXAPIFactory.createWXAPI(context, null);
        api.registerApp(appId);
        api.sendReq(req);
    }

    /**
     * Hashes the decimal text of a random number from 0 to 9999 with Md5Util.md5. For example, 42
     * hashes "42", so at most 10000 distinct nonces exist.
     */
    private String createNonceStr() {
        byte[] bytes = String.valueOf(new Random().nextInt(10000)).getBytes();
        return Md5Util.md5(bytes);
    }

    /**
     * Sorts the keys ascending and joins them as key=value& pairs, then appends key= and apiKey
     * and upper-cases the MD5 of the whole string. For {b=2, a=1} the input is a=1&b=2&key=
     * followed by the key. Callers sign before putting sign into the map, so the signature never
     * covers itself.
     */
    private String sign(HashMap<String, String> map) {
        List<String> list = new ArrayList<>(map.keySet());
        Collections.sort(list);
        StringBuilder builder = new StringBuilder();
        Iterator<String> it = list.iterator();
        while (it.hasNext()) {
            String key = it.next();
            builder.append(key);
            builder.append("=");
            builder.append(map.get(key));
            builder.append("&");
        }
        builder.append("key=");
        builder.append(apiKey);
        byte[] bytes = builder.toString().getBytes();
        return Md5Util.md5(bytes).toUpperCase();
    }

    /**
     * Stores each child element's text under its tag name and skips the root named xml; a repeated
     * tag keeps its last value. Any parse error is printed and null is returned.
     */
    private HashMap<String, String> parseXml(String content) {
        try {
            HashMap<String, String> map = new HashMap<>();
            XmlPullParser xml = Xml.newPullParser();
            xml.setInput(new StringReader(content));
            int event = xml.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                String key = xml.getName();
                switch (event) {
                    case XmlPullParser.START_TAG:
                        if (!"xml".equals(key)) {
                            // nextText leaves the parser on the end tag, so the following next()
                            // moves to the next element.
                            map.put(key, xml.nextText());
                        }
                        break;
                }
                event = xml.next();
            }
            return map;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public WxPayManager setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    /**
     * Reads appId, partnerId and apiKey, so the setters must have run first. The request is
     * asynchronous and this method returns at once.
     */
    public void pay(final Activity activity, final Handler handler, String notifyUrl, String outTradeNo, String body, String detail, int totalFee) {
        HashMap<String, String> map = new HashMap<>();
        map.put("appid", appId);
        map.put("mch_id", partnerId);
        map.put("device_info", "WEB");
        map.put("nonce_str", createNonceStr());
        map.put("body", body);
        map.put("detail", detail);
        map.put("out_trade_no", outTradeNo);
        map.put("fee_type", "CNY");
        map.put("total_fee", String.valueOf(totalFee));
        map.put("spbill_create_ip", "127.0.0.1");
        map.put("notify_url", notifyUrl);
        map.put("trade_type", "APP");
        // The signature is computed over the twelve fields above before it is added itself.
        map.put("sign", sign(map));
        String xml = toXml(map);
        Request request = new Request.Builder()
                .url("https://api.mch.weixin.qq.com/pay/unifiedorder")
                .post(RequestBody.create(mediaType, xml))
                .build();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // 当网络问题导致请求异常时调用
                Message msg = handler.obtainMessage();
                msg.what = 1;
                msg.obj = new HashMap<String, String>();
                handler.sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String data = response.body().string();
                HashMap<String, String> map = parseXml(data);
                Log.e("WeChatPay", "onResponse: " + map);
                // Both return_code and result_code must equal SUCCESS; only then is the WeChat app
                // launched, with no message to the handler. Any other reply goes to the handler
                // with the full parsed map.
                if ("SUCCESS".equals(map.get("return_code")) && "SUCCESS".equals(map.get("result_code"))) {
                    sendPayRequest(activity, map.get("prepay_id"));
                } else {
                    Message msg = handler.obtainMessage();
                    msg.what = 1;
                    msg.obj = map;
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * Uses the same signing and posting steps as pay with four signed fields. Every reply,
     * successful or not, goes to the handler, so the caller must check the codes in the map
     * itself.
     */
    public void queryOrder(final Handler handler, String outTradeNo) {
        HashMap<String, String> map = new HashMap<>();
        map.put("appid", appId);
        map.put("mch_id", partnerId);
        map.put("nonce_str", createNonceStr());
        map.put("out_trade_no", outTradeNo);
        map.put("sign", sign(map));
        String xml = toXml(map);
        Request request = new Request.Builder()
                .url("https://api.mch.weixin.qq.com/pay/orderquery")
                .post(RequestBody.create(mediaType, xml))
                .build();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // 当网络问题导致请求异常时调用
                Message msg = handler.obtainMessage();
                msg.what = 1;
                msg.obj = new HashMap<String, String>();
                handler.sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String data = response.body().string();
                HashMap<String, String> map = parseXml(data);
                Log.e("WeChatPay", "onResponse: " + map);
                Message msg = handler.obtainMessage();
                msg.what = 1;
                msg.obj = map;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Registers the app id before asking the SDK whether the WeChat app is installed.
     */
    public boolean isInstalled(Context context) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, null);
        api.registerApp(appId);
        return api.isWXAppInstalled();
    }

    public WxPayManager setPartnerId(String partnerId) {
        this.partnerId = partnerId;
        return this;
    }

    public WxPayManager setApiKey(String apiKey) {
        this.apiKey = apiKey;
        return this;
    }
}
