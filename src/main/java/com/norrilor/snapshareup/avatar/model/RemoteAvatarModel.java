/*
 * Holds an avatar in wire form, with thumbnail and highres as Base64 strings, and converts to and
 * from ClientAvatarModel. Its constructor and getClientAvatarModel mirror ClientAvatarModel's own
 * pair, so the conversion can start from either side.
 */
package com.norrilor.snapshareup.avatar.model;

import android.util.Base64;

public class RemoteAvatarModel
{

	public RemoteAvatarModel()
	{}

	public RemoteAvatarModel(String userID, String md5, String userHash,
			String highres, String thumbnail)
	{
		this.userId = userID;
		this.userHash = userHash;
		this.highres = highres;
		this.md5 = md5;
		this.thumbnail = thumbnail;
	}

	public RemoteAvatarModel(ClientAvatarModel clientAvatarModel)
	{
		this.userId = clientAvatarModel.userId;
		this.userHash = clientAvatarModel.userHash;
		this.md5 = clientAvatarModel.md5;

		if (clientAvatarModel.thumbnail != null)
		{
			// Base64.DEFAULT inserts line breaks into long output. Decoding with DEFAULT accepts
			// them, so a round trip gives back the same bytes.
			this.thumbnail = Base64.encodeToString(
					clientAvatarModel.thumbnail, Base64.DEFAULT);
		}
		if (clientAvatarModel.highres != null)
		{
			this.highres = Base64.encodeToString(clientAvatarModel.highres,
					Base64.DEFAULT);
		}

	}

	public ClientAvatarModel getClientAvatarModel()
	{
		ClientAvatarModel model = new ClientAvatarModel();
		model.userId = this.userId;
		model.userHash = this.userHash;
		model.md5 = this.md5;

		if (this.thumbnail != null)
		{
			model.thumbnail = Base64.decode(this.thumbnail, Base64.DEFAULT);
		}
		if (this.highres != null)
		{
			model.highres = Base64.decode(this.highres, Base64.DEFAULT);
		}

		return model;
	}

	public String userHash;
	public String userId;
	public String thumbnail;
	public String highres;
	public String md5;

}
