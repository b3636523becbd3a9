// Stand-in for the Facebook Android SDK 3.x class com.facebook.FacebookException: the unchecked
// exception of the SDK.
package com.facebook;

/**
 * An error reported by the Facebook stand-in.
 */
public class FacebookException extends RuntimeException {

	public FacebookException(String message) {
		super(message);
	}

	public FacebookException(String message, Throwable cause) {
		super(message, cause);
	}
}
