package com.ab.http;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Stand-in for the AbFileHttpResponseListener of the "andbase" library (com.ab, not served by Maven
 * Central): saves the body in the app's cache folder under the last segment of the URL and hands the
 * file to onSuccess.
 */
public abstract class AbFileHttpResponseListener extends AbHttpResponseListener {

	private final String mName;
	private File mFile;

	public AbFileHttpResponseListener(String url) {
		String name = Uri.parse(url).getLastPathSegment();
		mName = name == null ? "download" : name;
	}

	public abstract void onSuccess(int statusCode, File file);

	@Override
	OutputStream open(Context context) throws IOException {
		mFile = new File(context.getCacheDir(), mName);
		return new FileOutputStream(mFile);
	}

	@Override
	void success(int statusCode) {
		onSuccess(statusCode, mFile);
	}
}
