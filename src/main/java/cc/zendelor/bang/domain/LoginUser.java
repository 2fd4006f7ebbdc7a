package cc.zendelor.bang.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LoginUser implements Serializable {

    @SerializedName("users_id")
    public String userId;

    public String phone;

    /**
     * The session token comes from the rand key.
     */
    @SerializedName("rand")
    public String token;

    public String head;

    public int auth;

    @SerializedName("nickname")
    public String near;

    /**
     * Defaults to "0" and keeps it when the key is absent.
     */
    public String integral = "0";

    @SerializedName("invite_code")
    public String inviteCode;

    @SerializedName("is_specialty")
    public int majorAuth;

    // 群组名称
    @SerializedName("groupname")
    public String groupName;
}
