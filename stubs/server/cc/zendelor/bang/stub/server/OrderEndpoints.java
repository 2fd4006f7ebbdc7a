/*
 * Backend stand-in (see BangServer): order and money endpoints of OrderModel (and UserModel's money
 * records). Orders are published unpaid (status 0), paid from the balance (status 1), finished by
 * the courier side (status 2, BangServer.finish) or cancelled (status -1, a paid one refunded).
 * Freight is computed here from distance, item count and hour of day (see freight()).
 */
package cc.zendelor.bang.stub.server;

import cc.zendelor.bang.stub.server.BangServer.Call;
import cc.zendelor.bang.stub.server.BangServer.Reply;
import cc.zendelor.bang.stub.server.BangState.ChargeEvent;
import cc.zendelor.bang.stub.server.BangState.ComplaintType;
import cc.zendelor.bang.stub.server.BangState.Goods;
import cc.zendelor.bang.stub.server.BangState.Grabber;
import cc.zendelor.bang.stub.server.BangState.MoneyRecord;
import cc.zendelor.bang.stub.server.BangState.Order;
import cc.zendelor.bang.stub.server.BangState.Recharge;
import cc.zendelor.bang.stub.server.BangState.Reward;
import cc.zendelor.bang.stub.server.BangState.User;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static cc.zendelor.bang.stub.server.BangServer.refuse;
import static cc.zendelor.bang.stub.server.BangState.round;

final class OrderEndpoints {

	private OrderEndpoints() {
	}

	static void register(BangServer s) {
		s.route("/Home/Order/user_orders_recharge", OrderEndpoints::moneyRecords);
		s.route("/Home/Order/balance_pay", OrderEndpoints::balancePay);
		s.route("/Home/Order/recharge", OrderEndpoints::recharge);
		s.route("/Home/Order/recharge_list", c -> Reply.ok(10000, "获取成功", c.state.seed.recharge_events));
		s.route("/Home/Ordergrab/choose_server", OrderEndpoints::chooseServer);
		s.route("/Home/Order/order_commit", OrderEndpoints::review);
		s.route("/Home/Order/user_orders", OrderEndpoints::userOrders);
		s.route("/Complaint/Index", OrderEndpoints::complaintTypes);
		s.route("/Complaint/send", OrderEndpoints::complain);
		s.route("/Home/Order/calculate_freight", c -> {
			List<Reward> items = freight(c.dbl("distance", 0), c.integer("nums", 1), c.state.hour());
			return Reply.ok(10000, "计算成功", priced(items));
		});
		s.route("/Home/Order/single_freight", c -> Reply.ok(10000, "计算成功", priced(singleFreight(c.dbl("distance", 0)))));
		s.route("/Home/Order/parttime_freight", c -> Reply.ok(10000, "计算成功", priced(parttimeFreight(c.dbl("time")))));
		s.route("/Home/Order/push", OrderEndpoints::push);
		s.route("/Home/Order/parttime_push", OrderEndpoints::parttimePush);
		s.route("/Home/AfterSingle/user_apply", OrderEndpoints::addOrder);
		s.route("/Home/OrderExtend/order_path_view", OrderEndpoints::path);
		s.route("/Home/OrderExtend/edit_goods", OrderEndpoints::editGoods);
		s.route("/Home/Order/order_info", c -> Reply.ok(10000, "获取成功", c.state.requireOrder(c.integer("order_id"))));
		s.route("/Home/Order/order_update", OrderEndpoints::update);
		s.route("/Home/Order/order_cancel", OrderEndpoints::cancelAssigned);
	}

	// ---- freight rules ----

	/**
	 * Errand freight: 6.00 covers the first 3 km, each further started km adds 2.00, each item past
	 * the first adds 2.00, and an order placed from 22:00 to 06:00 adds 3.00.
	 */
	static List<Reward> freight(double km, int nums, int hour) {
		List<Reward> items = new ArrayList<>();
		items.add(new Reward("起步价", 6.0));
		int extraKm = (int) Math.ceil(Math.max(0, km - 3) - 1e-9);
		if (extraKm > 0) {
			items.add(new Reward("超距费", extraKm * 2.0));
		}
		if (nums > 1) {
			items.add(new Reward("多件费", (nums - 1) * 2.0));
		}
		if (hour >= 22 || hour < 6) {
			items.add(new Reward("夜间费", 3.0));
		}
		return items;
	}

	/** Added order (追单): 3.00 plus 1.00 per started km. */
	static List<Reward> singleFreight(double km) {
		List<Reward> items = new ArrayList<>();
		items.add(new Reward("追单费", 3.0 + Math.ceil(Math.max(0, km) - 1e-9)));
		return items;
	}

