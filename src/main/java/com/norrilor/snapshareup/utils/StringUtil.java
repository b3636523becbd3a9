package com.norrilor.snapshareup.utils;

import android.text.TextUtils;
import android.util.Patterns;

public class StringUtil {

	private static final String SEPARATOR = ",";

	/**
	 * Joins the e-mails for one text column; no e-mails give "".
	 */
	public static String convertStringArrayToString(String[] values) {
		return values == null ? "" : TextUtils.join(SEPARATOR, values);
	}

	/**
	 * Splits what convertStringArrayToString joined; null or "" give null.
	 */
	public static String[] convertStringToStringArray(String value) {
		return TextUtils.isEmpty(value) ? null : value.split(SEPARATOR);
	}

	public static boolean isValidEmailAddress(String email) {
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}
}
