/*
 * Wraps each server call the app makes: it builds a JSON body from a model through
 * JaksonJSONMapper or JsonUtil, or takes a ready string, picks the endpoint from WebServices, and
 * sends it through HttpClientUtil as a GET, POST or PUT with JSON content types. Most methods hand
 * back the raw HttpResponse, or null when a required input is null or the call throws. Exceptions
 * are logged under TAG and never rethrown, so callers must test for null and read the status
 * themselves. The two inviteFriend overloads send on a new thread and return nothing, and
 * isUpgradeAvailable reads the body itself into a boolean. getHttpParams gives the friend-list
 * reads and the invitation tracking their timeouts, while the other calls pass null params.
 */
package com.norrilor.snapshareup.utils;

import android.util.Log;

import com.norrilor.snapshareup.enums.WebServices;
import com.norrilor.snapshareup.model.AddFavoriteModel;
import com.norrilor.snapshareup.model.BlockUser;
import com.norrilor.snapshareup.model.Contact;
import com.norrilor.snapshareup.model.DeleteFavoriteModel;
import com.norrilor.snapshareup.model.KnownSearchModel;
import com.norrilor.snapshareup.model.SearchModel;
import com.norrilor.snapshareup.model.SendMessage;
import com.norrilor.snapshareup.model.UpdateUserModel;
import com.norrilor.snapshareup.model.User;
import com.norrilor.snapshareup.model.UserSocialProfile;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

public class WebServiceUtils implements ConstantUtil {

	
	/**
	 * Log tag for every error logged in this class; it is the fully qualified class name.
	 */
	public static final String TAG = WebServiceUtils.class.getName();
	
	/**
	 * Register user with server
	 * @param user
	 * @return
	 */
	public static HttpResponse registerUser(User user){
		
		// Stays null when user is null or the post throws, so a null result covers both "not sent"
		// and "failed".
		HttpResponse response = null;
		
		if(user != null){
			
			try{
				// The user is serialized with the Jackson mapper rather than JsonUtil, as are the
				// models in sendMessage and BlockUser.
				response = HttpClientUtil.post(WebServices.registerUserUrl(), JaksonJSONMapper.convertModelTojaksonJSON(user),APPLICATION_JSON, APPLICATION_JSON, null);
			}catch(Exception ex){
				Log.e(TAG, "Error in User Registration " , ex);
			}
		}
		
		return response;
	}
	
	/***
	 * Send contact details to server
	 * @param searchModel
	 * @param deltaContactList
	 * @return
	 */
	public static HttpResponse addFavoritesFriends(SearchModel searchModel, ArrayList<Contact> deltaContactList){
		
		HttpResponse response = null;
		
		// Both arguments are required, but an empty contact list is still sent.
		if(searchModel != null && deltaContactList != null){
			
			try{
				// Sent as a PUT, with a body that merges the search model and the changed contacts
				// through JsonUtil.getDeltaContactJson.
				response = HttpClientUtil.put(WebServices.addFavoritesFriendsUrl(), JsonUtil.getDeltaContactJson(searchModel, deltaContactList),APPLICATION_JSON, APPLICATION_JSON, null);
			}catch(Exception ex){
				Log.e(TAG, "Error in adding Favorites " , ex);
			}
		}
		return response;
	}
	
	
	/**
	 * Get favorites friends from server
	 * @param searchModel
	 * @return
	 */
	public static HttpResponse getFavoritesFriends(SearchModel searchModel){
		if(searchModel != null){
			
			try{
				// Returns the response directly and passes the longer timeouts from getHttpParams.
				return HttpClientUtil.post(WebServices.getFavoritesFriendsUrl(), JsonUtil.convertInJson(searchModel), APPLICATION_JSON, APPLICATION_JSON, getHttpParams());
			}catch(Exception ex){
				Log.e(TAG, "Error in getting Favorites Friends " , ex);
			}
		}
		return null;
	}
	
