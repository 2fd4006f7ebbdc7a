/*
 * Holds one tag with its progress counts and selection flag. Unlike most types here, it is not
 * Serializable.
 */
package cc.zendelor.bang.domain;

import com.google.gson.annotations.SerializedName;

public class UserTag
{
    public String id;

    /**
     * tagType keeps 2 whenever the type key is absent, since Gson runs the field initializer
     * through the implicit no-argument constructor.
     */
    @SerializedName("type")
    public int tagType = 2;

    public String name;

    public String icon;

    public int star;

    public int finished;

    public int maxIndex;

    public int unfinished;

    @SerializedName("rule_desc")
    public String tagDesc;
    @SerializedName("is_users_tags")
    public boolean selected;

    @SerializedName("near_num")
    public int nearCount;

    @SerializedName("tag")
    public String tagName;
}
