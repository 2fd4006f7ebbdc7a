/*
 * Holds one invitation record: the user, the invite code, the invited account with its avatar, the
 * ip, a remark, and numeric type and status values.
 */
package cc.zendelor.bang.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class InviteRecord implements Serializable
{
    public String id;
    public String ip;
    public String remark;
    public int type;
    public int status;

    @SerializedName("users_id")
    public String userId;

    @SerializedName("invite_code")
    public String inviteCode;

    @SerializedName("invite_account")
    public String inviteAccount;

    @SerializedName("head")
    public String accountHead;

    /**
     * Read from the created key as a whole number.
     */
    @SerializedName("created")
    public long createDate;
}
