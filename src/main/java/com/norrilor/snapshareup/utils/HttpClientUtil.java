/*
 * Sends GET, POST and PUT requests with Apache HttpClient and hands back the raw response. get,
 * post and put each build a request, and post and put add their headers and a UTF-8 string body
 * through withBody. All three end in execute, which runs the request on a new client.
 */
package com.norrilor.snapshareup.utils;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

/**
 * Plain HTTP calls. The response is returned as it comes, for the caller to check its status;
 * null params use the client's defaults.
 */
public class HttpClientUtil implements ConstantUtil {

	public static HttpResponse get(String url, String accept, HttpParams params) throws IOException {
		HttpGet request = new HttpGet(url);
		// Without an accept value the request carries no Accept header at all, rather than an
		// empty one.
		if (accept != null) {
			request.setHeader(HEADER_ACCEPT, accept);
		}
		return execute(request, params);
	}

	public static HttpResponse post(String url, String body, String contentType, String accept, HttpParams params)
			throws IOException {
		return execute(withBody(new HttpPost(url), body, contentType, accept), params);
	}

	public static HttpResponse put(String url, String body, String contentType, String accept, HttpParams params)
			throws IOException {
		return execute(withBody(new HttpPut(url), body, contentType, accept), params);
	}

	private static HttpUriRequest withBody(HttpEntityEnclosingRequestBase request, String body, String contentType,
			String accept) {
		request.setHeader(CONTENT_TYPE, contentType);
		request.setHeader(HEADER_ACCEPT, accept);
		// The body is always encoded as UTF-8, whatever charset contentType names.
		request.setEntity(new StringEntity(body, "UTF-8"));
		return request;
	}

	private static HttpResponse execute(HttpUriRequest request, HttpParams params) throws IOException {
		// Each call builds its own client, so no connection or cookie is shared between calls; an
		// empty BasicHttpParams takes the place of null.
		return new DefaultHttpClient(params != null ? params : new BasicHttpParams()).execute(request);
	}
}