	/**
	 * Get mutual friends
	 * @param searchModel
	 * @return
	 */
	public static HttpResponse getMutualFriends(SearchModel searchModel, int page){
		if(searchModel != null){
			
			try{
				// The page number goes into the URL, not the body, so the same search model can
				// fetch page after page.
				return HttpClientUtil.post(WebServices.getMutualFriendsUrl(page), JsonUtil.convertInJson(searchModel), APPLICATION_JSON, APPLICATION_JSON, getHttpParams());
			}catch(Exception ex){
				Log.e(TAG, "Error in getting Mutual Friends" , ex);
			}
		}
		return null;
	}
	
	
	
	/**
	 * List overload of the invitation tracking; it runs on its own thread so the caller is not
	 * blocked, discards the response and only logs failures.
	 */
	public static void inviteFriend(final String userNumber, final ArrayList<String> friendNumbers){
		
		Thread t = new Thread(){
			public void run(){
				try{
					// Copies the list into an array in the same order, for example three numbers
					// into String[3], so JsonUtil.getConversionTrackingJson gets the same input as
					// in the array overload.
					String[] number = new String[friendNumbers.size()];
					for(int i =0;i<number.length;i++){
						number[i] = friendNumbers.get(i);
					}
					
					HttpClientUtil.post(WebServices.conversionTrackingUrl(), JsonUtil.getConversionTrackingJson(userNumber, number),APPLICATION_JSON, APPLICATION_JSON, getHttpParams());
				}catch(Exception ex){
					Log.e(TAG, "Error in Conversion tracking " , ex);
				}
			}
		};
		
		// The thread is started and not joined, so this method returns before the request is sent.
		t.start();
		
	}
	
	/**
	 * Track invitations
	 * @param userNumber
	 * @param friendNumbers
	 */
	public static void inviteFriend(final String userNumber, final String[] friendNumbers){
		
		Thread t = new Thread(){
			public void run(){
				try{
					HttpClientUtil.post(WebServices.conversionTrackingUrl(), JsonUtil.getConversionTrackingJson(userNumber, friendNumbers),APPLICATION_JSON, APPLICATION_JSON, getHttpParams());
				}catch(Exception ex){
					Log.e(TAG, "Error in Conversion tracking " , ex);
				}
			}
		};
		
		t.start();
		
	}
	
	/**
	 * check with server if a new version of app is avaliable
	 * @param versionCode
	 * @param versionName
	 * @return
	 */
	public static boolean isUpgradeAvailable(String versionCode, String versionName){
		
		if(versionCode != null && versionName != null){
			try{
				// The platform header defaults to Android and switches to BB10 only when
				// CURRENT_PLATFORM is BB10. It goes into the URL together with both version
				// values.
				String platformHeader = PLATFORM_ANDROID;
				if(CURRENT_PLATFORM == PLATFORMS.BB10){
					platformHeader = PLATFORM_BB10;
				}
				
				HttpResponse response = HttpClientUtil.get(WebServices.isUpgradeAvaliableUrl(platformHeader,versionCode, versionName), APPLICATION_JSON, null);
				// Only an HTTP_OK response is parsed. Any other status falls through to false, and
				// so does a body without "upgradeAvailable", because getBoolean throws and the
				// catch below handles it.
				if(response != null && response.getStatusLine().getStatusCode() == HTTP_OK){
					JSONObject jsonObj = new JSONObject(StreamUtility.getJSONStringFromResponse(response));
					return jsonObj.getBoolean("upgradeAvailable");
				}
				
			}catch(Exception ex){
				Log.e(TAG, "Unable to check is upgrade avaliable " , ex);
			}
		}
		
		return false;
	}
	
	/**
	 * Send user hash, country code and device push id to server
	 * @param userHash
	 * @param countryCode
	 * @param pushId
	 * @return
	 */
	public static HttpResponse updateUserPushId(String userHash,String countryCode,String pushId){
		HttpResponse response = null;
		if(userHash != null && countryCode != null && pushId != null){
			try{
				// The body is assembled by hand as one flat object, e.g. userHash h, countryCode c
				// and pushId p give {"userHash":"h","countryCode":"c","pushId":"p"}.
				String json = "{\"userHash\":\""+userHash+"\",\"countryCode\":\""+countryCode+"\",\"pushId\":\""+pushId+"\"}";
				response = HttpClientUtil.put(WebServices.updateUserPushIdUrl(), json, APPLICATION_JSON, APPLICATION_JSON, null);
			}catch(Exception ex){
				Log.e(TAG, "Unable to Update User Push Id " , ex);
			}
		}
		
		return response;
	}
	
