/*
 * Callback that is passed the action bar tab that has just been selected.
 */
package com.norrilor.snapshareup.listners;

import android.support.v7.app.ActionBar;

public interface OnTabChangeListener {
	void onTabChanged(ActionBar.Tab tab);
}
