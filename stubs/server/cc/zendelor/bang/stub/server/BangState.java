/*
 * State of the backend stand-in (see BangServer): users, SMS codes, sessions, orders, recharges,
 * money records, personal messages, plus the seed data (cities, slides, version, notices, help,
 * recharge events, complaint types, couriers, peak prop) read from stubs/server/seed.json.
 * Field names are the JSON keys the app's beans read, so Gson writes these objects as they are.
 * Callers lock on this object (BangServer does for every call).
 */
package cc.zendelor.bang.stub.server;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.stream.Collectors;

public class BangState {

	public static class User {
		public int user_id;
		public String user_name = "";
		public int user_role;
		public String user_header = "";
		public String user_account;
		public String user_phone;
		public String user_city = "";
		public String user_invite_code;
		public String user_level = "1";
		public String shop_name = "";
		public String user_address = "";
		public double user_latitude;
		public double user_longitude;
		public double user_balance;
		public int peak_nums;
		public String city = "";
		public String server_sign;
		/** Shop status: 0 no shop info yet, 1 under review, 2 approved. */
		public int user_online;
		public int navigation;
		transient String password;
		transient String pushToken = "";
	}

	public static class Reward {
		public String title;
		public double price;

		Reward(String title, double price) {
			this.title = title;
			this.price = price;
		}
	}

	public static class Goods {
		public String id;
		public String order_id;
		public Object s_phone;
		public String r_phone;
		public Object sender;
		public Object recipient;
		public Object articles;
	}

	public static class Grabber {
		public int user_id;
		public String user_name;
		public double score;
		public String user_header;
		public String user_account;
		public String vehicle;
		public String service_description;
	}

	public static class Order {
		public int order_id;
		/** 0 errand (carry) order, 2 part-time order. */
		public int order_type;
		public int user_id;
		public long create_time;
		public long finish_time;
		public long store_time;
		/** 0 unpaid, 1 paid / in progress, 2 finished, -1 cancelled. */
		public int status;
		public int service_id;
		public String server_name;
		public String server_phone;
		public String server_header;
		public long start_time;
		public long time;
		/** The peak prop the order used; "" for none (what the app sends then). */
		public String peak_id = "";
		public int nums = 1;
		public double price;
		public double freight;
		public String phone;
		public double address_ing;
		public double address_lat;
		public List<Reward> price_subsidies = new ArrayList<>();
		public double tip;
		public List<Reward> subsidies = new ArrayList<>();
		public String address;
		/** The same delivery address as address/address_lat/address_ing, in the shape the app reads. */
		public Address e_address;
		public List<Goods> goods = new ArrayList<>();
		public String remarks;
		/** 0 nobody grabbed yet, 1 grabbed and waiting for the user's choice, 3 a courier was chosen. */
		public int grab_stuatus;
		/** 0: a follow-up order may still be added (OrderActivity shows "add" then); 1: one was added. */
		public int after_type;
		public int after_single;
		public int z_order;
		public int f_order;
		public List<Grabber> server_list = new ArrayList<>();
		public float star;
		public double distance;
		/** The courier's track, "lat,lng,time" each. */
		transient List<String> path = new ArrayList<>();
		transient List<String> complaints = new ArrayList<>();
		transient String review;
	}

	/** e_address: all Strings, as the app's Order.ReceiveAddress reads them. */
	public static class Address {
		public String id;
		public String order_id;
		public String type;
		public String address_ing;
		public String address_lat;
		public String address;
	}

	public static class Recharge {
		public int order_id;
		public int user_id;
		public double price;
		public double give_price;
		public boolean paid;
		public long create_time;
	}

	public static class MoneyRecord {
		/** 0 spending, 1 recharge. */
		public int order_type;
		public int order_id;
		public double price;
		public double server_price;
		public double give_price;
		public long create_time;
		transient int userId;
	}

	public static class Message {
		public int id;
		public int user_id;
		public String title;
		public String content;
		public String order_type;
		public long addtime;
		/** 0 unread, 1 read. */
		public int status;
		public int order_id;
		/** Notices: the city id they are for ("" = every city). */
		public String city;
		/** Personal messages: 1 wallet, 3 order. */
		transient int type;
	}

