/*
 * Maps each key to a file of the same name in the ACache folder under the app's cache directory,
 * holding one Java-serialized object. put overwrites, getAsObject reads back and remove deletes.
 * Each call to get builds a new instance over the same folder, so instances hold no state beyond
 * that folder.
 */
package com.lanbemex.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * A small file cache: each key is one file in the app's cache dir holding a serialized object, kept
 * for showing the last lists when there is no network.
 */
public class ACache {
	private final File dir;

	private ACache(File dir) {
		this.dir = dir;
		// Runs on every get; mkdirs just returns false when the folder already exists.
		dir.mkdirs();
	}

	public static ACache get(Context ctx) {
		return new ACache(new File(ctx.getCacheDir(), "ACache"));
	}

	/**
	 * Write errors are printed and swallowed, so the caller gets no signal that the write failed.
	 */
	public void put(String key, Serializable value) {
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(dir, key)))) {
			out.writeObject(value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** The object kept under key, or null when there is none or it cannot be read. */
	public Object getAsObject(String key) {
		File file = new File(dir, key);
		if (!file.exists()) {
			return null;
		}
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
			return in.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Returns false when there is no file for the key.
	 */
	public boolean remove(String key) {
		return new File(dir, key).delete();
	}
}
