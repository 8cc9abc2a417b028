/*
 * A Robolectric run that walks the app's screens in the order they start one another. start()
 * builds each activity from the intent the previous one fired, and show() draws that activity's
 * decor view to a PNG and prints its visible texts through printTexts(). The counter these calls
 * share numbers the files in the order they were visited, so the files sort in the sequence the
 * screens appeared.
 */
package com.lanbemex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanbemex.application.MyApp;
import com.lanbemex.ui.GuideActivity;
import com.lanbemex.ui.WelcomeActivity;
import com.lanbemex.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command's launcher (not a test): with the backend replacement running, it opens the app from
 * WelcomeActivity as the launcher would, lets the splash run, follows each screen the app starts (the guide,
 * then MainActivity), clicks each tab, and saves a PNG of each screen under target/screens/, printing the
 * texts shown.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	/**
	 * The screens.dir system property can move the output folder. start() calls mkdirs before the
	 * first PNG is written.
	 */
	private final File dir = new File(System.getProperty("screens.dir", "target/screens"));
	private int count;

	@Test
	public void start() throws Exception {
		TestSupport.startBackend();
		dir.mkdirs();
		Activity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		show(activity);
		// Advances the main looper's clock by four seconds so that work the welcome screen
		// schedules within that time can run. If the wait ended before that work,
		// getNextStartedActivity would return null and the loop below would not run.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		Intent next = shadowOf(activity).getNextStartedActivity();
		while (next != null) {
			// Passes the intent that was actually started, so its extras reach the new activity.
			activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
					.asSubclass(Activity.class), next).setup().get();
			TestSupport.settle();
			show(activity);
			if (activity instanceof GuideActivity) {
				activity.findViewById(R.id.btn_start).performClick();
			} else if (activity instanceof MainActivity) {
				// Clicks each tab in MyApp's list in turn, letting the looper settle after each
				// click, so one picture is saved per tab.
				for (View tab : MyApp.instance.getBtns()) {
					tab.performClick();
					TestSupport.settle();
					show(activity);
				}
			}
			// The walk ends when the current screen has started no further activity.
			next = shadowOf(activity).getNextStartedActivity();
		}
	}

	private void show(Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		ShadowLooper.idleMainLooper();
		// The third screen shown, if it is a MainActivity, is named 03-MainActivity.
		String name = String.format("%02d-%s", ++count, activity.getClass().getSimpleName());
		System.out.println("== screen " + name);
		printTexts(root);
		// A decor view that has not been laid out has zero width or height, which createBitmap
		// would reject. Such a screen is only logged.
		if (root.getWidth() > 0 && root.getHeight() > 0) {
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
	}

	private void printTexts(View view) {
		// Invisible and gone views are skipped together with all their children, so only text that
		// could appear on screen is printed.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("   " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
