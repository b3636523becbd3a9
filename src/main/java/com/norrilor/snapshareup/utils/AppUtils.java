/*
 * Small static helpers: a shared contact-load flag, building a tab indicator view, looking up a
 * city by coordinates and flipping a gender code.
 */
package com.norrilor.snapshareup.utils;

import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrilor.snapshareup.R;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class AppUtils {

	public static final String TAG = AppUtils.class.getName();
	/**
	 * Starts true, so a load counts as complete until a caller sets it false.
	 */
	private static boolean isContactLoadComplete = true;

	public static boolean isContactLoadComplete() {
		return isContactLoadComplete;
	}

	public static void setContactLoadComplete(boolean isContactLoadCompleted) {
		isContactLoadComplete = isContactLoadCompleted;
	}

	public static View getTabIndicator(Context context, int layout, int title,
			int icon) {
		// Context must be an Activity, since it is cast to one to get its layout inflater.
		View view = ((Activity) context).getLayoutInflater().inflate(layout,
				null);
		((TextView) view.findViewById(R.id.title)).setText(title);
		((ImageView) view.findViewById(R.id.icon)).setImageResource(icon);
		return view;
	}

	public static String getCity(Context context, double latti, double longi) {
		String city = null;
		Geocoder gcd = new Geocoder(context, Locale.getDefault());
		List<Address> addresses;
		try {
			// Asks for at most one address for the coordinates.
			addresses = gcd.getFromLocation(latti, longi, 1);
			Log.e("Addresses", "-->" + addresses);
			// No address gives null; an address without a sub-admin area gives an empty string.
			if (addresses == null || addresses.isEmpty())
				return city;
			Address address = addresses.get(0);
			city = address.getSubAdminArea();
			if (city == null)
				city = "";
		} catch (IOException e) {
			// A lookup failure is printed and returns null.
			e.printStackTrace();
		}
		return city;
	}

	public static String getOppositeGender(String gender) {
		// Null or "M" gives "F"; anything else, including "m", gives "M".
		if (gender == null || gender.equals("M"))
			gender = "F";
		else
			gender = "M";
		return gender;
	}
}
