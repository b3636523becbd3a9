/*
 * Posts the user's pin to Facebook through the legacy Facebook Session and Request API, and opens
 * a Facebook page in the app or the browser. postPinOnFaceboook optionally shows a progress
 * dialog, reads the pin from UserDAO and hands it to logInAndPublishFeed. logInAndPublishFeed
 * reuses the active session when it is open; otherwise it opens a new session for publishing and
 * makes it the active one. Once a session is open, publishPINAsText posts to me/feed. The photo
 * path goes through logInAndUploadImage and publishPINAsPhoto to me/photos. Results reach the
 * caller through OnCompletedListner, and the shared state is the Session's active session.
 */
package com.norrilor.snapshareup.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.norrilor.snapshareup.R;
import com.norrilor.snapshareup.ShareupApp;
import com.norrilor.snapshareup.dao.UserDAO;
import com.norrilor.snapshareup.enums.AppConfigKey;
import com.norrilor.snapshareup.listners.OnCompletedListner;

import java.io.IOException;
import java.net.HttpURLConnection;

public class FacebookUtils {

	public static final String		TAG	= FacebookUtils.class.getName();

	/**
	 * To post pin on facebook wall/feed
	 * @param activity
	 * @param showProgress
	 */
	public static void postPinOnFaceboook(final Activity activity, boolean showProgress) {

		// Stays null when showProgress is false, so the listener below may pass a null dialog to
		// closeProgressDialog.
		ProgressDialog dialog = null;

		if (showProgress) {
			dialog = ProgressDialog.show(
						activity, activity.getString( R.string.fb_post_dialog_title ),
						activity.getString( R.string.fb_post_dialog_msg, ShareupApp.getConfigValueFromKey( AppConfigKey.SERVICE_ID.getLabel() ) ) );
			dialog.setCancelable( true );
		}

		final String pin = UserDAO.getInstance( activity ).getUserPin();

		// The anonymous listener can only capture a final local, so the possibly null dialog is
		// copied here.
		final ProgressDialog mDialog = dialog;
		logInAndPublishFeed( activity, pin, new OnCompletedListner() {

			@Override
			public void onComplete() {
				UiUtil.closeProgressDialog( mDialog );
				Toast.makeText( ShareupApp.getInstance().getApplicationContext(), R.string.posted_on_your_wall, Toast.LENGTH_SHORT ).show();

			}

			@Override
			public void onError() {
				UiUtil.closeProgressDialog( mDialog );
				Toast.makeText( ShareupApp.getInstance().getApplicationContext(), R.string.error_in_wall_post_, Toast.LENGTH_SHORT ).show();

			}
		} );
	}

	/**
	 * To log in and upload image
	 * @param activity the activity
	 * @param bitmap to upload
	 * @param id to show in the post name
	 */
	public static void logInAndUploadImage(final Activity activity, final Bitmap bitmap, final String id, final OnCompletedListner onCompletedListner) {

		try {
			// The callback runs on session state changes. An opened session leads to the upload
			// and CLOSED_LOGIN_FAILED reports an error; any other state does neither.
			Session.openActiveSession( activity, true, new Session.StatusCallback() {

				// callback when session changes state
				@Override
				public void call(Session session, SessionState state, Exception exception) {

					if (session.isOpened()) {
						publishPINAsPhoto( activity, bitmap, id, onCompletedListner );

					} else if (SessionState.CLOSED_LOGIN_FAILED == state) {
						onCompletedListner.onError();
					}
				}
			} );

		} catch (Exception e) {
			// Any exception from opening the session is reported as onError, so onCompletedListner
			// must not be null here.
			onCompletedListner.onError();
			Log.d( TAG, e.getMessage() );
		}
	}

	/**
	 * To upload image on user account
	 * @param activity
	 * @param session
	 * @param bitMap
	 */
	public static void uploadImage(final Activity activity, Session session, Bitmap bitMap) {

		// The callback does not read the response; it shows the same shared toast each time it
		// completes.
		Request.executeUploadPhotoRequestAsync( session, bitMap, new Request.Callback() {

			@Override
			public void onCompleted(Response response) {
				Toast.makeText( activity, activity.getResources().getString( R.string.id_shared, ShareupApp.getConfigValueFromKey( AppConfigKey.ID.getLabel() ) ), Toast.LENGTH_SHORT ).show();
			}
		} );
	}

	/**
	 * Post image with a link, message
	 * @param activity
	 * @param bitmap
	 * @param id
	 */
	public static void publishPINAsPhoto(final Activity activity, final Bitmap bitmap, String id, final OnCompletedListner onCompletedListner) {

		// Only checks that a session exists, not that it is open; with no active session nothing
		// is sent and the listener is never called.
		Session session = Session.getActiveSession();

		if (session != null) {

			Bundle postParams = new Bundle();
			// The name is built from fb_name formatted with SERVICE_ID, then the raw id, then
			// fb_name_after_id formatted with ID and APP_NAME.
			postParams.putString( "name", activity.getResources().getString( R.string.fb_name, ShareupApp.getConfigValueFromKey( AppConfigKey.SERVICE_ID.getLabel() ) ) + id
					+ activity.getString( R.string.fb_name_after_id, ShareupApp.getConfigValueFromKey( AppConfigKey.ID.getLabel() ), ShareupApp.getConfigValueFromKey( AppConfigKey.APP_NAME.getLabel() ) ) );
			postParams.putString( "link", ShareupApp.getConfigValueFromKey( AppConfigKey.APP_LINK.getLabel() ) );
			// The bitmap itself goes as the photo under "source".
			postParams.putParcelable( "source", bitmap );

			Request.Callback callback = new Request.Callback() {

				public void onCompleted(Response response) {

					// An error shows the error message and success shows the posted toast, but the
					// listener gets onComplete in both cases, never onError.
					FacebookRequestError error = response.getError();
					if (error != null) {
						Toast.makeText( activity, error.getErrorMessage(), Toast.LENGTH_SHORT ).show();
					} else {
						Toast.makeText( activity, R.string.posted_on_your_wall, Toast.LENGTH_SHORT ).show();
					}

					if (onCompletedListner != null) {
						onCompletedListner.onComplete();
					}

				}

			};

			// POST to the Graph path me/photos, run in the background by RequestAsyncTask, which
			// then calls the callback.
			Request request = new Request( session, "me/photos", postParams, HttpMethod.POST, callback );
			RequestAsyncTask task = new RequestAsyncTask( request );
			task.execute();
		}
	}

