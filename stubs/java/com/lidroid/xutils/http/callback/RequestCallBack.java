package com.lidroid.xutils.http.callback;

import java.io.IOException;

/**
 * Stand-in for xUtils' RequestCallBack (com.lidroid.xutils, not served by Maven Central): what a
 * request reports, on the main thread; the user tag is whatever the caller hangs on it.
 */
public abstract class RequestCallBack<T> {

	private Object userTag;

	public Object getUserTag() {
		return userTag;
	}

	public void setUserTag(Object userTag) {
		this.userTag = userTag;
	}

	public abstract void onLoading(long total, long current, boolean isUploading);

	public abstract void onSuccess(T result);

	public abstract void onFailure(IOException error, String msg);
}
