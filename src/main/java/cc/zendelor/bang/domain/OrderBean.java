/*
 * Holds a summary of one order: its id, the request it belongs to, the publisher's avatar, title
 * text, status and a seen marker.
 */
package cc.zendelor.bang.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OrderBean implements Serializable
{
    public String id;

    @SerializedName("issue_id")
    public String issueId;

    // 发布者头像
    @SerializedName("publish_users_head")
    public String userHead;
     @SerializedName("title")
    public String desc;
    // 状态
    @SerializedName("status")
    public int status;
    /**
     * readTag is an int read from is_seeStatus, not a boolean.
     */
    @SerializedName("is_seeStatus")
    public int readTag;

    @SerializedName("created")
    public long createDate;
}
