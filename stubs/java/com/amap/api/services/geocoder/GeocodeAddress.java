/* Stand-in for the AMap search SDK (not available here): one place an address matched. */
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

import standin.Places;

/**
 * Every value is read from one Places.Place; getFormatAddress joins province, city, district and
 * address without separators.
 */
public class GeocodeAddress {

    private final Places.Place place;

    GeocodeAddress(Places.Place place) {
        this.place = place;
    }

    public String getProvince() { return place.province(); }
    public String getCity() { return place.city(); }
    public String getDistrict() { return place.district; }
    public String getNeighborhood() { return place.name; }
    public String getFormatAddress() { return place.province() + place.city() + place.district + place.address(); }
    public LatLonPoint getLatLonPoint() { return new LatLonPoint(place.lat, place.lng); }
}
