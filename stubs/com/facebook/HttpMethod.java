// Stand-in for the Facebook Android SDK 3.x enum com.facebook.HttpMethod: the HTTP method of a
// Graph request.
package com.facebook;

/**
 * The HTTP method of a {@link Request}.
 */
public enum HttpMethod {
	POST
}
