/*
 * Backend stand-in (see BangServer): the task half's issues ("任务"), grabs, chats, home statistics,
 * advertisements, texts and personal message view, for request.IssueService, OrderRequest,
 * ChatRequest and IndexRequest.
 *
 * Issue status: 0 waiting, 1 grabbed (grabbers waiting for an answer), 2 accepted, 4 paid,
 * 5 completed (rated), 6 every grabber refused, -1 expired, -2 refunded, -10 closed.
 * Grab status: 0 waiting, 1 agreed, 2 refused, 4 paid, 3 rated, -1 given up before payment, -2 after
 * (AbandonOrderActivity sends -1 for 0 and 1, -2 otherwise).
 * Users are BangState users (users_id = user_id); money moves on their balance.
 */
package cc.zendelor.bang.stub.server;

import cc.zendelor.bang.stub.server.BangServer.Call;
import cc.zendelor.bang.stub.server.BangServer.Reply;
import cc.zendelor.bang.stub.server.BangState.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import static cc.zendelor.bang.stub.server.BangServer.refuse;

public final class TaskIssueEndpoints {

	public static class Grab {
		public String id;
		public String issue_id;
		public String users_id;
		public int authenticate_id;
		public String phone;
		public String head;
		public String nickname;
		public int fees;
		public int score_num;
		public int juli;
		public List<String> attach_path = new ArrayList<>();
		public int status;
		transient long created;
		transient String reason;
		transient String remark;
		transient float score;
		transient String comment;
	}

	public static class Issue {
		public String id;
		public String users_id;
		public String publisher;
		public String issue_phone;
		public String publish_users_head;
		public String title;
		public List<String> attach_path = new ArrayList<>();
		public int status;
		public String remark_mp3 = "";
		public int remark_mp3_time;
		public int fees;
		public int increasing_price;
		public long valid_time;
		public String area = "";
		public String issue_address = "";
		public int payment_type;
		public String coupon_number = "";
		public int coupon_price;
		public String coupon = "";
		public long created;
		public double latitude;
		public double longitude;
		public List<Grab> orders = new ArrayList<>();
		transient String json;
		transient List<String> complaints = new ArrayList<>();
		transient String paymentId;
	}

	public static class Chat {
		public String writing = "";
		public String attach_img = "";
		public String attach_voice = "";
		public long attach_voice_time;
		public long created;
		public String say_usersid;
		public String to_usersid;
		public String orders_id;
		public String head;
	}

	/** Words the publish tab suggests, most used in open issues first. */
	static final String[] SUGGESTIONS = {"跑腿", "代买", "取快递", "送文件", "搬家", "排队", "遛狗", "维修"};
	/** Words that make an issue need a second (delivery) address. */
	static final String[] DELIVERY_WORDS = {"送", "取", "带", "买", "搬"};

	private static final Map<BangServer, TaskIssueEndpoints> ALL = new WeakHashMap<>();

	final Map<String, Issue> issues = new LinkedHashMap<>();
	final Map<String, Grab> grabs = new LinkedHashMap<>();
	final List<Chat> chats = new ArrayList<>();
	private int nextIssue = 1;
	private int nextGrab = 1;
	private int nextFile = 1;

	/** The task state of a server, for tests. */
	public static synchronized TaskIssueEndpoints of(BangServer server) {
		return ALL.get(server);
	}

	public Issue issue(String id) {
		return issues.get(id);
	}

	public List<Issue> issues() {
		return new ArrayList<>(issues.values());
	}

	public Grab grabOrder(String id) {
		return grabs.get(id);
	}

	public List<Chat> chats(String orderId) {
		List<Chat> out = new ArrayList<>();
		for (Chat c : chats) {
			if (c.orders_id.equals(orderId)) {
				out.add(c);
			}
		}
		return out;
	}

	/** What another user's app would do: grab the issue (as OrderRequest.grab does). */
	public Grab grab(BangState state, String issueId, int userId) {
		synchronized (state) {
			return doGrab(state, state.requireUser(userId), issueId);
		}
	}

