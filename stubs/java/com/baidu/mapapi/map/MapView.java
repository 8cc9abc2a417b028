// Stands in for com.baidu.mapapi.map.MapView (Baidu map SDK): a plain view, no map tiles; it draws
// the markers of its BaiduMap as dots around the centre of the map status.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class MapView extends View {

	private final BaiduMap map = new BaiduMap(this);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return map;
	}

	/** The map's own lifecycle, which its screen forwards; no native renderer to resume, pause or release here. */
	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(0xFFEAE6DC);
		MapStatusUpdate status = map.getMapStatusUpdate();
		LatLng centre = status == null ? null : status.getTarget();
		// Pixels per degree, as a 256-pixel world map scaled by 2^zoom.
		double scale = status == null ? 0 : 256 * Math.pow(2, status.getZoom()) / 360;
		paint.setColor(0xFFE53935);
		for (OverlayOptions overlay : map.getOverlays()) {
			LatLng p = overlay instanceof MarkerOptions ? ((MarkerOptions) overlay).getPosition() : null;
			// Only markers are drawn; other overlay kinds are skipped, unlike the Baidu SDK, which
			// draws them too.
			if (p == null) {
				continue;
			}
			float x = getWidth() / 2f, y = getHeight() / 2f;
			if (centre != null) {
				x += (float) ((p.longitude - centre.longitude) * scale);
				y -= (float) ((p.latitude - centre.latitude) * scale);
			}
			// Every marker is the same red dot whatever its icon, unlike the Baidu SDK, which
			// draws the marker's BitmapDescriptor.
			canvas.drawCircle(x, y, 12, paint);
		}
	}
}
