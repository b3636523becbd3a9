package com.norrilor.snapshareup.avatar.request;

import com.norrilor.snapshareup.avatar.model.Avatar;

/**
 * Interface used to notify listeners about the result of an avatar download.
 * 
 */

public interface OnAvatarDownloadListener
{
	/**
	 * Triggers when the avatar is downloaded successfully.
	 */
	public void onAvatarDownloadComplete(Avatar avatar);

	/**
	 * Triggers when the avatar failed to download.
	 * 
	 * @param avatar
	 *            the avatar that could not be downloaded
	 */
	public void onAvatarDownloadFailed(Avatar avatar);
}