	/** What the publisher's app would do: a waiting issue at a position (as IssueService.submit does). */
	public Issue addIssue(BangState state, int userId, String title, int fees, double lat, double lng) {
		synchronized (state) {
			User u = state.requireUser(userId);
			Issue i = new Issue();
			i.id = String.valueOf(nextIssue++);
			i.users_id = String.valueOf(u.user_id);
			i.publisher = u.user_name;
			i.issue_phone = u.user_phone;
			i.publish_users_head = u.user_header;
			i.title = title;
			i.fees = fees;
			i.increasing_price = fees;
			i.valid_time = 1800;
			i.issue_address = "文三路90号";
			i.area = "浙江省-杭州市-西湖区";
			i.latitude = lat;
			i.longitude = lng;
			i.created = state.now();
			issues.put(i.id, i);
			return i;
		}
	}

	static void register(BangServer s) {
		TaskIssueEndpoints t = new TaskIssueEndpoints();
		synchronized (TaskIssueEndpoints.class) {
			ALL.put(s, t);
		}
		s.route("/Home/Index/statistics", t::statistics);
		s.route("/Home/Index/advertisements", t::advertisements);
		s.route("/Home/Index/text", t::text);
		s.route("/Home/Message/view", t::message);
		s.route("/Home/Issue/hot_tags", t::hotTags);
		s.route("/Home/Issue/themes", t::themes);
		s.route("/Home/Issue/publish", t::publish);
		s.route("/Home/Issue/my_issues", t::myIssues);
		s.route("/Home/Issue/task_center", t::taskCenter);
		s.route("/Home/Issue/detail", t::detail);
		s.route("/Home/Issue/delay", t::delay);
		s.route("/Home/Issue/upload_image", t::uploadImage);
		s.route("/Home/Issue/cancel", t::cancel);
		s.route("/Home/Issue/agree", t::agree);
		s.route("/Home/Issue/refuse", t::refuseGrab);
		s.route("/Home/Issue/republish", t::republish);
		s.route("/Home/Issue/complain", t::complain);
		s.route("/Home/Issue/comment", t::comment);
		s.route("/Home/Issue/pay", t::pay);
		s.route("/pay/alipay", t::payPage);
		s.route("/Home/Grab/grab", t::grab);
		s.route("/Home/Grab/cancel", t::giveUp);
		s.route("/Home/Grab/my_orders", t::myOrders);
		s.route("/Home/Chat/lists", t::chatList);
		s.route("/Home/Chat/send", t::chatSend);
	}

	// ---- helpers ----

	private static User user(Call c, String param) {
		try {
			return c.state.requireUser(Integer.parseInt(c.str(param).trim()));
		} catch (NumberFormatException e) {
			throw refuse(20012, "用户不存在");
		}
	}

	private Issue requireIssue(Call c) {
		Issue i = issues.get(c.str("id"));
		if (i == null) {
			throw refuse(40001, "任务不存在");
		}
		expire(c.state, i);
		return i;
	}

	private Grab requireGrab(String id) {
		Grab g = grabs.get(id);
		if (g == null) {
			throw refuse(40002, "订单不存在");
		}
		return g;
	}

	/** A waiting issue whose valid time has passed is expired. */
	private static void expire(BangState state, Issue i) {
		if (i.status == 0 && state.now() > i.created + i.valid_time) {
			i.status = -1;
		}
	}

	private static void requireStatus(Issue i, String action, int... allowed) {
		for (int s : allowed) {
			if (i.status == s) {
				return;
			}
		}
		throw refuse(40003, "当前状态不能" + action);
	}

	private static void requirePublisher(Issue i, User u) {
		if (!i.users_id.equals(String.valueOf(u.user_id))) {
			throw refuse(40004, "只有发布人可以操作");
		}
	}

