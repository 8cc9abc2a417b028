/*
 * Starts the backend replacement and drives Robolectric's paused main looper while replies from
 * worker threads arrive. waitUntil idles the looper, checks a condition, then sleeps, and repeats
 * until the condition holds. settle runs a fixed number of idle-and-sleep passes. lineAndPlace
 * builds a place-search result whose first entry has no location, followed by matching rows from
 * the place table.
 */
package com.lanbemex;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.lanbemex.stubs.Places;
import com.lanbemex.stubs.backend.Backend;

import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Shared by the tests: the backend replacement, and waiting for replies that arrive on worker threads. */
public final class TestSupport {

	private TestSupport() {
	}

	public static void startBackend() {
		Backend.start();
	}

	/** Runs the main looper until the condition holds; fails after about 10 seconds. */
	public static void waitUntil(BooleanSupplier condition) {
		// 200 passes with a 50 ms sleep give the roughly 10 s limit. The looper is idled before
		// each check, so work posted by a reply runs before the condition is read.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("timed out waiting");
	}

	/** Lets replies in flight arrive and the main looper handle them. */
	public static void settle() {
		for (int i = 0; i < 10; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A search result of a bus line in 北京, which has no location, and then the named place from the place table. */
	public static PoiResult lineAndPlace(String place) {
		PoiInfo line = new PoiInfo();
		line.name = "三里屯路公交线";
		line.city = "北京市";
		List<PoiInfo> found = new ArrayList<>();
		found.add(line);
		Places.all().stream().filter(p -> p.name.equals(place)).forEach(found::add);
		// PoiResult is built reflectively with NO_ERROR and the list. The line always comes first.
		// A place name with no match gives a result holding only the line.
		return ReflectionHelpers.callConstructor(PoiResult.class,
				ClassParameter.from(SearchResult.ERRORNO.class, SearchResult.ERRORNO.NO_ERROR), ClassParameter.from(List.class, found));
	}
}
