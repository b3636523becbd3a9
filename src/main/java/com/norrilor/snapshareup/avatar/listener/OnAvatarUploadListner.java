package com.norrilor.snapshareup.avatar.listener;

/**
 * AvatarUploadRequester calls these on its worker thread. An error of -1 means there was no
 * network.
 */
public interface OnAvatarUploadListner
{
	/**
	 * Triggers when the avatar is uploaded successfully.
	 */
	public void onSuccussfullyUpdated();

	/**
	 * Triggers when the avatar is not uploaded.
	 * 
	 * @param error
	 *            indicates the error code
	 */
	public void onUpdateFailed(int error);
}