	private String saveFile(Call c, String name, String dir) {
		List<byte[]> files = c.files(name);
		if (files.isEmpty()) {
			return null;
		}
		return c.base + "/upload/" + dir + "/" + (nextFile++) + (dir.equals("voice") ? ".amr" : ".jpg");
	}

	private List<Grab> pending(Issue i) {
		List<Grab> out = new ArrayList<>();
		for (Grab g : i.orders) {
			if (g.status == 0) {
				out.add(g);
			}
		}
		return out;
	}

	/** Great-circle distance in metres. */
	static double metres(double lat1, double lng1, double lat2, double lng2) {
		double r = 6371000;
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * r * Math.asin(Math.sqrt(a));
	}

	private Map<String, Object> orderBean(Issue i, String id, int status, long created) {
		Map<String, Object> o = new LinkedHashMap<>();
		o.put("id", id);
		o.put("issue_id", i.id);
		o.put("publish_users_head", i.publish_users_head);
		o.put("title", i.title);
		o.put("status", status);
		o.put("is_seeStatus", 0);
		o.put("created", created);
		return o;
	}

	// ---- home ----

	Reply statistics(Call c) {
		int open = 0;
		for (Issue i : issues.values()) {
			expire(c.state, i);
			if (i.status == 0 || i.status == 1) {
				open++;
			}
		}
		return Reply.ok(10000, "获取成功", new String[] {String.valueOf(open), String.valueOf(c.state.users.size())});
	}

	Reply advertisements(Call c) {
		List<Map<String, String>> out = new ArrayList<>();
		int n = 1;
		for (BangState.Slide s : c.state.seed.slides) {
			Map<String, String> a = new LinkedHashMap<>();
			a.put("id", String.valueOf(n++));
			a.put("title", "");
			a.put("images", s.img != null && s.img.startsWith("/") ? c.base + s.img : s.img);
			a.put("url", s.url != null && s.url.startsWith("/") ? c.base + s.url : s.url);
			out.add(a);
		}
		return Reply.ok(10000, "获取成功", out);
	}

	Reply text(Call c) {
		switch (c.integer("type")) {
			case 0:
				return Reply.ok(10000, "获取成功", "邀请好友注册帮帮，注册时填写邀请码 #code# ，好友完成首单后双方各得一张优惠券。");
			case 2:
				return Reply.ok(10000, "获取成功", "我在帮帮发布了任务：%s。用邀请码 %s 注册，一起来帮忙吧！");
			default:
				throw refuse(10001, "参数错误 type");
		}
	}

	Reply message(Call c) {
		User u = user(c, "users_id");
		int id = c.integer("id");
		for (BangState.Message m : c.state.messages) {
			if (m.id == id && m.user_id == u.user_id) {
				m.status = 1;
				Map<String, Object> out = new LinkedHashMap<>();
				out.put("id", String.valueOf(m.id));
				out.put("title", m.title);
				out.put("content", m.content);
				out.put("read_me", true);
				out.put("create", m.addtime);
				out.put("icon", "");
				return Reply.ok(10000, "获取成功", out);
			}
		}
		throw refuse(10004, "消息不存在");
	}

	// ---- publishing ----

	Reply hotTags(Call c) {
		List<String> words = new ArrayList<>();
		Collections.addAll(words, SUGGESTIONS);
		final Map<String, Integer> uses = new LinkedHashMap<>();
		for (String w : words) {
			int n = 0;
			for (Issue i : issues.values()) {
				if ((i.status == 0 || i.status == 1) && i.title.contains(w)) {
					n++;
				}
			}
			uses.put(w, n);
		}
		words.sort(Comparator.comparing((String w) -> uses.get(w)).reversed());
		return Reply.ok(10000, "获取成功", words);
	}

	Reply themes(Call c) {
		String text = c.opt("mp3_str", "");
		List<Map<String, String>> themes = new ArrayList<>();
		for (String w : DELIVERY_WORDS) {
			if (text.contains(w)) {
				Map<String, String> t = new LinkedHashMap<>();
				t.put("label", "送达地址");
				t.put("type", "address");
				t.put("name", "target_address");
				themes.add(t);
				break;
			}
		}
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("text", text);
		data.put("themes", themes);
		return Reply.ok(10000, "获取成功", data);
	}

