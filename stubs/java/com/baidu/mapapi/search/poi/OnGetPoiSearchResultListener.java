// Stands in for com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener (Baidu map search).
package com.baidu.mapapi.search.poi;

public interface OnGetPoiSearchResultListener {

	void onGetPoiResult(PoiResult result);

	void onGetPoiDetailResult(PoiDetailResult result);
}
