/*
 * Builds image-loader display options for list images, using one placeholder for loading, for an
 * empty URI and for failure.
 */
package com.velnoza.zyk.utils;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.velnoza.zyk.R;

/**
 * 图片加载的显示选项。
 */
public class Options {

	/** 列表图片：加载中、无地址和失败时都显示占位图 */
	public static DisplayImageOptions getListOptions() {
		// A new options object is built on each call; RGB_565 drops alpha to use two bytes per
		// pixel.
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_launcher)
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}
}
