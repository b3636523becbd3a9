/*
 * Builds the URL strings the app uses to call its backend service. Most endpoints share one shape:
 * the root, a section such as user/ or user/friends/, the version segment 2/, the SERVICE value
 * from app config, a slash, then the endpoint name and any query. The root is the
 * snapshareup.api.root property, or the PRO_SERVER_API_PATH constant when that property is unset.
 * The private get...RootUrl helpers build the shared prefix, and the public methods append to it.
 * ShareupApp.getConfigValueFromKey is called again for each URL built, and no result is stored
 * here.
 */
package com.norrilor.snapshareup.enums;

import com.norrilor.snapshareup.ShareupApp;

public enum WebServices {
	/**
	 * The enum's only constant; its trailing slash lets the config value follow it directly in
	 * each URL.
	 */
	WEB_SERVICE_API_VERSION("2/");

	private String url;

	WebServices(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	private static final String LOCAL_PATH = "http://192.168.1.29:8080/serviceapi/";
	private static final String DEV_SERVER_PATH = "http://203.0.113.10:8080/serviceapi/";
	private static final String PRO_SERVER_API_PATH = "https://www.api-server.example/serviceapi/";

	// The setting snapshareup.api.root points the app at another server, e.g. a local one.
	private static final String ROOT_PATH = System.getProperty("snapshareup.api.root", PRO_SERVER_API_PATH);

	// User Services
	private static final String USER = "user/";
	/**
	 * With a SERVICE value of svc, this gives the root followed by user/2/svc/register.
	 */
	public static String registerUserUrl() {
		StringBuffer url = new StringBuffer(getUserRootUrl());
		url.append(REGISTER);
		return url.toString();
	}
	
	/**
	 * Unlike the URLs built on getUserRootUrl, this one ends at the SERVICE value, with no
	 * trailing slash or endpoint name.
	 */
	public static String updateUserUrl() {
		StringBuffer url = new StringBuffer(ROOT_PATH);
		url.append(USER).append(WEB_SERVICE_API_VERSION.getUrl()).append(ShareupApp.getConfigValueFromKey(AppConfigKey.SERVICE.getLabel()));
		return url.toString();
	}
	

	/**
	 * Endpoint segments carry no slash, so methods that join two of them, as in greeting/send, add
	 * the slash themselves.
	 */
	private static final String REGISTER = "register";
	private static final String GREETING = "greeting";
	private static final String PUSH_ID = "pushid";
	private static final String SOCIAL = "social";
	private static final String SEND = "send";
	private static final String BLOCK = "block";

	public static String updateUserPushIdUrl() {
		StringBuffer url = new StringBuffer(getUserRootUrl());
		url.append(PUSH_ID);
		return url.toString();
	}

	public static String updateSocialProfileUrl() {
		StringBuffer url = new StringBuffer(getUserRootUrl());
		url.append(SOCIAL);
		return url.toString();
	}

	
	public static String sendMessageUrl() {
		StringBuffer url = new StringBuffer(getUserRootUrl());
		url.append(GREETING).append("/").append(SEND);
		return url.toString();
	}
	
	
	/**
	 * FRIENDS ends in a slash because the version segment comes straight after it; the names below
	 * do not.
	 */
	private static final String FRIENDS = "friends/";
	private static final String FAVORITES = "favorites";
	private static final String MUTUAL = "mutual";
	private static final String COUNT = "count";
	private static final String DELETE = "delete";
	private static final String ADD = "add";
	private static final String FRIEND = "friend";
	private static final String DETAIL = "detail";

	public static String getFavoritesFriendsUrl() {
		StringBuffer url = new StringBuffer(getFriendsRootUrl());
		url.append(FAVORITES);
		return url.toString();
	}

	/**
	 * The count goes in as a query value, so a count of 5 ends the URL with mutual?count=5.
	 */
	public static String getMutualFriendsUrl(int count) {
		StringBuffer url = new StringBuffer(getFriendsRootUrl());
		url.append(MUTUAL).append("?").append(COUNT).append("=").append(count);
		return url.toString();
	}

	/**
	 * Produces the same string as getFavoritesFriendsUrl; the two differ only in name.
	 */
	public static String addFavoritesFriendsUrl() {
		StringBuffer url = new StringBuffer(getFriendsRootUrl());
		url.append(FAVORITES);
		return url.toString();
	}

	public static String deleteFavoritesFriendsUrl() {
		StringBuffer url = new StringBuffer(getFriendsRootUrl());
		url.append(FAVORITES).append("/").append(DELETE);
		return url.toString();
	}

	/**
	 * The id is concatenated as is, so a null id yields userId=null.
	 */
	public static String getContactDetail(String id) {
		StringBuffer url = new StringBuffer(getFriendsRootUrl());
		url.append(FRIEND).append("/").append(DETAIL).append("?userId="+id);
		return url.toString();
	}

	public static String addNewFavoritesFriendsUrl() {
		StringBuffer url = new StringBuffer(getFriendsRootUrl());
		url.append(FAVORITES).append("/").append(ADD);
		return url.toString();
	}

	/**
	 * Uses the app/ section instead of user/. With platform android, code 12 and name 1.2, the
	 * tail is upgrade?platform=android&versionCode=12&versionName=1.2.
	 */
	public static String isUpgradeAvaliableUrl(String platform,
			String versionCode, String versionName) {
		StringBuffer url = new StringBuffer(ROOT_PATH);
		url.append("app/").append(WEB_SERVICE_API_VERSION.getUrl()).append(ShareupApp.getConfigValueFromKey(AppConfigKey.SERVICE.getLabel())).append("/").append("upgrade?platform=")
				.append(platform).append("&versionCode=").append(versionCode)
				.append("&versionName=").append(versionName);
		return url.toString();
	}

	// Profile Avatars
	private static final String AVATARS = "avatars/";

	/**
	 * addAvatarUrl and updateAvatarUrl build the same string: root + user/avatars/2/ + the SERVICE
	 * value, with no trailing slash.
	 */
	public static String addAvatarUrl() {
		StringBuffer url = new StringBuffer(ROOT_PATH);
		url.append(USER).append(AVATARS).append(WEB_SERVICE_API_VERSION.getUrl()).append(ShareupApp.getConfigValueFromKey(AppConfigKey.SERVICE.getLabel()));
		return url.toString();
	}
	
	public static String updateAvatarUrl() {
		StringBuffer url = new StringBuffer(ROOT_PATH);
		url.append(USER).append(AVATARS).append(WEB_SERVICE_API_VERSION.getUrl()).append(ShareupApp.getConfigValueFromKey(AppConfigKey.SERVICE.getLabel()));
		return url.toString();
	}
	
	/**
	 * Both values are appended verbatim, so callers must supply strings that are already fit for a
	 * query.
	 */
	public static String getAvatarThumbnailUrl(String userId, String md5) {
		StringBuffer url = new StringBuffer(getAvatarRootUrl());
		url.append("thumbnail").append("?userid=").append(userId).append("&md5=").append(md5);
		return url.toString();
	}
	
	public static String getAvatarHighResUrl(String userId) {
		StringBuffer url = new StringBuffer(getAvatarRootUrl());
		url.append("highres").append("?userid=").append(userId);
		return url.toString();
	}
	
	/**
	 * Tracking has its own section, so the result reads root +
	 * user/tracking/2/<service>/conversion.
	 */
	public static String conversionTrackingUrl() {
		StringBuffer url = new StringBuffer(ROOT_PATH);
		url.append(USER).append("tracking/").append(WEB_SERVICE_API_VERSION.getUrl()).append(ShareupApp.getConfigValueFromKey(AppConfigKey.SERVICE.getLabel())).append("/").append("conversion");
		return url.toString();		
	}
	
	/**
	 * Parameters appear in a fixed order. For example, gender f, cc us, ages 20 to 30 and count 10
	 * give unknown?gender=f&cc=us&from_age=20&to_age=30&count=10.
	 */
	public static String unknownSearchUrl(String gender, String cc , String fromAge, String toAge, String count) {
		StringBuffer url = new StringBuffer(getSearchRootUrl());
		url.append("unknown?").append("gender").append("=").append(gender).append("&cc").append("=").append(cc)
				.append("&from_age").append("=").append(fromAge).append("&to_age").append("=").append(toAge)
				.append("&count").append("=").append(count);
		return url.toString();
	}
	
	public static String knownSearchUrl() {
		StringBuffer url = new StringBuffer(getSearchRootUrl());
		url.append("known");				
		return url.toString();
	}


	/**
	 * Shared prefix for the user endpoints. It ends in a slash so callers can append a bare
	 * segment name.
	 */
	private static String getUserRootUrl() {
	   return new StringBuffer(ROOT_PATH).append(USER).append(WEB_SERVICE_API_VERSION.getUrl()).append(ShareupApp.getConfigValueFromKey(AppConfigKey.SERVICE.getLabel())).append("/").toString();
	}

	
	
	/**
	 * The search, friends and avatar prefixes follow the same pattern, each with its own section
	 * between user/ and the version.
	 */
	private static String getSearchRootUrl() {
		return new StringBuffer(ROOT_PATH).append(USER).append("search/").append(WEB_SERVICE_API_VERSION.getUrl()).append(ShareupApp.getConfigValueFromKey(AppConfigKey.SERVICE.getLabel())).append("/").toString();
	}
	
	private static String getFriendsRootUrl() {
		return new StringBuffer(ROOT_PATH).append(USER).append(FRIENDS).append(WEB_SERVICE_API_VERSION.getUrl()).append(ShareupApp.getConfigValueFromKey(AppConfigKey.SERVICE.getLabel())).append("/").toString();
	}
	
	
	private static String getAvatarRootUrl() {
		return new StringBuffer(ROOT_PATH).append(USER).append(AVATARS).append(WEB_SERVICE_API_VERSION.getUrl()).append(ShareupApp.getConfigValueFromKey(AppConfigKey.SERVICE.getLabel())).append("/").toString();
	}

	/**
	 * Resolves to the avatar prefix followed by delete.
	 */
	public static String removeAvatar() {
		StringBuffer url = new StringBuffer(getAvatarRootUrl());
		url.append(DELETE);
		return url.toString();
	}
	
	
	public static String blockUserUrl() {
		StringBuffer url = new StringBuffer(getUserRootUrl());
		url.append(BLOCK);
		return url.toString();
	}

}
