/*
 * Stand-in for afinal's FinalHttp (afinal is served by no registry): real HTTP GET and POST of
 * AjaxParams over HttpURLConnection on a background thread, with the callback on the main thread.
 * A timeout fails with the socket's message, which contains "timed out".
 */
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Runs each request on a new thread over HttpURLConnection and posts the outcome to the main
 * looper. Headers are copied when the request starts, so a later addHeader does not change a
 * request already under way. A status of 400 or more fails with the message "HTTP " plus the code,
 * and errorNo is always 0.
 */
public class FinalHttp {
	private int timeout = 10 * 1000;
	private final Map<String, String> headers = new LinkedHashMap<String, String>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public void configTimeout(int timeout) {
		this.timeout = timeout;
	}

	public void addHeader(String header, String value) {
		headers.put(header, value);
	}

	public void get(String url, AjaxParams params, AjaxCallBack<String> callBack) {
		if (params != null && params.getParamString().length() > 0) {
			url = url + (url.contains("?") ? "&" : "?") + params.getParamString();
		}
		send("GET", url, null, callBack);
	}

	public void post(String url, AjaxParams params, AjaxCallBack<String> callBack) {
		send("POST", url, params == null ? "" : params.getParamString(), callBack);
	}

	private void send(final String method, final String url, final String body,
			final AjaxCallBack<String> callBack) {
		final Map<String, String> requestHeaders = new LinkedHashMap<String, String>(headers);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final String text = request(method, url, body, requestHeaders);
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onSuccess(text);
						}
					});
				} catch (final Exception e) {
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(e, 0, e.getMessage());
						}
					});
				}
			}
		}).start();
	}

	private String request(String method, String url, String body, Map<String, String> requestHeaders)
			throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			conn.setRequestMethod(method);
			for (Map.Entry<String, String> h : requestHeaders.entrySet()) {
				conn.setRequestProperty(h.getKey(), h.getValue());
			}
			if (body != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			int code = conn.getResponseCode();
			if (code >= 400) {
				throw new java.io.IOException("HTTP " + code);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				bytes.write(buf, 0, n);
			}
			in.close();
			return bytes.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