	public static class HelpEntry {
		public int id;
		public String title;
		public String content;
		public long addtime;
		public int status = 1;
		public String city = "";
	}

	public static class City {
		public String id;
		public String title;
		public int navigation;
	}

	public static class Slide {
		public String img;
		public String url;
	}

	public static class ChargeEvent {
		public int id;
		public double price;
		public String remarks;
		public double give_price;
		public int status;
	}

	public static class Version {
		public int is_constraint;
		public String version_name;
		public int version_code;
		public String version_url;
		public String version_desc;
		public String version_md5;
	}

	public static class ComplaintType {
		public int type;
		public String content;
	}

	public static class Peak {
		public String id;
		public double price;
	}

	/** Layout of seed.json. */
	static class Seed {
		List<City> cities = new ArrayList<>();
		List<Slide> slides = new ArrayList<>();
		Version version;
		List<Message> notices = new ArrayList<>();
		List<HelpEntry> help = new ArrayList<>();
		List<ChargeEvent> recharge_events = new ArrayList<>();
		List<ComplaintType> complaint_types = new ArrayList<>();
		List<Grabber> couriers = new ArrayList<>();
		Peak peak;
	}

	final BangServer server;
	final Seed seed;
	final Random random = new Random();
	final Map<Integer, User> users = new LinkedHashMap<>();
	final Map<Integer, Order> orders = new LinkedHashMap<>();
	final Map<Integer, Recharge> recharges = new LinkedHashMap<>();
	final List<MoneyRecord> money = new ArrayList<>();
	final List<Message> messages = new ArrayList<>();
	/** account + "#" + scene → code. */
	final Map<String, String> smsCodes = new LinkedHashMap<>();
	final Map<String, String> lastSms = new LinkedHashMap<>();
	final List<String> advices = new ArrayList<>();
	final List<Map<String, String>> errorLogs = new ArrayList<>();
	private int nextUserId = 10001;
	private int nextOrderId = 500001;
	private int nextMessageId = 1;
	private int nextGoodsId = 1;
	/** Fixed clock for tests (millis); 0 = the real clock. */
	public volatile long fixedMillis;

	BangState(BangServer server) {
		this.server = server;
		this.seed = loadSeed();
		for (Message notice : seed.notices) {
			nextMessageId = Math.max(nextMessageId, notice.id + 1);
		}
	}

