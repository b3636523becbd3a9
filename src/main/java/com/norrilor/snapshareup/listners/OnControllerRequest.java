/*
 * Callback that hands back a page of contacts for a finished request, tagged with its request
 * type, data view and requested page number.
 */
package com.norrilor.snapshareup.listners;

import com.norrilor.snapshareup.enums.DataView;
import com.norrilor.snapshareup.enums.RequestType;
import com.norrilor.snapshareup.model.Contact;

import java.util.ArrayList;

public interface OnControllerRequest {
	public void onRequsetComplete(final RequestType requestType,
			final DataView dataView,ArrayList<Contact> contacts, final int requestedPage);
}
