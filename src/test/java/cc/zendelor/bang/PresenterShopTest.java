/*
 * Covers the shop application. The commit button is enabled only while all three fields hold text.
 * The confirmed application is seen on the server as user_online turning 1. The screen then
 * finishes and opens WaitActivity, whose re-login action opens LoginActivity and finishes the wait
 * screen.
 */
package cc.zendelor.bang;

import cc.zendelor.bang.activity.LoginActivity;
import cc.zendelor.bang.activity.ShopActivity;
import cc.zendelor.bang.activity.WaitActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PresenterShopTest extends PresenterTestBase {

	@Test
	public void applyingForAShopLeadsToTheWaitPageAndReLogin() throws Exception {
		login("13800000101", 0);
		ShopActivity shop = start(ShopActivity.class);
		assertFalse(shop.findViewById(R.id.btn_commit).isEnabled());
		type(shop, R.id.shop_name, "小李便利店");
		type(shop, R.id.shop_address, "春熙路8号");
		type(shop, R.id.shop_phone, "02888888888");
		assertTrue(shop.findViewById(R.id.btn_commit).isEnabled());
		shop.findViewById(R.id.btn_commit).performClick();
		clickDialog(R.id.deal);
		// The shop phone replaces the user's user_phone on the server.
		waitFor(() -> server.user(account.user_id).user_online == 1);
		assertEquals("小李便利店", server.user(account.user_id).shop_name);
		assertEquals("02888888888", server.user(account.user_id).user_phone);
		waitFor(() -> shop.isFinishing());
		assertEquals(WaitActivity.class.getName(), next(shop));

		WaitActivity wait = start(WaitActivity.class);
		assertEquals(string(R.string.applying), text(wait, R.id.status));
		assertEquals(string(R.string.re_login), text(wait, R.id.header_right));
		wait.findViewById(R.id.header_right).performClick();
		assertEquals(LoginActivity.class.getName(), next(wait));
		assertTrue(wait.isFinishing());
	}

	@Test
	public void anEmptyFieldKeepsTheButtonOffAndTheServerRefusesABlankName() throws Exception {
		login("13800000102", 0);
		ShopActivity shop = start(ShopActivity.class);
		// Typing a name and then clearing it leaves the button off.
		type(shop, R.id.shop_name, "店");
		type(shop, R.id.shop_name, "");
		type(shop, R.id.shop_address, "春熙路8号");
		type(shop, R.id.shop_phone, "02888888888");
		assertFalse(shop.findViewById(R.id.btn_commit).isEnabled());
		// A single space counts as filled for the button. The server refuses it, so user_online
		// stays 0 and the screen stays open.
		type(shop, R.id.shop_name, " ");
		assertTrue(shop.findViewById(R.id.btn_commit).isEnabled());
		shop.findViewById(R.id.btn_commit).performClick();
		clickDialog(R.id.deal);
		waitFor(() -> "请填写店铺名称".equals(lastToast()));
		assertEquals(0, server.user(account.user_id).user_online);
		assertFalse(shop.isFinishing());
	}
}
