// Stand-in for the Google Play services class com.google.android.gms.plus.Plus: the Google+ APIs,
// answered from the stand-in Google account (google.* in /standin-accounts.properties).
package com.google.android.gms.plus;

import com.google.android.gms.common.StandInGoogleAccount;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.model.people.Person;

/**
 * Entry points of the Google+ APIs.
 */
public final class Plus {

	/** Passed to GoogleApiClient.Builder.addApi. */
	public static final Object API = new Object();

	/** Passed to GoogleApiClient.Builder.addScope. */
	public static final Object SCOPE_PLUS_PROFILE = new Object();

	public static final People PeopleApi = new People();

	public static final Account AccountApi = new Account();

	private Plus() {
	}

	/**
	 * The people API.
	 */
	public static class People {

		/**
		 * The stand-in account's profile, or null unless it is signed in and the client connected.
		 */
		public Person getCurrentPerson(GoogleApiClient client) {
			if (!StandInGoogleAccount.isSignedIn() || !client.isConnected()) {
				return null;
			}
			String id = StandInGoogleAccount.get("google.id");
			String imageUrl = System.getProperty("snapshareup.graph.root", "https://graph.facebook.com/") + id + "/picture?sz=50";
			return new Person(id, StandInGoogleAccount.get("google.given_name"), StandInGoogleAccount.get("google.family_name"),
					Integer.parseInt(StandInGoogleAccount.get("google.gender")), StandInGoogleAccount.get("google.birthday"), imageUrl);
		}
	}

	/**
	 * The account API.
	 */
	public static class Account {

		/**
		 * The stand-in account's email, or null when it is signed out.
		 */
		public String getAccountName(GoogleApiClient client) {
			return StandInGoogleAccount.isSignedIn() ? StandInGoogleAccount.get("google.email") : null;
		}

		/**
		 * Signs the stand-in account out.
		 */
		public void clearDefaultAccount(GoogleApiClient client) {
			StandInGoogleAccount.setSignedIn(false);
		}
	}
}
