package com.norrilor.snapshareup.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.norrilor.snapshareup.ShareupApp;
import com.norrilor.snapshareup.enums.AppConfigKey;

public class ServicesUtils {
	
	public static final String	TAG	= ServicesUtils.class.getName();

	/**
	 * Check if a service exist on a device
	 * @param context to make pm from context
	 * @return true when the service package exists else false
	 */
	public static boolean isServiceExists(Context context) {
		try {
			// Only checks whether the package is installed. NameNotFoundException means it is
			// absent.
			context.getPackageManager().getApplicationInfo( ShareupApp.getConfigValueFromKey( AppConfigKey.PACKAGE_NAME_SERVICE.getLabel() ), 0 );
			return true;
		} catch (final PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * To launch  service by package name.
	 * @param context to make pm from context
	 * @param name of package
	 */
	public static void launchActivity(Context context, String name) {
		PackageManager pmi = context.getPackageManager();
		Intent appStartIntent = pmi.getLaunchIntentForPackage( name );
		// getLaunchIntentForPackage returns null when the package is missing or has no launcher
		// activity.
		if (null != appStartIntent) {
			context.startActivity( appStartIntent );
		} else {
			Toast.makeText( context, "Can't launch", Toast.LENGTH_SHORT ).show();
		}
	}
	
	/**
	 * To launch the service application
	 */
	public static void launchService(Context context){
		launchActivity( context, ShareupApp.getConfigValueFromKey( AppConfigKey.PACKAGE_NAME_SERVICE.getLabel() ) );
	}
	
	/**
	 * Modify id to show in QR Code
	 * @param serviceId
	 * @return
	 */
	public static String getServiceIdTextForQRCode(String serviceId) {
      // The id follows the prefix once, so for "ab" the result is "BBM:ab".
      StringBuilder builder = new StringBuilder("BBM:");
      builder.append(serviceId);
	  return builder.toString();
    }

}
