/*
 * Measures, lists and empties files on disk: the app's internal and external cache directories,
 * and an adksDownload folder at the root of shared storage. Sizes come from the recursive getSize
 * walk, deleteTotal empties the folder through the recursive delete, and formatFileSize turns a
 * byte count into a short unit string.
 */
package com.velnoza.zyk.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 缓存和下载目录（adksDownload）的大小、清理和文件列表。
 */
public class FileUtils {

	private static File getDownloadDir() {
		return new File(Environment.getExternalStorageDirectory(), "adksDownload");
	}

	/** 应用缓存目录的大小 */
	public static long getCacheSize(Context context) {
		// getExternalCacheDir can return null when shared storage is unavailable, and getSize
		// counts that as 0.
		return getSize(context.getCacheDir()) + getSize(context.getExternalCacheDir());
	}

	/** 下载目录的大小 */
	public static long getTotal(Context context) {
		return getSize(getDownloadDir());
	}

	/** 删除下载目录中的文件 */
	public static void deleteTotal(Context context) {
		delete(getDownloadDir());
	}

	/** 目录下的文件路径 */
	public static List<String> listPath(String path) {
		List<String> list = new ArrayList<String>();
		// listFiles gives null when the path is missing or is not a directory, so the result is
		// then an empty list.
		File[] files = new File(path).listFiles();
		if (files != null) {
			for (File file : files) {
				list.add(file.getAbsolutePath());
			}
		}
		return list;
	}

	/** 格式化大小，如 1.50MB */
	public static String formatFileSize(long size) {
		// Units step by 1024: 1536 gives 1.50KB and 1048576 gives 1.00MB, while anything under
		// 1024 is printed as a whole number with B.
		DecimalFormat df = new DecimalFormat("0.00");
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return df.format(size / 1024.0) + "KB";
		} else if (size < 1024 * 1024 * 1024) {
			return df.format(size / (1024.0 * 1024)) + "MB";
		}
		return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
	}

	static long getSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] files = file.listFiles();
		if (files != null) {
			for (File child : files) {
				size += getSize(child);
			}
		}
		return size;
	}

	/** 删除目录里的内容，保留目录本身 */
	static void delete(File dir) {
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory()) {
					delete(file);
				}
				// Children are emptied first because File.delete removes a directory only when it
				// is empty; the dir passed in is never deleted itself.
				file.delete();
			}
		}
	}
}
