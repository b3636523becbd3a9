/*
 * Holds one user's avatar: a fixed id, the md5 from the model, and a Bitmap decoded from
 * ClientAvatarModel bytes when they are present.
 */
package com.norrilor.snapshareup.avatar.model;

import android.graphics.Bitmap;

import com.norrilor.snapshareup.avatar.utils.AvatarConstants;
import com.norrilor.snapshareup.utils.ImageUtil;

/**
 * Class represent user's avatar image and id
 * 
 */

public class Avatar
{

	public final String id;
	public Bitmap image;
	public String md5;

	public Avatar(String id)
	{
		this.id = id;
	}

	public Avatar(ClientAvatarModel avatarModel)
	{
		this.id = avatarModel.userId;
		this.md5 = avatarModel.md5;
		if (avatarModel.thumbnail != null)
		{
			this.image = ImageUtil.bytesToBitmap(avatarModel.thumbnail);
		}
	}

	/**
	 * Decodes the thumbnail only for THUMBNAIL and the high-res bytes only for HIGH_RESOLUTION; if
	 * the chosen array is null, image stays null even when the other array exists.
	 */
	public Avatar(ClientAvatarModel avatarModel, AvatarConstants.IMAGE_TYPE type)
	{
		this.id = avatarModel.userId;
		this.md5 = avatarModel.md5;
		if (avatarModel.thumbnail != null && type == AvatarConstants.IMAGE_TYPE.THUMBNAIL)
		{
			this.image = ImageUtil.bytesToBitmap(avatarModel.thumbnail);
		}
		else if (type == AvatarConstants.IMAGE_TYPE.HIGH_RESOLUTION
				&& avatarModel.highres != null)
		{
			this.image = ImageUtil.bytesToBitmap(avatarModel.highres);
		}
	}

	/**
	 * Equality uses only id, so two Avatars for the same user with different images are equal.
	 */
	@Override
	public boolean equals(Object o)
	{
		if (o instanceof Avatar)
		{
			Avatar spec = (Avatar) o;
			return spec.id.equals(id);
		}
		else
		{
			return super.equals(o);
		}
	}

}