	/** Part-time help: 25.00 per hour, at least one hour. */
	static List<Reward> parttimeFreight(double hours) {
		if (hours <= 0) {
			throw refuse(30005, "请选择服务时长");
		}
		List<Reward> items = new ArrayList<>();
		items.add(new Reward("服务费", round(Math.max(1, hours) * 25.0)));
		return items;
	}

	static double total(List<Reward> items) {
		double sum = 0;
		for (Reward r : items) {
			sum += r.price;
		}
		return round(sum);
	}

	private static Map<String, Object> priced(List<Reward> items) {
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("price", total(items));
		data.put("price_list", items);
		return data;
	}

	// ---- publishing ----

	private static Order newOrder(Call c, User u, int type) {
		Order o = new Order();
		o.order_id = c.state.newOrderId();
		o.order_type = type;
		o.user_id = u.user_id;
		o.create_time = c.state.now();
		o.address = c.str("address");
		o.remarks = c.opt("remarks", "");
		o.address_ing = c.dbl("address_ing", 0);
		o.address_lat = c.dbl("address_lat", 0);
		o.e_address = new BangState.Address();
		o.e_address.id = o.e_address.order_id = String.valueOf(o.order_id);
		o.e_address.type = String.valueOf(type);
		o.e_address.address_ing = String.valueOf(o.address_ing);
		o.e_address.address_lat = String.valueOf(o.address_lat);
		o.e_address.address = o.address;
		return o;
	}

	/** goods = JSON text [{"phone": ...}]. */
	private static void readGoods(Call c, Order o) {
		JsonElement parsed;
		try {
			parsed = JsonParser.parseString(c.str("goods"));
		} catch (RuntimeException e) {
			throw refuse(10001, "参数错误 goods");
		}
		JsonArray array = parsed.isJsonArray() ? parsed.getAsJsonArray() : new JsonArray();
		for (JsonElement e : array) {
			JsonElement phone = e.isJsonObject() ? e.getAsJsonObject().get("phone") : null;
			if (phone == null || phone.isJsonNull() || phone.getAsString().trim().isEmpty()) {
				throw refuse(30006, "请填写收货人电话");
			}
			Goods g = new Goods();
			g.id = c.state.newGoodsId();
			g.order_id = String.valueOf(o.order_id);
			g.r_phone = phone.getAsString().trim();
			o.goods.add(g);
		}
		if (o.goods.isEmpty()) {
			throw refuse(30006, "请填写收货人电话");
		}
		o.nums = o.goods.size();
		o.phone = o.goods.get(0).r_phone;
	}

	private static Reply published(Call c, Order o, List<Reward> freight, double tip) {
		o.tip = round(tip);
		o.freight = total(freight);
		o.price = round(o.freight + o.tip);
		o.price_subsidies = freight;
		c.state.orders.put(o.order_id, o);
		c.state.addMessage(o.user_id, 3, "订单已发布", "订单 " + o.order_id + " 已发布，待支付 " + o.price + " 元", o);
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("order_id", o.order_id);
		data.put("price", o.price);
		return Reply.ok(30000, "发布成功", data);
	}

	static Reply push(Call c) {
		User u = c.state.requireUser(c.integer("user_id"));
		Order o = newOrder(c, u, 0);
		o.distance = c.dbl("distance", 0);
		readGoods(c, o);
		String peak = c.opt("peak_id", "");
		if (!peak.isEmpty() && !"null".equals(peak)) {
			if (u.peak_nums <= 0) {
				throw refuse(30007, "巅峰时刻道具不足");
			}
			u.peak_nums--;
			o.peak_id = peak;
		}
		return published(c, o, freight(o.distance, o.nums, c.state.hour()), c.dbl("tip", 0));
	}

	static Reply parttimePush(Call c) {
		User u = c.state.requireUser(c.integer("user_id"));
		Order o = newOrder(c, u, 2);
		double hours = c.dbl("time");
		o.time = (long) Math.ceil(hours);
		o.start_time = startTime(c.str("start_time"));
		o.phone = c.str("phone");
		return published(c, o, parttimeFreight(hours), c.dbl("tip", 0));
	}

	/** "2024/5/6 15:30" (what TempAddressFragment sends) or seconds. */
	private static long startTime(String text) {
		try {
			return Long.parseLong(text.trim());
		} catch (NumberFormatException e) {
			try {
				return LocalDateTime.parse(text.trim(), DateTimeFormatter.ofPattern("yyyy/M/d H:mm"))
						.atZone(ZoneId.of("Asia/Shanghai")).toEpochSecond();
			} catch (RuntimeException e2) {
				throw refuse(10001, "参数错误 start_time");
			}
		}
	}

