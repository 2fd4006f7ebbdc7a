/*
 * Backend stand-in (see BangServer): the task half's user side, for request.UserInfoRequest,
 * TagRequest, AddressRequest and CouponService: profile and identity check, password, feedback
 * list, invite records, tags, saved addresses and coupons.
 *
 * Users are BangState users (users_id = user_id): the nickname and head are the user's user_name
 * and user_header, the password and push token are the same ones the program's own calls use, and
 * the feedback list holds what /UserCenter/Index/addAdvice took. Timestamps are seconds.
 */
package cc.zendelor.bang.stub.server;

import cc.zendelor.bang.stub.server.BangServer.Call;
import cc.zendelor.bang.stub.server.BangServer.Reply;
import cc.zendelor.bang.stub.server.BangState.User;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import static cc.zendelor.bang.stub.server.BangServer.refuse;

public final class TaskUserEndpoints {

	public static class Profile {
		public int sex;
		public String birthday = "";
		public String job = "";
		public String accept_distance = "";
		public long reg_date;
	}

	public static class Auth {
		public String id;
		public String name;
		public String account;
		public String remark = "";
		public String users_id;
		public List<String> attach_path = new ArrayList<>();
		/** 0 waiting for review, 1 verified, 2 rejected. */
		public int status;
		public long request_date;
		public long approval_date;
	}

	public static class Reply2 {
		public String id;
		public String guestbook_id;
		public String users_account = "";
		public String guestbook_content;
		public String status = "1";
		public String reply;
		public String reply_name = "客服";
		public long created;
		public String result_msg = "";
	}

	public static class FeedBack {
		public String id;
		public String users_id;
		public String status = "0";
		public String image = "";
		public String content;
		public String mp3 = "";
		public String reply_num = "0";
		public String reply_time = "";
		public List<Reply2> reply_data = new ArrayList<>();
		public long created;
	}

	public static class Invite {
		public String id;
		public String ip = "";
		public String remark = "";
		public int type = 1;
		public int status;
		public String users_id;
		public String invite_code;
		public String invite_account;
		public String head = "";
		public long created;
	}

	public static class Tag {
		public String id;
		public int type = 2;
		public String name;
		public String icon = "";
		public int star;
		public int finished;
		public int maxIndex;
		public int unfinished;
		public String rule_desc = "";
		public boolean is_users_tags;
		public int near_num;
		public String tag;
		transient int owner;
	}

	public static class Contact {
		public String id;
		public String name;
		public String phone;
		public String type = "";
		public String tag = "";
		public String created;
		public String users_id;
		public String areas;
		public String address;
		public String province;
		public String city;
	}

	public static class Coupon {
		public String id;
		public int type;
		public int price;
		public String coupons_id = "";
		public int is_used;
		public String used_time = "";
		public String users_id;
		public String to_users_id = "";
		public int days;
		public String valid_time;
		public String coupon_number;
		public String created;
		public String is_close = "0";
		transient long validUntil;
	}

	/** The tags every user can pick from (task kinds). */
	static final String[] TAGS = {"跑腿", "代买", "取快递", "送文件", "搬家", "排队", "维修", "家教"};

	private static final Map<BangServer, TaskUserEndpoints> ALL = new WeakHashMap<>();

	final Map<Integer, Profile> profiles = new LinkedHashMap<>();
	final Map<Integer, Auth> auths = new LinkedHashMap<>();
	final List<FeedBack> feedbacks = new ArrayList<>();
	final List<Invite> invites = new ArrayList<>();
	final List<Tag> tags = new ArrayList<>();
	/** user id -> tag id -> selected */
	final Map<Integer, Map<String, Boolean>> userTags = new LinkedHashMap<>();
	final Map<String, Contact> contacts = new LinkedHashMap<>();
	final List<Coupon> coupons = new ArrayList<>();
	private int nextId = 1;

	/** The user-side state of a server, for tests. */
	public static synchronized TaskUserEndpoints of(BangServer server) {
		return ALL.get(server);
	}

