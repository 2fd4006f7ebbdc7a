/*
 * Holds one notification message. read_me is parsed as a JSON boolean into isRead, and the other
 * fields use their own names.
 */
package cc.zendelor.bang.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Message implements Serializable{

    public String id;

    public String title;

    public String content;

    @SerializedName("read_me")
    public boolean isRead;

    public long create;

    public String icon;
}
