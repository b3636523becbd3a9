package com.norrilor.snapshareup.utils;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrilor.snapshareup.avatar.model.RemoteAvatarModel;
import com.norrilor.snapshareup.model.Contact;
import com.norrilor.snapshareup.model.SearchModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Converts between models and JSON, using Gson for whole objects and org.json for hand-built
 * request bodies.
 */
public class JsonUtil {
	
	public static final String	TAG	= JsonUtil.class.getName();

	/**
	 * @param object to convert
	 * @return json string of the object
	 */
	public static String convertInJson(final Object object) {
		final Gson gson = new Gson();
		return gson.toJson( object );

	}

	/**
	 * Map json data to the object.
	 * @param model
	 * @param jsonData
	 * @return
	 */
	public static Object mapJsonToModel(final Type model, final String jsonData) {
		final Gson gson = new Gson();
		return gson.fromJson( jsonData, model );
	}

	/**
	 * Map json data to the arraylist of Object.
	 * @param model
	 * @param jsonData
	 * @return
	 */
	public static ArrayList mapJsonToArraylist(final Type model, final String jsonData) {
		final Gson gson = new Gson();
		return gson.fromJson( jsonData, model );
	}

	/**
	 * @param avatar details
	 * @return json string with avatar details
	 */
	public static String getAvatarJson(final RemoteAvatarModel avatar) {

		final JSONObject jsonAvatar = new JSONObject();
		try {

			// Null fields are left out of the JSON rather than written as null.
			if (avatar.userHash != null) {
				jsonAvatar.put( "userHash", avatar.userHash );
			}
			if (avatar.userId != null) {
				jsonAvatar.put( "userId", avatar.userId );
			}
			if (avatar.md5 != null) {
				jsonAvatar.put( "md5", avatar.md5 );
			}
			if (avatar.highres != null) {
				jsonAvatar.put( "highres", avatar.highres );
			}
			if (avatar.thumbnail != null) {
				jsonAvatar.put( "thumbnail", avatar.thumbnail );
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonAvatar.toString();
	}

	/**
	 * @param values
	 * @return
	 */
	private static JSONArray getJsonArray(String[] values) {
		return new JSONArray( Arrays.asList( values ) );
	}

	/**
	 * Get JSON Array of String
	 * @param jsonObject
	 * @param tag
	 * @return
	 */
	private static String[] getStringArrayFromJsonArray(JSONObject jsonObject, String tag) {
		// Returns null when the tag is missing or JSON null, or when getJSONArray fails. If an
		// element fails mid-loop, the partly filled array is returned.
		String[] array = null;

		try {

			if (!jsonObject.isNull( tag )) {
				JSONArray jsonArray = jsonObject.getJSONArray( tag );
				array = new String[jsonArray.length()];
				for (int i = 0; i < array.length; i++) {
					array[i] = jsonArray.getString( i );
				}
			}

		} catch (JSONException e) {
			Log.e( TAG, "array parse exception: ", e );
		}
		return array;
	}

	/**
	 * Get list of contacts from a JSON Array
	 * @param jsonObject
	 * @param tag
	 * @return
	 */
	private static ArrayList<Contact> getArrayListFromJsonArray(JSONObject jsonObject, String tag) {
		// Never returns null. An absent tag gives an empty list, and a parse error returns the
		// contacts read before it.
		ArrayList<Contact> arraylist = new ArrayList<Contact>();

		try {

			if (!jsonObject.isNull( tag )) {
				JSONArray jsonArray = jsonObject.getJSONArray( tag );
				for (int i = 0; i < jsonArray.length(); i++) {
					Contact contact = (Contact) JsonUtil.mapJsonToModel( new TypeToken<Contact>() {
					}.getType(), jsonArray.getJSONObject( i ).toString() );
					arraylist.add( contact );
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return arraylist;
	}

	/**
	 * @param searchModel
	 * @param arrayList new contacts
	 * @return json string with user hash, country code and contacts
	 */
	public static String getDeltaContactJson(final SearchModel searchModel, final ArrayList<Contact> arrayList) {
		final JSONObject jsonObj = new JSONObject();
		try {

			if (searchModel.getUserHash() != null) {
				jsonObj.put( "userHash", searchModel.getUserHash() );
			}
			if (searchModel.getCountryCode() != null) {
				jsonObj.put( "countryCode", searchModel.getCountryCode() );
			}
			if (arrayList != null) {
				// The list is serialized with Gson and parsed back into a JSONArray so "contacts"
				// nests as an array rather than a quoted string. A null list omits the key, and an
				// empty one gives [].
				jsonObj.put( "contacts", new JSONArray( JsonUtil.convertInJson( arrayList ) ) );
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObj.toString();
	}
	
	/**
	 * @param userId
	 * @param friendsIdArray
	 * @return json string with user number and friends numbers
	 */
	public static String getConversionTrackingJson(final String userId, final String[] friendsIdArray) {
		final JSONObject jsonObj = new JSONObject();
		try {

			if (userId != null) {
				jsonObj.put( "userNumber", userId );
			}
			if (friendsIdArray != null) {
				// Example output: {"userNumber":"u1","friendsNumber":["f1","f2"]}.
				jsonObj.put( "friendsNumber",  getJsonArray( friendsIdArray ) );
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObj.toString();
	}
	
	

}
