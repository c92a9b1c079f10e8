// Stand-in for xUtils 2 HttpHandler: runs one request with HttpURLConnection on a pool thread and
// reports to the callback on the main looper; cancel() stops the callbacks and reports onCancelled.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class HttpHandler<T> implements Runnable {

	private final HttpRequest.HttpMethod method;
	private final String url;
	private final RequestParams params;
	private final RequestCallBack<T> callback;
	private final int connectTimeout, readTimeout, retryCount;
	private final String responseCharset;
	private final Handler main = new Handler(Looper.getMainLooper());
	private volatile boolean cancelled;
	private volatile HttpURLConnection conn;
	private boolean finished; // main thread only

	public HttpHandler(HttpRequest.HttpMethod method, String url, RequestParams params, RequestCallBack<T> callback,
			int connectTimeout, int readTimeout, int retryCount, String responseCharset) {
		this.method = method;
		this.url = url;
		this.params = params;
		this.callback = callback;
		this.connectTimeout = connectTimeout;
		this.readTimeout = readTimeout;
		this.retryCount = retryCount;
		this.responseCharset = responseCharset;
	}

	/** Stops the request; no later callback is delivered except onCancelled. */
	public void cancel() {
		if (cancelled) return;
		cancelled = true;
		HttpURLConnection c = conn;
		if (c != null) c.disconnect();
		main.post(new Runnable() {
			@Override
			public void run() {
				if (finished) return;
				finished = true;
				if (callback != null) callback.onCancelled();
			}
		});
	}

	public boolean isCancelled() {
		return cancelled;
	}

	@Override
	public void run() {
		deliver(new Runnable() {
			@Override
			public void run() {
				callback.onStart();
			}
		}, false);
		try {
			byte[] body = buildBody();
			// Retries only cover failing to connect, so a request is never sent twice.
			for (int attempt = 0;; attempt++) {
				conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(connectTimeout);
				conn.setReadTimeout(readTimeout);
				conn.setRequestMethod(method.name());
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", contentType());
				conn.setFixedLengthStreamingMode(body.length);
				try {
					conn.connect();
					break;
				} catch (IOException e) {
					if (cancelled || attempt >= retryCount) throw e;
				}
			}
			OutputStream out = conn.getOutputStream();
			for (int off = 0; off < body.length && !cancelled; off += 8192) {
				int n = Math.min(8192, body.length - off);
				out.write(body, off, n);
				progress(body.length, off + n, true);
			}
			out.close();
			final int code = conn.getResponseCode();
			InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			if (in != null) {
				long total = conn.getContentLength();
				byte[] chunk = new byte[8192];
				for (int n; (n = in.read(chunk)) != -1 && !cancelled;) {
					buf.write(chunk, 0, n);
					// Every 8 KB chunk read posts its own onLoading call, as the upload loop does.
					// xUtils 2 spaces progress updates by the callback's rate, 1000 ms unless it
					// is set.
					progress(total, buf.size(), false);
				}
				in.close();
			}
			if (code < 300) {
				@SuppressWarnings("unchecked")
				final ResponseInfo<T> info = new ResponseInfo<T>((T) buf.toString(responseCharset), code);
				deliver(new Runnable() {
					@Override
					public void run() {
						callback.onSuccess(info);
					}
				}, true);
			} else {
				fail(new HttpException(code, conn.getResponseMessage()));
			}
		} catch (Exception e) {
			fail(new HttpException(e));
		} finally {
			if (conn != null) conn.disconnect();
		}
	}

	private String contentType() {
		String charset = params == null ? "UTF-8" : params.charset;
		if (params != null && params.hasFile()) return "multipart/form-data; boundary=" + BOUNDARY;
		return "application/x-www-form-urlencoded; charset=" + charset;
	}

	private static final String BOUNDARY = "----xutilsStandInBoundary7MA4YWxk";

	/** Form body url-encoded in the params' charset, or multipart/form-data when a File is present. */
	private byte[] buildBody() throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		if (params == null) return b.toByteArray();
		String cs = params.charset;
		if (!params.hasFile()) {
			StringBuilder sb = new StringBuilder();
			for (Object[] p : params.bodyParams) {
				if (sb.length() > 0) sb.append('&');
				sb.append(URLEncoder.encode((String) p[0], cs)).append('=')
						.append(p[1] == null ? "" : URLEncoder.encode((String) p[1], cs));
			}
			return sb.toString().getBytes(cs);
		}
		for (Object[] p : params.bodyParams) {
			b.write(("--" + BOUNDARY + "\r\n").getBytes(cs));
			if (p[1] instanceof File) {
				File f = (File) p[1];
				b.write(("Content-Disposition: form-data; name=\"" + p[0] + "\"; filename=\"" + f.getName()
						+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(cs));
				FileInputStream in = new FileInputStream(f);
				byte[] chunk = new byte[8192];
				for (int n; (n = in.read(chunk)) != -1;) b.write(chunk, 0, n);
				in.close();
			} else {
				b.write(("Content-Disposition: form-data; name=\"" + p[0] + "\"\r\nContent-Type: text/plain; charset="
						+ cs + "\r\n\r\n" + (p[1] == null ? "" : p[1])).getBytes(cs));
			}
			b.write("\r\n".getBytes(cs));
		}
		b.write(("--" + BOUNDARY + "--\r\n").getBytes(cs));
		return b.toByteArray();
	}

	private void progress(final long total, final long current, final boolean uploading) {
		deliver(new Runnable() {
			@Override
			public void run() {
				callback.onLoading(total, current, uploading);
			}
		}, false);
	}

	private void fail(final HttpException e) {
		deliver(new Runnable() {
			@Override
			public void run() {
				callback.onFailure(e, e.getMessage());
			}
		}, true);
	}

	/** Runs r on the main looper unless cancelled or already finished. */
	private void deliver(final Runnable r, final boolean last) {
		if (callback == null) return;
		main.post(new Runnable() {
			@Override
			public void run() {
				if (cancelled || finished) return;
				if (last) finished = true;
				r.run();
			}
		});
	}
}