	/**
	 * Post on user wall/feed
	 * @param activity
	 */
	public static void publishPINAsText(final Activity activity, final String id, final OnCompletedListner onCompletedListner) {
		Session session = Session.getActiveSession();

		// Unlike the photo path, this one needs the session to be open; otherwise nothing is sent
		// and no listener method is called.
		if (session != null && session.isOpened()) {

			Bundle postParams = new Bundle();
			postParams.putString( "name", activity.getResources().getString( R.string.fb_name, ShareupApp.getConfigValueFromKey( AppConfigKey.SERVICE_ID.getLabel() ) ) + id );
			postParams.putString( "caption", activity.getResources().getString( R.string.fb_caption, ShareupApp.getConfigValueFromKey( AppConfigKey.ID.getLabel() ), ShareupApp.getConfigValueFromKey( AppConfigKey.APP_NAME.getLabel() ) ) );
			postParams.putString( "link", ShareupApp.getConfigValueFromKey( AppConfigKey.APP_LINK.getLabel() ) );
			postParams.putString( "message", activity.getResources().getString( R.string.fb_message, ShareupApp.getConfigValueFromKey( AppConfigKey.ID.getLabel() ) ) );
			postParams.putString( "description", activity.getResources().getString( R.string.fb_description, ShareupApp.getConfigValueFromKey( AppConfigKey.ID.getLabel() ) ) );
			postParams.putString( "picture", ShareupApp.getConfigValueFromKey( AppConfigKey.PICTURE_URL.getLabel() ) );

			Request.Callback callback = new Request.Callback() {
				public void onCompleted(Response response) {

					// Stays 0 if there is no connection (the request failed before one was made) or
					// reading the status throws, which sends the flow to the error branch.
					int responseCode = 0;
					try {
						if (response.getConnection() != null) {
							responseCode = response.getConnection().getResponseCode();
						}
					} catch (IOException e) {
						Log.e( TAG, "error in facebook util", e );
						e.printStackTrace();
					}

					// Only exactly 200 counts as success. For example, a 400 or a missing
					// connection (code 0) both go to onError.
					if (responseCode == HttpURLConnection.HTTP_OK) {
						if (onCompletedListner != null) {
							onCompletedListner.onComplete();
						}
					} else {
						// Logs the exception carried by the response error, or null when the
						// response has no error.
						Log.e( TAG, "error in facebook util", response.getError() != null ? response.getError().getException() : null );
						if (onCompletedListner != null) {
							onCompletedListner.onError();
						}
					}

				}
			};

			// POST to the Graph path me/feed with the fields above.
			Request request = new Request( session, "me/feed", postParams, HttpMethod.POST, callback );
			RequestAsyncTask task = new RequestAsyncTask( request );
			task.execute();
		}
	}

	/**
	 * To LogIn and Post FeedS as text
	 * @param activity
	 * @param id
	 * @param onCompletedListner
	 */
	public static void logInAndPublishFeed(final Activity activity, final String id, final OnCompletedListner onCompletedListner) {
		Session session = Session.getActiveSession();

		// An already open active session is reused without asking for the permissions again.
		if (session != null && session.isOpened()) {
			Log.d( TAG, "Reusing opned session" );
			publishPINAsText( activity, id, onCompletedListner );
		} else {

			Log.d( TAG, "Creating session" );

			// create
			Session localSession = new Session( activity );

			// These permissions are requested when the new session opens for publishing.
			String[] permissions = { "offline_access", "publish_stream", "user_photos", "publish_checkins", "photo_upload" };

			Session.OpenRequest or = new Session.OpenRequest( activity );
			or.setPermissions( permissions );
			or.setCallback( new Session.StatusCallback() {

				@Override
				public void call(Session session, SessionState state, Exception exception) {
					// Only the opened state posts. Any other state, including a failed login,
					// calls neither listener method from here.
					if (session.isOpened()) {

						publishPINAsText( activity, id, onCompletedListner );
					}
				}
			} );

			// open, then make it current
			try {
				localSession.openForPublish( or );

			} catch (FacebookException e) {
				// Only a thrown FacebookException reaches onError, and the listener is not
				// null-checked on this path.
				onCompletedListner.onError();
				Log.d( TAG, e.getMessage() );
			} finally {
				// Runs even when opening threw, so the new session becomes active anyway. A later
				// call sees it as not opened and creates another one.
				Session.setActiveSession( localSession );
			}

		}
	}

	/**
	 * Opens the facebook page in the facebook app, or in the browser if the app can't open it
	 * @param context
	 * @param callerScreen page name used in the web url
	 * @param channelId page id
	 */
	public static void openFacebooPage(final Context context, final String callerScreen, final String channelId) {
		try {
			context.startActivity( new Intent( Intent.ACTION_VIEW, Uri.parse( "fb://page/" + channelId ) ) );
		} catch (final Exception e) {
			context.startActivity( new Intent( Intent.ACTION_VIEW, Uri.parse( "https://www.facebook.com/pages/" + callerScreen + "/" + channelId ) ) );
		}
	}
}
