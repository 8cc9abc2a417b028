package com.lanbemex;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lanbemex.stubs.backend.Backend;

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
}