	/**
	 * Builds fresh params on each call. The connection and socket timeouts are both 120000 ms,
	 * that is two minutes each.
	 */
	private static HttpParams getHttpParams(){
		HttpParams httpParameters = new BasicHttpParams();
        int timeoutConnection = 120000;
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
        int timeoutSocket = 120000;
        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		
        return httpParameters;
	}
	
	/**
	 * delete favorites friends
	 * @param model
	 * @return
	 */
	public static HttpResponse deleteFavoritesFriends(DeleteFavoriteModel model){
		HttpResponse response = null;
		if(model != null){
			try{
		
				// The delete is sent as a POST, with the model as the JSON body.
				response = HttpClientUtil.post(WebServices.deleteFavoritesFriendsUrl(), JsonUtil.convertInJson(model), APPLICATION_JSON, APPLICATION_JSON, null);
				
			}catch(Exception ex){
				Log.e(TAG, "Unable to delete Favorites friends " , ex);
			}
		}
		
		return response;
	}
	
	/**
	 * add new friends to favorites
	 * @param model
	 * @return
	 */
	public static HttpResponse addNewFavoritesFriends(AddFavoriteModel model){
		HttpResponse response = null;
		if(model != null){
			try{
				response = HttpClientUtil.post(WebServices.addNewFavoritesFriendsUrl(), JsonUtil.convertInJson(model), APPLICATION_JSON, APPLICATION_JSON, null);
			}catch(Exception ex){
				Log.e(TAG, "Unable to add Favorites friends " , ex);
			}
		}
		
		return response;
	}
	
	
	/**
	 * Upload the Profile Pic
	 * 
	 */
	public static HttpResponse uploadAvatar(String json){
		HttpResponse response = null;
		if(json != null){
			try{
				// The caller builds the JSON body; it is passed on unchanged.
				response = HttpClientUtil.post(WebServices.addAvatarUrl(), json, APPLICATION_JSON, APPLICATION_JSON, null);
			}catch(Exception ex){
				Log.e(TAG, "Error in Uploading Avatar " , ex);
			}
		}
			
		return response;
		
	}
	
	/**
	 * Delete Profile Picture
	 * @param json
	 * @return
	 */
	public static HttpResponse deleteAvatar(final String json){
		 
		HttpResponse response = null;
		try{
		// Unlike uploadAvatar, there is no null test here, so json goes to the post as given.
		response = HttpClientUtil.post(WebServices.removeAvatar(), json, APPLICATION_JSON, APPLICATION_JSON, null);	
		}catch(Exception ex){
			Log.e(TAG, "Error in Deleting Avatar " , ex);
		}
		
		return response;
	}

	/**
	 * get the profile pic of a friend/contact in thumbnail mode
	 * @param userId
	 * @return
	 */
	public static HttpResponse getAvatarThumbnail(String userId,String md5hash){
		 
		HttpResponse response = null;
		if(userId != null){
			try{
				// Only userId is tested for null; md5hash goes into the URL builder as given.
				response = HttpClientUtil.get(WebServices.getAvatarThumbnailUrl(userId,md5hash), APPLICATION_JSON, null);
			}catch(Exception ex){
				Log.e(TAG, "Error in getting  Avatar Thumbnail " , ex);
			}
		}
		
		return response;
	}
	
	public static HttpResponse getAvatarHighRes(String userId){
		 
		HttpResponse response = null;
		
		if(userId != null){
			try{
				// The high-resolution avatar is fetched by userId alone, with no hash.
				response = HttpClientUtil.get(WebServices.getAvatarHighResUrl(userId), APPLICATION_JSON, null);
			}catch(Exception ex){
				Log.e(TAG, "Error in getting  Avatar HighRes " , ex);
			}
		}
		
		return response;
	}
	
