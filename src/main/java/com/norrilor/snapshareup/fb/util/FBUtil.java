/*
 * Wraps the Facebook SDK for login, logout, Graph lookups, and request or photo dialogs.
 * onClickLogin stores its Context in a static field. The single shared status callback later casts
 * that Context to FBCallBackListener to report each session state change, so login must start from
 * an Activity that implements that interface. The lookup methods make an HTTP GET and wait for the
 * response, map the JSON with Gson through JsonMapper, and return null when the token is null, the
 * status is not 200, or anything throws. The dialog and sharing methods reuse the active session
 * and fall back to the cached one.
 */
package com.norrilor.snapshareup.fb.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookRequestError;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.widget.WebDialog;
import com.google.gson.reflect.TypeToken;
import com.norrilor.snapshareup.fb.enums.FBWebServices;
import com.norrilor.snapshareup.fb.listener.FBCallBackListener;
import com.norrilor.snapshareup.fb.listener.FBNotificationListener;
import com.norrilor.snapshareup.fb.model.FBIdName;
import com.norrilor.snapshareup.fb.model.FBIdNamePairs;
import com.norrilor.snapshareup.fb.model.FBUserProfile;
import com.norrilor.snapshareup.utils.HttpClientUtil;
import com.norrilor.snapshareup.utils.SharedPreferenceUtil;
import com.norrilor.snapshareup.utils.StreamUtility;

import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;

public class FBUtil {

    public static final String TAG = FBUtil.class.getName();
    /**
     * Last Context passed to onClickLogin. It stays null until then, and while it is null the
     * status callback reports nothing.
     */
    private static Context _context;
    /**
     * One callback instance shared by every open call made in onClickLogin.
     */
    private static Session.StatusCallback statusCallback = new SessionStatusCallback();

    /**
     * Starts or resumes login for the given Context. It must be an Activity, because it is cast to
     * one for every open request. A null context does nothing. State changes arrive later through
     * SessionStatusCallback rather than as a return value.
     */
    public static void onClickLogin(Context context) {
        if (context != null) {
            _context = context;
            // Clearing the active session first means the lookup below finds none, so the cache
            // lookup that follows runs.
            Session.setActiveSession(null);
            Session session = Session.getActiveSession();
            if (session == null) {
                // Returns null when no usable token is cached, which leads to a fresh session
                // being created below.
                session = Session.openActiveSessionFromCache(_context);
            }
            if ((session == null)) {
                session = Session.getActiveSession();
                // The new session becomes active; it is opened here only when its state shows a
                // token already loaded.
                session = new Session(context);
                Session.setActiveSession(session);
                if (session.getState().equals(SessionState.CREATED_TOKEN_LOADED)) {
                    Session.OpenRequest openRequest = new Session.OpenRequest((Activity) context);
                    session.openForRead(openRequest.
                            setCallback(statusCallback));
                }
            }
            // A session that is neither opened nor closed is opened for read. An opened or closed
            // one goes through openActiveSession instead, which may show the login UI.
            if (!session.isOpened() && !session.isClosed()) {
                Session.OpenRequest openRequest = new Session.OpenRequest((Activity) context);
                session.openForRead(openRequest.
                        setCallback(statusCallback));
                if (session.isOpened()) {
                }
            } else {
                Session.openActiveSession((Activity) context, true, statusCallback);
            }
        }
    }

    /**
     * Closing and clearing the token means a later onClickLogin finds nothing in the cache. Does
     * nothing when there is no active session or it is already closed.
     */
    public static void onClickLogout() {
        Session session = Session.getActiveSession();
        if (session != null) {
            if (!session.isClosed()) {
                session.closeAndClearTokenInformation();
            }
        }
    }

