// Stand-in for the Baidu search SDK's DrivingRouteResult (a parameter type only: the app plans walking routes).
package com.baidu.mapapi.search.route;

public class DrivingRouteResult {
}
