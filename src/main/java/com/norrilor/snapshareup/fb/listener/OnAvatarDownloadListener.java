/*
 * Reports completion or failure of an avatar download, passing the Avatar either way.
 */
package com.norrilor.snapshareup.fb.listener;

import com.norrilor.snapshareup.avatar.model.Avatar;

public interface OnAvatarDownloadListener {

	public void onAvatarDownloadComplete(Avatar avatar);

	public void onAvatarDownloadFailed(Avatar avatar);
}
