package com.ab.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for the AbHttpUtil of the "andbase" library (com.ab, not served by Maven Central): a GET
 * with HttpURLConnection on its own thread; the listener's callbacks run on the main thread.
 */
public class AbHttpUtil {

	private static AbHttpUtil sInstance;

	private final Context mContext;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private AbHttpUtil(Context context) {
		mContext = context.getApplicationContext();
	}

	public static synchronized AbHttpUtil getInstance(Context context) {
		if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
			sInstance = new AbHttpUtil(context);
		}
		return sInstance;
	}

	public void get(final String url, final AbHttpResponseListener listener) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onStart();
			}
		});
		new Thread() {
			@Override
			public void run() {
				int statusCode = 0;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					statusCode = conn.getResponseCode();
					if (statusCode != HttpURLConnection.HTTP_OK) {
						throw new IOException("HTTP " + statusCode + " " + url);
					}
					final int totalSize = conn.getContentLength();
					InputStream in = conn.getInputStream();
					OutputStream out = listener.open(mContext);
					try {
						byte[] buffer = new byte[8192];
						int written = 0;
						for (int n; (n = in.read(buffer)) != -1;) {
							out.write(buffer, 0, n);
							written += n;
							if (totalSize > 0) {
								final int bytesWritten = written;
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										listener.onProgress(bytesWritten, totalSize);
									}
								});
							}
						}
					} finally {
						out.close();
						in.close();
						conn.disconnect();
					}
					final int code = statusCode;
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							listener.success(code);
							listener.onFinish();
						}
					});
				} catch (final Exception e) {
					final int code = statusCode;
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							listener.onFailure(code, e.getMessage(), e);
							listener.onFinish();
						}
					});
				}
			}
		}.start();
	}
}
