/*
 * Backend stand-in (see BangServer): account endpoints of UserModel. SMS codes per phone and scene
 * (1 login, 2 register, 3 reset password), registered users, passwords, session tokens
 * (server_sign; a new login makes the old one answer 20013), shop info, push tokens, advice.
 */
package cc.zendelor.bang.stub.server;

import cc.zendelor.bang.stub.server.BangServer.Call;
import cc.zendelor.bang.stub.server.BangServer.Reply;
import cc.zendelor.bang.stub.server.BangState.City;
import cc.zendelor.bang.stub.server.BangState.User;

import static cc.zendelor.bang.stub.server.BangServer.refuse;

final class AccountEndpoints {

	private AccountEndpoints() {
	}

	static void register(BangServer s) {
		s.route("/UserCenter/Index/sendSMSCode", AccountEndpoints::sendSmsCode);
		s.route("/UserCenter/Index/login", AccountEndpoints::loginWithCode);
		s.route("/UserCenter/Index/loginpwd", AccountEndpoints::loginWithPassword);
		s.route("/UserCenter/Index/register", AccountEndpoints::register);
		s.route("/UserCenter/Index/resetpassword", AccountEndpoints::resetPassword);
		s.route("/UserCenter/Index/checkUser", AccountEndpoints::checkUser);
		s.route("/UserCenter/Index/addSellerInfo", AccountEndpoints::addSellerInfo);
		s.route("/UserCenter/Index/pushtoken", AccountEndpoints::pushToken);
		s.route("/UserCenter/Index/addAdvice", AccountEndpoints::addAdvice);
	}

	private static String phone(Call c) {
		String account = c.str("user_account").trim();
		if (!account.matches("1\\d{10}")) {
			throw refuse(20001, "手机号格式错误");
		}
		return account;
	}

	private static String password(Call c) {
		String password = c.str("user_password");
		if (password.length() < 6) {
			throw refuse(20004, "密码至少6位");
		}
		return password;
	}

	static Reply sendSmsCode(Call c) {
		String account = phone(c);
		int scene = c.integer("scene_type");
		boolean exists = c.state.userByAccount(account) != null;
		if (scene == 2 && exists) {
			throw refuse(20002, "该手机号已注册");
		}
		if ((scene == 1 || scene == 3) && !exists) {
			throw refuse(20003, "该手机号未注册");
		}
		if (scene < 1 || scene > 3) {
			throw refuse(10001, "参数错误 scene_type");
		}
		c.state.sendSms(account, c.integer("sms_type", 1), scene);
		return Reply.ok(20008, "验证码已发送", null);
	}

	static Reply loginWithCode(Call c) {
		String account = phone(c);
		User u = c.state.userByAccount(account);
		if (u == null) {
			throw refuse(20003, "该手机号未注册");
		}
		c.state.useSms(account, 1, c.str("msg_code"));
		return Reply.ok(20011, "登录成功", c.state.newSession(u));
	}

	static Reply loginWithPassword(Call c) {
		User u = c.state.userByAccount(c.str("user_account").trim());
		if (u == null || !u.password.equals(c.str("user_password"))) {
			throw refuse(20010, "账号或密码错误");
		}
		return Reply.ok(20011, "登录成功", c.state.newSession(u));
	}

	static Reply register(Call c) {
		String account = phone(c);
		String password = password(c);
		if (c.state.userByAccount(account) != null) {
			throw refuse(20002, "该手机号已注册");
		}
		c.state.useSms(account, 2, c.str("msg_code"));
		User u = c.state.addUser(account, password);
		c.state.server.log("registered user " + u.user_id + " " + account);
		return Reply.ok(20011, "注册成功", c.state.newSession(u));
	}

	static Reply resetPassword(Call c) {
		String account = phone(c);
		String password = password(c);
		User u = c.state.userByAccount(account);
		if (u == null) {
			throw refuse(20003, "该手机号未注册");
		}
		c.state.useSms(account, 3, c.str("msg_code"));
		u.password = password;
		u.server_sign = null; // every session ends with the old password
		return Reply.ok(20033, "密码已重置", null);
	}

	static Reply checkUser(Call c) {
		User u = c.state.requireUser(c.integer("user_id"));
		String token = c.opt("server_token", "");
		if (u.server_sign == null || !u.server_sign.equals(token)) {
			throw refuse(20013, "您的账号已在其他设备登录");
		}
		return Reply.ok(20011, "用户有效", u);
	}

	static Reply addSellerInfo(Call c) {
		User u = c.state.requireUser(c.integer("user_id"));
		String shopName = c.str("shop_name").trim();
		if (shopName.isEmpty()) {
			throw refuse(20022, "请填写店铺名称");
		}
		String cityId = c.str("city");
		City city = null;
		for (City each : c.state.seed.cities) {
			if (each.id.equals(cityId)) {
				city = each;
			}
		}
		if (city == null) {
			throw refuse(20021, "该城市未开通");
		}
		u.shop_name = shopName;
		u.user_latitude = c.dbl("user_latitude", 0);
		u.user_longitude = c.dbl("user_longitude", 0);
		u.user_address = c.opt("user_address", "");
		u.user_phone = c.has("user_phone") ? c.opt("user_phone", "") : u.user_account;
		u.user_city = city.id;
		u.city = city.id;
		u.navigation = city.navigation;
		u.user_online = 1; // under review until staff approve it (user_online 2)
		return Reply.ok(20023, "资料已提交，请等待审核", null);
	}

	static Reply pushToken(Call c) {
		User u = c.state.requireUser(c.integer("user_id"));
		u.pushToken = c.opt("user_push_token", "");
		return Reply.ok(20016, u.pushToken.isEmpty() ? "推送已关闭" : "推送已绑定", null);
	}

	static Reply addAdvice(Call c) {
		c.state.requireUser(c.integer("user_id"));
		String content = c.str("content").trim();
		if (content.isEmpty()) {
			throw refuse(20017, "请填写反馈内容");
		}
		c.state.advices.add(content);
		TaskUserEndpoints.of(c.server).addFeedback(c.state, c.integer("user_id"), content);
		return Reply.ok(20018, "感谢您的反馈", null);
	}
}
