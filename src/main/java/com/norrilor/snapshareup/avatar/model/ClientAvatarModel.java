/*
 * Holds an avatar with raw image bytes for local use and converts to and from RemoteAvatarModel,
 * which carries the same fields as Base64 text. A null thumbnail or highres array stays null in
 * both directions rather than being encoded.
 */
package com.norrilor.snapshareup.avatar.model;

import android.util.Base64;

public class ClientAvatarModel
{

	public ClientAvatarModel()
	{}

	/**
	 * The arguments come in the order id, md5, hash, highres, thumbnail, which differs from the
	 * order the fields are declared in.
	 */
	public ClientAvatarModel(String userID, String md5, String userHash,
			byte[] highres, byte[] thumbnail)
	{
		this.userId = userID;
		this.userHash = userHash;
		this.highres = highres;
		this.md5 = md5;
		this.thumbnail = thumbnail;
	}

	/**
	 * Base64.decode throws IllegalArgumentException on malformed text, so a bad remote payload
	 * fails here.
	 */
	public ClientAvatarModel(RemoteAvatarModel avatarModel)
	{
		this.userId = avatarModel.userId;
		this.userHash = avatarModel.userHash;
		this.md5 = avatarModel.md5;

		if (avatarModel.thumbnail != null)
		{
			this.thumbnail = Base64.decode(avatarModel.thumbnail,
					Base64.DEFAULT);
		}
		if (avatarModel.highres != null)
		{
			this.highres = Base64.decode(avatarModel.highres, Base64.DEFAULT);
		}

	}

	public String userHash;
	public String userId;
	public byte[] thumbnail;
	public byte[] highres;
	public String md5;

	public RemoteAvatarModel getRemoteAvatarModel()
	{
		RemoteAvatarModel model = new RemoteAvatarModel();
		model.userId = this.userId;
		model.userHash = this.userHash;
		model.md5 = this.md5;

		if (this.thumbnail != null)
		{
			model.thumbnail = Base64.encodeToString(this.thumbnail,
					Base64.DEFAULT);
		}
		if (highres != null)
		{
			model.highres = Base64.encodeToString(highres, Base64.DEFAULT);
		}

		return model;
	}

}
