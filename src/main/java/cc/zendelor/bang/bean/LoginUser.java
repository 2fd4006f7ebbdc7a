/*
 * Gson-mapped profile of the signed-in user. Several keys differ from the field names, e.g.
 * "user_city" fills cityCode, "user_online" fills shopStatus and "user_role" fills role, so
 * matching against server payloads must use the annotated names. The position is kept as two
 * doubles, not as a LatLng.
 */
package cc.zendelor.bang.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LoginUser implements Serializable {
	private static final long serialVersionUID = 5158666897436131608L;
	
	@SerializedName("user_id")
	public int userId;
	@SerializedName("user_name")
	public String userName;
	@SerializedName("user_role")
	public int role;
	@SerializedName("user_header")
	public String userHeader;
	@SerializedName("user_account")
	public String account;
	@SerializedName("user_phone")
	public String userPhone;
	@SerializedName("user_city")
	public String cityCode;
	@SerializedName("user_invite_code")
	public String userInviteCode;
	@SerializedName("user_level")
	public String userLevel;
	@SerializedName("shop_name")
	public String shopName;
	@SerializedName("user_address")
	public String address;
	@SerializedName("user_latitude")
	public double latitude;
	@SerializedName("user_longitude")
	public double longitude;
	@SerializedName("user_balance")
	public double balance;
	@SerializedName("peak_nums")
	public int peakNums;
	/**
	 * Separate from cityCode, which is read from the "user_city" key.
	 */
	@SerializedName("city")
	public String city;
	@SerializedName("server_sign")
	public String serverSign;
	@SerializedName("user_online")
	public int shopStatus;//店铺状态
	@SerializedName("navigation")
	public int navigation;
}
