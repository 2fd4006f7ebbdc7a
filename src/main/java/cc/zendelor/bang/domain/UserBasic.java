/*
 * Holds a user's profile details from JSON. Values such as age, longitude and latitude are kept as
 * strings, while gender and registerDate are numbers.
 */
package cc.zendelor.bang.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserBasic implements Serializable {

    @SerializedName("users_id")
    public String userId;

    @SerializedName("nickname")
    public String nearName;

    public String age;

    public String birthday;

    public String medals;

    @SerializedName("sex")
    public int gender;

    public String cardId;

    public String phone;

    public String realname;

    public String longitude;

    public String latitude;

    public String tag;

    /**
     * tag_specialty arrives here as one string, whereas UserInfo reads the same key as a list of
     * strings.
     */
    @SerializedName("tag_specialty")
    public String authTags;

    @SerializedName("head")
    public String head;

    /**
     * Kept as a String, while IssueGrabOrder reads authenticate_id as an int.
     */
    @SerializedName("authenticate_id")
    public String AuthenId;

    /** 职位 */
    @SerializedName("job")
    public String occupation;

    /** 注册时间 */
    @SerializedName("reg_date")
    public long registerDate;
}
