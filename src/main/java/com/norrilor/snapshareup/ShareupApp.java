/*
 * Process-wide application object that screens reach through the static getInstance, which the
 * constructor sets. The constructor builds a main-thread Handler and a single daemon background
 * thread, and runInBackground and the runOnUiThread methods feed work to them. onCreate uses these
 * to reset preferences once, seed the country table, register for push and start
 * ApplicationService. Static helpers report network state and read a lazily loaded properties map
 * from the appconfig raw resource. The user age and gender getters cache values from UserDAO, and
 * UI listeners are kept in one map keyed by listener class.
 */
package com.norrilor.snapshareup;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.quavavel.pushlibrary.GCMRegistrationThread;
import com.norrilor.snapshareup.dao.LocationDAO;
import com.norrilor.snapshareup.dao.UserDAO;
import com.norrilor.snapshareup.model.User;
import com.norrilor.snapshareup.service.ApplicationService;
import com.norrilor.snapshareup.utils.BaseUIListener;
import com.norrilor.snapshareup.utils.ConstantUtil;
import com.norrilor.snapshareup.utils.DateUtil;
import com.norrilor.snapshareup.utils.SharedPreferenceUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class ShareupApp extends Application implements ConstantUtil {

	public final static String TAG = ShareupApp.class.getName();

	/**
	 * Chooses the push sender id in onCreate: true picks gcm_dev_id, false picks gcm_prod_id.
	 */
	private boolean pushModeDev = true;

	/**
	 * Set by the constructor, so getInstance returns null only before the Application object
	 * exists.
	 */
	private static ShareupApp _instance;
	private Typeface typeface;

	/**
	 * Of these flags, getUIListeners reads _closed and returns an empty list once it is true.
	 */
	private boolean _serviceStarted, _initialized, _notified, _closing, _closed;
	/**
	 * Maps each listener class to its own list; getOrCreateUIListeners casts the wildcard
	 * collection back to the requested type.
	 */
	private Map<Class<? extends BaseUIListener>, Collection<? extends BaseUIListener>> _uiListeners;
	private final Handler _handler;
	private final ExecutorService _backgroundExecutor;

	private String userGender;
	private String userAge;

	public ShareupApp() {
		ShareupApp._instance = this;

		_serviceStarted = false;
		_initialized = false;
		_notified = false;
		_closing = false;
		_closed = false;
		_uiListeners = new HashMap<Class<? extends BaseUIListener>, Collection<? extends BaseUIListener>>();
		// Handler() binds to the Looper of the constructing thread, which for the Application is
		// the main thread, so posted runnables run on the UI thread.
		_handler = new Handler();
		// With one thread, background tasks run one at a time in submission order; the daemon flag
		// keeps the thread from holding the process open, and minimum priority yields to the UI.
		_backgroundExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {

			@Override
			public Thread newThread(Runnable runnable) {
				Thread thread = new Thread(runnable, "Background executor service");
				thread.setPriority(Thread.MIN_PRIORITY);
				thread.setDaemon(true);
				return thread;
			}

		});
	}

	public static ShareupApp getInstance() {
		return _instance;
	}

	public Typeface getTypeface() {
		return typeface;
	}

	// //////////////////////////////////////////////////////////
	// /////////////////////// COMPONENTS ///////////////////////
	// //////////////////////////////////////////////////////////

	@SuppressWarnings("unchecked")
	private <T extends BaseUIListener> Collection<T> getOrCreateUIListeners(Class<T> listenerClass) {
		// A lookup creates an empty list on first use, so even a read or remove for an unseen
		// class leaves an entry in the map.
		Collection<T> listeners = (Collection<T>) _uiListeners.get(listenerClass);
		if (listeners == null) {
			listeners = new ArrayList<T>();
			_uiListeners.put(listenerClass, listeners);
		}

		return listeners;
	}

	public <T extends BaseUIListener> Collection<T> getUIListeners(Class<T> listenerClass) {
		// Returns a read-only view of the live list, so later add or remove calls show through it;
		// after closing, callers get an empty list instead.
		return _closed ? Collections.<T>emptyList() : Collections
				.unmodifiableCollection(getOrCreateUIListeners(listenerClass));
	}

	public <T extends BaseUIListener> void addUIListener(Class<T> listenerClass, T listener) {
		getOrCreateUIListeners(listenerClass).add(listener);
	}

	public <T extends BaseUIListener> void removeUIListener(Class<T> listenerClass, T listener) {
		getOrCreateUIListeners(listenerClass).remove(listener);
	}

	// //////////////////////////////////////////////////////////
	// //////////// Application thread management ///////////////
	// //////////////////////////////////////////////////////////

	public void runInBackground(final Runnable runnable) {
		// The wrapper catches and logs task exceptions; without it submit would keep them in the
		// returned Future, which is discarded here.
		_backgroundExecutor.submit(new Runnable() {

			@Override
			public void run() {
				try {
					runnable.run();
				} catch (Exception e) {
					Log.e(TAG, "run In Background", e);
				}
			}
		});
	}

	public void runOnUiThread(final Runnable runnable) {
		// Posts to the main-thread Handler, so even a caller already on the UI thread has the
		// runnable run later, after the current message finishes.
		_handler.post(runnable);
	}

	public void runOnUiThreadDelay(final Runnable runnable, final long delay) {
		_handler.postDelayed(runnable, delay);
	}

	/**
	 * Cancels only pending posts of this same Runnable instance, delayed ones included.
	 */
	public void removeCallback(final Runnable runnable) {
		_handler.removeCallbacks(runnable);
	}

	// //////////////////////////////////////////////////////////
	// /////////////////// Application Events ///////////////////
	// //////////////////////////////////////////////////////////

	public String getAppVersionCode() {
		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(this.getPackageName(), 0);

			// versionCode becomes its decimal string, e.g. 12 gives "12"; any lookup failure
			// returns null instead.
			return String.valueOf(pInfo.versionCode);

		} catch (Exception e) {
			Log.e(TAG, "Error in Getting appVersion Code", e);
			return null;
		}
	}

	public String getAppVersionName() {
		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(this.getPackageName(), 0);

			return pInfo.versionName;

		} catch (Exception e) {
			Log.e(TAG, "Error in Getting appVersion Name", e);
			return null;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// Runs once: if the re-registered flag is unset, all preferences are cleared and then the
		// flag is set, so it survives the wipe and later launches skip it.
		if (!SharedPreferenceUtil.getInstance(getApplicationContext()).isUserReRegistered()) {
			SharedPreferenceUtil.getInstance(getApplicationContext()).clear();
			SharedPreferenceUtil.getInstance(getApplicationContext()).setUserReRegistered(true);
		}

		if (!LocationDAO.getInstance(getApplicationContext()).isCountryListExist()) {
			// Seeds the country table on a separate plain thread, not the background executor, and
			// only when it is empty; errors are logged and startup continues.
			new Thread() {

				public void run() {

					try {
						LocationDAO.getInstance(getApplicationContext()).insertCountryDataInDBFromXML();
					} catch (Exception e) {
						Log.e(TAG, "Error in Populating Country from xml to databse", e);
					}
				}
			}.start();
		}

		if (CURRENT_PLATFORM == PLATFORMS.ANDROID) {
			// Registration is queued on the background executor, so it waits behind any earlier
			// background task.
			ShareupApp.getInstance().runInBackground(
					new GCMRegistrationThread(ShareupApp.getInstance(), getString(pushModeDev ? R.string.gcm_dev_id
							: R.string.gcm_prod_id)));
			// Marks the push id as updated exactly when a user is already registered.
			SharedPreferenceUtil.getInstance(this).setPushIdUpdated(
					UserDAO.getInstance(this).isUserRegistered() ? true : false);
		} else if (CURRENT_PLATFORM == PLATFORMS.BB10) {

		}

		// Requested on every process start; startService on a running service delivers another
		// start instead of creating a second one.
		startService(new Intent(this.getApplicationContext(), ApplicationService.class));

		// only the calibri font is loaded for now
		typeface = Typeface.createFromAsset(getAssets(), FONT_CALIBRI);
	}

	// //////////////////////////////////////////////////////////
	// /////////////////// Application Utils ////////////////////
	// //////////////////////////////////////////////////////////

	public static boolean isWifiOr3gNetwork() {
		try {
			// The mobile network is checked before WiFi; any exception while querying is logged
			// and the method returns false.
			ConnectivityManager connectionManager = (ConnectivityManager) getInstance().getSystemService(
					Context.CONNECTIVITY_SERVICE);
			// connection check for 3G; a device without a mobile radio has no mobile network info
			if (connectionManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null
					&& connectionManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnectedOrConnecting()) {
				return true;
			}
			// connection check for WiFi
			else if (connectionManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting()) {
				return true;
			}
		} catch (Exception e) {
			Log.e(TAG, "Error in Checking Network Type", e);
		}

		// If no connectivity
		return false;
	}

	public static boolean is2GNetwork() {
		boolean is2G = false;
		try {
			TelephonyManager mTelephonyManager = (TelephonyManager) getInstance().getSystemService(
					Context.TELEPHONY_SERVICE);

			int networkType = mTelephonyManager.getNetworkType();
			// GPRS, EDGE, CDMA, 1xRTT and iDEN count as 2G; every other type, including unknown,
			// gives false, as does any exception.
			switch (networkType) {
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_1xRTT:
			case TelephonyManager.NETWORK_TYPE_IDEN:
				is2G = true;
				break;
			default:
				is2G = false;
			}
		} catch (Exception e) {
			Log.e(TAG, "Error in Checking Network Type", e);
		}
		return is2G;
	}

	/**
	 * Filled by readConfigFile on the first getConfigValueFromKey call and reused afterwards; it
	 * is public and static, so any code can read or change it.
	 */
	public static HashMap<String, String> configValues = new HashMap<String, String>();

	private static HashMap<String, String> readConfigFile() {

		Properties properties = null;
		Resources res = getInstance().getResources();
		InputStream in = null;
		try {
			in = res.openRawResource(R.raw.appconfig);
			properties = new Properties();
			properties.load(in);

			System.out.println("The properties are now loaded");
			System.out.println("properties: " + properties);
		} catch (IOException e) {
			System.err.println("Failed to open microlog property file");
			e.printStackTrace();
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
			}
		}

		// Copies every loaded key into configValues, so a repeated read overwrites entries with
		// the file's values.
		Set<String> keys = properties.stringPropertyNames();
		for (String key : keys) {
			configValues.put(key, properties.getProperty(key));
		}

		return configValues;
	}

	public static String getConfigValueFromKey(String key) {
		String keyval = null;

		// An empty map triggers the file read, so the resource is read once unless it holds no
		// keys, in which case every call rereads it.
		if (configValues.size() == 0) {
			readConfigFile();
		}

		if (configValues != null) {
			// Yields null when the key is absent.
			keyval = configValues.get(key);
			if (configValues.get(key) != null) {
				keyval = configValues.get(key);
			}
		}

		else {
			readConfigFile().get(key);
		}
		return keyval;
	}

	public String getUserAge() {

		// Computed once from the stored user's date of birth and cached as text, e.g. age 27
		// becomes "27"; later profile changes are not seen while the process lives.
		if (userAge == null) {

			User user = UserDAO.getInstance(this).getUserWithOutFriendList();
			int age = DateUtil.getNumberOfYearFromCurrDate(user.getDob());
			this.userAge = "" + age;

		}

		return userAge;
	}

	public String getUserGender() {

		if (userGender == null) {

			User user = UserDAO.getInstance(this).getUserWithOutFriendList();
			// Only the exact value "F" maps to "female"; anything else, including null, gives
			// "male", and the result is cached like the age.
			if ("F".equals(user.getSex())) {
				userGender = "female";
			} else {
				userGender = "male";
			}

		}

		return this.userGender;

	}

}
