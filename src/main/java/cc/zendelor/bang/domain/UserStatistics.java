/*
 * Holds counters for one user. Most arrive as strings, and score_num is parsed as a float into
 * compositScore.
 */
package cc.zendelor.bang.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserStatistics implements Serializable {

    @SerializedName("users_id")
    public String userId;

    public String honor_num;

    @SerializedName("issues_num")
    public String issueNum;

    @SerializedName("score_num")
    public float compositScore;

    public String integral_num;

    public String balance_num;

    public String login_num;

    public String online_num;

    @SerializedName("orders_num")
    public String ordersNum;

    public String credit_num;
}
