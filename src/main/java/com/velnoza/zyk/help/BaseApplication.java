/*
 * Sets up the shared ImageLoader with default settings once per process, before any screen asks
 * for it; mLoading is process-wide state any screen can read.
 */
package com.velnoza.zyk.help;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.velnoza.zyk.entity.Loading;

/**
 * 应用类：保存机构免登录的结果，初始化图片加载。
 */
public class BaseApplication extends Application {
	/** 机构免登录的结果 */
	public Loading mLoading;

	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoader.getInstance().init(
				new ImageLoaderConfiguration.Builder(this).build());
	}
}
