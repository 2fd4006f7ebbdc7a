/*
 * Holds the signed-in user, stored as JSON and read back with Gson. Each annotated field writes
 * its value key but also accepts the alternate key when reading, so either naming of the stored
 * record fills the same field. If both keys appear, the one read last wins.
 */
package cc.zendelor.bang.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The same stored user as bean.LoginUser (prefs userCache, key login_user): the keys the program
 * writes come first, the task-side keys are read as alternates.
 */
public class LoginUser implements Serializable {

    /**
     * For example, reading {"users_id":"7"} sets userId to 7, and writing the object back produces
     * "user_id":"7".
     */
    @SerializedName(value = "user_id", alternate = {"users_id"})
    public String userId;

    @SerializedName(value = "user_phone", alternate = {"phone"})
    public String phone;

    @SerializedName(value = "server_sign", alternate = {"rand"})
    public String token;

    @SerializedName(value = "user_header", alternate = {"head"})
    public String head;

    /**
     * auth and integral carry no annotation, so their JSON keys are the field names. integral
     * keeps "0" when its key is absent, because the no-argument constructor runs the field
     * initializer.
     */
    public int auth;

    @SerializedName(value = "user_name", alternate = {"nickname"})
    public String near;

    public String integral = "0";

    @SerializedName(value = "user_invite_code", alternate = {"invite_code"})
    public String inviteCode;

    /**
     * There is no alternate here, so only is_specialty fills majorAuth; otherwise it stays 0.
     */
    @SerializedName("is_specialty")
    public int majorAuth;

    // 群组名称
    @SerializedName("groupname")
    public String groupName;

    // 其余为 bean.LoginUser 的字段, 原样带回, 保存这个用户时不会丢掉登录时保存的内容
    @SerializedName("user_role")
    public int role;
    @SerializedName("user_account")
    public String account;
    @SerializedName("user_city")
    public String cityCode;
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
    @SerializedName("city")
    public String city;
    @SerializedName("user_online")
    public int shopStatus;
    @SerializedName("navigation")
    public int navigation;
}
