// Part of the stand-ins for the Baidu location and map search services: the table of places they
// share, read once from stubs/places.json (System property "stubs.dir"), with the place the device
// is at marked "current". Without the file, the table is one built-in place in Beijing.
package com.lanbemex.stubs;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Places {

	private static List<PoiInfo> places;
	private static PoiInfo current;

	private Places() {
	}

	public static synchronized List<PoiInfo> all() {
		if (places == null) {
			load();
		}
		return places;
	}

	public static synchronized PoiInfo current() {
		all();
		return current;
	}

	/** Distance in metres on the earth's surface. */
	public static double distance(LatLng a, LatLng b) {
		double lat1 = Math.toRadians(a.latitude), lat2 = Math.toRadians(b.latitude);
		double dLat = lat2 - lat1, dLon = Math.toRadians(b.longitude - a.longitude);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}

	private static void load() {
		List<PoiInfo> list = new ArrayList<PoiInfo>();
		String dir = System.getProperty("stubs.dir");
		File file = dir == null ? null : new File(dir, "places.json");
		try {
			if (file != null && file.isFile()) {
				JSONObject json = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
				JSONArray rows = json.getJSONArray("places");
				for (int i = 0; i < rows.length(); i++) {
					JSONObject row = rows.getJSONObject(i);
					PoiInfo place = place(row.getString("uid"), row.getString("name"), row.getString("address"),
							row.getString("city"), row.getDouble("lat"), row.getDouble("lon"));
					list.add(place);
					if (place.uid.equals(json.optString("current"))) {
						current = place;
					}
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException("cannot read " + file, e);
		}
		if (list.isEmpty()) {
			list.add(place("bj01", "国贸商城", "北京市朝阳区建国门外大街1号", "北京市", 39.9152, 116.4673));
		}
		if (current == null) {
			current = list.get(0);
		}
		places = Collections.unmodifiableList(list);
	}

	private static PoiInfo place(String uid, String name, String address, String city, double lat, double lon) {
		PoiInfo place = new PoiInfo();
		place.uid = uid;
		place.name = name;
		place.address = address;
		place.city = city;
		place.location = new LatLng(lat, lon);
		place.type = PoiInfo.POITYPE.POINT;
		return place;
	}
}
