/*
 * Bitmaps are stored and read back as files in a picture_cache directory under external storage,
 * one file per URL, named by the hex MD5 of that URL. Both paths give up quietly when
 * WRITE_EXTERNAL_STORAGE is not held or the storage is not mounted: the read returns null and the
 * write does nothing. I/O exceptions are printed and swallowed, so a failed read looks the same as
 * a cache miss.
 */
package com.peldevik.image.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.peldevik.overseas.sdk.common.util.SdkUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DiskImageCache {
	private static final String CACHE_DIR = "/picture_cache";

	public Bitmap getBitmap(Context context, String url) {
		if (!SdkUtils.hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE")) {
			return null;
		}
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return null;
		}
		try {
			String storagePath = Environment.getExternalStorageDirectory().getAbsolutePath();
			String fullPath = storagePath + CACHE_DIR;
			// hashKey yields the same file name here that saveBitmap wrote, so a given URL always
			// maps to one file.
			File file = new File(fullPath, hashKey(url));
			if (file.exists()) {
				try (FileInputStream fis = new FileInputStream(file)) {
					return BitmapFactory.decodeStream(fis);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * The 16-byte MD5 of the UTF-8 key becomes 32 lowercase hex characters, two per byte.
	 */
	public String hashKey(String key) {
		String cacheKey;
		try {
			MessageDigest mDigest = MessageDigest.getInstance("MD5");
			mDigest.update(key.getBytes("UTF-8"));
			byte[] digestBytes = mDigest.digest();
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < digestBytes.length; i++) {
				// The mask turns a signed byte into 0 to 255, so -1 becomes "ff". A single-digit
				// result is zero-padded, so 10 becomes "0a" rather than "a".
				if (Integer.toHexString(0xFF & digestBytes[i]).length() == 1) {
					sb.append("0").append(Integer.toHexString(0xFF & digestBytes[i]));
				} else {
					sb.append(Integer.toHexString(0xFF & digestBytes[i]));
				}
			}
			cacheKey = sb.toString();
		} catch (NoSuchAlgorithmException e) {
			cacheKey = "";
		} catch (UnsupportedEncodingException e) {
			cacheKey = "";
		}
		return cacheKey;
	}

	public void saveBitmap(Context context, String url, Bitmap bm) {
		if (!SdkUtils.hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE")) {
			return;
		}
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return;
		}
		try {
			String storagePath = Environment.getExternalStorageDirectory().getAbsolutePath();
			String fullPath = storagePath + CACHE_DIR;
			File dir = new File(fullPath);
			// If mkdirs fails, the FileOutputStream below throws, and the catch swallows the
			// error.
			if (!dir.exists() || !dir.isDirectory()) {
				dir.mkdirs();
			}
			String filename = hashKey(url);
			File file = new File(dir, filename);
			try (FileOutputStream fos = new FileOutputStream(file)) {
				// The image is written as JPEG at quality 100. JPEG does not keep transparency.
				bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