	/**
	 * search unknown friends on server
	 * @param cc
	 * @param gender
	 * @param fromAge
	 * @param toAge
	 * @param searchPage
	 * @return
	 */
	public static HttpResponse unknownFindFriends(String cc, String gender, String fromAge, String toAge, String searchPage){
		HttpResponse response = null;

		try{
			// The URL builder takes gender before cc, which is the reverse of this method's
			// parameter order. Keep the two orders in step when changing either one.
			response = HttpClientUtil.get(WebServices.unknownSearchUrl(gender, cc, fromAge, toAge,searchPage ), APPLICATION_JSON, null);
		}catch(Exception ex){
			Log.e(TAG, "Error in known friends " , ex);
		}
		
		return response;
	}
	
	/**
	 * search known friends on server
	 * @param knownSearchModel
	 * @return
	 */
	public static HttpResponse knownFindFriends(KnownSearchModel knownSearchModel){
		HttpResponse response = null;

		try{
			// knownSearchModel is not tested for null before JsonUtil converts it.
			response = HttpClientUtil.post(WebServices.knownSearchUrl(), JsonUtil.convertInJson(knownSearchModel), APPLICATION_JSON, APPLICATION_JSON, null);
		}catch(Exception ex){
			Log.e(TAG, "Error in known friends " , ex);
		}
		
		return response;
	}
	
	/**
	 * update user profile
	 * @param updateUserModel
	 * @return
	 */
	public static HttpResponse updateUser(UpdateUserModel updateUserModel){
		HttpResponse response = null;
		
		if(updateUserModel != null){
			try{
				// Profile updates go as a PUT, while the social profile update below uses a POST.
				response = HttpClientUtil.put(WebServices.updateUserUrl(), JsonUtil.convertInJson(updateUserModel), APPLICATION_JSON, APPLICATION_JSON, null);
			}catch(Exception ex){
				Log.e(TAG, "Error in User update profile " , ex);
			}
		}
		return response;
	}
	
	/**
	 * Update User Social Profile
	 * @param userSocialProfile
	 * @return
	 */
	public static HttpResponse updateUserSocialProfile(UserSocialProfile userSocialProfile){
		HttpResponse response = null;
		if(userSocialProfile != null){
			try{
				response = HttpClientUtil.post(WebServices.updateSocialProfileUrl(), JsonUtil.convertInJson(userSocialProfile), APPLICATION_JSON, APPLICATION_JSON, null);
			}catch(Exception ex){
				Log.e(TAG, "Error in User social profile update " , ex);
			}
		}
		
		return response;
	}
	
	/**
	 * send message to server
	 * @param userMsg
	 * @return
	 */
	public static HttpResponse sendMessage(SendMessage userMsg){
		HttpResponse response = null;
		
		if(userMsg != null){
			try{
				response = HttpClientUtil.post(WebServices.sendMessageUrl(), JaksonJSONMapper.convertModelTojaksonJSON(userMsg), APPLICATION_JSON, APPLICATION_JSON, null);
			}catch(Exception ex){
				Log.e(TAG, "Error in sending message " , ex);
			}
		}
		
		return response;
	}
	/***
	 * Get Contact Detail from server
	 * @param id
	 * @return
	 */
	public static HttpResponse getContactDetail(String id){
	HttpResponse response = null;
		
		try{
			// id is not tested for null before the URL is built.
			response = HttpClientUtil.get(WebServices.getContactDetail(id) , APPLICATION_JSON, null);
		}catch(Exception ex){
			Log.e(TAG, "Error in receiving message " , ex);
		}
		
		return response;
	}
	/**
	 * Block User on Server
	 * @param blockUser
	 * @return
	 */
	public static HttpResponse BlockUser(BlockUser blockUser){
		HttpResponse response = null;
		
		if(blockUser != null){
			try{
				// Blocking goes as a PUT, with the model serialized by the Jackson mapper.
				response = HttpClientUtil.put(WebServices.blockUserUrl(), JaksonJSONMapper.convertModelTojaksonJSON(blockUser), APPLICATION_JSON, APPLICATION_JSON, null);
			}catch(Exception ex){
				Log.e(TAG, "Error in blocking user " , ex);
			}
		}
		
		return response;
	}
	
	
}
