/*
 * Gson-mapped data for one user who grabbed an order, as held in Order.graberList; keys come from
 * the annotations, e.g. "vehicle" fills userTransport and "service_description" fills userDesc.
 */
package cc.zendelor.bang.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 抢单者
 * 
 */
public class Graber implements Serializable {
	@SerializedName("user_id")
	public int userId;
	@SerializedName("user_name")
	public String userName;
	@SerializedName("score")
	public double userScore;
	@SerializedName("user_header")
	public String userHeader;
	@SerializedName("user_account")
	public String userAccount;
	@SerializedName("vehicle")
	public String userTransport;
	@SerializedName("service_description")
	public String userDesc;
}
