/*
 * Holds one entry of a task list: the publisher, fee, text, images, creation time, and distance as
 * a float. It also holds the users who have placed orders on it, each parsed as TaskCenterOrder.
 */
package cc.zendelor.bang.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class TaskCenter implements Serializable
{
    @SerializedName("id")
    public String id;

    @SerializedName("users_id")
    public String userId;

    @SerializedName("publisher")
    public String publisher;

    @SerializedName("fees")
    public int publishFee;

    @SerializedName("title")
    public String issueContext;

    @SerializedName("publish_users_head")
    public String publisherHead;

    @SerializedName("attach_path")
    public List<String> images;

    @SerializedName("distance")
    public float distance;

    @SerializedName("orders")
    public List<TaskCenterOrder> orders;

    @SerializedName("created")
    public long taskCreate;

    /**
     * This non-static nested class holds only the ordering user's id, and each instance belongs to
     * an enclosing TaskCenter.
     */
    public class TaskCenterOrder implements Serializable
    {
        @SerializedName("users_id")
        public String userId;
    }
}
