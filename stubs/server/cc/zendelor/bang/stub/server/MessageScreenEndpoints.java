/*
 * Backend stand-in (see BangServer): the files the app downloads or shows as they are, outside the
 * JSON envelope: the APK that versionCheck names (UpdateManager downloads it and checks its MD5) and
 * the web pages LoadWebActivity opens (agreement, slide page). Also what staff would do on the
 * server side of messages and updates: publish a notice, a help entry or a new version, write a
 * user a message.
 */
package cc.zendelor.bang.stub.server;

import cc.zendelor.bang.stub.server.BangServer.Reply;
import cc.zendelor.bang.stub.server.BangState.Message;
import cc.zendelor.bang.stub.server.BangState.Version;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class MessageScreenEndpoints {

	static final String APK_PATH = "/download/bang.apk";
	static final String APK_TYPE = "application/vnd.android.package-archive";
	static final String HTML_TYPE = "text/html; charset=utf-8";

	private MessageScreenEndpoints() {
	}

	static void register(BangServer s) {
		final byte[] apk = apk();
		s.route(APK_PATH, c -> Reply.file(APK_TYPE, apk));
		// 注册协议 (LoginActivity, RegisterActivity) and the start-screen slide page (seed.json)
		page(s, "/Webapp/Index/zcxy", "用户注册协议",
				"<p>一、用户使用本平台发布跑腿、小时工订单，应保证所填信息真实有效。</p>"
						+ "<p>二、订单支付后由平台派单，配送员接单后不可随意取消。</p>"
						+ "<p>三、用户余额可用于支付订单，充值赠送金额不可提现。</p>");
		page(s, "/Webapp/Index/activity", "活动", "<p>充值享赠送，详见钱包充值页。</p>");
		// The version record carries the digest of the file it names, as a real release would.
		Version v = s.state().seed.version;
		if (v != null && APK_PATH.equals(v.version_url) && (v.version_md5 == null || v.version_md5.isEmpty())) {
			v.version_md5 = md5(apk);
		}
	}

	private static void page(BangServer s, String path, String title, String body) {
		final byte[] html = ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
				+ "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>")
				.getBytes(StandardCharsets.UTF_8);
		s.route(path, c -> Reply.file(HTML_TYPE, html));
	}

	/** A small package: a zip holding a manifest entry (enough to download and verify). */
	private static byte[] apk() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			ZipEntry entry = new ZipEntry("AndroidManifest.xml");
			entry.setTime(0);
			zip.putNextEntry(entry);
			zip.write("<manifest package=\"cc.zendelor.bang\" />".getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}

	/** Upper-case hex, as the app's Md5Util.md5OfFile writes it (UpdateManager compares them as text). */
	static String md5(byte[] data) {
		try {
			return String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	// ---- what staff would do (for tests and the start command) ----

	/** Publishes a system notice for a city ("" = every city); returns its id. */
	public static int publishNotice(BangServer s, String title, String content, String city) {
		BangState state = s.state();
		synchronized (state) {
			int id = 0;
			for (Message m : state.seed.notices) {
				id = Math.max(id, m.id);
			}
			for (Message m : state.messages) {
				id = Math.max(id, m.id);
			}
			Message m = new Message();
			m.id = id + 1;
			m.title = title;
			m.content = content;
			m.addtime = state.now();
			m.status = 1;
			m.city = city;
			state.seed.notices.add(m);
			return m.id;
		}
	}

	/** Adds a help entry for every city; returns its id. */
	public static int addHelp(BangServer s, String title, String content) {
		BangState state = s.state();
		synchronized (state) {
			BangState.HelpEntry h = new BangState.HelpEntry();
			h.id = state.seed.help.size() + 1;
			h.title = title;
			h.content = content;
			state.seed.help.add(h);
			return h.id;
		}
	}

	/** Writes the user a personal message: type 1 wallet, 3 order (naming the order, or none). */
	public static void sendMessage(BangServer s, int userId, int type, String title, String content, int orderId) {
		BangState state = s.state();
		synchronized (state) {
			state.addMessage(userId, type, title, content, orderId == 0 ? null : state.requireOrder(orderId));
		}
	}

	/** The user's personal messages of a type that are still unread. */
	public static int unread(BangServer s, int userId, int type) {
		BangState state = s.state();
		synchronized (state) {
			int n = 0;
			for (Message m : state.messages) {
				if (m.user_id == userId && m.type == type && m.status == 0) {
					n++;
				}
			}
			return n;
		}
	}

	/** Publishes a new version served from APK_PATH (constraint: the user must update). */
	public static void publishVersion(BangServer s, int versionCode, String versionName, String desc, boolean constraint) {
		BangState state = s.state();
		synchronized (state) {
			Version v = new Version();
			v.version_code = versionCode;
			v.version_name = versionName;
			v.version_desc = desc;
			v.is_constraint = constraint ? 1 : 0;
			v.version_url = APK_PATH;
			v.version_md5 = md5(apk());
			state.seed.version = v;
		}
	}

	/** The push token (Getui client id) the user's device last bound, "" when none. */
	public static String pushToken(BangServer s, int userId) {
		BangState state = s.state();
		synchronized (state) {
			return state.requireUser(userId).pushToken;
		}
	}

	/** The error reports the app sent (ErrorReporter), oldest first. */
	public static List<Map<String, String>> errorLogs(BangServer s) {
		BangState state = s.state();
		synchronized (state) {
			return new ArrayList<>(state.errorLogs);
		}
	}
}
