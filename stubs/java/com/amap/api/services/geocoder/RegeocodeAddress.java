/* Stand-in for the AMap search SDK (not available here): the region of the nearest stand-in
 * place (within 50 km, else empty texts) and the places within the query radius. */
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.List;

import standin.Places;

public class RegeocodeAddress {

    private final Places.Place region;
    private final StreetNumber streetNumber;
    private final List<PoiItem> pois;

    RegeocodeAddress(Places.Place region, LatLonPoint point, List<PoiItem> pois) {
        this.region = region;
        this.streetNumber = new StreetNumber(region == null ? "" : region.street,
                region == null ? "" : region.number, point);
        this.pois = pois;
    }

    public String getProvince() { return region == null ? "" : region.province(); }
    public String getCity() { return region == null ? "" : region.city(); }
    public String getCityCode() { return region == null ? "" : region.cityCode(); }
    public String getDistrict() { return region == null ? "" : region.district; }
    public String getNeighborhood() { return region == null ? "" : region.name; }
    public StreetNumber getStreetNumber() { return streetNumber; }
    public List<PoiItem> getPois() { return pois; }
}
