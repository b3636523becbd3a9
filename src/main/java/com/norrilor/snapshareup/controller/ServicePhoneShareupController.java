/*
 * Links the user's account to a social profile on the server and supplies default avatar
 * thumbnails. updateUserSocialProfile runs on a new thread. It takes a social id, which for
 * Google+ is the given token and otherwise is the Facebook profile id looked up with the token. It
 * joins that id with the country code and user hash from the stored search model and sends it. An
 * HTTP 200 for Google+ marks the user as registered in shared preferences. getDefaultThumbnail
 * decodes a drawable for each gender once and reuses that static bitmap.
 */
package com.norrilor.snapshareup.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.norrilor.snapshareup.R;
import com.norrilor.snapshareup.dao.UserDAO;
import com.norrilor.snapshareup.enums.SocialType;
import com.norrilor.snapshareup.fb.model.FBUserProfile;
import com.norrilor.snapshareup.fb.util.FBUtil;
import com.norrilor.snapshareup.model.SearchModel;
import com.norrilor.snapshareup.model.UserSocialProfile;
import com.norrilor.snapshareup.utils.SharedPreferenceUtil;
import com.norrilor.snapshareup.utils.WebServiceUtils;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;

public class ServicePhoneShareupController {

	private static ServicePhoneShareupController mInstance;
	
	/**
	 * Static and set only by the first getInstance call; contexts passed to later calls are
	 * ignored.
	 */
	private static Context mContext;
	
	public static final String TAG = ServicePhoneShareupController.class.getName();
	
	private ServicePhoneShareupController(Context context) {
		mContext = context;
	}
	
	public static ServicePhoneShareupController getInstance(Context context){
		if(mInstance == null){
			mInstance = new ServicePhoneShareupController(context);
		}
		return mInstance;
	}
	
	
	/**
	 * Decoded on first use and kept in static fields, so every caller shares the same bitmap
	 * objects.
	 */
	private static Bitmap mDefaultMaleThumbnail;
	private static Bitmap mDefaultFeMaleThumbnail;
	
	
	public void updateUserSocialProfile(final SocialType socialType, final String accessToken) {
		Thread updateServiceThread = new Thread() {
			
			public void run()
			{
				try {
					String socialId = null;
					
					if(socialType == SocialType.GOOGLE_PLUS)
					{
						// For Google+, the accessToken argument itself is sent as the social id.
						socialId = accessToken;
						Log.e(TAG, "google + profile update service");
					}
					else
					{
						// Every type other than GOOGLE_PLUS goes through the Facebook profile
						// lookup.
						FBUserProfile mFbUserProfile = FBUtil.getFBUserProfile(accessToken);
						socialId = mFbUserProfile.getId();
					}
					SearchModel mSearchModel = UserDAO.getInstance(mContext).getUserSearchModel();

					UserSocialProfile userSocialProfile = new UserSocialProfile();
					userSocialProfile.setCountryCode(mSearchModel.getCountryCode());
					userSocialProfile.setUserHash(mSearchModel.getUserHash());
					userSocialProfile.setSocialType(socialType.getLabel());
					userSocialProfile.setSocialId(socialId);

					HttpResponse response = WebServiceUtils.updateUserSocialProfile(userSocialProfile);
					// Only status 200 counts as success; for Facebook a success changes nothing
					// locally.
					if (response != null && response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
					{
						if(socialType == SocialType.GOOGLE_PLUS)
							SharedPreferenceUtil.getInstance(mContext).setUserGoogleRegistered(true);
						
					}

				} catch (Exception e) {
					// Any failure, including a failed profile lookup or missing search model, ends
					// the thread after logging, and nothing is reported to the caller.
					Log.e(TAG,"Error in updating user Social Profile",e);
				}
			}
		};
		updateServiceThread.start();

	}
	public static Bitmap getDefaultThumbnail(Context context,String gender) {
	
		// Only an exact "M" selects the male image; null, "F", "m" or any other value gets the
		// female one.
		if(gender != null && gender.equals("M")){
			if(mDefaultMaleThumbnail == null){
				mDefaultMaleThumbnail = BitmapFactory.decodeResource(context.getResources(), R.drawable.up_list_avatar_male);
			} 
			return mDefaultMaleThumbnail;
		}else{
			if(mDefaultFeMaleThumbnail == null){
		                mDefaultFeMaleThumbnail = BitmapFactory.decodeResource(context.getResources(), R.drawable.up_list_avatar_female);
			}
			return mDefaultFeMaleThumbnail;
			
		}
		
	}

}
