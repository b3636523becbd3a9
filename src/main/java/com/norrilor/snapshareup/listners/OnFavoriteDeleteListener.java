/*
 * UI callback fired with the identifier string of a removed favorite.
 */
package com.norrilor.snapshareup.listners;

import com.norrilor.snapshareup.utils.BaseUIListener;

public interface OnFavoriteDeleteListener extends BaseUIListener{
	void onDelete(String kid);
}