	/** An added order (追单) to the user's order in progress. */
	static Reply addOrder(Call c) {
		User u = c.state.requireUser(c.integer("user_id"));
		Order parent = c.state.requireOrder(c.integer("f_order"));
		if (parent.user_id != u.user_id || parent.status != 1 || parent.after_type != 0 || parent.f_order != 0) {
			throw refuse(30008, "该订单不能追单");
		}
		Order o = newOrder(c, u, 0);
		o.distance = c.dbl("distance", 0);
		o.f_order = parent.order_id;
		o.after_single = 1;
		readGoods(c, o);
		parent.z_order = o.order_id;
		parent.after_type = 1; // one follow-up per order (the app offers "add" only while after_type is 0)
		return published(c, o, singleFreight(c.dbl("f_distance", 0)), 0); // priced on the distance from the parent order, as single_freight quoted it
	}

	// ---- paying and money ----

	static Reply balancePay(Call c) {
		Order o = c.state.requireOrder(c.integer("order_id"));
		if (o.status != 0) {
			throw refuse(30002, "订单不是待支付状态");
		}
		User u = c.state.requireUser(o.user_id);
		c.state.charge(u, o.price);
		o.status = 1;
		if (o.f_order != 0) {
			o.after_single = 2;
		}
		c.state.addMoney(u.user_id, 0, o.order_id, o.price, o.freight, 0);
		c.state.addMessage(u.user_id, 1, "余额支付", "订单 " + o.order_id + " 支付 " + o.price + " 元，余额 " + u.user_balance + " 元", o);
		return Reply.ok(30003, "支付成功", null);
	}

	static Reply recharge(Call c) {
		User u = c.state.requireUser(c.integer("user_id"));
		double price = round(c.dbl("price"));
		if (price <= 0) {
			throw refuse(30009, "充值金额错误");
		}
		Recharge r = new Recharge();
		r.order_id = c.state.newOrderId();
		r.user_id = u.user_id;
		r.price = price;
		r.create_time = c.state.now();
		for (ChargeEvent e : c.state.seed.recharge_events) {
			if (e.status == 1 && Math.abs(e.price - price) < 0.005) {
				r.give_price = e.give_price;
			}
		}
		c.state.recharges.put(r.order_id, r);
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("order_id", r.order_id);
		return Reply.ok(30000, "充值订单已创建", data);
	}

	static Reply moneyRecords(Call c) {
		int userId = c.state.requireUser(c.integer("user_id")).user_id;
		int type = c.integer("order_type", 0);
		List<MoneyRecord> list = c.state.money.stream().filter(r -> r.userId == userId && r.order_type == type)
				.collect(Collectors.toList());
		java.util.Collections.reverse(list);
		return Reply.ok(10000, "获取成功", nonEmptyPage(list, c, "暂无记录"));
	}

	private static void refund(Call c, Order o, String why) {
		User u = c.state.requireUser(o.user_id);
		u.user_balance = round(u.user_balance + o.price);
		c.state.addMoney(u.user_id, 1, o.order_id, o.price, 0, 0);
		c.state.addMessage(u.user_id, 1, "退款", why + "，退回 " + o.price + " 元", o);
	}

	// ---- order life ----

	static Reply userOrders(Call c) {
		int userId = c.state.requireUser(c.integer("user_id")).user_id;
		int type = c.integer("order_type", 0);
		int status = c.integer("status", 0);
		String search = c.opt("phone", "").trim();
		List<Order> list = new ArrayList<>();
		for (Order o : c.state.orders.values()) {
			boolean statusMatches = status == 0 // 0: every status
					|| (status == 1 && (o.status == 0 || o.status == 1)) // dealing: unpaid or in progress
					|| o.status == status;
			boolean found = search.isEmpty() || String.valueOf(o.order_id).contains(search)
					|| (o.phone != null && o.phone.contains(search))
					|| o.goods.stream().anyMatch(g -> g.r_phone != null && g.r_phone.contains(search));
			if (o.user_id == userId && o.order_type == type && statusMatches && found) {
				list.add(o);
			}
		}
		list.sort(Comparator.comparingInt((Order o) -> o.order_id).reversed());
		return Reply.ok(10000, "获取成功", nonEmptyPage(list, c, "暂无订单"));
	}

	/** The asked page; a page with nothing on it is refused (the screens show their empty tip then). */
	private static Map<String, Object> nonEmptyPage(List<?> all, Call c, String empty) {
		Map<String, Object> page = BangServer.page(all, c.integer("page", 0), c.integer("perpage", 10));
		if (((List<?>) page.get("lists")).isEmpty()) {
			throw refuse(10004, empty);
		}
		return page;
	}

