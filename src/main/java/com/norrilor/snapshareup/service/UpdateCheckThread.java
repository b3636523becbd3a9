/*
 * Reads the installed app's version code and version name from the package manager, asks
 * WebServiceUtils whether an upgrade is available for them, and stores the answer in shared
 * preferences. Any exception is logged, and the stored value is then left as it was.
 */
package com.norrilor.snapshareup.service;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Log;

import com.norrilor.snapshareup.utils.SharedPreferenceUtil;
import com.norrilor.snapshareup.utils.WebServiceUtils;

public class UpdateCheckThread extends Thread {
	
	public static final String  TAG = UpdateCheckThread.class.getName();
	
	private Context context;
    //UpdateCheckThread() is a constructor of UpdateCheckThread class
	public UpdateCheckThread(Context context) {
		this.context = context;
	}

	@Override
	public void run() {
		try {
            Log.d(TAG,"update check service start");
			PackageInfo app_info = context.getPackageManager().getPackageInfo(context.getPackageName(),0);
			// The numeric version code is sent as its decimal string, so a code of 12 becomes
			// "12".
			String versionCode = String.valueOf(app_info.versionCode);
			String versionName = app_info.versionName;
			SharedPreferenceUtil pref_util = SharedPreferenceUtil.getInstance(context);
			pref_util.setAppUpgradeAvailable(WebServiceUtils.isUpgradeAvailable(versionCode, versionName));
		} catch (Exception e) {
			Log.e(TAG, "Error in checking Updates", e);
		}
	}

}
