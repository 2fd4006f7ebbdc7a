/*
 * Backend stand-in (see BangServer): the request of UserPresenter that no UserModel endpoint
 * serves. A shop application names the user by the phone bound to the account (user_account);
 * the shop then waits for review (user_online 1) like one sent through addSellerInfo.
 */
package cc.zendelor.bang.stub.server;

import cc.zendelor.bang.stub.server.BangServer.Call;
import cc.zendelor.bang.stub.server.BangServer.Reply;
import cc.zendelor.bang.stub.server.BangState.User;

import static cc.zendelor.bang.stub.server.BangServer.refuse;

final class PresenterEndpoints {

	private PresenterEndpoints() {
	}

	static void register(BangServer s) {
		s.route("/UserCenter/Index/applyShop", PresenterEndpoints::applyShop);
	}

	static Reply applyShop(Call c) {
		User u = c.state.userByAccount(c.opt("user_account", ""));
		if (u == null) {
			throw refuse(20003, "该手机号未注册");
		}
		String shopName = c.str("shop_name").trim();
		if (shopName.isEmpty()) {
			throw refuse(20022, "请填写店铺名称");
		}
		u.shop_name = shopName;
		u.user_address = c.opt("user_address", "");
		u.user_phone = c.opt("user_phone", "").isEmpty() ? u.user_account : c.opt("user_phone", "");
		u.user_online = 1; // under review until staff approve it (user_online 2)
		return Reply.ok(20023, "资料已提交，请等待审核", null);
	}
}
