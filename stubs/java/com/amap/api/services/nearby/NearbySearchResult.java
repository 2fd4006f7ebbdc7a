/* Stand-in for the AMap search SDK (not available here): how many were found nearby. */
package com.amap.api.services.nearby;

public class NearbySearchResult {

    private final int totalNum;

    NearbySearchResult(int totalNum) {
        this.totalNum = totalNum;
    }

    public int getTotalNum() { return totalNum; }
}
