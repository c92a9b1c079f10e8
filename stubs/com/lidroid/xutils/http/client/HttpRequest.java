// Stand-in for xUtils 2 HttpRequest: holds the request method names.
package com.lidroid.xutils.http.client;

public class HttpRequest {

	public enum HttpMethod {
		POST
	}
}
