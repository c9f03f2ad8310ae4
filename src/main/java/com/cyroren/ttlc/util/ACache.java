/*
 * Stores JSON objects as one file per key in an ACache folder under the app's cache directory. put
 * writes an expiry timestamp line followed by the JSON text, and getAsJSONObject returns the
 * object only while that time lies in the future.
 */
package com.cyroren.ttlc.util;

import android.content.Context;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件缓存：每个键一个文件，第一行是过期时间，其后是内容；过期的条目读出为 null 并删除
 */
public class ACache {

	private final File mCacheDir;

	private ACache(File cacheDir) {
		mCacheDir = cacheDir;
		mCacheDir.mkdirs();
	}

	public static ACache get(Context context) {
		return new ACache(new File(context.getCacheDir(), "ACache"));
	}

	/** 保存 saveTime 秒 */
	public void put(String key, JSONObject value, int saveTime) {
		// The expiry is now plus saveTime seconds, in milliseconds and computed as a long:
		// saveTime 60 at time 1000 gives a first line of 61000.
		String text = (System.currentTimeMillis() + saveTime * 1000L) + "\n" + value.toString();
		try {
			FileOutputStream out = new FileOutputStream(new File(mCacheDir, key));
			out.write(text.getBytes("UTF-8"));
			out.close();
		} catch (IOException e) {
			AppLog.Loge("ACache", "put " + e.getMessage());
		}
	}

	public JSONObject getAsJSONObject(String key) {
		File file = new File(mCacheDir, key);
		if (!file.exists()) {
			return null;
		}
		try {
			FileInputStream in = new FileInputStream(file);
			byte[] data = new byte[(int) file.length()];
			int read = in.read(data);
			in.close();
			String text = new String(data, 0, Math.max(read, 0), "UTF-8");
			int line = text.indexOf('\n');
			if (line > 0 && System.currentTimeMillis() < Long.parseLong(text.substring(0, line))) {
				return new JSONObject(text.substring(line + 1));
			}
		} catch (Exception e) {
			AppLog.Loge("ACache", "get " + e.getMessage());
		}
		// Reached when the entry has expired, has no timestamp line, or fails to read or parse, so
		// each of these cases removes the file.
		file.delete();
		return null;
	}
}
