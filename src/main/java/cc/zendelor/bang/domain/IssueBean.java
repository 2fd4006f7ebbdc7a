/*
 * Holds one published request as read from JSON. It includes the request text, images, an optional
 * voice note with its length, fees, payment type, coupon, area and address, coordinates, and the
 * list of grab orders placed on it. Each grab order is parsed as an IssueGrabOrder.
 */
package cc.zendelor.bang.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class IssueBean implements Serializable
{
    public String id;
    @SerializedName("users_id")
    public String userId;
    // 发布者
    public String publisher;
    @SerializedName("issue_phone")
    public String publisherPhone;
    @SerializedName("publish_users_head")
    public String publisherHeader;
    @SerializedName("title")
    public String issueContent;
    /**
     * Gson expects a JSON array of strings here. A missing key leaves null, not an empty list.
     */
    @SerializedName("attach_path")
    public List<String> images;
    // 状态
    @SerializedName("status")
    public int issueStatus;
    // 语音秒数
    @SerializedName("remark_mp3_time")
    public int issueMP3Date;
    /**
     * publishFee, issuePrice and couponPrice are ints, so amounts must arrive as whole numbers.
     */
    @SerializedName("fees")
    public int publishFee;
    @SerializedName("increasing_price")
    public int issuePrice;

    @SerializedName("valid_time")
    public long issueValidDate;
    // 地区
    @SerializedName("area")
    public String issueDistrict;

    @SerializedName("issue_address")
    public String issueAddress;
    @SerializedName("payment_type")
    public int paymentType;
    @SerializedName("coupon_number")
    public String couponNo;
    @SerializedName("coupon_price")
    public int couponPrice;
    @SerializedName("coupon")
    public String userCoupon;
    @SerializedName("created")
    public long issueCreate;
    /**
     * Coordinates default to 0.0 when absent, which looks the same as a real zero.
     */
    @SerializedName("latitude")
    public double issueLatitude;
    @SerializedName("longitude")
    public double issueLongitude;
    @SerializedName("remark_mp3")
    public String issueMP3;

    /**
     * Null when the orders key is missing.
     */
    @SerializedName("orders")
    public List<IssueGrabOrder> orders;
}
