/*
 * Gson-mapped contact row from an order's "goods" list. sPhone, sender, recipient and articles are
 * typed Object, so Gson fills them with whatever JSON type arrives (string, number, map or list),
 * and callers must check the type before use.
 */
package cc.zendelor.bang.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OrderCustomPhone implements Serializable {

	@SerializedName("id")
	public String id;

	@SerializedName("order_id")
	public String orderId;

	@SerializedName("s_phone")
	public Object sPhone;

	@SerializedName("r_phone")
	public String rPhone;

	@SerializedName("sender")
	public Object sender;

	@SerializedName("recipient")
	public Object recipient;

	@SerializedName("articles")
	public Object articles;

}
