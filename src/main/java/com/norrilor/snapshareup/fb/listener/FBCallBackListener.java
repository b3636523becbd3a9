/*
 * FBUtil's session callback casts the login Context to this type and forwards each state change.
 */
package com.norrilor.snapshareup.fb.listener;

import com.facebook.Session;
import com.facebook.SessionState;

public interface FBCallBackListener {
	public void onSessionStateChange(Session session, SessionState state, Exception exception);
}
