/* Stand-in for the AMap search SDK (not available here): an address lookup. The argument order
 * follows the app's call: city (name or code) first, then the address. */
package com.amap.api.services.geocoder;

public class GeocodeQuery {

    private final String city;
    private final String locationName;

    public GeocodeQuery(String city, String locationName) {
        this.city = city;
        this.locationName = locationName;
    }

    public String getCity() { return city; }
    public String getLocationName() { return locationName; }
}
