/*
 * Publishes and pays a parent order through OrderModel, then opens OrderInfoActivity as a
 * follow-up to it. The parent's id and coordinates go in a JSON "param" extra. After a destination
 * is picked, the screen shows the distance from the parent and the follow-up fee. Committing
 * creates a second order on the server, linked to the parent through z_order and f_order, and
 * priced at the fee shown.
 */
package cc.zendelor.bang;

import android.content.Intent;
import android.os.Message;
import android.widget.TextView;

import cc.zendelor.bang.activity.OrderInfoActivity;
import cc.zendelor.bang.base.BaseModel;
import cc.zendelor.bang.bean.LatLng;
import cc.zendelor.bang.bean.LoginUser;
import cc.zendelor.bang.bean.Poi;
import cc.zendelor.bang.order.OrderModel;
import cc.zendelor.bang.stub.server.BangState;
import cc.zendelor.bang.util.GsonUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import standin.Places;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 4: a follow-up order (追单) to a paid order in delivery, as the order screen's "add" opens it. */
public class PublishAddTest extends PublishTestBase {

	@Test
	public void publishesFollowUpOrder() throws Exception {
		LoginUser user = login("13800005001", 100, 0, 0);
		Places.Place parentPlace = Places.ALL.get(1); // 春熙路步行街
		List<Message> replies = new ArrayList<>();
		OrderModel orders = new OrderModel(collector(replies), new HashSet<BaseModel>());
		orders.publishOrder(user, 0, 1.4, new Poi(parentPlace.id, parentPlace.name, parentPlace.address(), parentPlace.lat, parentPlace.lng),
				"1楼", "13911112222", "", "");
		// The second element of the 523 reply is the parent's id, so no server scan is needed.
		int parentId = (Integer) reply(replies, 523)[1];
		orders.payByBalance(parentId);
		reply(replies, 516);

		// parentId goes as a string, and parentLatLng as LatLng JSON. The whole map is sent as one
		// JSON string.
		Map<String, String> param = new HashMap<>();
		param.put("parentId", parentId + "");
		param.put("parentLatLng", GsonUtil.toJson(new LatLng(parentPlace.lat, parentPlace.lng)));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderInfoActivity.class).putExtra("param", GsonUtil.toJson(param));
		OrderInfoActivity info = Robolectric.buildActivity(OrderInfoActivity.class, intent).setup().get();
		info.findViewById(R.id.poi_name).performClick();
		pickPlace(info, "太古里");
		Places.Place dest = Places.ALL.get(10); // 远洋太古里
		assertEquals(dest.name, text(info, R.id.poi_name));
		waitFor(() -> text(info, R.id.add_order_fee).startsWith("距原订单"));
		// Expected distance: metres divided by 1000, formatted with one decimal, so 2360 m gives
		// "2.4".
		String km = new DecimalFormat("#0.0").format(Places.distance(parentPlace.lat, parentPlace.lng, dest.lat, dest.lng) / 1000);
		assertTrue(text(info, R.id.add_order_fee), text(info, R.id.add_order_fee).startsWith("距原订单" + km + "公里"));
		String fee = text(info, R.id.add_order_fee).replaceAll(".*追单费([0-9.]+)元", "$1");

		((TextView) info.findViewById(R.id.address)).setText("5楼");
		((TextView) info.findViewById(R.id.order_your_phone)).setText("13933334444");
		info.findViewById(R.id.btn_commit).performClick();
		clickDialog(R.id.deal); // 余额足够: 确定
		// Two orders for the user: the parent and the follow-up.
		waitFor(() -> server.orders(user.userId).size() == 2);
		settle();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.add_order_success),
				((TextView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
		clickDialog(R.id.deal);
		assertTrue(info.isFinishing());

		BangState.Order parent = server.order(parentId);
		// The parent's z_order holds the follow-up's id, and the follow-up's f_order points back
		// to the parent.
		BangState.Order added = server.order(parent.z_order);
		assertEquals(parentId, added.f_order);
		// The follow-up is priced at exactly the fee the screen showed.
		assertEquals(Double.parseDouble(fee), added.price, 0.001);
		assertEquals(dest.name + "_5楼", added.address);
		assertEquals("13933334444", added.phone);
	}
}
