/*
 * Deletes the internal cache directory, the external one only when storage reports one, then each
 * given path in order through FileUtils.delete.
 */
package com.velnoza.zyk.utils;

import android.content.Context;

import java.io.File;

/**
 * 清除应用缓存。
 */
public class DataCleanManager {

	/** 清除内部和外部缓存目录，以及传入的目录 */
	public static void cleanApplicationData(Context context, String... filePath) {
		FileUtils.delete(context.getCacheDir());
		if (context.getExternalCacheDir() != null) {
			FileUtils.delete(context.getExternalCacheDir());
		}
		for (String path : filePath) {
			FileUtils.delete(new File(path));
		}
	}
}
