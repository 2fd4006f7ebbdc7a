/*
 * Groups the parts of a user's profile that arrive as one JSON object: statistics, verification
 * info, basic details, received comments and two tag lists. Each part is parsed into its own type.
 */
package cc.zendelor.bang.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class UserInfo implements Serializable
{
    @SerializedName("statistics")
    public UserStatistics userStatistics;

    @SerializedName("authenticate")
    public UserAuthInfo userAuthInfo;

    @SerializedName("expand")
    public UserBasic userBasic;

    @SerializedName("comment")
    public List<UserComment> userCommentList;

    @SerializedName("tag")
    public List<String> tags;

    @SerializedName("tag_specialty")
    public List<String> majorTags;

}
