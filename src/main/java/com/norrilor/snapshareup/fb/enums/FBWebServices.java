/*
 * Builds Graph API request URLs by appending a path and query to the root held in the enum's only
 * constant.
 */
package com.norrilor.snapshareup.fb.enums;

public enum FBWebServices {
	// The setting snapshareup.graph.root points the Graph calls at another server.
	FACEBOOK_ROOT_URL(System.getProperty("snapshareup.graph.root", "https://graph.facebook.com/"));
	private String url;

	FBWebServices(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * The access token goes into the query string as given; no encoding is applied.
	 */
	public static String getFacebookUserIdUrl(String accessToken) {
		return new StringBuilder(FACEBOOK_ROOT_URL.getUrl()).append("me/profile?access_token=").append(accessToken).toString();
	}

	public static String getFacebookUserInfoUrl(String accessToken) {
		return new StringBuilder(FACEBOOK_ROOT_URL.getUrl()).append("me?access_token=").append(accessToken).toString();
	}

	/**
	 * The picture URL carries no token, only the user id and type=large.
	 */
	public static String getUserThumbnailUrl(String userId) {
		return new StringBuilder(FACEBOOK_ROOT_URL.getUrl()).append(userId).append("/picture?type=large").toString();
	}

	public static String getFriendsListUrl(String accessToken) {
		return new StringBuilder(FACEBOOK_ROOT_URL.getUrl()).append("me/friends?access_token=").append(accessToken).toString();
	}
}
