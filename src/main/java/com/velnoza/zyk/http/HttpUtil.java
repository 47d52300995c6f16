/*
 * Blocking HTTP calls over HttpURLConnection. Both requests go through open, which escapes the URL
 * and sets the timeouts, and end in read, which returns the body as UTF-8 text and disconnects;
 * POST writes its form body in between. Callers wait on the calling thread until the whole
 * response is read or a timeout fires.
 */
package com.velnoza.zyk.http;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.apache.http.NameValuePair;

/**
 * 网络请求：GET 和 UTF-8 表单 POST，返回响应内容。
 */
public class HttpUtil {
	/**
	 * Milliseconds, applied to both connecting and reading.
	 */
	private static final int TIMEOUT = 15000;

	/** GET 请求，返回响应内容 */
	public static String getByHttpClient(Context context, String url) throws IOException {
		return read(open(url));
	}

	/** 表单 POST 请求（UTF-8），返回响应内容 */
	public static String postByHttpClient(Context context, String url, NameValuePair... params)
			throws IOException {
		StringBuilder body = new StringBuilder();
		for (NameValuePair param : params) {
			if (body.length() > 0) {
				body.append('&');
			}
			// Names and values are URL-encoded, so a value "a b" becomes "a+b" and pairs join as
			// "k1=v1&k2=v2"; no pairs gives an empty body.
			body.append(URLEncoder.encode(param.getName(), "UTF-8")).append('=')
					.append(URLEncoder.encode(param.getValue(), "UTF-8"));
		}
		HttpURLConnection conn = open(url);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		OutputStream out = conn.getOutputStream();
		out.write(body.toString().getBytes("UTF-8"));
		out.close();
		return read(conn);
	}

	/** 是否有网络连接 */
	public static boolean isNetworkAvailable(Context context) {
		return NetWorkHelper.isNetworkAvailable(context);
	}

	private static HttpURLConnection open(String url) throws IOException {
		// 像 Android 的 HttpURLConnection 一样，把网址里的中文和空格按 UTF-8 转义
		StringBuilder escaped = new StringBuilder();
		for (byte b : url.getBytes("UTF-8")) {
			// Java bytes are signed, so every non-ASCII UTF-8 byte is negative; b & 0xFF gives its
			// unsigned value for the hex, and a space becomes "%20".
			escaped.append(b < 0 || b == ' ' ? String.format("%%%02X", b & 0xFF) : String.valueOf((char) b));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(escaped.toString()).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		return conn;
	}

	private static String read(HttpURLConnection conn) throws IOException {
		InputStream in = conn.getInputStream();
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, len);
			}
			return bytes.toString("UTF-8");
		} finally {
			in.close();
			conn.disconnect();
		}
	}
}
