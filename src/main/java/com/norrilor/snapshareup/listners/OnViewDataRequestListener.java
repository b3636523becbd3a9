/*
 * Two callbacks: one asks for new data of a request type, the other returns the contact list and
 * page for that request.
 */
package com.norrilor.snapshareup.listners;

import com.norrilor.snapshareup.enums.RequestType;
import com.norrilor.snapshareup.model.Contact;

import java.util.ArrayList;

public interface OnViewDataRequestListener {
	void onNewDataRequest(final RequestType requestedFor);
	void onRequestComplete(final RequestType requestType, ArrayList<Contact> result, final int requestedPage);
}
