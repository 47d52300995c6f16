package com.velnoza.zyk.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.velnoza.zyk.utils.DownloadManager;

/**
 * Keeps the app's one DownloadManager; started when the manager is made, so downloads run in a
 * started service.
 */
public class DownloadService extends Service {

	public static DownloadManager DOWNLOAD_MANAGER;

	/**
	 * Synchronized so two callers cannot create two managers. The application context is kept so
	 * the static field holds no Activity.
	 */
	public static synchronized DownloadManager getDownloadManager(Context appContext) {
		if (DOWNLOAD_MANAGER == null) {
			DOWNLOAD_MANAGER = new DownloadManager(appContext.getApplicationContext());
			// Started only with the first manager; later calls reuse it without starting again.
			appContext.startService(new Intent(appContext, DownloadService.class));
		}
		return DOWNLOAD_MANAGER;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Cannot be bound; it only runs as a started service.
		return null;
	}
}