	static void register(BangServer s) {
		TaskUserEndpoints t = new TaskUserEndpoints();
		for (String name : TAGS) {
			Tag tag = new Tag();
			tag.id = String.valueOf(t.nextId++);
			tag.name = name;
			tag.tag = name;
			t.tags.add(tag);
		}
		synchronized (TaskUserEndpoints.class) {
			ALL.put(s, t);
		}
		s.route("/Home/User/send_code", t::sendCode);
		s.route("/Home/User/reset_password", t::resetPassword);
		s.route("/Home/User/info", t::info);
		s.route("/Home/User/update", t::update);
		s.route("/Home/User/head", t::head);
		s.route("/Home/User/auth", t::auth);
		s.route("/Home/User/password", t::password);
		s.route("/Home/User/feedbacks", t::feedbackList);
		s.route("/Home/User/client_id", t::clientId);
		s.route("/Home/User/invites", t::inviteList);
		s.route("/Home/Tag/lists", t::tagList);
		s.route("/Home/Tag/summary", t::tagSummary);
		s.route("/Home/Tag/specialty", t::specialty);
		s.route("/Home/Tag/save", t::saveTag);
		s.route("/Home/Tag/select", t::selectTag);
		s.route("/Home/Tag/remove", t::removeTag);
		s.route("/Home/Contact/lists", t::contactList);
		s.route("/Home/Contact/add", t::addContact);
		s.route("/Home/Contact/edit", t::editContact);
		s.route("/Home/Contact/delete", t::deleteContact);
		s.route("/Home/Coupon/lists", t::couponList);
	}

	// ---- what others do (staff, friends, campaigns), for tests ----

	/** Staff review the identity check: 1 verified, 2 rejected. */
	public void reviewAuth(BangState state, int userId, int status) {
		synchronized (state) {
			Auth a = auths.get(userId);
			if (a == null) {
				throw new IllegalStateException("no identity check from " + userId);
			}
			a.status = status;
			a.approval_date = state.now();
		}
	}

	/** Staff answer a feedback. */
	public void replyFeedback(BangState state, String feedbackId, String text) {
		synchronized (state) {
			for (FeedBack f : feedbacks) {
				if (f.id.equals(feedbackId)) {
					Reply2 r = new Reply2();
					r.id = String.valueOf(nextId++);
					r.guestbook_id = f.id;
					r.guestbook_content = f.content;
					r.reply = text;
					r.created = state.now();
					f.reply_data.add(r);
					f.reply_num = String.valueOf(f.reply_data.size());
					f.reply_time = String.valueOf(r.created);
					f.status = "1";
					return;
				}
			}
			throw new IllegalStateException("no feedback " + feedbackId);
		}
	}

	/** A friend signs up with the user's invite code. */
	public Invite acceptInvite(BangState state, String inviteCode, String account) {
		synchronized (state) {
			for (User u : state.users.values()) {
				if (inviteCode.equalsIgnoreCase(u.user_invite_code)) {
					Invite i = new Invite();
					i.id = String.valueOf(nextId++);
					i.users_id = String.valueOf(u.user_id);
					i.invite_code = u.user_invite_code;
					i.invite_account = account;
					i.created = state.now();
					invites.add(i);
					return i;
				}
			}
			throw new IllegalStateException("no user with invite code " + inviteCode);
		}
	}

	/** A campaign gives the user a coupon worth price yuan, valid for days. */
	public Coupon giveCoupon(BangState state, int userId, int price, int days) {
		synchronized (state) {
			state.requireUser(userId);
			Coupon c = new Coupon();
			c.id = String.valueOf(nextId++);
			c.users_id = String.valueOf(userId);
			c.price = price;
			c.coupon_number = String.format("C%08d", Integer.parseInt(c.id));
			c.created = String.valueOf(state.now());
			c.validUntil = state.now() + days * 86400L;
			c.valid_time = String.valueOf(c.validUntil);
			coupons.add(c);
			return c;
		}
	}

	public List<Contact> contacts(int userId) {
		List<Contact> out = new ArrayList<>();
		for (Contact c : contacts.values()) {
			if (c.users_id.equals(String.valueOf(userId))) {
				out.add(c);
			}
		}
		return out;
	}

