/*
 * Receives an Avatar both when its request succeeds and when it fails.
 */
package com.norrilor.snapshareup.fb.listener;

import com.norrilor.snapshareup.avatar.model.Avatar;

public interface AvatarRequestListener {
    public void onSuccess(Avatar avatar);

    public void onError(Avatar avatar);
}
