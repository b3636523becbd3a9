/*
 * Adds a list to an ArrayAdapter on every API level, using bulk addAll on HONEYCOMB and later and
 * single adds before.
 */
package com.norrilor.snapshareup.utils;

import android.annotation.SuppressLint;
import android.os.Build;
import android.widget.ArrayAdapter;

import java.util.List;

public class API8Supporter {
	public static final int SDK_VERSION = android.os.Build.VERSION.SDK_INT;
	public static final int HONEYCOMB_VERSION = Build.VERSION_CODES.HONEYCOMB;

	@SuppressLint("NewApi")
	public static <E> void addAll(ArrayAdapter<E> adapter, List<E> items) {
		// A null adapter or list makes the call do nothing.
		if (adapter != null && items != null) {
			if (SDK_VERSION >= HONEYCOMB_VERSION) {
				adapter.addAll(items);
			} else {
				for (E item : items) {
					adapter.add(item);
				}
			}
		}
	}
}
