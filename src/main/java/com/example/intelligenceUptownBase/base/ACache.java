/*
 * Serializes each value with Java object streams into its own file, named by the key, under the
 * cache folder, and reads it back the same way. Strings and JSON arrays are stored as strings, and
 * getAsJSONArray parses the string again. Reads return null for a missing key or for any read or
 * cast failure.
 */
package com.example.intelligenceUptownBase.base;

import android.content.Context;

import org.json.JSONArray;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/** A small disk cache of replies and lists, one file per key in the app's cache folder. */
public class ACache {
	private final File dir;

	private ACache(File dir) {
		this.dir = dir;
		// Every get() builds a new instance and creates the folder if needed; instances share
		// nothing but the files.
		dir.mkdirs();
	}

	public static ACache get(Context context) {
		return new ACache(new File(context.getCacheDir(), "ACache"));
	}

	public void put(String key, String value) {
		// The cast picks the Serializable overload; without it this call would resolve to itself
		// and recurse.
		put(key, (Serializable) value);
	}

	public void put(String key, JSONArray value) {
		put(key, value.toString());
	}

	public void put(String key, Serializable value) {
		try {
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(dir, key)));
			out.writeObject(value);
			out.close();
		} catch (Exception e) {
			// A failed write deletes the key, so a partly written file is not read later.
			remove(key);
		}
	}

	/** The object kept under the key, or null. */
	private Object read(String key) {
		File file = new File(dir, key);
		if (!file.exists())
			return null;
		try {
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
			try {
				return in.readObject();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}

	public String getAsString(String key) {
		Object value = read(key);
		// A key holding a non-String object, such as a list, gives null here.
		return value instanceof String ? (String) value : null;
	}

	public JSONArray getAsJSONArray(String key) {
		try {
			String value = getAsString(key);
			return value == null ? null : new JSONArray(value);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Returns the stored object uncast; the caller casts it to the list type it stored.
	 */
	public Object getAsArrayList(String key) {
		return read(key);
	}

	public void remove(String key) {
		new File(dir, key).delete();
	}
}