	Reply publish(Call c) {
		User u = user(c, "users_id");
		String title = c.opt("mp3_str", "").trim();
		if (title.isEmpty()) {
			throw refuse(40010, "请填写任务内容");
		}
		if (!c.has("issue_address")) {
			throw refuse(40011, "请选择任务地址");
		}
		int fees = c.integer("fees");
		if (fees < 0) {
			throw refuse(40012, "酬劳不能为负");
		}
		if (c.files("images[]").size() > 3) {
			throw refuse(40013, "最多三张图片");
		}
		Issue i = new Issue();
		i.id = String.valueOf(nextIssue++);
		i.users_id = String.valueOf(u.user_id);
		i.publisher = c.opt("publisher", u.user_name);
		i.issue_phone = c.opt("issue_phone", u.user_phone);
		i.publish_users_head = u.user_header;
		i.title = title;
		i.fees = fees;
		i.increasing_price = fees;
		i.valid_time = c.integer("valid_time", 1800);
		i.issue_address = c.str("issue_address");
		i.area = c.opt("area", "");
		i.latitude = c.dbl("latitude", 0);
		i.longitude = c.dbl("longitude", 0);
		i.coupon = c.opt("coupon", "no");
		i.json = c.opt("json", "{}");
		i.created = c.state.now();
		for (int n = 0; n < c.files("images[]").size(); n++) {
			i.attach_path.add(c.base + "/upload/issue/" + (nextFile++) + ".jpg");
		}
		String voice = saveFile(c, "remark_mp3", "voice");
		if (voice != null) {
			i.remark_mp3 = voice;
			i.remark_mp3_time = c.integer("remark_mp3_time", 0);
		}
		issues.put(i.id, i);
		return Reply.ok(10000, "发布成功", i.id);
	}

	Reply myIssues(Call c) {
		User u = user(c, "users_id");
		List<Object> out = new ArrayList<>();
		List<Issue> mine = new ArrayList<>(issues.values());
		Collections.reverse(mine);
		for (Issue i : mine) {
			if (i.users_id.equals(String.valueOf(u.user_id))) {
				expire(c.state, i);
				out.add(orderBean(i, i.id, i.status, i.created));
			}
		}
		return Reply.ok(10000, "获取成功", BangServer.page(out, c.integer("page", 0), c.integer("perpage", 10)));
	}

	Reply taskCenter(Call c) {
		boolean located = c.has("latitude") && c.has("longitude");
		double lat = c.dbl("latitude", 0);
		double lng = c.dbl("longitude", 0);
		double km = -1;
		try {
			km = Double.parseDouble(c.opt("distance", "").trim());
		} catch (NumberFormatException e) {
			km = -1;
		}
		String area = c.opt("area", "");
		String tag = c.opt("tag", "");
		List<Map<String, Object>> found = new ArrayList<>();
		for (Issue i : issues.values()) {
			expire(c.state, i);
			if (i.status != 0 && i.status != 1) {
				continue;
			}
			double m = located ? metres(lat, lng, i.latitude, i.longitude) : 0;
			if ((km >= 0 && located && m > km * 1000) || (!area.isEmpty() && !i.area.contains(area))
					|| (!tag.isEmpty() && !i.title.contains(tag))) {
				continue;
			}
			Map<String, Object> t = new LinkedHashMap<>();
			t.put("id", i.id);
			t.put("users_id", i.users_id);
			t.put("publisher", i.publisher);
			t.put("fees", i.fees);
			t.put("title", i.title);
			t.put("publish_users_head", i.publish_users_head);
			t.put("attach_path", i.attach_path);
			t.put("distance", (float) m);
			List<Map<String, String>> grabbers = new ArrayList<>();
			for (Grab g : i.orders) {
				Map<String, String> o = new LinkedHashMap<>();
				o.put("users_id", g.users_id);
				grabbers.add(o);
			}
			t.put("orders", grabbers);
			t.put("created", i.created);
			found.add(t);
		}
		found.sort(Comparator.comparing(t -> (Float) t.get("distance")));
		return Reply.ok(10000, "获取成功", BangServer.page(found, c.integer("page", 0), c.integer("perpage", 10)));
	}

