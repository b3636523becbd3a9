// Stand-in for the Facebook Android SDK 3.x class com.facebook.Response: the outcome of a Graph
// request.
package com.facebook;

import java.net.HttpURLConnection;

/**
 * The connection a {@link Request} was sent over (null when it could not be sent), and its error
 * (null on HTTP 200).
 */
public class Response {

	private final HttpURLConnection connection;
	private final FacebookRequestError error;

	Response(HttpURLConnection connection, FacebookRequestError error) {
		this.connection = connection;
		this.error = error;
	}

	public HttpURLConnection getConnection() {
		return connection;
	}

	public FacebookRequestError getError() {
		return error;
	}
}