	static Reply chooseServer(Call c) {
		Order o = c.state.requireOrder(c.integer("order_id"));
		int courierId = c.integer("user_id");
		if (o.status != 1 || o.service_id != 0) {
			throw refuse(30031, "该订单不能选择接单员");
		}
		for (Grabber g : o.server_list) {
			if (g.user_id == courierId) {
				o.service_id = g.user_id;
				o.server_name = g.user_name;
				o.server_phone = g.user_account;
				o.server_header = g.user_header;
				o.grab_stuatus = 3;
				o.server_list.retainAll(List.of(g)); // only the chosen courier is listed from now on
				c.state.addMessage(o.user_id, 3, "已选择接单员", g.user_name + " 将为您配送订单 " + o.order_id, o);
				return Reply.ok(30030, "已选择接单员", null);
			}
		}
		throw refuse(30032, "该接单员未抢此单");
	}

	static Reply review(Call c) {
		Order o = c.state.requireOrder(c.integer("order_id"));
		if (o.status != 2) {
			throw refuse(30010, "订单未完成，不能评价");
		}
		if (o.star > 0) {
			throw refuse(30012, "订单已评价");
		}
		int[] scores = {c.integer("store_speed"), c.integer("room_speed"), c.integer("service_attitude"), c.integer("personnel_image")};
		float sum = 0;
		for (int s : scores) {
			if (s < 1 || s > 5) {
				throw refuse(10001, "评分应为1到5");
			}
			sum += s;
		}
		o.star = sum / scores.length;
		o.review = c.opt("commit", "");
		return Reply.ok(30011, "评价成功", null);
	}

	/** status -2: cancel an unpaid order; -1: cancel a paid order no courier was chosen for (refunded). */
	static Reply update(Call c) {
		Order o = c.state.requireOrder(c.integer("order_id"));
		int status = c.integer("status");
		if (status == -2 && o.status == 0) {
			o.status = -1;
			c.state.addMessage(o.user_id, 3, "订单已取消", "订单 " + o.order_id + " 已取消", o);
			return Reply.ok(30016, "订单已取消", null);
		}
		if (status == -1 && o.status == 1 && o.service_id == 0) {
			o.status = -1;
			refund(c, o, "订单 " + o.order_id + " 已取消");
			return Reply.ok(30013, "订单已取消，费用已退回余额", null);
		}
		throw refuse(30014, "当前状态不能取消订单");
	}

	/** Cancel an order a courier was chosen for, while the goods are not picked up yet. */
	static Reply cancelAssigned(Call c) {
		Order o = c.state.requireOrder(c.integer("order_id"));
		if (o.status != 1 || o.service_id == 0) {
			throw refuse(30028, "该订单没有接单员");
		}
		if (o.store_time > 0) {
			throw refuse(30029, "接单员已取货，不能取消");
		}
		o.status = -1;
		refund(c, o, "订单 " + o.order_id + " 已取消");
		return Reply.ok(30027, "订单已取消，费用已退回余额", null);
	}

	static Reply path(Call c) {
		Order o = c.state.requireOrder(c.integer("order_id"));
		if (o.path.isEmpty()) {
			throw refuse(10002, "暂无配送轨迹");
		}
		return Reply.ok(10000, "获取成功", String.join(";", o.path));
	}

	static Reply editGoods(Call c) {
		Order o = c.state.requireOrder(c.integer("order_id"));
		String id = c.str("id");
		String phone = c.str("phone").trim();
		if (!phone.matches("\\d{7,12}")) {
			throw refuse(10013, "电话号码格式错误");
		}
		if (o.status == 2 || o.status == -1) {
			throw refuse(10014, "订单已结束，不能修改");
		}
		for (Goods g : o.goods) {
			if (g.id.equals(id)) {
				g.r_phone = phone;
				o.phone = o.goods.get(0).r_phone;
				return Reply.ok(10012, "修改成功", null);
			}
		}
		throw refuse(10015, "商品不存在");
	}

	// ---- complaints ----

	static Reply complaintTypes(Call c) {
		int type = c.integer("type", 0);
		List<Map<String, String>> list = new ArrayList<>();
		for (ComplaintType t : c.state.seed.complaint_types) {
			if (t.type == type) {
				Map<String, String> item = new LinkedHashMap<>();
				item.put("content", t.content);
				list.add(item);
			}
		}
		return Reply.ok(10000, "获取成功", BangServer.page(list, c.integer("page", 0), c.integer("perpage", 10)));
	}

	static Reply complain(Call c) {
		Order o = c.state.requireOrder(c.integer("order_id"));
		String content = c.str("content").trim();
		if (content.isEmpty()) {
			throw refuse(10003, "请选择投诉内容");
		}
		o.complaints.add(content);
		return Reply.ok(10000, "投诉已提交", null);
	}
}
