/*
 * Backend stand-in (see BangServer): WeChat Pay's merchant API as WxPayManager calls it
 * (/pay/unifiedorder, /pay/orderquery; XML in, XML out). WeChat can't be had here, and nothing is
 * ever paid: a unified order is kept as NOTPAY, so querying it answers NOTPAY and the app shows its
 * unpaid result. Only a test's own call (paid) may mark a trade paid.
 */
package cc.zendelor.bang.stub.server;

import cc.zendelor.bang.stub.server.BangServer.Call;
import cc.zendelor.bang.stub.server.BangServer.Reply;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Keeps one trade-state map per server: unifiedOrder fills it, orderQuery reads it, and tests
 * reach it through the static instances map while holding the server's state lock. Unlike WeChat
 * Pay, the replies carry no sign or nonce_str.
 */
public final class OrderScreenEndpoints {

	private static final Pattern FIELD = Pattern.compile("<(\\w+)>([^<]*)</\\1>");

	/** out_trade_no -> trade_state of the unified orders */
	private final Map<String, String> trades = new LinkedHashMap<>();
	private int prepaySeq = 1;

	private OrderScreenEndpoints() {
	}

	static void register(BangServer s) {
		OrderScreenEndpoints wx = new OrderScreenEndpoints();
		s.route("/pay/unifiedorder", wx::unifiedOrder);
		s.route("/pay/orderquery", wx::orderQuery);
		instances.put(s, wx);
	}

	private static final Map<BangServer, OrderScreenEndpoints> instances = new java.util.WeakHashMap<>();

	/** The WeChat trade state of out_trade_no: NOTPAY, SUCCESS, or null when no order was made. */
	public static String tradeState(BangServer s, String outTradeNo) {
		synchronized (s.state()) {
			return instances.get(s).trades.get(outTradeNo);
		}
	}

	/** For a test only: what WeChat would report after the user paid out_trade_no. */
	public static void paid(BangServer s, String outTradeNo) {
		synchronized (s.state()) {
			instances.get(s).trades.put(outTradeNo, "SUCCESS");
		}
	}

	private static Map<String, String> fields(Call c) {
		Map<String, String> map = new LinkedHashMap<>();
		if (c.text != null) {
			Matcher m = FIELD.matcher(c.text);
			while (m.find()) {
				map.put(m.group(1), m.group(2));
			}
		}
		return map;
	}

	private static Reply xml(Map<String, String> map) {
		StringBuilder b = new StringBuilder("<xml>");
		for (Map.Entry<String, String> e : map.entrySet()) {
			b.append('<').append(e.getKey()).append("><![CDATA[").append(e.getValue()).append("]]></")
					.append(e.getKey()).append('>');
		}
		b.append("</xml>");
		return Reply.file("text/xml; charset=utf-8", b.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static Map<String, String> fail(String returnMsg) {
		Map<String, String> out = new LinkedHashMap<>();
		out.put("return_code", "FAIL");
		out.put("return_msg", returnMsg);
		return out;
	}

	/** 统一下单: the trade is made once per out_trade_no and stays NOTPAY. */
	Reply unifiedOrder(Call c) {
		Map<String, String> in = fields(c);
		// WeChat Pay also requires appid, mch_id, nonce_str, sign and spbill_create_ip, and
		// answers FAIL on a bad signature. This stub asks only for these five fields and never
		// checks a signature.
		for (String required : new String[]{"out_trade_no", "total_fee", "body", "notify_url", "trade_type"}) {
			String v = in.get(required);
			if (v == null || v.isEmpty() || "null".equals(v)) {
				c.server.log("wechat unifiedorder -> FAIL 缺少参数" + required + " in " + c.text);
				return xml(fail("缺少参数" + required));
			}
		}
		int fee;
		try {
			fee = Integer.parseInt(in.get("total_fee"));
		} catch (NumberFormatException e) {
			return xml(fail("total_fee参数错误"));
		}
		Map<String, String> out = new LinkedHashMap<>();
		out.put("return_code", "SUCCESS");
		out.put("return_msg", "OK");
		String no = in.get("out_trade_no");
		if (fee <= 0) {
			out.put("result_code", "FAIL");
			out.put("err_code", "PARAM_ERROR");
			out.put("err_code_des", "total_fee必须大于0");
		} else if (trades.containsKey(no)) {
			out.put("result_code", "FAIL");
			out.put("err_code", "OUT_TRADE_NO_USED");
			out.put("err_code_des", "商户订单号重复");
		} else {
			trades.put(no, "NOTPAY");
			out.put("result_code", "SUCCESS");
			out.put("trade_type", in.get("trade_type"));
			out.put("prepay_id", "wx" + (prepaySeq++));
		}
		c.server.log("wechat unifiedorder " + no + " -> " + out.get("result_code"));
		return xml(out);
	}

	/** 查询订单: the trade state kept for out_trade_no. */
	Reply orderQuery(Call c) {
		Map<String, String> in = fields(c);
		String no = in.get("out_trade_no");
		if (no == null || no.isEmpty()) {
			return xml(fail("缺少参数out_trade_no"));
		}
		Map<String, String> out = new LinkedHashMap<>();
		out.put("return_code", "SUCCESS");
		out.put("return_msg", "OK");
		String state = trades.get(no);
		if (state == null) {
			out.put("result_code", "FAIL");
			out.put("err_code", "ORDERNOTEXIST");
			out.put("err_code_des", "此交易订单号不存在");
		} else {
			out.put("result_code", "SUCCESS");
			out.put("out_trade_no", no);
			out.put("trade_state", state);
		}
		return xml(out);
	}
}