    /**
     * Fetches the friends list as FBIdName entries. Returns null, not an empty list, for a null
     * token, a missing or non-200 response, or any exception.
     */
    @SuppressWarnings("null")
    public static ArrayList<FBIdName> getFriendLists(String accessToken) {
        ArrayList<FBIdName> list = null;
        try {
            if (accessToken != null) {
                HttpResponse res = HttpClientUtil.get(FBWebServices.getFriendsListUrl(accessToken), null, null);
                if ((res != null) && (res.getStatusLine().getStatusCode() == HttpStatus.SC_OK)) {
                    Type type = new TypeToken<FBIdNamePairs>() {
                    }.getType();
                    String profileJson = StreamUtility.getJSONStringFromResponse(res);
                    Log.i(TAG, profileJson);
                    FBIdNamePairs fbFriends = (FBIdNamePairs) JsonMapper.mapJsonToModel(type,
                            profileJson);
                    // If the JSON maps to null, this dereference throws and the catch turns it
                    // into a null result.
                    list = fbFriends.getData();
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Unable to user facebook friends ", e);
        }
        return list;
    }

    /**
     * Reads the profile endpoint as an FBIdNamePairs wrapper and returns only its first entry.
     * Returns null when the data list is missing or empty, and in the same failure cases as
     * getFriendLists.
     */
    public static FBIdName getFBUserId(String accessToken) {
        FBIdName fbIdName = null;
        try {
            if (accessToken != null) {
                HttpResponse res = HttpClientUtil.get(FBWebServices.getFacebookUserIdUrl(accessToken), null, null);
                if ((res != null) && (res.getStatusLine().getStatusCode() == HttpStatus.SC_OK)) {
                    String json = StreamUtility.getJSONStringFromResponse(res);
                    Type type = new TypeToken<FBIdNamePairs>() {
                    }.getType();
                    FBIdNamePairs userData = (FBIdNamePairs) JsonMapper.mapJsonToModel(type, json);
                    if ((userData != null) && (userData.getData() != null)) {
                        if (userData.getData().size() > 0) {
                            fbIdName = userData.getData().get(0);
                        }
                    }

                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Unable to get Facebook User Id", e);
        }
        return fbIdName;
    }

    /**
     * Maps the user info response straight to FBUserProfile. The result is whatever Gson produces,
     * or null for a null token, a non-200 status or an exception.
     */
    public static FBUserProfile getFBUserProfile(String accessToken) {
        FBUserProfile fbProfile = null;
        try {
            if (accessToken != null) {
                HttpResponse res = HttpClientUtil.get(FBWebServices.getFacebookUserInfoUrl(accessToken), null, null);
                if ((res != null) && (res.getStatusLine().getStatusCode() == HttpStatus.SC_OK)) {
                    String json = StreamUtility.getJSONStringFromResponse(res);
                    Type type = new TypeToken<FBUserProfile>() {
                    }.getType();
                    fbProfile = (FBUserProfile) JsonMapper.mapJsonToModel(type, json);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Unable to get Facebook User Id", e);
        }
        return fbProfile;
    }

    /**
     * Downloads the large profile picture on the calling thread and decodes it. Returns null for a
     * null id, a failed download, or data BitmapFactory cannot decode.
     */
    public static Bitmap getFBUserImage(String userId) {
        Bitmap bitmap = null;
        if (userId != null) {
            String thumbnailImage = FBWebServices.getUserThumbnailUrl(userId);
            try {
                URL thumb_url = new URL(thumbnailImage);
                // The cast assumes the URL content arrives as an InputStream; if it does not, the
                // exception is caught and null is returned.
                InputStream in = (InputStream) thumb_url.getContent();
                bitmap = BitmapFactory.decodeStream(in);
                in.close();
                Log.v(TAG, "" + bitmap);
            } catch (Exception e) {
                Log.d("TAG", "Loading Picture FAILED");
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * Shows the apprequests dialog full screen with only a message parameter. Success and a user
     * cancellation both set the app-request-sent flag in shared preferences; other errors are only
     * logged.
     */
    public static void sendAppRequestToFriends(final Context context, String message) {
        try {
            Bundle params = new Bundle();
            params.putString("message", message);
            Session session = Session.getActiveSession();
            if (session == null) {
                session = Session.openActiveSessionFromCache(context);
            }
            WebDialog dialog = (new WebDialog.Builder(context, session, APP_REQUEST, params)).setOnCompleteListener(new WebDialog.OnCompleteListener() {
                @Override
                public void onComplete(Bundle values, FacebookException error) {
                    if ((error != null) && (!(error instanceof FacebookOperationCanceledException))) {
                        Log.e(TAG, "error in sending message");
                    } else {
                        SharedPreferenceUtil.getInstance(context).setAppRequestSend(true);
                    }
                }
            }).build();
            // The flag is set on the window before show so that the dialog opens full screen.
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            dialog.show();
        } catch (Exception e) {
            Log.e(TAG, "Error in sending Notification", e);
        }

    }

    /**
     * Opens a requests dialog addressed to the given friends and reports a returned request id to
     * the listener. With a null or empty list, nothing is shown and neither the listener nor a
     * toast is triggered.
     */
    public static void sendAppRequest(final Context context, String message, final FBNotificationListener listener, final ArrayList<FBIdName> fbFriendsIdNamePairs) {
        try {
            Bundle params = new Bundle();
            params.putString("message", message);
            String to = "";
            if ((fbFriendsIdNamePairs != null) && (fbFriendsIdNamePairs.size() > 0)) {
                for (FBIdName fbIdName : fbFriendsIdNamePairs) {
                    // Ids are joined with a trailing comma that the next step trims, so ids 11 and
                    // 22 build "11,22," which trims to "11,22".
                    to = new StringBuilder(to).append(fbIdName.getId()).append(",").toString();
                }
                to = to.substring(0, to.length() - 1);
                params.putString("to", to);
                Session session = Session.getActiveSession();
                if (session == null) {
                    session = Session.openActiveSessionFromCache(context);
                }

                WebDialog requestsDialog = (
                        new WebDialog.RequestsDialogBuilder(context, session, params))
                        .setOnCompleteListener(new WebDialog.OnCompleteListener() {

                            @Override
                            public void onComplete(Bundle values,
                                                   FacebookException error) {
                                // Only a completion with no error and a request id reaches the
                                // listener. Cancellations, network errors and a missing id just
                                // show a toast.
                                if (error != null) {
                                    if (error instanceof FacebookOperationCanceledException) {
                                        Toast.makeText(context.getApplicationContext(),
                                                "Request cancelled", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(context.getApplicationContext(),
                                                "Network Error", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    final String requestId = values.getString("request");
                                    if (requestId != null) {
                                        if (listener != null) {
                                            listener.onNotificationSent(requestId, fbFriendsIdNamePairs);
                                        }
                                        Toast.makeText(context.getApplicationContext(),
                                                "Request sent", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(context.getApplicationContext(),
                                                "Request cancelled", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }

                        })
                        .build();
                requestsDialog.show();
            }
        } catch (Exception e) {
            Log.e(TAG, "Error in sending Notification", e);
        }
    }

    /**
     * Uploads the bitmap with the given caption asynchronously and returns at once. Failures are
     * only logged, whether they come from the callback or from either catch.
     */
    public static void sharePhoto(final Context context, final Bitmap imageBitmap, final String content) {
        try {
            Session session = Session.getActiveSession();
            if (session == null) {
                session = Session.openActiveSessionFromCache(context);
            }

            Request photoRequest;
            try {
                photoRequest = Request.newUploadPhotoRequest(session, imageBitmap,
                        new Request.Callback() {
                            @Override
                            public void onCompleted(Response response) {
                                FacebookRequestError er = response.getError();
                                if (er != null) {
                                    Log.e(TAG, "error sharing photo on facebook " + er.getErrorMessage());
                                }
                            }
                        });
                // The request's own parameter bundle already holds the photo, so the caption is
                // added to that bundle and set back rather than replacing it.
                Bundle parameters = photoRequest.getParameters();
                parameters.putString("caption", content);
                photoRequest.setParameters(parameters);
                photoRequest.executeAsync();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            Log.e(TAG, "error sharing video facebook ", e);
        }

    }

    /**
     * Dialog action passed to the WebDialog builder in sendAppRequestToFriends.
     */
    private static final String APP_REQUEST = "apprequests";

    /**
     * Forwards every session state change to the Context saved by onClickLogin.
     */
    private static class SessionStatusCallback implements Session.StatusCallback {
        public void call(Session session, SessionState state, Exception exception) {
            // The current active session is passed on instead of the session argument.
            Session activeSession = Session.getActiveSession();
            if (_context != null) {
                // This cast throws ClassCastException when the saved Context does not implement
                // FBCallBackListener.
                FBCallBackListener listener = (FBCallBackListener) _context;
                // Handle listener null
                if (listener != null) {
                    listener.onSessionStateChange(activeSession, state, exception);
                }
            }
        }
    }

}
