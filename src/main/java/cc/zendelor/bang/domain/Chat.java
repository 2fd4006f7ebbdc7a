/*
 * Carries one chat message mapped to JSON keys by Gson. It has optional text, image and voice
 * attachments, plus the ids linking sender, receiver and order.
 */
package cc.zendelor.bang.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Chat implements Serializable
{
    @SerializedName("writing")
    public String word;

    @SerializedName("attach_img")
    public String image;

    @SerializedName("attach_voice")
    public String voice;

    @SerializedName("attach_voice_time")
    public long voiceTime;

    @SerializedName("created")
    public long create;

    @SerializedName("say_usersid")
    public String sayUserId;

    @SerializedName("to_usersid")
    public String toUserId;

    @SerializedName("orders_id")
    public String orderId;

    @SerializedName("head")
    public String sayUserHead;

    /**
     * The only constructor fills just the routing fields and the sender avatar. Text, attachments
     * and both times stay null or 0 until assigned. Because there is no no-argument constructor,
     * Gson builds instances without running this one.
     */
    public Chat(String sayUserId, String toUserId, String orderId, String sayUserHead)
    {
        this.sayUserId = sayUserId;
        this.toUserId = toUserId;
        this.orderId = orderId;
        this.sayUserHead = sayUserHead;
    }
}
