/*
 * Shared constants for the avatar code: an image-type enum, the HTTP status codes the avatar calls
 * expect, JSON header names and values, a refresh interval and the avatar upload size.
 */
package com.norrilor.snapshareup.avatar.utils;

public interface AvatarConstants {

	public enum IMAGE_TYPE{
		HIGH_RESOLUTION,
		THUMBNAIL
	}
	
	//********************************** Server Responses  **********************************************//
	
	public static final int RESPONSE_SUCCESS_WITH_DATA = 200;
	public static final int RESPONSE_UNIQUE_ID_NOT_FOUND = 404;
	public static final int RESPONSE_WRONG_PARAMS = 400;
	public static final int RESPONSE_ERROR_ON_SERVER = 500;
	public static final int RESPONSE_NO_AVATAR_AVAILABLE = 204;
	public static final int RESPONSE_NOT_MODIFIED = 304;
	/**
	 * -1 lies outside the HTTP status range, so it cannot clash with a real server reply.
	 */
	public static final int RESPONSE_INTERNET_NOT_AVAILABLE = -1;
	
	//********************************** Header Parameters Key **********************************************//

	public static final String CONTENT_TYPE = "Content-type";
	public static final String APPLICATION_JSON = "application/json";
	public static final String HEADER_ACCEPT = "Accept";
	
	//******************************* Application Fixed values *********************************************//
	
	public static final long TIME_TO_REFRESH = 1000*60*60; // in millisecond 
	public static final int AVATAR_UPLOAD_WIDTH = 250;
	public static final int AVATAR_UPLOAD_HEIGHT = 250;
	
}
