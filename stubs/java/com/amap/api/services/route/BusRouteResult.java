/* Stand-in for the AMap search SDK (not available here): a bus route result (never produced). */
package com.amap.api.services.route;

public class BusRouteResult {
}
