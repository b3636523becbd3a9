// Stand-in for the Facebook Android SDK 3.x enum com.facebook.SessionState: the states a stand-in
// Session goes through.
package com.facebook;

/**
 * The states of a {@link Session}.
 */
public enum SessionState {
	CREATED,
	CREATED_TOKEN_LOADED,
	OPENED,
	CLOSED_LOGIN_FAILED,
	CLOSED
}
