// Stand-in for the Baidu search SDK's GeoCodeResult (a parameter type only: the app does no forward geocoding).
package com.baidu.mapapi.search.geocode;

public class GeoCodeResult {
}
