// Stands in for com.baidu.mapapi.map.BaiduMap (Baidu map SDK): keeps the map type, the status and
// the overlays it is given, and has its MapView draw them.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaiduMap {

	public static final int MAP_TYPE_NORMAL = 1;

	private final MapView view;
	private final List<OverlayOptions> overlays = new ArrayList<OverlayOptions>();
	private int mapType = MAP_TYPE_NORMAL;
	private MapStatusUpdate status;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public void setMapType(int mapType) {
		this.mapType = mapType;
		view.invalidate();
	}

	public void clear() {
		overlays.clear();
		view.invalidate();
	}

	public void setMapStatus(MapStatusUpdate status) {
		this.status = status;
		view.invalidate();
	}

	/**
	 * Returns nothing here, unlike the Baidu SDK, whose addOverlay returns the Overlay it created.
	 */
	public void addOverlay(OverlayOptions options) {
		overlays.add(options);
		view.invalidate();
	}

	public List<OverlayOptions> getOverlays() {
		return Collections.unmodifiableList(overlays);
	}

	/** The last status set, or null. */
	public MapStatusUpdate getMapStatusUpdate() {
		return status;
	}
}