	public List<FeedBack> feedbacks(int userId) {
		List<FeedBack> out = new ArrayList<>();
		for (FeedBack f : feedbacks) {
			if (f.users_id.equals(String.valueOf(userId))) {
				out.add(f);
			}
		}
		return out;
	}

	public Auth auth(int userId) {
		return auths.get(userId);
	}

	public Profile profile(int userId) {
		return profiles.get(userId);
	}

	/** The tag ids the user has, with their selected flag. */
	public Map<String, Boolean> tagsOf(int userId) {
		Map<String, Boolean> mine = userTags.get(userId);
		return mine == null ? new LinkedHashMap<>() : new LinkedHashMap<>(mine);
	}

	/** Called by /UserCenter/Index/addAdvice: the advice shows in the user's feedback list. */
	void addFeedback(BangState state, int userId, String content) {
		FeedBack f = new FeedBack();
		f.id = String.valueOf(nextId++);
		f.users_id = String.valueOf(userId);
		f.content = content;
		f.created = state.now();
		feedbacks.add(0, f);
	}

	// ---- helpers ----

	private static User user(Call c) {
		try {
			return c.state.requireUser(Integer.parseInt(c.str("users_id").trim()));
		} catch (NumberFormatException e) {
			throw refuse(20012, "用户不存在");
		}
	}

	private Profile profile(BangState state, User u) {
		Profile p = profiles.get(u.user_id);
		if (p == null) {
			p = new Profile();
			p.reg_date = state.now();
			profiles.put(u.user_id, p);
		}
		return p;
	}

	private static String password(Call c, String name) {
		String password = c.str(name);
		if (password.length() < 6) {
			throw refuse(20031, "密码至少6位");
		}
		return password;
	}

	private String saveFile(Call c, String name) {
		List<byte[]> files = c.files(name);
		if (files.isEmpty() || files.get(0).length == 0) {
			throw refuse(10001, "请上传图片");
		}
		return c.base + "/static/upload/" + name + (nextId++) + ".jpg";
	}

	private static int page(Call c) {
		return c.integer("page", 0);
	}

	// ---- account ----

	Reply sendCode(Call c) {
		String phone = c.str("phone").trim();
		if (c.state.userByAccount(phone) == null) {
			throw refuse(20003, "该手机号未注册");
		}
		// type 1 = 找回密码, the same scene as the program's reset (scene 3)
		c.state.sendSms(phone, 1, 3);
		return Reply.ok(10000, "验证码已发送", null);
	}

	Reply resetPassword(Call c) {
		String phone = c.str("phone").trim();
		User u = c.state.userByAccount(phone);
		if (u == null) {
			throw refuse(20003, "该手机号未注册");
		}
		String password = password(c, "password");
		c.state.useSms(phone, 3, c.str("code"));
		u.password = password;
		u.server_sign = null;
		return Reply.ok(10000, "密码已重置，请重新登录", null);
	}

	Reply password(Call c) {
		User u = user(c);
		if (!u.password.equals(c.str("old_password"))) {
			throw refuse(20032, "原密码错误");
		}
		u.password = password(c, "password");
		u.server_sign = null;
		return Reply.ok(10000, "密码已修改，请重新登录", null);
	}

	Reply clientId(Call c) {
		User u = user(c);
		u.pushToken = c.opt("client_id", "");
		return Reply.ok(10000, "已更新", null);
	}

	// ---- profile ----

