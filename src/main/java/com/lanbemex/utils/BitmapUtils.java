/*
 * Writes a bitmap as a quality-100 JPEG into NetWorkUtils.FILE_PATH, creating the folder when
 * needed and overwriting any file with the same name.
 */
package com.lanbemex.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves a picture as NetWorkUtils.FILE_PATH/<name>.jpg and returns that path.
 */
public class BitmapUtils {

	public static String saveImg(Bitmap bitmap, String name) throws IOException {
		File file = new File(NetWorkUtils.FILE_PATH, name + ".jpg");
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		} finally {
			// The stream is closed even when compress throws, and the exception still reaches the
			// caller.
			out.close();
		}
		return file.getPath();
	}
}
