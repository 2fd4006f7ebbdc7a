/*
 * Gson-mapped order as sent by the server, with nested lists of subsidies, goods contact rows and
 * grabbers, plus a nested ReceiveAddress. Many keys differ from the field names, so the
 * annotations set the mapping: "service_id" fills serverId, "time" fills serverDuration, "tip"
 * fills fee, "goods" fills orderCustomPhoneList and "store_time" fills orderMarkTime. Time fields
 * are longs, and money fields are doubles.
 */
package cc.zendelor.bang.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Order implements Serializable {

	private static final long serialVersionUID = -739066580192649490L;

	@SerializedName("order_id")
	public int orderId;
	@SerializedName("order_type")
	public int type;
	@SerializedName("create_time")
	public long orderCreateTime;
	@SerializedName("finish_time")
	public long orderFinishTime;
	@SerializedName("store_time")
	public long orderMarkTime;
	@SerializedName("status")
	public int status;
	@SerializedName("service_id")
	public int serverId;
	@SerializedName("server_name")
	public String serverName;
	@SerializedName("server_phone")
	public String serverPhone;
	@SerializedName("server_header")
	public String serverHeader;
	@SerializedName("start_time")
	public long startServerTime;
	@SerializedName("time")
	public long serverDuration;
	@SerializedName("peak_id")
	public String peakId;
	@SerializedName("nums")
	public int orderCount;
	@SerializedName("price")
	public double price;
	@SerializedName("freight")
	public double sendMoney;
	@SerializedName("phone")
	public String customPhone;
	/**
	 * The "address_ing" key fills customLng as a double here, while ReceiveAddress reads the same
	 * key into a String.
	 */
	@SerializedName("address_ing")
	public double customLng;
	@SerializedName("address_lat")
	public double customLat;
	/**
	 * moneyDetail and orderRewardList both hold OrderReward items but come from separate keys,
	 * "price_subsidies" and "subsidies".
	 */
	@SerializedName("price_subsidies")
	public List<OrderReward> moneyDetail;
	@SerializedName("tip")
	public double fee;
	@SerializedName("subsidies")
	public List<OrderReward> orderRewardList;
	@SerializedName("address")
	public String address;
	@SerializedName("goods")
	public List<OrderCustomPhone> orderCustomPhoneList;
	@SerializedName("e_address")
	public ReceiveAddress receiveAddress;
	@SerializedName("remarks")
	public String remark;
	@SerializedName("grab_stuatus")
	public int grabStatus;
	@SerializedName("after_type")
	public int addAble;//是否可加单
	@SerializedName("after_single")
	public int isAddOrder;//是否加单
	@SerializedName("z_order")
	public int childOrderId;//加单生成订单
	@SerializedName("f_order")
	public int parentOrderId;//父单加单生成订单
	@SerializedName("server_list")
	public List<Graber> graberList;//接单员列表
	@SerializedName("star")
	public float star;//星级
	
	
	
	/**
	 * Every field is a String, including the coordinates that Order itself reads as doubles.
	 */
	public class ReceiveAddress implements Serializable {
		@SerializedName("id")
		public String id;
		@SerializedName("order_id")
		public String orderId;
		@SerializedName("type")
		public String type;
		@SerializedName("address_ing")
		public String addressIng;
		@SerializedName("address_lat")
		public String addressLat;
		@SerializedName("address")
		public String address;
	}
}
