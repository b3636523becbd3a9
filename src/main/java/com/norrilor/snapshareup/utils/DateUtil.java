/*
 * Converts dates between the "dd / MM / yyyy" and "yyyy-MM-dd" text forms and epoch milliseconds,
 * and counts whole years between two instants. The year-count methods build Calendars through
 * getCalendar with the default locale and time zone, then compare year, month and day. Failures
 * are logged and turned into fallback results (null or 0) rather than thrown.
 */
package com.norrilor.snapshareup.utils;

import android.annotation.SuppressLint;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * This utility class handle utility methods related to date.
 * 
 */
public class DateUtil {
	
	public static final String TAG=DateUtil.class.getName();

	/**
	 * Turns "dd / MM / yyyy" (spaces around the slashes) into "yyyy-MM-dd", e.g. "05 / 03 / 1990"
	 * becomes "1990-03-05". Null, empty or unparsable input gives null.
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getDateInyyyyMMddWithHighphenAsSepFormat(String date) {
		if (date != null) {
			try {
				// Parsing is lenient by default, so an out-of-range day such as "32 / 01 / 1990"
				// rolls over to 1990-02-01 instead of failing.
				SimpleDateFormat oldFormat = new SimpleDateFormat("dd / MM / yyyy");
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				date = sdf.format(oldFormat.parse(date));
			} catch (Exception e) {
				Log.e(TAG, "Unbale to Convert date Format", e);
				date = null;
			}

		}
		return date;
	}

	@SuppressLint("SimpleDateFormat")
	public static long dateToMiliSec(String date) {
		// Null or unparsable input returns 0, and a valid date parses to midnight in the local
		// time zone.
		long milisec = 0;
		if (date != null) {
			try {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				milisec = sdf.parse(date).getTime();
			} catch (Exception e) {
				Log.e(TAG, "Error in getting milisecFrom date", e);
			}
		}
		return milisec;
	}

	public static int getNumberOfYearBwTwoDate(Date first, Date last) {
		int diff = 0;
		if (first != null && last != null) {
			try {
				Calendar firstCal = getCalendar(first);
				Calendar lastCal = getCalendar(last);
				diff = lastCal.get(Calendar.YEAR) - firstCal.get(Calendar.YEAR);
				// Because && binds tighter than ||, this drops one year when last's month is
				// earlier, or when the months match and last's day is earlier. For example,
				// 1990-08-15 to 2020-03-01 first gives 30, then 29.
				if (firstCal.get(Calendar.MONTH) > lastCal.get(Calendar.MONTH)
						|| (firstCal.get(Calendar.MONTH) == lastCal.get(Calendar.MONTH))
						&& firstCal.get(Calendar.DATE) > lastCal.get(Calendar.DATE)) {
					diff--;
				}
			} catch (Exception e) {
				Log.e(TAG, "Error in Calculating Diff Year b/w two date", e);
			}
		}
		return diff;
	}
	
	public static int getNumberOfYearBwTwoDate(long first, long last) {
		return getNumberOfYearBwTwoDate(new Date(first), new Date(last));
	}
	
	/**
	 * Uses the same rule as the Date overload, measured up to the current time.
	 */
	public static int getNumberOfYearFromCurrDate(long miliSec) {
		int diff = 0;
			try {
				final Calendar firstCal = getCalendar(miliSec);
				final Calendar lastCal = getCalendar(new Date());
				diff = lastCal.get(Calendar.YEAR) - firstCal.get(Calendar.YEAR);
				if (firstCal.get(Calendar.MONTH) > lastCal.get(Calendar.MONTH)
						|| (firstCal.get(Calendar.MONTH) == lastCal.get(Calendar.MONTH))
						&& firstCal.get(Calendar.DATE) > lastCal.get(Calendar.DATE)) {
					diff--;
				}
			} catch (Exception e) {
				Log.e(TAG, "Error in Calculating Diff Year b/w two date", e);
			}
		return diff;
	}

	public static Calendar getCalendar(Date date) {
		Calendar cal = Calendar.getInstance(Locale.getDefault());
		// A null date falls back to the current time.
		cal.setTime((date == null) ? new Date() : date);
		return cal;
	}
	
	public static Calendar getCalendar(long miliSec){
		Calendar cal = Calendar.getInstance(Locale.getDefault());
		cal.setTimeInMillis(miliSec);
		return cal;
	}
}
