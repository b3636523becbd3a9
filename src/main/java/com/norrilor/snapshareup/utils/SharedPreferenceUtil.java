package com.norrilor.snapshareup.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.norrilor.snapshareup.R;
import com.norrilor.snapshareup.ShareupApp;

/**
 * Singleton wrapper around one SharedPreferences file. Every getter falls back to its default
 * while no preferences are bound.
 */
public class SharedPreferenceUtil implements ConstantUtil {
	/**
	 * Resolved when the class loads, so ShareupApp.getInstance() must already return the
	 * application by then.
	 */
	public static final String	SHARED_PREF_NAME	= ShareupApp.getInstance().getResources().getString( R.string.shared_pref_name );
	public static final String	TAG					= SharedPreferenceUtil.class.getName();
	// Shared pref mode
	public static final int		PRIVATE_MODE		= Context.MODE_PRIVATE;
	private static SharedPreferenceUtil		_instance;
	private SharedPreferences				_pref;

	private SharedPreferenceUtil() {

	}

	public static SharedPreferenceUtil getInstance(final Context context) {
		if (_instance == null) {
			_instance = new SharedPreferenceUtil();
		}
		// The preferences are bound once from the first context given, and later contexts are
		// ignored.
		if (_instance._pref == null) {
			_instance._pref = context.getSharedPreferences( SHARED_PREF_NAME, PRIVATE_MODE );
		}
		return _instance;

	}

	public enum Keys {
		/**
		 * The labels are the stored key names. Changing one leaves values saved under the old name
		 * unread.
		 */
		PUSH_ID( "push_id" ), RE_REGISTER( "reregister" ), PUSH_ID_UPDATED( "push_id_updated" ), APP_UPDATES_AVAILABLE( "app_update_available" ), CONTACT_SAVED( "contact_saved" ), APP_LAUNCH_COUNT( "app_launch_count" ), MESSAGE_PENDING( "message_pending" ), APP_NOTIFICATION( "app_notification" ), SOCIAL_TYPE( "social_type" ), USER_GOOGLR_REGISTERED( "user_google_registered" ), APP_REQUEST_SEND( "app_request_send" ), FB_ACCESS_TOKEN( "fb_access_token" );

		private String	label;

		private Keys(String label) {
			this.label = label;
		}

		public String getLabel() {
			return label;
		}

	}

	/**
	 * @return the reRegisterUser
	 */
	public boolean isUserReRegistered() {
		return getBoolean( Keys.RE_REGISTER.getLabel(), false );
	}

	/**
	 * To clear all data in shared preference
	 */
	public void clear() {
		SharedPreferences.Editor editor = _pref.edit();
		// Removes every key, including the push id and the launch count.
		editor.clear();
		// commit writes synchronously on the calling thread.
		editor.commit();
	}

	/**
	 * @param reRegisterUser the reRegisterUser to set
	 */
	public void setUserReRegistered(final boolean reRegisterUser) {
		putBoolean( Keys.RE_REGISTER.getLabel(), reRegisterUser );
	}

	/** 
	 * To update status of push Id is updated on server
	 * @param val true if push id registered on server
	 */
	public void setPushIdUpdated(final boolean val) {
		putBoolean( Keys.PUSH_ID_UPDATED.getLabel(), val );

	}

	/** 
	 * To update status of app upgrade availability
	 * @param appUpdated true if an app upgrade is available
	 */
	public void setAppUpgradeAvailable(final boolean appUpdated) {
		putBoolean( Keys.APP_UPDATES_AVAILABLE.getLabel(), appUpdated );
	}
	
	/**
	 * @return true if the app version on device is less than app version on server
	 */
	public boolean isAppUpgradesAvaliable(final boolean isAppUpgradesAvaliable) {
		// The argument is only the default returned when nothing is stored.
		return getBoolean( Keys.APP_UPDATES_AVAILABLE.getLabel(), isAppUpgradesAvaliable );
	}

	/**
	 * @return true if push id saved on server else false
	 */
	public boolean isPushIdUpdated(final boolean pushIdUpdated) {
		return getBoolean( Keys.PUSH_ID_UPDATED.getLabel(), pushIdUpdated );
	}

	/**
	 * @return push id if registered else defaultValue
	 */
	public String getPushId(final String defaultValue) {
		return getString( Keys.PUSH_ID.getLabel(), defaultValue );
	}

	/** 
	 * to save the push Id
	 * @param val the push id
	 */
	public void setPushId(final String val) {
		putString( Keys.PUSH_ID.getLabel(), val );

	}

	/**
	 * @return true if the contacts are saved in DB
	 */
	public boolean isContactsSaved() {
		return getBoolean( Keys.CONTACT_SAVED.getLabel(), false );
	}

	/**
	 * @param saveContact the contact state for db
	 */
	public void setContactSaved(final boolean saveContact) {
		putBoolean( Keys.CONTACT_SAVED.getLabel(), saveContact );
	}

	/**
	 * To get boolean value from shared preference
	 * @param key - label
	 * @param deafultValue
	 * @return stored value if present else deafultValue
	 */
	private boolean getBoolean(final String key, final boolean deafultValue) {
		return (_pref != null) ? _pref.getBoolean( key, deafultValue ) : deafultValue;
	}

