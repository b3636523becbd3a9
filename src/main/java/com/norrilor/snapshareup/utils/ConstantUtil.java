/*
 * Central constants shared across the app through a single interface: request codes for activity
 * results, keys for intent extras and broadcasts, input regexes, HTTP header names and status
 * codes, tab positions and timing values. Fields declared in an interface are implicitly public,
 * static and final, so callers read them as ConstantUtil.NAME. ContactUtil compares
 * CURRENT_PLATFORM against PLATFORMS and merges SIM contacts into the contact list only when it is
 * BB10. With ANDROID set here, that step is skipped.
 */
package com.norrilor.snapshareup.utils;

/**
 * This class handle Constant for application.
 */
public interface ConstantUtil {

	/**
	 * Enum use to set Current Platform
	 * 
	 */
	public enum PLATFORMS {
		/**
		 * CURRENT_PLATFORM holds exactly one of these values, and PLATFORM_ANDROID and
		 * PLATFORM_BB10 hold the same names as strings.
		 */
		BB10, ANDROID
	}

	/** Activity Result Request Code */
	int ACTIVITY_COUNTRY_SELECTION = 101;
	/**
	 * The request codes must stay distinct (101 to 105) so a result handler can tell which started
	 * activity has returned.
	 */
	int ACTIVITY_REGISTRATION = 102;
	int ACTIVITY_EDIT_PROFILE_PICTURE = 103;
	int ACTIVITY_PICK_IMAGE = 104;
	int ACTIVITY_CAMERA_REQUEST = 105;

	/** Intent Constant */
	String INTENT_DATA = "data";
	String INTENT_NAME = "intent_name";
	String INTENT_MOBILE_NUMBER = "intent_mob_num";
	String INTENT_CC = "intent_cc";
	String INTENT_USER_ID = "intent_user_id";
	String INTENT_EMAIL = "intent_email";
	String INTENT_RECEIVER = "intent_receiver";
	String INTENT_GPLUS_ID = "intent_gplus_id";
	String INTENT_FACEBOOK_ID = "intent_facebook_id";
	String INTENT_FRIEND_NAME = "intent_friend_name";
	String INTENT_LAST_NAME = "intent_lname";
	String INTENT_GENDER = "intent_gender";
	String INTENT_DOB = "intent_dob";
	String INTENT_TO_AGE = "intent_to_age";
	String INTENT_FROM_AGE = "intent_from_age";
	String INTENT_AVATAR = "intent_avatar";
	String INTENT_IMAGE = "intent_image";
	String INTENT_FIND = "intent_find";
	String INTENT_UPLOAD_AVATAR = "intent_upload_avatar";
	String INTENT_ENABLE_BLOCK = "intent_enable_block";
	String INTENT_ENABLE_DELETE = "intent_enable_delete";
	String INTENT_FROM_MESSAGE_ACTIVITY = "message_activity";
	String INTENT_FROM_FRIEND_ACTIVITY = "friend_activity";

	/** Receiver Constant */
	String RECEIVE_ADD_FAVORITE = "receive_add_favorite";
	String RECEIVER_DELETE_FAVORITE = "receiver_delete_favorite";
	String RECEIVER_COUNTRY_SELECTION = "country_selection";

	/** DATA CONSTANTS */
	String HEXADECIMAL_PATTERN = "[0-9A-F]+";
	String ALPHABET_PATTERN = "[A-Za-z]+";
	/**
	 * Accepts one or more letters, digits, underscores or hyphens, and the hyphen is taken
	 * literally because it is last in the class.
	 */
	String WECHAT_PATTERN = "[0-9A-Za-z_-]+";
	String APPLICATION_JSON = "application/json";
	String CONTENT_TYPE = "Content-type";
	String OPEN_FRIEND_PROFILE = "open_friend_profile";
	String PLATFORM_ANDROID = "ANDROID";
	String PLATFORM_BB10 = "BB10";
	String PUSH_NOTIFIABLE_TRUE = "0";
	String HEADER_ACCEPT = "Accept";
	String DATA_COUNTRY_SELECTION = "data_cntry_selection";
	String CONTACTS = "contacts";
	String URL = "url";
	String COUNTRY = "country";
	String FIND_KNOWN = "known";
	String FIND_UNKNOWN = "unknown";
	String SEX_MALE = "M";
	String SEX_FEMALE = "F";
	String SEX_UNKNOWN = "U";
	String SEX_NOT_DEFINED = "N";

	/** Font Constant */
	String FONT_CALIBRI = "calibri.otf";

	/** Tab Constant */
	int TAB_FIND = 0;
	int TAB_FAVORITE = 1;
	int TAB_MUTUAL = 2;
	String TAB_TO_OPEN = "tab_open";
	int POSITION_FIND_TAB = 0;
	int POSITION_MORE_TAB = 3;
	/**
	 * Page size of 20 records per request.
	 */
	int NO_OF_RECORD_PER_REQUEST = 20;

	/** Push Tag Constant */
	String HEADER_STRING = "header_string";

	/** HTTP Response Status Code Constant */
	int HTTP_OK = 200;
	int HTTP_FORBIDDEN = 403;
	/**
	 * 410 is the standard HTTP Gone status.
	 */
	int HTTP_NO_RESOURSE = 410;
	int HTTP_BAD_REQUEST = 400;
	int HTTP_BLOCK = 409;

	/** Service Constant */
	PLATFORMS CURRENT_PLATFORM = PLATFORMS.ANDROID;

	/** Market link Constant */
	String MARKET_URL = "market://details?id=";

	/** General Constants */
	int AD_ON_FIND_SCREEN = 2;
	int AD_ON_PROFILE_RESULT_SCREEN = 3;
	/**
	 * The value is in milliseconds, so 5000 is five seconds.
	 */
	int SPLASH_DISPLAY_LENGTH = 5000;
	int DEFAULT_COUNT = 0;
	/**
	 * -1 marks a count as invalid and is kept apart from the default of 0.
	 */
	int INAVLID_COUNT = -1;
	int CHECKED = 1;
	int NOT_CHECKED = 0;
	int INTENT_PROFILE_PIC_SIZE = 200;
	// Time between avatar requests in miliSec.
	int TIME_BW_NEXT_AVATAR_REQUEST = 3600000;

	/** Dialog tag constant */
	String TAG_CONFIRMATION_DIALOG = "tag_confirmation_dialog";
	String TAG_DIALOG_PHOTO_OPTION = "tag_photo_option";
}
