/*
 * Stand-in for the ASimpleCache library's ACache: a small file cache in the app's cache folder
 * (cacheDir/ACache). Each entry is one file holding its expiry time and its value; an expired
 * entry reads as null and its file is deleted. Lifetimes are given in seconds.
 */
package org.afinal.simplecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class ACache {

	/** One day in seconds. */
	public static final int TIME_DAY = 60 * 60 * 24;

	/** Expiry value of an entry that never expires. */
	private static final long NEVER = Long.MAX_VALUE;

	private static final Map<String, ACache> INSTANCES = new HashMap<String, ACache>();

	private final File dir;

	private ACache(File dir) {
		this.dir = dir;
	}

	/** The cache in context's cache folder. */
	public static ACache get(Context context) {
		File dir = new File(context.getCacheDir(), "ACache");
		synchronized (INSTANCES) {
			ACache cache = INSTANCES.get(dir.getAbsolutePath());
			if (cache == null) {
				cache = new ACache(dir);
				INSTANCES.put(dir.getAbsolutePath(), cache);
			}
			return cache;
		}
	}

	// ---- JSONObject ----

	/** Keeps value for saveTime seconds (a negative or zero time keeps it for good). */
	public void put(String key, JSONObject value, int saveTime) {
		if (value == null) {
			remove(key);
			return;
		}
		write(key, value.toString().getBytes(StandardCharsets.UTF_8), saveTime);
	}

	/** The stored object, or null when there is none, it has expired or it is not JSON. */
	public JSONObject getAsJSONObject(String key) {
		byte[] data = read(key);
		if (data == null) {
			return null;
		}
		try {
			return new JSONObject(new String(data, StandardCharsets.UTF_8));
		} catch (JSONException e) {
			return null;
		}
	}

	// ---- Bitmap (stored as PNG) ----

	public void put(String key, Bitmap value, int saveTime) {
		if (value == null) {
			remove(key);
			return;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		value.compress(Bitmap.CompressFormat.PNG, 100, out);
		write(key, out.toByteArray(), saveTime);
	}

	public Bitmap getAsBitmap(String key) {
		byte[] data = read(key);
		if (data == null) {
			return null;
		}
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	// ---- housekeeping ----

	private synchronized boolean remove(String key) {
		return file(key).delete();
	}

	/** Deletes every entry. */
	public synchronized void clear() {
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}

	private synchronized void write(String key, byte[] data, int saveTime) {
		if (!dir.exists() && !dir.mkdirs()) {
			return;
		}
		long expiry = saveTime > 0 ? System.currentTimeMillis() + saveTime * 1000L : NEVER;
		DataOutputStream out = null;
		try {
			out = new DataOutputStream(new FileOutputStream(file(key)));
			out.writeLong(expiry);
			out.write(data);
		} catch (IOException e) {
			file(key).delete();
		} finally {
			close(out);
		}
	}

	private synchronized byte[] read(String key) {
		File f = file(key);
		if (!f.exists()) {
			return null;
		}
		DataInputStream in = null;
		boolean expired = false;
		try {
			in = new DataInputStream(new FileInputStream(f));
			long expiry = in.readLong();
			if (System.currentTimeMillis() > expiry) {
				expired = true;
				return null;
			}
			byte[] data = new byte[(int) f.length() - 8];
			in.readFully(data);
			return data;
		} catch (IOException e) {
			expired = true;
			return null;
		} finally {
			close(in);
			if (expired) {
				f.delete();
			}
		}
	}

	private File file(String key) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
			StringBuilder name = new StringBuilder();
			for (byte b : digest) {
				name.append(String.format("%02x", b & 0xff));
			}
			return new File(dir, name.toString());
		} catch (NoSuchAlgorithmException e) {
			return new File(dir, String.valueOf(key.hashCode()));
		}
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException ignored) {
			}
		}
	}
}
