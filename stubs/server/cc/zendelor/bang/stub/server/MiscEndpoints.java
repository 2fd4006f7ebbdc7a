/*
 * Backend stand-in (see BangServer): open cities, start-screen slide, app version (seed.json),
 * peak props (PropModel: bought from the balance, counted on the user, used up by orders that
 * name one) and the error log (ErrorReporter).
 */
package cc.zendelor.bang.stub.server;

import cc.zendelor.bang.stub.server.BangServer.Call;
import cc.zendelor.bang.stub.server.BangServer.Reply;
import cc.zendelor.bang.stub.server.BangState.Slide;
import cc.zendelor.bang.stub.server.BangState.User;
import cc.zendelor.bang.stub.server.BangState.Version;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;

import static cc.zendelor.bang.stub.server.BangServer.refuse;

final class MiscEndpoints {

	private MiscEndpoints() {
	}

	static void register(BangServer s) {
		s.route("/UserCenter/Index/city_list", c -> Reply.ok(10000, "获取成功", c.state.seed.cities));
		s.route("/Home/Index/versionCheck", MiscEndpoints::version);
		s.route("/Home/Index/firstSlides", MiscEndpoints::slide);
		s.route("/Home/Prop/prop_price", MiscEndpoints::peakPrice);
		s.route("/Home/Prop/prop_push", MiscEndpoints::buyPeak);
		s.route("/Home/ApiErrorLogV2/errorAdd", MiscEndpoints::errorLog);
	}

	/** Seed paths starting with "/" are served relative to the host the client used. */
	private static String absolute(Call c, String url) {
		return url != null && url.startsWith("/") ? c.base + url : url;
	}

	static Reply version(Call c) {
		Version v = c.state.seed.version;
		if (v == null) {
			throw refuse(10004, "暂无版本信息");
		}
		Version out = BangServer.GSON.fromJson(BangServer.GSON.toJson(v), Version.class);
		out.version_url = absolute(c, v.version_url);
		return Reply.ok(10000, "获取成功", out);
	}

	static Reply slide(Call c) {
		if (c.state.seed.slides.isEmpty()) {
			throw refuse(10004, "暂无广告");
		}
		Slide s = c.state.seed.slides.get(0);
		Map<String, String> data = new LinkedHashMap<>();
		data.put("img", absolute(c, s.img));
		data.put("url", absolute(c, s.url));
		return Reply.ok(10000, "获取成功", data);
	}

	private static double peakUnitPrice(Call c) {
		if (c.state.seed.peak == null) {
			throw refuse(10004, "暂无巅峰时刻道具");
		}
		return c.state.seed.peak.price;
	}

	/** {peak_id: the prop on offer, whatever the user holds; price: one prop}. */
	static Reply peakPrice(Call c) {
		c.state.requireUser(c.integer("user_id"));
		double price = peakUnitPrice(c);
		Map<String, String> data = new LinkedHashMap<>();
		data.put("peak_id", c.state.seed.peak.id);
		data.put("price", BigDecimal.valueOf(price).stripTrailingZeros().toPlainString());
		return Reply.ok(10000, "获取成功", data);
	}

	static Reply buyPeak(Call c) {
		User u = c.state.requireUser(c.integer("user_id"));
		int nums = c.integer("nums");
		if (nums < 1) {
			throw refuse(30005, "购买数量至少为1");
		}
		double cost = BangState.round(peakUnitPrice(c) * nums);
		c.state.charge(u, cost);
		u.peak_nums += nums;
		c.state.addMoney(u.user_id, 0, 0, cost, 0, 0);
		c.state.addMessage(u.user_id, 1, "购买巅峰时刻", "购买 " + nums + " 个巅峰时刻，支付 " + cost + " 元", null);
		return Reply.ok(30003, "购买成功", null);
	}

	static Reply errorLog(Call c) {
		Map<String, String> entry = new LinkedHashMap<>();
		for (String key : new String[] {"error", "os", "version", "model", "phone"}) {
			entry.put(key, c.opt(key, ""));
		}
		c.state.errorLogs.add(entry);
		c.state.server.log("app error report: " + entry.get("error"));
		return Reply.ok(10000, "已记录", null);
	}
}
