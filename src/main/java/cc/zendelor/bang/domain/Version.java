/*
 * Holds release info from JSON: the download url, description, version name and an int
 * versionCode.
 */
package cc.zendelor.bang.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Version implements Serializable
{
    @SerializedName("url")
    public String path;

    @SerializedName("desc")
    public String versionDesc;

    @SerializedName("version_name")
    public String versionName;

    @SerializedName("version_code")
    public int versionCode;
}
