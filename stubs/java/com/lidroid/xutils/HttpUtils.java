package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for xUtils' HttpUtils (com.lidroid.xutils, not served by Maven Central): download() saves
 * a URL into a file with HttpURLConnection on its own thread, and calls back on the main thread.
 */
public class HttpUtils {

	/**
	 * With autoResume a partial target is continued (a Range request; a server answering 200 sends
	 * it whole again). With autoRename the file takes the name of the answer's Content-Disposition.
	 */
	public HttpHandler<File> download(final String url, final String target, final boolean autoResume,
			final boolean autoRename, final RequestCallBack<File> callBack) {
		final HttpHandler<File> handler = new HttpHandler<File>(callBack);
		// callBack.onStart is never called here; xUtils calls it before the request starts.
		new Thread(() -> {
			try {
				File file = new File(target);
				file.getParentFile().mkdirs();
				long current = autoResume ? file.length() : 0;
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				if (current > 0) {
					conn.setRequestProperty("Range", "bytes=" + current + "-");
				}
				InputStream in = conn.getInputStream();
				if (conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
					current = 0;
				}
				final long total = current + conn.getContentLengthLong();
				try (OutputStream out = new FileOutputStream(file, current > 0)) {
					byte[] buffer = new byte[8192];
					long reported = 0;
					for (int n; !handler.isCancelled() && (n = in.read(buffer)) != -1;) {
						out.write(buffer, 0, n);
						current += n;
						if (System.currentTimeMillis() - reported >= 300 || current == total) {
							reported = System.currentTimeMillis();
							final long loaded = current;
							post(handler, () -> callBack.onLoading(total, loaded, false));
						}
					}
				} finally {
					in.close();
					conn.disconnect();
				}
				if (handler.isCancelled()) {
					return;
				}
				String disposition = conn.getHeaderField("Content-Disposition");
				if (autoRename && disposition != null && disposition.contains("filename=")) {
					File renamed = new File(file.getParentFile(),
							disposition.substring(disposition.indexOf("filename=") + 9).replace("\"", ""));
					if (file.renameTo(renamed)) {
						file = renamed;
					}
				}
				final File result = file;
				post(handler, () -> callBack.onSuccess(result));
			} catch (IOException e) {
				post(handler, () -> callBack.onFailure(e, e.getMessage()));
			}
		}).start();
		return handler;
	}

	/** Runs call on the main thread unless the request is cancelled by then. */
	private static void post(final HttpHandler<?> handler, final Runnable call) {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (!handler.isCancelled()) {
				call.run();
			}
		});
	}
}
