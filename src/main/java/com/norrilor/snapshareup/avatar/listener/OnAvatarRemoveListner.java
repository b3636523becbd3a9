package com.norrilor.snapshareup.avatar.listener;

/**
 * AvatarRemoveRequester calls these on its worker thread. An error of -1 means there was no
 * network.
 */
public interface OnAvatarRemoveListner
{
	/**
	 * Triggers when the avatar is removed successfully.
	 */
	public void onSuccussfullyRemove();

	/**
	 * Triggers when the avatar failed to be removed.
	 * 
	 * @param error
	 *            indicates the error code
	 */
	public void onRemoveFailed(int error);
}