	Reply info(Call c) {
		User u = user(c);
		Profile p = profile(c.state, u);
		Map<String, Object> expand = new LinkedHashMap<>();
		expand.put("users_id", String.valueOf(u.user_id));
		expand.put("nickname", u.user_name);
		expand.put("age", age(c.state, p.birthday));
		expand.put("birthday", p.birthday);
		expand.put("sex", p.sex);
		expand.put("phone", u.user_phone);
		expand.put("head", u.user_header);
		expand.put("job", p.job);
		expand.put("reg_date", p.reg_date);
		Auth a = auths.get(u.user_id);
		expand.put("authenticate_id", a == null ? "" : a.id);
		expand.put("realname", a != null && a.status == 1 ? a.name : "");

		List<Map<String, Object>> comments = new ArrayList<>();
		int issues = 0;
		int grabs = 0;
		float scores = 0;
		TaskIssueEndpoints task = TaskIssueEndpoints.of(c.server);
		if (task != null) {
			for (TaskIssueEndpoints.Issue i : task.issues()) {
				if (i.users_id.equals(String.valueOf(u.user_id))) {
					issues++;
				}
				for (TaskIssueEndpoints.Grab g : i.orders) {
					if (!g.users_id.equals(String.valueOf(u.user_id))) {
						continue;
					}
					grabs++;
					if (g.comment != null) {
						User author = c.state.user(Integer.parseInt(i.users_id));
						Map<String, Object> m = new LinkedHashMap<>();
						m.put("id", g.id);
						m.put("score", String.valueOf(g.score));
						m.put("orders_id", g.id);
						m.put("author_uid", i.users_id);
						m.put("reprove_uid", g.users_id);
						m.put("comment", g.comment);
						m.put("created", g.created);
						m.put("publish_users_head", author == null ? "" : author.user_header);
						m.put("publish_users_nickname", author == null ? "" : author.user_name);
						comments.add(m);
						scores += g.score;
					}
				}
			}
		}
		Map<String, Object> statistics = new LinkedHashMap<>();
		statistics.put("users_id", String.valueOf(u.user_id));
		statistics.put("issues_num", String.valueOf(issues));
		statistics.put("orders_num", String.valueOf(grabs));
		statistics.put("score_num", comments.isEmpty() ? 0 : scores / comments.size());

		Map<String, Object> out = new LinkedHashMap<>();
		out.put("statistics", statistics);
		out.put("authenticate", a);
		out.put("expand", expand);
		out.put("comment", comments);
		out.put("tag", names(u.user_id, false));
		out.put("tag_specialty", names(u.user_id, true));
		return Reply.ok(10000, "获取成功", out);
	}

	private static String age(BangState state, String birthday) {
		if (birthday == null || !birthday.matches("\\d{4}-\\d{1,2}-\\d{1,2}")) {
			return "";
		}
		java.util.Calendar now = java.util.Calendar.getInstance();
		now.setTimeInMillis(state.now() * 1000);
		return String.valueOf(now.get(java.util.Calendar.YEAR) - Integer.parseInt(birthday.substring(0, 4)));
	}

	Reply update(Call c) {
		User u = user(c);
		Profile p = profile(c.state, u);
		String field = c.str("field");
		String value = c.str("value").trim();
		switch (field) {
			case "sex":
				int sex = c.integer("value");
				if (sex != 1 && sex != 2) {
					throw refuse(10001, "参数错误 value");
				}
				p.sex = sex;
				break;
			case "nickname":
				if (value.isEmpty()) {
					throw refuse(20041, "请填写昵称");
				}
				u.user_name = value;
				break;
			case "birthday":
				if (!value.matches("\\d{4}-\\d{1,2}-\\d{1,2}")) {
					throw refuse(10001, "参数错误 value");
				}
				p.birthday = value;
				break;
			case "job":
				p.job = value;
				break;
			case "accept_distance":
				if (!value.matches("\\d+km")) {
					throw refuse(10001, "参数错误 value");
				}
				p.accept_distance = value;
				break;
			default:
				throw refuse(10001, "参数错误 field");
		}
		return Reply.ok(10000, "修改成功", null);
	}

	Reply head(Call c) {
		User u = user(c);
		u.user_header = saveFile(c, "head");
		return Reply.ok(10000, "头像已更新", null);
	}

	Reply auth(Call c) {
		User u = user(c);
		String name = c.str("name").trim();
		String account = c.str("account").trim();
		if (name.isEmpty()) {
			throw refuse(20051, "请填写真实姓名");
		}
		if (!account.matches("\\d{17}[\\dXx]")) {
			throw refuse(20052, "身份证号格式不正确");
		}
		Auth old = auths.get(u.user_id);
		if (old != null && old.status != 2) {
			throw refuse(20053, old.status == 1 ? "已通过认证" : "认证正在审核中");
		}
		Auth a = new Auth();
		a.id = String.valueOf(nextId++);
		a.name = name;
		a.account = account;
		a.users_id = String.valueOf(u.user_id);
		a.attach_path.add(saveFile(c, "attach"));
		a.request_date = c.state.now();
		auths.put(u.user_id, a);
		return Reply.ok(10000, "已提交，请等待审核", null);
	}

