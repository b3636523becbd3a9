// Stand-in for the Facebook Android SDK 3.x class com.facebook.FacebookRequestError: why a Graph
// request failed.
package com.facebook;

/**
 * The error of a failed {@link Request}.
 */
public class FacebookRequestError {

	private final String errorMessage;
	private final FacebookException exception;

	FacebookRequestError(String errorMessage, Throwable cause) {
		this.errorMessage = errorMessage;
		this.exception = new FacebookException(errorMessage, cause);
	}

	/**
	 * The HTTP status and message, or the I/O error.
	 */
	public String getErrorMessage() {
		return errorMessage;
	}

	public FacebookException getException() {
		return exception;
	}
}
