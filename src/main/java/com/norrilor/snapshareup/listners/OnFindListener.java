/*
 * Search callbacks: one when a search starts, one with results and total count, and one on error.
 */
package com.norrilor.snapshareup.listners;

import com.norrilor.snapshareup.model.Contact;

import java.util.ArrayList;

public interface OnFindListener {
	void onResultFound(ArrayList<Contact> results,int totalCount);
	void onErrorInFound();
	void onSearchStart();
}
