/*
 * Runs once for each start intent on the IntentService worker thread, so the blocking download
 * stays off the main thread, and queued intents run one at a time. Each run writes update.apk over
 * any earlier copy. The installer opens only after the copy finishes without an exception.
 */
package com.lanbemex.service;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads the new version's apk (extra apk_url) into the app's files dir in the background, then
 * opens the installer on it.
 */
public class DownAPKService extends IntentService {

	public DownAPKService() {
		super("DownAPKService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		File apk = new File(getFilesDir(), "update.apk");
		try (InputStream in = new URL(intent.getStringExtra("apk_url")).openStream();
				OutputStream out = new FileOutputStream(apk)) {
			byte[] buf = new byte[8192];
			// Copies in 8 KB chunks until read returns -1 at end of stream; a read into a
			// non-empty buffer blocks rather than return 0, so > 0 works as the end test.
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
		} catch (Exception e) {
			// Any failure is printed and the method returns without opening the installer.
			e.printStackTrace();
			return;
		}
		Intent install = new Intent(Intent.ACTION_VIEW);
		install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		// A Service has no task of its own, so starting an activity from it needs
		// FLAG_ACTIVITY_NEW_TASK.
		install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(install);
	}
}
