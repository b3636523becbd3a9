// Stand-in helper for Google Play services (no class of that name in the real library): the
// process-wide sign-in flag and the data (google.* in /standin-accounts.properties) of the
// stand-in Google account.
package com.google.android.gms.common;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The stand-in Google account, shared by the Google Play services stand-ins.
 */
public final class StandInGoogleAccount {

	private static boolean signedIn;

	private StandInGoogleAccount() {
	}

	public static boolean isSignedIn() {
		return signedIn;
	}

	public static void setSignedIn(boolean signedIn) {
		StandInGoogleAccount.signedIn = signedIn;
	}

	/**
	 * A value of the account, e.g. get("google.email").
	 */
	public static String get(String key) {
		Properties accounts = new Properties();
		try (InputStream in = StandInGoogleAccount.class.getResourceAsStream("/standin-accounts.properties")) {
			accounts.load(in);
		} catch (IOException e) {
			throw new IllegalStateException("Cannot read the stand-in account", e);
		}
		return accounts.getProperty(key);
	}
}
