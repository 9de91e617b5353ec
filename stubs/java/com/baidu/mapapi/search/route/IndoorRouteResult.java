// Stand-in for the Baidu search SDK's IndoorRouteResult (a parameter type only: the app plans walking routes).
package com.baidu.mapapi.search.route;

public class IndoorRouteResult {
}
