/*
 * Gson-mapped money entry of an order: price, serverPrice and giftPrice come from "price",
 * "server_price" and "give_price", and time from "create_time" as a long.
 */
package cc.zendelor.bang.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MoneyRecord implements Serializable {
	private static final long serialVersionUID = 2458269936908627581L;

	@SerializedName("order_type")
	public int orderType;
	@SerializedName("order_id")
	public int orderId;
	@SerializedName("price")
	public double price;
	@SerializedName("server_price")
	public double serverPrice;
	@SerializedName("give_price")
	public double giftPrice;
	@SerializedName("create_time")
	public long time;
}
