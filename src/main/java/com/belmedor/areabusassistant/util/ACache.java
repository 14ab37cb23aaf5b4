/*
 * Stores string values as files under the app's cache directory. The first line of each file is an
 * absolute expiry time in milliseconds and the value follows it, so a read returns null for an
 * expired entry and deletes its file.
 */
package com.belmedor.areabusassistant.util;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * 文件缓存：每个键一个文件，首行是到期时间
 */
public class ACache {
	private final File dir;

	private ACache(File dir) {
		this.dir = dir;
		dir.mkdirs();
	}

	public static ACache get(Context context) {
		return new ACache(new File(context.getCacheDir(), "ACache"));
	}

	/**
	 * @param saveTime 保存秒数
	 */
	public void put(String key, String value, int saveTime) {
		// Multiplying by a long avoids int overflow; at a clock of 1000 ms, a saveTime of 60
		// writes 61000 as the first line.
		String text = (System.currentTimeMillis() + saveTime * 1000L) + "\n" + value;
		try {
			Files.write(file(key).toPath(), text.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** null when missing or expired */
	public String getAsString(String key) {
		File file = file(key);
		try {
			// A missing file ends in the IOException branch and returns null.
			String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
			int end = text.indexOf('\n');
			if (System.currentTimeMillis() > Long.parseLong(text.substring(0, end))) {
				file.delete();
				return null;
			}
			return text.substring(end + 1);
		} catch (IOException e) {
			return null;
		}
	}

	private File file(String key) {
		// The name is the key's hash in hex plus its length, so keys need no escaping for the file
		// system.
		return new File(dir, Integer.toHexString(key.hashCode()) + "_" + key.length());
	}
}
