// Stand-in for the Google Play services class com.google.android.gms.common.api.GoogleApiClient:
// connects when the stand-in Google account is signed in, and fails with a resolvable
// ConnectionResult otherwise.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.StandInGoogleAccount;

/**
 * A client of Google Play services. connect() reports its outcome later, on the main looper.
 */
public class GoogleApiClient {

	/**
	 * Told when the client has connected or its connection was suspended.
	 */
	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	/**
	 * Told when connecting failed.
	 */
	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	/**
	 * Builds a client. The APIs and scopes are accepted and otherwise ignored.
	 */
	public static class Builder {

		private ConnectionCallbacks callbacks;
		private OnConnectionFailedListener failedListener;

		public Builder(Context context) {
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
			this.callbacks = callbacks;
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			this.failedListener = listener;
			return this;
		}

		public Builder addApi(Object api) {
			return this;
		}

		public Builder addScope(Object scope) {
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(callbacks, failedListener);
		}
	}

	private final ConnectionCallbacks callbacks;
	private final OnConnectionFailedListener failedListener;
	private boolean connecting;
	private boolean connected;

	private GoogleApiClient(ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
		this.callbacks = callbacks;
		this.failedListener = failedListener;
	}

	public void connect() {
		connecting = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// disconnect() since connect(), or an earlier post already reported
				if (!connecting) {
					return;
				}
				connecting = false;
				if (StandInGoogleAccount.isSignedIn()) {
					connected = true;
					callbacks.onConnected(null);
				} else {
					failedListener.onConnectionFailed(new ConnectionResult());
				}
			}
		});
	}

	public void disconnect() {
		connecting = false;
		connected = false;
	}

	public void reconnect() {
		disconnect();
		connect();
	}

	public boolean isConnected() {
		return connected;
	}

	public boolean isConnecting() {
		return connecting;
	}
}