	// ---- lists ----

	Reply feedbackList(Call c) {
		User u = user(c);
		List<FeedBack> mine = new ArrayList<>();
		for (FeedBack f : feedbacks) {
			if (f.users_id.equals(String.valueOf(u.user_id))) {
				mine.add(f);
			}
		}
		return Reply.ok(10000, "获取成功", BangServer.page(mine, page(c), c.integer("perpage", 10)));
	}

	Reply inviteList(Call c) {
		User u = user(c);
		List<Invite> mine = new ArrayList<>();
		for (Invite i : invites) {
			if (i.users_id.equals(String.valueOf(u.user_id))) {
				mine.add(0, i);
			}
		}
		return Reply.ok(10000, "获取成功", BangServer.page(mine, page(c), c.integer("perpage", 10)));
	}

	Reply couponList(Call c) {
		User u = user(c);
		int type = c.integer("type", 0);
		List<Coupon> out = new ArrayList<>();
		long now = c.state.now();
		for (Coupon k : coupons) {
			if (!k.users_id.equals(String.valueOf(u.user_id))) {
				continue;
			}
			k.days = (int) Math.max(0, (k.validUntil - now + 86399) / 86400);
			boolean usable = k.is_used == 0 && k.validUntil > now;
			if (usable == (type == 0)) {
				out.add(k);
			}
		}
		return Reply.ok(10000, "获取成功", BangServer.page(out, page(c), c.integer("perpage", 10)));
	}

	/** The user's unused, unexpired coupon of that number; null for no number, refused when not usable. */
	Coupon usableCoupon(BangState state, User u, String number) {
		for (Coupon k : coupons) {
			if (k.coupon_number.equals(number) && k.users_id.equals(String.valueOf(u.user_id)) && k.is_used == 0 && k.validUntil > state.now()) {
				return k;
			}
		}
		if (number.isEmpty()) {
			return null;
		}
		throw refuse(40021, "优惠券不可用");
	}

	// ---- tags ----

	Reply tagList(Call c) {
		List<Map<String, String>> out = new ArrayList<>();
		for (String name : TAGS) {
			Map<String, String> m = new LinkedHashMap<>();
			m.put("content", name);
			out.add(m);
		}
		return Reply.ok(10000, "获取成功", out);
	}

	private Map<String, Boolean> mine(int userId) {
		return userTags.computeIfAbsent(userId, k -> new LinkedHashMap<>());
	}

	private Tag copy(Tag t, boolean selected) {
		Tag o = new Tag();
		o.id = t.id;
		o.name = t.name;
		o.tag = t.tag;
		o.icon = t.icon;
		o.is_users_tags = selected;
		return o;
	}

	private Tag tag(String id) {
		for (Tag t : tags) {
			if (t.id.equals(id)) {
				return t;
			}
		}
		throw refuse(40011, "标签不存在");
	}

	/** The user's tags (selected or all) with their flags, in the order they were added. */
	private List<Tag> userTagList(int userId, boolean selectedOnly) {
		List<Tag> out = new ArrayList<>();
		for (Map.Entry<String, Boolean> e : mine(userId).entrySet()) {
			if (!selectedOnly || e.getValue()) {
				out.add(copy(tag(e.getKey()), e.getValue()));
			}
		}
		return out;
	}

	private List<String> names(int userId, boolean selectedOnly) {
		List<String> out = new ArrayList<>();
		for (Tag t : userTagList(userId, selectedOnly)) {
			out.add(t.name);
		}
		return out;
	}

