/*
 * Gson-mapped notice tied to a user and, through orderId and orderType, to an order; "addtime"
 * fills time. It shares its simple name with android.os.Message, so code importing both must
 * qualify one.
 */
package cc.zendelor.bang.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Message implements Serializable {
	private static final long serialVersionUID = 2314852016938225192L;

	@SerializedName("id")
	public int id;
	@SerializedName("user_id")
	public int userId;
	@SerializedName("title")
	public String title;
	@SerializedName("content")
	public String content;
	@SerializedName("order_type")
	public String orderType;
	@SerializedName("addtime")
	public long time;
	@SerializedName("status")
	public int status;
	@SerializedName("order_id")
	public int orderId;
}