	// ---- one issue ----

	Reply detail(Call c) {
		Issue i = requireIssue(c);
		for (Grab g : i.orders) {
			User grabber = c.state.user(Integer.parseInt(g.users_id));
			g.juli = grabber == null || (grabber.user_latitude == 0 && grabber.user_longitude == 0) ? 0
					: (int) metres(i.latitude, i.longitude, grabber.user_latitude, grabber.user_longitude);
		}
		return Reply.ok(10000, "获取成功", i);
	}

	Reply delay(Call c) {
		Issue i = requireIssue(c);
		requirePublisher(i, user(c, "users_id"));
		requireStatus(i, "延时", 0, 1, 6);
		i.valid_time += 24 * 3600;
		return Reply.ok(10000, "已延长24小时", null);
	}

	Reply uploadImage(Call c) {
		Issue i = requireIssue(c);
		if (c.files("image").isEmpty()) {
			throw refuse(10001, "缺少参数 image");
		}
		if (i.attach_path.size() >= 3) {
			throw refuse(40013, "最多三张图片");
		}
		i.attach_path.add(saveFile(c, "image", "issue"));
		return Reply.ok(10000, "图片已上传", null);
	}

	Reply cancel(Call c) {
		Issue i = requireIssue(c);
		requirePublisher(i, user(c, "users_id"));
		requireStatus(i, "取消", 0, 1, 6);
		for (Grab g : pending(i)) {
			g.status = 2;
		}
		i.status = -10;
		return Reply.ok(10000, "任务已取消", null);
	}

	Reply agree(Call c) {
		Issue i = requireIssue(c);
		requireStatus(i, "选择帮手", 1);
		Grab chosen = requireGrab(c.str("order_id"));
		if (!chosen.issue_id.equals(i.id) || chosen.status != 0) {
			throw refuse(40005, "该抢单不能选择");
		}
		for (Grab g : pending(i)) {
			g.status = g == chosen ? 1 : 2;
		}
		i.increasing_price = i.fees + chosen.fees;
		i.status = 2;
		return Reply.ok(10000, "已选择帮手", null);
	}

	Reply refuseGrab(Call c) {
		Issue i = requireIssue(c);
		requireStatus(i, "拒绝", 1);
		Grab g = requireGrab(c.str("order_id"));
		if (!g.issue_id.equals(i.id) || g.status != 0) {
			throw refuse(40005, "该抢单不能拒绝");
		}
		g.status = 2;
		if (pending(i).isEmpty()) {
			i.status = 6;
		}
		return Reply.ok(10000, "已拒绝", null);
	}

	Reply republish(Call c) {
		Issue old = requireIssue(c);
		requireStatus(old, "重新发布", -1, -2);
		Issue i = new Issue();
		i.id = String.valueOf(nextIssue++);
		i.users_id = old.users_id;
		i.publisher = old.publisher;
		i.issue_phone = old.issue_phone;
		i.publish_users_head = old.publish_users_head;
		i.title = old.title;
		i.attach_path = new ArrayList<>(old.attach_path);
		i.remark_mp3 = old.remark_mp3;
		i.remark_mp3_time = old.remark_mp3_time;
		i.fees = old.fees;
		i.increasing_price = old.fees;
		i.valid_time = 1800;
		i.area = old.area;
		i.issue_address = old.issue_address;
		i.latitude = old.latitude;
		i.longitude = old.longitude;
		i.coupon = old.coupon;
		i.json = old.json;
		i.created = c.state.now();
		issues.put(i.id, i);
		return Reply.ok(10000, "已重新发布", i.id);
	}