	Reply tagSummary(Call c) {
		User u = user(c);
		List<Tag> suggest = new ArrayList<>();
		for (Tag t : tags) {
			if (!mine(u.user_id).containsKey(t.id) && (t.owner == 0 || t.owner == u.user_id)) {
				suggest.add(copy(t, false));
			}
		}
		Map<String, Object> out = new LinkedHashMap<>();
		out.put("specialty", userTagList(u.user_id, true));
		out.put("recommend", suggest);
		out.put("all", userTagList(u.user_id, false));
		out.put("suggest", suggest);
		List<?> comments = (List<?>) ((Map<?, ?>) info(c).data).get("comment");
		out.put("comment_num", comments.size());
		out.put("tag_num", mine(u.user_id).size());
		return Reply.ok(10000, "获取成功", out);
	}

	Reply specialty(Call c) {
		return Reply.ok(10000, "获取成功", userTagList(user(c).user_id, true));
	}

	Reply saveTag(Call c) {
		User u = user(c);
		Tag t;
		if (c.has("tag_id")) {
			t = tag(c.str("tag_id"));
		} else {
			String name = c.str("name").trim();
			if (name.isEmpty() || name.length() > 4) {
				throw refuse(40012, "标签名为1到4个字");
			}
			t = null;
			for (Tag each : tags) {
				if (each.name.equals(name) && (each.owner == 0 || each.owner == u.user_id)) {
					t = each;
				}
			}
			if (t == null) {
				t = new Tag();
				t.id = String.valueOf(nextId++);
				t.name = name;
				t.tag = name;
				t.owner = u.user_id;
				tags.add(t);
			}
		}
		if (mine(u.user_id).containsKey(t.id)) {
			throw refuse(40013, "已有这个标签");
		}
		mine(u.user_id).put(t.id, false);
		return Reply.ok(10000, "标签已添加", null);
	}

	Reply selectTag(Call c) {
		User u = user(c);
		String id = c.str("tag_id");
		if (!mine(u.user_id).containsKey(id)) {
			throw refuse(40014, "还没有这个标签");
		}
		mine(u.user_id).put(id, true);
		return Reply.ok(10000, "已选择", null);
	}

	Reply removeTag(Call c) {
		User u = user(c);
		String id = c.str("tag_id");
		if (!Boolean.TRUE.equals(mine(u.user_id).get(id))) {
			throw refuse(40015, "这个标签没有选择");
		}
		mine(u.user_id).put(id, false);
		return Reply.ok(10000, "已取消", null);
	}

	// ---- addresses ----

	Reply contactList(Call c) {
		User u = user(c);
		List<Contact> mine = contacts(u.user_id);
		java.util.Collections.reverse(mine);
		return Reply.ok(10000, "获取成功", BangServer.page(mine, page(c), c.integer("perpage", 10)));
	}

	private void fill(Call c, Contact k) {
		String name = c.opt("name", "").trim();
		String phone = c.opt("phone", "").trim();
		String areas = c.opt("areas", "").trim();
		String address = c.opt("address", "").trim();
		if (name.isEmpty() || address.isEmpty()) {
			throw refuse(20061, "请填写联系人和地址");
		}
		if (!phone.matches("1\\d{10}")) {
			throw refuse(20062, "手机号格式不正确");
		}
		String[] parts = areas.split("-");
		if (parts.length != 3) {
			throw refuse(20063, "请选择省市区");
		}
		k.name = name;
		k.phone = phone;
		k.areas = areas;
		k.address = address;
		k.province = parts[0];
		k.city = parts[1];
		k.tag = c.opt("tag", "");
	}

	Reply addContact(Call c) {
		User u = user(c);
		Contact k = new Contact();
		fill(c, k);
		k.id = String.valueOf(nextId++);
		k.users_id = String.valueOf(u.user_id);
		k.created = String.valueOf(c.state.now());
		contacts.put(k.id, k);
		return Reply.ok(10000, "地址已保存", null);
	}

	private Contact own(Call c) {
		User u = user(c);
		Contact k = contacts.get(c.str("id"));
		if (k == null || !k.users_id.equals(String.valueOf(u.user_id))) {
			throw refuse(20064, "地址不存在");
		}
		return k;
	}

	Reply editContact(Call c) {
		fill(c, own(c));
		return Reply.ok(10000, "地址已修改", null);
	}

	Reply deleteContact(Call c) {
		contacts.remove(own(c).id);
		return Reply.ok(10000, "地址已删除", null);
	}
}
