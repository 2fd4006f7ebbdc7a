/*
 * Holds one contact with name, phone, type, tag and address parts. Gson binds most fields by their
 * own names; users_id, areas and address are bound by annotation.
 */
package cc.zendelor.bang.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Contact implements Serializable {
    public String id;
    public String name;
    public String phone;
    public String type;
    public String tag;
    public String created;

    @SerializedName("users_id")
    public String userId;

    @SerializedName("areas")
    public String district;

    @SerializedName("address")
    public String street;

    // 省、市 (地址提示和地址列表填入)
    public String province;

    /**
     * Like province, city has no annotation, so it binds to the JSON key city.
     */
    public String city;
}
