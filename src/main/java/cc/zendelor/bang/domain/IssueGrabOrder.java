/*
 * Holds one grab order placed against a request. It carries the grabbing user's id, phone, avatar,
 * name, score, fee, images and status, and links to the request through issueId.
 */
package cc.zendelor.bang.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class IssueGrabOrder implements Serializable
{
    public String id;
    @SerializedName("issue_id")
    public String issueId;
    @SerializedName("users_id")
    public String grabUserId;
    /**
     * Read as an int here, while UserBasic reads the same authenticate_id key as a String.
     */
    @SerializedName("authenticate_id")
    public int grabUserAuth;
    @SerializedName("phone")
    public String grabUserPhone;
    @SerializedName("head")
    public String grabUserHeader;
    @SerializedName("nickname")
    public String grabUserName;
    @SerializedName("fees")
    public int grabFee;

    @SerializedName("score_num")
    public int grabUserScore;

    /**
     * Read as an int, so a fractional value in juli fails to parse.
     */
    @SerializedName("juli")
    public int distance;

    @SerializedName("attach_path")
    public List<String> images;
    @SerializedName("status")
    public int status;

}
