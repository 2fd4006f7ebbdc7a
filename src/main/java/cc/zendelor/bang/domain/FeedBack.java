/*
 * Holds one feedback entry with text, image and mp3 attachments, along with the replies to it.
 * Each reply is parsed into the nested FeedBackReplay type. Gson maps every field through its
 * annotated key, including the fields of the nested type.
 */
package cc.zendelor.bang.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class FeedBack implements Serializable
{
    @SerializedName("id")
    public String id;

    @SerializedName("users_id")
    public String userId;

    @SerializedName("status")
    public String status;

    @SerializedName("image")
    public String image;

    @SerializedName("content")
    public String content;

    @SerializedName("mp3")
    public String mp3;

    @SerializedName("reply_num")
    public String replyNum;

    @SerializedName("reply_time")
    public String replyTime;

    /**
     * Stays null when reply_data is absent. replyNum and replyTime arrive as separate strings and
     * are not computed from this list.
     */
    @SerializedName("reply_data")
    public List<FeedBackReplay> replayData;

    @SerializedName("created")
    public long created;

    /**
     * This is a non-static nested class, so each instance is tied to an enclosing FeedBack. A
     * reply names its feedback entry through feedbackId, read from guestbook_id.
     */
    public class FeedBackReplay implements Serializable
    {
        @SerializedName("id")
        public String id;

        @SerializedName("guestbook_id")
        public String feedbackId;

        @SerializedName("users_account")
        public String userAccount;

        @SerializedName("guestbook_content")
        public String feedbackContent;

        @SerializedName("status")
        public String status;
        @SerializedName("reply")
        public String replay;

        @SerializedName("reply_name")
        public String replayName;

        @SerializedName("created")
        public long created;

        @SerializedName("result_msg")
        public String resultMsg;
    }
}
