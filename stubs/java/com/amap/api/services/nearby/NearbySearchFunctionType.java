/* Stand-in for the AMap search SDK (not available here): how nearby search measures. */
package com.amap.api.services.nearby;

public enum NearbySearchFunctionType { DISTANCE_SEARCH }
