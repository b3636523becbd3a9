/*
 * Success and error callbacks, with no arguments, for two separate lookups.
 */
package com.norrilor.snapshareup.fb.listener;

public interface FBListener {

	public void onFBProfileSuccess();

	public void onFBProfileError();

	public void onFBUserIdNameSuccess();

	public void onFBUserIdNameError();
}
