/*
 * Gson-mapped charge record; each JSON key is set by @SerializedName, so renaming a Java field
 * leaves the wire format unchanged.
 */
package cc.zendelor.bang.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ChargeEvent implements Serializable{

	private static final long serialVersionUID = -5909608974856623709L;

	/**
	 * No accessor exists here; Gson fills it by reflection.
	 */
	@SerializedName("id")
	private int id;
	
	//收费金额
	@SerializedName("price")
	public double changePrice;
	
	//备注
	@SerializedName("remarks")
	public String remarks;
	
	//赠送金额
	@SerializedName("give_price")
	public double giftPrice;
	
	//状态
	@SerializedName("status")
	public int status;
	
}
