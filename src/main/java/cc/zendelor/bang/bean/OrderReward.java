/*
 * Gson-mapped subsidy line whose name comes from "title" and amount from "price"; the two-argument
 * constructor sets both fields directly.
 */
package cc.zendelor.bang.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 订单补贴
 * 
 */
public class OrderReward implements Serializable {

	public OrderReward() {
	}

	public OrderReward(String name, double money) {
		this.name = name;
		this.money = money;
	}

	private static final long serialVersionUID = 179760025298416031L;

	@SerializedName("title")
	public String name;
	@SerializedName("price")
	public double money;

}
