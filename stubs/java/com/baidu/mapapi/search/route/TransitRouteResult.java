// Stand-in for the Baidu search SDK's TransitRouteResult (a parameter type only: the app plans walking routes).
package com.baidu.mapapi.search.route;

public class TransitRouteResult {
}