	/**
	 * To Put boolean value in shared preference
	 * @param key - to be saved in shared preference
	 * @param val - value
	 */
	private void putBoolean(final String key, final boolean val) {
		// Write failures are logged and swallowed, so callers never see an exception.
		try {
			if (_pref != null) {
				SharedPreferences.Editor editor = _pref.edit();
				editor.putBoolean( key, val );
				 editor.commit();
			}
		} catch (Exception e) {
			Log.e( TAG, "Unable Put Boolean in Shared preference", e );
		}
	}
	
	/**
	 * To get string value from shared preference
	 * @param key to get string
	 * @param deafultValue default value
	 * @return string value for key
	 */
	private String getString(final String key, final String deafultValue) {
		return (_pref != null) ? _pref.getString( key, deafultValue ) : deafultValue;
	}
	
	/**
	 * To put an integer value into shared preference
	 * @param key string to save in pref
	 * @param val value for key
	 */
	private void putInteger(final String key, final int val) {
		try {
			if (_pref != null) {
				SharedPreferences.Editor editor = _pref.edit();
				editor.putInt( key, val );
				 editor.commit();
			}
		} catch (Exception e) {
			Log.e( TAG, "Unable Put integer in Shared preference", e );
		}
	}
	
	/**
	 * To get integer value from shared pref
	 * @param key the key
	 * @param deafultValue default value
	 * @return value from sharedpref
	 */
	private int getInteger(final String key, final int deafultValue) {
		return (_pref != null) ? _pref.getInt( key, deafultValue ) : deafultValue;
	}

	/**
	 * To Put String in shared preference
	 * @param key - to be saved in shared preference
	 * @param val - value
	 */
	private void putString(final String key, final String val) {
		try {
			if (_pref != null) {
				SharedPreferences.Editor editor = _pref.edit();
				editor.putString( key, val );
				editor.commit();
			}
		} catch (Exception e) {
			Log.e( TAG, "Unable Put String in Shared preference", e );
		}
	}

	/**
	 * @return the count for app launch
	 */
	public int getAppLaunchCount() {
		// Returns the stored value plus one, so with nothing stored the result is 1.
		return getInteger( Keys.APP_LAUNCH_COUNT.getLabel(), 0 )+1;
	}
	
	/**
	 * To update count for app launch
	 */
	public void increaseAppLaunchCount() {
		// Stores (stored + 1) % 3, so the stored value cycles 0, 1, 2, 0 and getAppLaunchCount
		// cycles 1, 2, 3, 1.
		putInteger( Keys.APP_LAUNCH_COUNT.getLabel(), getAppLaunchCount() % 3 );
	}


	/**
	 * @return true of notification sent for app update available
	 */
	public boolean isNotificationsent() {
		return getBoolean( Keys.APP_NOTIFICATION.getLabel(), false );
	}
	
	/**
	 * To update status od notification send
	 * @param isNotification is true if notification sent for app update
	 */
	public void setNotificationSent(final boolean isNotification) {
		putBoolean( Keys.APP_NOTIFICATION.getLabel(), isNotification );
	}
	
	/**
	 * @return true if the user is registered with google
	 */
	public boolean isUserGoogleRegisterd() {
		return getBoolean( Keys.USER_GOOGLR_REGISTERED.getLabel(), false );
	}
	
	/**
	 * To update status of google registration
	 * @param isUserRegistered is true if the user is registered with google
	 */
	public void setUserGoogleRegistered(final boolean isUserRegistered) {
		putBoolean( Keys.USER_GOOGLR_REGISTERED.getLabel(), isUserRegistered );
	}
	
	/**
	 * @return true if a message is pending
	 */
	public boolean isMessagePending() {
		return getBoolean( Keys.MESSAGE_PENDING.getLabel(), false );
	}
	
	/**
	 * To update status of pending message
	 * @param isSet is true if a message is pending
	 */
	public void setMessagePending(final boolean isSet) {
		putBoolean( Keys.MESSAGE_PENDING.getLabel(), isSet );
	}
	
	/**
	 * @return true if the app request was sent
	 */
	public boolean isAppRequestSend() {
		return getBoolean( Keys.APP_REQUEST_SEND.getLabel(), false );
	}
	
	/**
	 * To update status of app request
	 * @param isSend is true if the app request was sent
	 */
	public void setAppRequestSend(final boolean isSend) {
		putBoolean( Keys.APP_REQUEST_SEND.getLabel(), isSend );
	}

	/**
	 * @return the stored Facebook access token, or defaultValue
	 */
	public String getFBAccessToken(final String defaultValue) {
		return getString( Keys.FB_ACCESS_TOKEN.getLabel(), defaultValue );
	}

	/**
	 * @param accessToken the Facebook access token to keep
	 */
	public void setFBAccessToken(final String accessToken) {
		putString( Keys.FB_ACCESS_TOKEN.getLabel(), accessToken );
	}

	/**
	 * To forget the Facebook user's data (a null value removes the key)
	 */
	public void removeUserFBInfo() {
		putString( Keys.FB_ACCESS_TOKEN.getLabel(), null );
	}
	
}