	Reply complain(Call c) {
		User u = user(c, "users_id");
		Grab g = requireGrab(c.str("orders_id"));
		Issue i = issues.get(g.issue_id);
		if (!i.users_id.equals(String.valueOf(u.user_id)) && !g.users_id.equals(String.valueOf(u.user_id))) {
			throw refuse(40004, "只能对自己的订单申诉");
		}
		String content = c.opt("content", "").trim();
		if (content.isEmpty()) {
			throw refuse(40014, "请填写申诉内容");
		}
		i.complaints.add(u.user_id + ": " + content);
		return Reply.ok(10000, "申诉已提交", null);
	}

	Reply comment(Call c) {
		User u = user(c, "users_id");
		Grab g = requireGrab(c.str("orders_id"));
		Issue i = issues.get(g.issue_id);
		requirePublisher(i, u);
		requireStatus(i, "评价", 4);
		if (g.status != 4) {
			throw refuse(40005, "只能评价接单的帮手");
		}
		double score = c.dbl("score");
		if (score < 1 || score > 5) {
			throw refuse(40015, "评分为1到5星");
		}
		g.score = (float) score;
		g.comment = c.opt("comment", "");
		g.status = 3;
		i.status = 5;
		return Reply.ok(10000, "评价成功", null);
	}

	Reply pay(Call c) {
		Issue i = requireIssue(c);
		User u = user(c, "users_id");
		requirePublisher(i, u);
		requireStatus(i, "支付", 2, 3);
		if (c.integer("price") != i.increasing_price) {
			throw refuse(40016, "支付金额有误");
		}
		i.coupon_number = c.opt("coupon_number", "");
		TaskUserEndpoints.Coupon coupon = TaskUserEndpoints.of(c.state.server).usableCoupon(c.state, u, i.coupon_number);
		i.coupon_price = coupon == null ? 0 : Math.min(coupon.price, i.increasing_price);
		if (c.integer("payment_type") == 1) {
			i.paymentId = String.valueOf(System.nanoTime());
			Map<String, String> data = new LinkedHashMap<>();
			data.put("url", "pay/alipay?issue_id=" + i.id);
			data.put("payment_id", i.paymentId);
			return Reply.ok(10000, "请在网页中完成支付", data);
		}
		int due = i.increasing_price - i.coupon_price;
		c.state.charge(u, due);
		c.state.addMoney(u.user_id, 0, 0, due, 0, 0);
		if (coupon != null) {
			coupon.is_used = 1;
			coupon.used_time = String.valueOf(c.state.now());
		}
		i.payment_type = 1;
		i.status = 4;
		for (Grab g : i.orders) {
			if (g.status == 1) {
				g.status = 4;
			}
		}
		return Reply.ok(10000, "支付成功", null);
	}

	/** The web pay page: the payment provider is not here, so every payment stays unpaid. */
	Reply payPage(Call c) {
		Issue i = issues.get(c.opt("issue_id", ""));
		if (i == null || i.paymentId == null || !i.paymentId.equals(c.opt("payment_id", ""))) {
			throw refuse(40017, "支付单不存在");
		}
		throw refuse(40018, "支付未完成");
	}

	// ---- grabs ----

	Reply grab(Call c) {
		Grab g = doGrab(c.state, user(c, "users_id"), c.str("issue_id"));
		return Reply.ok(10000, "抢单成功", g.id);
	}

	private Grab doGrab(BangState state, User u, String issueId) {
		Issue i = issues.get(issueId);
		if (i == null) {
			throw refuse(40001, "任务不存在");
		}
		expire(state, i);
		requireStatus(i, "抢单", 0, 1);
		if (i.users_id.equals(String.valueOf(u.user_id))) {
			throw refuse(40006, "不能抢自己发布的任务");
		}
		for (Grab g : i.orders) {
			if (g.users_id.equals(String.valueOf(u.user_id))) {
				throw refuse(40007, "已经抢过这个任务");
			}
		}
		Grab g = new Grab();
		g.id = String.valueOf(nextGrab++);
		g.issue_id = i.id;
		g.users_id = String.valueOf(u.user_id);
		g.phone = u.user_phone;
		g.head = u.user_header;
		g.nickname = u.user_name;
		g.created = state.now();
		i.orders.add(g);
		grabs.put(g.id, g);
		i.status = 1;
		return g;
	}

