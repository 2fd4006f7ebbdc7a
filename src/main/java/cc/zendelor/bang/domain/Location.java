/*
 * Holds a place with address parts and coordinates. street and streetNumber start as empty strings
 * rather than null, so they can be concatenated without null checks.
 */
package cc.zendelor.bang.domain;

import java.io.Serializable;

public class Location implements Serializable {

    public String street = "";
    public String streetNumber = "";
    public String district;
    public String city;
    public String province;
    public String address;
    public double lat;
    public double lng;

}
