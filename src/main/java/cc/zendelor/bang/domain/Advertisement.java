/*
 * Holds one advertisement record that Gson reads from JSON, each field bound to the key of the
 * same name. images is a single string.
 */
package cc.zendelor.bang.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Advertisement implements Serializable{
    @SerializedName("id")
    public String id;
    @SerializedName("title")
    public String title;
    @SerializedName("images")
    public String images;
    @SerializedName("url")
    public String url;
}
