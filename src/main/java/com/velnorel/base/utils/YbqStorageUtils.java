/*
 * Resolves the app's working directories and creates them on demand. The base is a "jiuzhou"
 * folder on external storage when StorageUtils reports it usable, otherwise the internal cache
 * directory. The tmp, tmp/share, tmp/crop and download folders are built under that base. Every
 * getter re-resolves the base and calls mkdirs when the folder is absent or a plain file sits at
 * its path.
 */
package com.velnorel.base.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 本地文件管理
 */
public class YbqStorageUtils {

	public static File getYbqDir(Context context) {
		File basePath;
		if (StorageUtils.hasExternalStorage(true)) {
			basePath = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/jiuzhou");
			if (!basePath.exists() || basePath.isFile()) {
				basePath.mkdirs();
			}
		} else {
			// Without external storage, every subfolder below ends up inside the app's internal
			// cache directory.
			basePath = context.getCacheDir();
		}
		return basePath;
	}

	public static File getTempDir(Context context) {
		File file = new File(getYbqDir(context), "tmp");
		if (!file.exists() || file.isFile()) {
			file.mkdirs();
		}
		return file;
	}

	public static File getShareTempDir(Context context) {
		File file = new File(getTempDir(context), "share");
		if (!file.exists() || file.isFile()) {
			file.mkdirs();
		}
		return file;
	}

	public static File getCropTempDir(Context context) {
		File file = new File(getTempDir(context), "crop");
		if (!file.exists() || file.isFile()) {
			file.mkdirs();
		}
		return file;
	}

	public static File getDownloadedDir(Context context) {
		File file = new File(getYbqDir(context), "download");
		if (!file.exists() || file.isFile()) {
			file.mkdirs();
		}
		return file;

	}

}
