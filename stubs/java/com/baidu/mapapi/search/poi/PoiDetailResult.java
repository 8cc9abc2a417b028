// Stands in for com.baidu.mapapi.search.poi.PoiDetailResult (Baidu map search); the stand-in never
// sends one, as nothing asks for details.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
}
