// Stands in for com.baidu.mapapi.search.geocode.GeoCodeResult (Baidu map search); the stand-in
// never sends one, as nothing asks for a forward look-up.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
