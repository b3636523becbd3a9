package com.norrilor.snapshareup.avatar.request;

import com.norrilor.snapshareup.avatar.model.Avatar;

/**
 * Interface use to notify UI (Views) that image processing has been completed
 * 
 */

public interface UiNotifier
{
	/**
	 * The avatar's image may be null when no matching bytes were decoded.
	 */
	public void notifyUi(Avatar avatar);
}
