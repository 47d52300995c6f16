package com.ab.http;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

/**
 * Stand-in for the AbBinaryHttpResponseListener of the "andbase" library (com.ab, not served by Maven
 * Central): keeps the body in memory and hands its bytes to onSuccess.
 */
public abstract class AbBinaryHttpResponseListener extends AbHttpResponseListener {

	private ByteArrayOutputStream mBody;

	public abstract void onSuccess(int statusCode, byte[] content);

	@Override
	OutputStream open(Context context) {
		mBody = new ByteArrayOutputStream();
		return mBody;
	}

	@Override
	void success(int statusCode) {
		onSuccess(statusCode, mBody.toByteArray());
	}
}
