/*
 * Holds one identity verification request: name, account, remark, attached file paths, status, and
 * the request and approval times. It is linked to a user by userId.
 */
package cc.zendelor.bang.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class UserAuthInfo implements Serializable {

    public String id;

    public String name;

    public String account;

    public String remark;

    @SerializedName("users_id")
    public String userId;

    @SerializedName("attach_path")
    public List<String> attach;

    public int status;

    @SerializedName("request_date")
    public long createDate;

    @SerializedName("approval_date")
    public long verifyDate;
}
