/*
 * Holds one coupon record from JSON: its amount, type, owning and receiving users, validity and
 * usage state.
 */
package cc.zendelor.bang.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Coupon implements Serializable
{
    public String id;
    public int type;

    /**
     * price and days are ints, so Gson fails to parse a JSON value here that has a fraction.
     */
    public int price;

    @SerializedName("coupons_id")
    public String couponsId;


    /**
     * isUsed is an int flag, while isClose is kept as a string, so checks on the two compare
     * different types.
     */
    @SerializedName("is_used")
    public int isUsed;

    @SerializedName("used_time")
    public String usedDate;

    @SerializedName("users_id")
    public String userId;

    @SerializedName("to_users_id")
    public String toUserId;

    public int days;

    @SerializedName("valid_time")
    public String validDate;

    @SerializedName("coupon_number")
    public String couponNumber;

    @SerializedName("created")
    public String createDate;

    @SerializedName("is_close")
    public String isClose;
}
