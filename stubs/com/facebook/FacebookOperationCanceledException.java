// Stand-in for the Facebook Android SDK 3.x class com.facebook.FacebookOperationCanceledException:
// reported when the user cancels a dialog.
package com.facebook;

/**
 * The user cancelled the operation.
 */
public class FacebookOperationCanceledException extends FacebookException {

	public FacebookOperationCanceledException(String message) {
		super(message);
	}
}
