// Stands in for com.baidu.location.LocationClient (Baidu location SDK): a device that, once
// started, reports one fix to its listeners on the main thread: the "current" place of
// stubs/places.json (position, address, city), or the fix a test set with setFix.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiInfo;
import com.lanbemex.stubs.Places;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private static BDLocation fix;

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler main = new Handler(Looper.getMainLooper());
	private boolean started;

	public LocationClient(Context context) {
	}

	/** Makes every client report this fix instead of the current place of the table. */
	public static void setFix(double latitude, double longitude, String addrStr, String city) {
		fix = new BDLocation(latitude, longitude, addrStr, city);
	}

	/** Back to the current place of the table. */
	public static void resetFix() {
		fix = null;
	}

	private static BDLocation currentFix() {
		if (fix != null) {
			return fix;
		}
		PoiInfo place = Places.current();
		return new BDLocation(place.location.latitude, place.location.longitude, place.address, place.city);
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	/**
	 * The option is ignored here, so scan span and the other settings change nothing; the Baidu
	 * client applies them, for example reporting fixes again at each scan span.
	 */
	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
		if (started) {
			return;
		}
		started = true;
		main.post(new Runnable() {
			@Override
			public void run() {
				if (!started) {
					return;
				}
				BDLocation location = currentFix();
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	public void stop() {
		started = false;
	}

	public boolean isStarted() {
		return started;
	}
}