	Reply giveUp(Call c) {
		User u = user(c, "users_id");
		Grab g = requireGrab(c.str("id"));
		if (!g.users_id.equals(String.valueOf(u.user_id))) {
			throw refuse(40004, "只能放弃自己的订单");
		}
		if (c.opt("remark", "").trim().isEmpty()) {
			throw refuse(40019, "请填写放弃原因");
		}
		Issue i = issues.get(g.issue_id);
		int status = c.integer("status");
		if (status == -1 && (g.status == 0 || g.status == 1) && i.status != 4) {
			boolean chosen = g.status == 1;
			g.status = -1;
			if (chosen || pending(i).isEmpty()) {
				i.status = 0;
				i.increasing_price = i.fees;
			}
		} else if (status == -2 && g.status == 4 && i.status == 4) {
			g.status = -2;
			User publisher = c.state.requireUser(Integer.parseInt(i.users_id));
			int paid = i.increasing_price - i.coupon_price;
			publisher.user_balance = BangState.round(publisher.user_balance + paid);
			c.state.addMoney(publisher.user_id, 1, 0, paid, 0, 0);
			i.status = -2;
		} else {
			throw refuse(40003, "当前状态不能放弃");
		}
		g.reason = c.opt("reason", "");
		g.remark = c.str("remark");
		return Reply.ok(10000, "已放弃订单", null);
	}

	Reply myOrders(Call c) {
		User u = user(c, "users_id");
		List<Object> out = new ArrayList<>();
		List<Grab> all = new ArrayList<>(grabs.values());
		Collections.reverse(all);
		for (Grab g : all) {
			if (g.users_id.equals(String.valueOf(u.user_id))) {
				out.add(orderBean(issues.get(g.issue_id), g.id, g.status, g.created));
			}
		}
		return Reply.ok(10000, "获取成功", BangServer.page(out, c.integer("page", 0), c.integer("perpage", 10)));
	}

	// ---- chat ----

	private void requireParty(Grab g, String userId) {
		Issue i = issues.get(g.issue_id);
		if (!g.users_id.equals(userId) && !i.users_id.equals(userId)) {
			throw refuse(40004, "不是该订单的双方");
		}
	}

	Reply chatList(Call c) {
		User u = user(c, "users_id");
		Grab g = requireGrab(c.str("orders_id"));
		requireParty(g, String.valueOf(u.user_id));
		return Reply.ok(10000, "获取成功", chats(g.id));
	}

	Reply chatSend(Call c) {
		User u = user(c, "say_usersid");
		Grab g = requireGrab(c.str("orders_id"));
		requireParty(g, String.valueOf(u.user_id));
		Chat chat = new Chat();
		chat.writing = c.opt("writing", "").trim();
		String image = saveFile(c, "attach_img", "chat");
		String voice = saveFile(c, "attach_voice", "voice");
		if (chat.writing.isEmpty() && image == null && voice == null) {
			throw refuse(40020, "消息不能为空");
		}
		chat.attach_img = image == null ? "" : image;
		chat.attach_voice = voice == null ? "" : voice;
		chat.attach_voice_time = voice == null ? 0 : c.integer("attach_voice_time", 0);
		chat.created = c.state.now();
		chat.say_usersid = String.valueOf(u.user_id);
		chat.to_usersid = c.opt("to_usersid", "");
		chat.orders_id = g.id;
		chat.head = u.user_header;
		chats.add(chat);
		return Reply.ok(10000, "发送成功", null);
	}
}
