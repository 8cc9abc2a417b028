// Stands in for com.baidu.mapapi.map.BitmapDescriptor (Baidu map SDK): the picture of a marker,
// kept as its resource id.
package com.baidu.mapapi.map;

public class BitmapDescriptor {

	final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
