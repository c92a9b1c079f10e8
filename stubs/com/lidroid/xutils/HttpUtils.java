// Stand-in for xUtils 2 HttpUtils: sends requests on a thread pool with the configured timeouts,
// connect retries and response charset (see HttpHandler).
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class HttpUtils {

	private int connectTimeout, soTimeout;
	private int retryCount = 3;
	private int poolSize = 3;
	private String responseCharset = "UTF-8";
	private long cacheExpiry; // xUtils caches GET answers only; every request here is a POST
	private ExecutorService executor;

	public HttpUtils(int connTimeout) {
		connectTimeout = connTimeout;
		soTimeout = connTimeout;
	}

	public HttpUtils configSoTimeout(int timeout) {
		soTimeout = timeout;
		return this;
	}

	public HttpUtils configTimeout(int timeout) {
		connectTimeout = timeout;
		return this;
	}

	public HttpUtils configRequestRetryCount(int count) {
		retryCount = count;
		return this;
	}

	public synchronized HttpUtils configRequestThreadPoolSize(int size) {
		poolSize = size;
		if (executor != null) executor.shutdown();
		executor = null;
		return this;
	}

	public HttpUtils configResponseTextCharset(String charset) {
		responseCharset = charset;
		return this;
	}

	public HttpUtils configCurrentHttpCacheExpiry(long expiry) {
		cacheExpiry = expiry;
		return this;
	}

	public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestParams params,
			RequestCallBack<T> callBack) {
		HttpHandler<T> handler = new HttpHandler<T>(method, url, params, callBack, connectTimeout, soTimeout,
				retryCount, responseCharset);
		executor().execute(handler);
		return handler;
	}

	/**
	 * Each HttpUtils has its own pool here, built on the first send; in xUtils all instances share
	 * one static executor, which the pool-size setting resizes.
	 */
	private synchronized ExecutorService executor() {
		if (executor == null) {
			executor = Executors.newFixedThreadPool(poolSize, new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "HttpUtils");
					t.setDaemon(true);
					return t;
				}
			});
		}
		return executor;
	}
}
