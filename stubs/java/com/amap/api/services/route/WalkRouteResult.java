/* Stand-in for the AMap search SDK (not available here): a walk route result (never produced). */
package com.amap.api.services.route;

public class WalkRouteResult {
}
