/*
 * Holds one comment left on a user for an order. Only orderId is renamed; the other fields,
 * including the snake_case ones, bind by their exact field names.
 */
package cc.zendelor.bang.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserComment implements Serializable {

    public String id;

    public String score;
    @SerializedName("orders_id")
    public String orderId;

    public String author_uid;

    public String reprove_uid;

    public String comment;

    public long created;

    public String status;

    public String publish_users_head;

    public String publish_users_nickname;

    public String is_anonymous;
}
