/*
 * UI callback that receives the name string to search for.
 */
package com.norrilor.snapshareup.listners;

import com.norrilor.snapshareup.utils.BaseUIListener;

public interface SearchListener extends BaseUIListener {
	public void onSearch(String name);
}
