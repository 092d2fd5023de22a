// Stand-in for com.loopj.android.http.AsyncHttpResponseHandler in the forked android-async-http API
// that the newer screens subclass (onPreExecute, onSuccess(int,String), onFailure(Throwable,String),
// onFinish, onCanceled, cancle, isCancled); the served 1.4.9 has none of these. Not the library's code.
package com.loopj.android.http;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A response handler that also runs its request: {@link #sendPost(String, String)} is the client's side
 * (com.lordanix.xhxw.ui.http.APIClient calls it). The request goes through HttpURLConnection on a
 * background thread; the callbacks come on the main thread. A request that was cancelled with
 * {@link #cancle()} before its answer arrived gets onCanceled() only.
 */
public class AsyncHttpResponseHandler {

	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/** The state of the latest request this handler sent. */
	private volatile Call current;

	private static final class Call {
		volatile boolean cancled;
	}

	/** Before the request, on the calling thread. */
	protected void onPreExecute() {
	}

	/** A 2xx answer with its body. */
	public void onSuccess(int statusCode, String content) {
	}

	/** Any other answer (content = its body) or no answer (content = the error's text). */
	public void onFailure(Throwable error, String content) {
	}

	/** After onSuccess or onFailure. */
	public void onFinish() {
	}

	/** In place of the other callbacks, for a request cancelled before its answer arrived. */
	protected void onCanceled() {
	}

	/** Cancels the latest request of this handler. */
	public void cancle() {
		Call call = current;
		if (call != null) {
			call.cancled = true;
		}
	}

	/** Whether the latest request of this handler was cancelled. */
	public boolean isCancled() {
		Call call = current;
		return call != null && call.cancled;
	}

	/** Runs onPreExecute, then POSTs the form body (UTF-8) to the URL and calls back on the main thread. */
	public void sendPost(final String url, final String form) {
		onPreExecute();
		final Call call = new Call();
		current = call;
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				int status = 0;
				String body = null;
				Throwable error = null;
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					connection.setConnectTimeout(15000);
					connection.setReadTimeout(15000);
					connection.setDoOutput(true);
					connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
					try (OutputStream out = connection.getOutputStream()) {
						out.write(form.getBytes("UTF-8"));
					}
					status = connection.getResponseCode();
					InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
					body = in == null ? "" : read(in);
					connection.disconnect();
					if (status < 200 || status >= 300) {
						error = new IOException("HTTP " + status + " for " + url);
					}
				} catch (IOException e) {
					error = e;
					body = e.toString();
				}
				deliver(call, status, body, error);
			}
		});
	}

	private void deliver(final Call call, final int status, final String body, final Throwable error) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (call.cancled) {
					onCanceled();
					return;
				}
				if (error == null) {
					onSuccess(status, body);
				} else {
					onFailure(error, body);
				}
				onFinish();
			}
		});
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toString("UTF-8");
	}
}
