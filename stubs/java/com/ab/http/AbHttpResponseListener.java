package com.ab.http;

import android.content.Context;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Stand-in for the AbHttpResponseListener of the "andbase" library (com.ab, not served by Maven Central):
 * the callbacks that AbHttpUtil.get calls on the main thread. A subclass says where the body goes
 * (open) and what its onSuccess gets (success).
 */
public abstract class AbHttpResponseListener {

	public void onStart() {
	}

	/** Called while the body arrives, when the server told its length. */
	public void onProgress(int bytesWritten, int totalSize) {
	}

	public abstract void onFailure(int statusCode, String content, Throwable error);

	/** Called last, after success or failure. */
	public void onFinish() {
	}

	abstract OutputStream open(Context context) throws IOException;

	abstract void success(int statusCode);
}
