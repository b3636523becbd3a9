// Stand-in for the Facebook Android SDK 3.x class com.facebook.Session: a plain sign-in service
// that opens every session with the access token of the stand-in Facebook account
// (facebook.access_token in /standin-accounts.properties).
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * A Facebook login session. It is CREATED, becomes OPENED with the stand-in account's token and
 * CLOSED when logged out.
 */
public class Session {

	private static Session activeSession;

	private SessionState state = SessionState.CREATED;
	private String accessToken;

	/**
	 * Called when the state of a session changes.
	 */
	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	/**
	 * What to open a session with. Every permission is granted to the stand-in account.
	 */
	public static class OpenRequest {

		private StatusCallback callback;

		public OpenRequest(Activity activity) {
		}

		public OpenRequest setCallback(StatusCallback callback) {
			this.callback = callback;
			return this;
		}

		public OpenRequest setPermissions(String... permissions) {
			return this;
		}
	}

	public Session(Context context) {
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	/**
	 * This stand-in keeps no token cache, so there is never a session to restore.
	 */
	public static Session openActiveSessionFromCache(Context context) {
		return null;
	}

	/**
	 * Opens a new session, makes it the active one and reports OPENED to the callback.
	 */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		Session session = new Session(activity);
		setActiveSession(session);
		session.open(callback);
		return session;
	}

	public void openForRead(OpenRequest request) {
		open(request.callback);
	}

	public void openForPublish(OpenRequest request) {
		open(request.callback);
	}

	/**
	 * Opens the session at once; the callback is told later, on the main looper.
	 */
	private void open(final StatusCallback callback) {
		accessToken = readAccessToken();
		state = SessionState.OPENED;
		if (callback != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					callback.call(Session.this, SessionState.OPENED, null);
				}
			});
		}
	}

	private static String readAccessToken() {
		Properties accounts = new Properties();
		try (InputStream in = Session.class.getResourceAsStream("/standin-accounts.properties")) {
			accounts.load(in);
		} catch (IOException e) {
			throw new FacebookException("Cannot read the stand-in account", e);
		}
		return accounts.getProperty("facebook.access_token");
	}

	public SessionState getState() {
		return state;
	}

	public boolean isOpened() {
		return state == SessionState.OPENED;
	}

	public boolean isClosed() {
		return state == SessionState.CLOSED;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void closeAndClearTokenInformation() {
		state = SessionState.CLOSED;
		accessToken = null;
	}

	/**
	 * There is no login activity in this stand-in, so no result is ever handled here.
	 */
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return false;
	}
}
