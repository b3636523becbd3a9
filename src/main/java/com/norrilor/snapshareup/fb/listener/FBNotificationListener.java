/*
 * FBUtil.sendAppRequest calls onNotificationSent with the returned request id and the friends it
 * targeted.
 */
package com.norrilor.snapshareup.fb.listener;

import com.norrilor.snapshareup.fb.model.FBIdName;

import java.util.ArrayList;

public interface FBNotificationListener {
	public void onNotificationSent(String to, ArrayList<FBIdName> fbFriendsIdNamePairs);
	public void onNotificationError();
}