	/**
	 * seed.json: the file named by the system property bang.server.seed, else the class-path resource
	 * next to this class, else stubs/server/seed.json under the working directory (the project base).
	 */
	private static Seed loadSeed() {
		try {
			String prop = System.getProperty("bang.server.seed");
			File file = prop != null ? new File(prop) : new File("stubs/server/seed.json");
			InputStream in = prop == null ? BangState.class.getResourceAsStream("seed.json") : null;
			if (in == null) {
				in = Files.newInputStream(file.toPath());
			}
			try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
				return BangServer.GSON.fromJson(reader, Seed.class);
			}
		} catch (Exception e) {
			throw new IllegalStateException("seed.json not found (run from the project base dir or set bang.server.seed)", e);
		}
	}

	// ---- time and ids ----

	public long nowMillis() {
		return fixedMillis > 0 ? fixedMillis : System.currentTimeMillis();
	}

	/** Timestamps in the API are seconds. */
	long now() {
		return nowMillis() / 1000;
	}

	/** Hour of day where the service runs (for the night surcharge). */
	int hour() {
		return Instant.ofEpochMilli(nowMillis()).atZone(ZoneId.of("Asia/Shanghai")).getHour();
	}

	int newOrderId() {
		return nextOrderId++;
	}

	String newGoodsId() {
		return String.valueOf(nextGoodsId++);
	}

	// ---- users and sessions ----

	User userByAccount(String account) {
		synchronized (this) {
			for (User u : users.values()) {
				if (u.user_account.equals(account)) {
					return u;
				}
			}
			return null;
		}
	}

	User user(int userId) {
		synchronized (this) {
			return users.get(userId);
		}
	}

	/** The user of a call, refused when unknown. */
	User requireUser(int userId) {
		User u = users.get(userId);
		if (u == null) {
			throw BangServer.refuse(20012, "用户不存在");
		}
		return u;
	}

	User addUser(String account, String password) {
		User u = new User();
		u.user_id = nextUserId++;
		u.user_account = account;
		u.user_phone = account;
		u.user_name = account;
		u.password = password;
		u.user_invite_code = Integer.toString(u.user_id, 36).toUpperCase();
		users.put(u.user_id, u);
		return u;
	}

	/** A new session token; the previous one stops being valid (checkUser answers 20013). */
	User newSession(User u) {
		u.server_sign = UUID.randomUUID().toString().replace("-", "");
		return u;
	}

	synchronized void setBalance(int userId, double balance) {
		requireUser(userId).user_balance = balance;
	}

	// ---- SMS ----

	String sendSms(String account, int smsType, int scene) {
		String code = String.format("%04d", random.nextInt(10000)); // the app takes 4-digit codes
		smsCodes.put(account + "#" + scene, code);
		lastSms.put(account, code);
		server.log("SMS " + (smsType == 2 ? "(voice) " : "") + "to " + account + ": 验证码 " + code + " (scene " + scene + ")");
		return code;
	}

	/** Checks and uses up the code sent to the account for the scene; a wrong code is refused. */
	void useSms(String account, int scene, String code) {
		String key = account + "#" + scene;
		String expected = smsCodes.get(key);
		if (expected == null || code == null || !expected.equals(code.trim())) {
			throw BangServer.refuse(20009, "验证码错误");
		}
		smsCodes.remove(key);
	}

	synchronized String lastSms(String phone) {
		return lastSms.get(phone);
	}

	// ---- orders, money, messages ----

	Order order(int orderId) {
		synchronized (this) {
			return orders.get(orderId);
		}
	}

	Order requireOrder(int orderId) {
		Order o = orders.get(orderId);
		if (o == null) {
			throw BangServer.refuse(30001, "订单不存在");
		}
		return o;
	}

	synchronized List<Order> ordersOf(int userId) {
		return orders.values().stream().filter(o -> o.user_id == userId).collect(Collectors.toList());
	}

	void addMoney(int userId, int type, int orderId, double price, double serverPrice, double givePrice) {
		MoneyRecord r = new MoneyRecord();
		r.userId = userId;
		r.order_type = type;
		r.order_id = orderId;
		r.price = price;
		r.server_price = serverPrice;
		r.give_price = givePrice;
		r.create_time = now();
		money.add(r);
	}

	/** A personal message: type 1 wallet, 3 order. */
	void addMessage(int userId, int type, String title, String content, Order order) {
		Message m = new Message();
		m.id = nextMessageId++;
		m.user_id = userId;
		m.type = type;
		m.title = title;
		m.content = content;
		m.addtime = now();
		if (order != null) {
			m.order_id = order.order_id;
			m.order_type = String.valueOf(order.order_type);
		}
		messages.add(m);
	}

	synchronized void payRecharge(int rechargeId) {
		Recharge r = recharges.get(rechargeId);
		if (r == null || r.paid) {
			throw new IllegalStateException("no unpaid recharge " + rechargeId);
		}
		r.paid = true;
		User u = requireUser(r.user_id);
		u.user_balance = round(u.user_balance + r.price + r.give_price);
		addMoney(u.user_id, 1, r.order_id, r.price, 0, r.give_price);
		addMessage(u.user_id, 1, "充值成功", "充值 " + r.price + " 元" + (r.give_price > 0 ? "，赠送 " + r.give_price + " 元" : "") + "已到账", null);
	}

	/** Takes the price from the balance, refused when the balance does not hold it. */
	void charge(User u, double price) {
		if (u.user_balance + 1e-9 < price) {
			throw BangServer.refuse(30004, "余额不足");
		}
		u.user_balance = round(u.user_balance - price);
	}

	static double round(double v) {
		return Math.round(v * 100) / 100.0;
	}

	static <T> List<T> newestFirst(List<T> list, Comparator<T> byId) {
		List<T> copy = new ArrayList<>(list);
		copy.sort(byId.reversed());
		return copy;
	}
}
