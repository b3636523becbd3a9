/*
 * Callback that is passed the contact that was just added as a favorite.
 */
package com.norrilor.snapshareup.listners;

import com.norrilor.snapshareup.model.Contact;

public interface OnfavoriteAddListener {
	public void onAdd(Contact contactAdded);
}
