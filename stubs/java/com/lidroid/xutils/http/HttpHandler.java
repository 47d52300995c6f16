package com.lidroid.xutils.http;

import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * Stand-in for xUtils' HttpHandler (com.lidroid.xutils, not served by Maven Central): a running
 * request. cancel() stops it; a cancelled request reports nothing more to its callback.
 */
public class HttpHandler<T> {

	private final RequestCallBack<T> callBack;
	private volatile boolean cancelled;

	public HttpHandler(RequestCallBack<T> callBack) {
		this.callBack = callBack;
	}

	public RequestCallBack<T> getRequestCallBack() {
		return callBack;
	}

	public void cancel() {
		// Only sets the flag; xUtils' cancel() also aborts the request.
		cancelled = true;
	}

	public boolean isCancelled() {
		return cancelled;
	}
}
