package com.norrilor.snapshareup.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.norrilor.snapshareup.R;
import com.norrilor.snapshareup.ShareupApp;
import com.norrilor.snapshareup.enums.AppConfigKey;
import com.norrilor.snapshareup.listners.OnFinishDialogListner;

public class ShowAlertDialog implements ConstantUtil {
	
	/**
	 * Tag is the fully qualified class name, so log lines carry the package too.
	 */
	public final static String TAG = ShowAlertDialog.class.getName();
	
	/**
	 * Method to show alert dialog
	 * @param context Context of the method
	 * @param title Dialog title
	 * @param msg Dialog message
	 */
	public static AlertDialog showAlertDialog(Context context ,int title, int msg) {
		// Both resource ids are resolved to strings before showing; an unknown id throws instead
		// of showing a blank dialog.
		return showAlertDialog(context, context.getString(title), context.getString(msg));
	}
	
	public static AlertDialog showAlertDialog(Context context ,String title, String msg) 
	{
		Builder builder= new Builder(context);
		builder.setTitle(title);
		builder.setMessage(msg);
		builder.setPositiveButton(R.string.ok, null);
		// Not cancelable, so only the OK button closes it; back and outside taps do nothing.
		builder.setCancelable(false);
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
		return alertDialog;
	}

	/**
	 * Method to show to show confirmation alert dialog to launch service
	 * dialog is dynamic text will change according to the client. 
	 * On launch, if the service exists it is launched and the user id is copied in the clip board,
	 * otherwise a dialog with the market link is shown
	 * @param context Context of the method
	 * @param title Dialog title
	 * @param msg Dialog message
	 * @param userID user id to be copied in the clip board
	 */
	public static AlertDialog alertDialogForServiceLaunch(final Context context, String title,CharSequence msg,
			final String userID) {
		AlertDialog dialog = null;
		// CURRENT_PLATFORM comes from the ConstantUtil interface this class implements. Every
		// platform other than ANDROID takes the copy-only dialog.
		if (CURRENT_PLATFORM == ConstantUtil.PLATFORMS.ANDROID) {
			dialog = alertDialogForServiceLaunchForAndroid(context, title, msg,
					userID);
		} else {
			dialog = alertDialogForServiceLaunchForBB10(context, msg, userID);
		}
		return dialog;
	}

	public static AlertDialog alertDialogForServiceLaunchForAndroid(
			final Context context, String title, CharSequence msg,
			final String userID) {

		// The service is launched and the id copied only when the user taps the launch button.
		Builder builder= new Builder(context);
		//To set title ,it depends to use
		if (title != null){
			builder.setTitle(title);
		}
		builder.setMessage(msg);
		builder.setCancelable(false);
		// The positive slot carries the cancel label and does nothing; the launch action sits in
		// the negative slot.
		builder.setPositiveButton(context.getString(R.string.cancel), null);
		builder.setNegativeButton(context.getResources().getString(R.string.launch_service,
				ShareupApp.getConfigValueFromKey(AppConfigKey.APP_NAME.getLabel())),
				 new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (ServicesUtils.isServiceExists(context)) {
					ServicesUtils.launchService(context);
					AndroidAppUtils.writeOnClipBoard(context, userID);
				} else {
					alertDialogWithLink(context);
				}
			}
		});
		
		int padding = context.getResources().getDimensionPixelOffset(R.dimen.alert_dialog_msg_padding);
		// The message view exists only after show(), so the padding has to be applied after this
		// call, not on the builder.
		AlertDialog alertDialog=builder.show();
		alertDialog.findViewById(android.R.id.message).setPadding(padding, padding, padding, padding);	
		return alertDialog;
		
	}

	public static AlertDialog alertDialogForServiceLaunchForBB10(
			final Context context, CharSequence msg, final String userID) {
		Builder builder= new Builder(context);
		// This path ignores any title argument and builds its own from the configured ID label.
		// The id is copied only when OK is pressed.
		builder.setTitle(context.getString(R.string.copy_id, 
				ShareupApp.getConfigValueFromKey(AppConfigKey.ID.getLabel())));
		builder.setMessage(msg);
		builder.setCancelable(false);
		builder.setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				AndroidAppUtils.writeOnClipBoard(context, userID);
			}
		});
		return builder.show();
	}

	/**
	 * Method to launch service from market if not exits
	 * @param context
	 */
	public static void alertDialogWithLink(Context context) {
		int padding = context.getResources().getDimensionPixelOffset(R.dimen.alert_dialog_msg_padding);
		TextView msg=new TextView(context);
		msg.setPadding(padding, padding, padding, padding);
		SpannableString s = new SpannableString(context.getResources()
				.getString(R.string.content_service_not_exists,
						ShareupApp.getConfigValueFromKey(AppConfigKey.APP_NAME.getLabel()),
						ShareupApp.getConfigValueFromKey(AppConfigKey.PLAY_STORE_SERVICE.getLabel())));
		// If linking fails, the text is never set and the dialog shows an empty view with only the
		// OK button.
		try {
			Linkify.addLinks(s, Linkify.WEB_URLS);
			msg.setText(s);	
			msg.setMovementMethod(LinkMovementMethod.getInstance());
		} catch (Exception e) {
			Log.e(TAG, "Error in alertDialogWithLink "+e);
		}
		Builder builder= new Builder(context);
		// Unlike the other dialogs here, this one can be dismissed with back or an outside tap.
		builder.setCancelable(true);
		builder.setPositiveButton(R.string.ok, null);
		builder.setView(msg);
		builder.show();
	}
	
	/**
	 * Method to show confirmation dialog with callback mechanism
	 * @param positive Name of the positive button
	 * @param negative Name of the negative button
	 */
	public static void showFinishCallbackDialog(Activity context, final OnFinishDialogListner listner,
			String title, String msg,String positive,String negative) {
		Builder builder = new Builder(context);
		if (title != null)
			builder.setTitle(title);
		builder.setMessage(msg);
		builder.setPositiveButton(positive, null);
		builder.setNegativeButton(negative, null);
		builder.setCancelable(false);

		final AlertDialog alertDialog = builder.create();
		// Button listeners are replaced in onShow because getButton returns null before the dialog
		// is shown. With these View listeners, a click no longer dismisses the dialog on its own,
		// so the callback must dismiss it.
		alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(final DialogInterface dialog) {
				Button b = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
				b.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						listner.onPositiveButton(dialog);
					}
				});
				Button c = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
				c.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						listner.onNegitiveButton(dialog);
					}
				});
			}
		});

		alertDialog.show();
	}
	
	/**
	 * Method to show dialog to share the id on facebook
	 * @param context
	 * @param listner 
	 */
	public static void showFacebookPinShareDialog(Activity context, OnFinishDialogListner listner) {
		// Cancel is passed as the positive label and OK as the negative, so onPositiveButton fires
		// for Cancel and onNegitiveButton for OK.
		showFinishCallbackDialog(context, listner,
				context.getResources().getString(
						R.string.title_id_share_on_facebook,
						ShareupApp.getConfigValueFromKey(AppConfigKey.SERVICE_ID.getLabel())),
				context.getResources().getString(
						R.string.msg_id_share_facebook,
						ShareupApp.getConfigValueFromKey(AppConfigKey.SERVICE_ID.getLabel())),
				context.getString(R.string.cancel),
				context.getString(R.string.ok));
	}
	
	/**
	 * Method to show app updates available dialog
	 * @param context
	 * @param title
	 * @param msg
	 */
	public static AlertDialog showAppUpdatesAvailableDialog(final Context context, String title,
			CharSequence msg) {
		Builder builder = new Builder(context);
		if (title != null){
			builder.setTitle(title);
		}

		builder.setMessage(msg);
		builder.setCancelable(false);

		// On update, go to play store
		OnClickListener positiveListner = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				boolean isNetworkAvailable = ConnectivityController
						.isNetworkAvailable(context);
				if (!isNetworkAvailable) {
					// An empty title still calls setTitle.
					showAlertDialog(context, "",
							context.getString(R.string.error_connection_prob));
				} else {
					// Go to market to update
					try {
						// The upgrade flag is stored before the store is opened, so it stays set
						// even if the launch below fails.
						SharedPreferenceUtil.getInstance(context).setAppUpgradeAvailable(true);
						if (!isNetworkAvailable) {
							// show network Error Dialog
							showAlertDialog(context, "",
									context.getString(R.string.error_connection_prob));
						} else {
							Uri uri = Uri.parse(MARKET_URL + context.getPackageName());
							Intent goToMarket = new Intent(	Intent.ACTION_VIEW, uri);
							context.startActivity(goToMarket);
						}
					} catch (ActivityNotFoundException e) {
						Log.e(TAG, "ActivityNotFoundException", e);
						Toast.makeText(context, R.string.error_launch_market,Toast.LENGTH_SHORT).show();
					} catch (Exception e) {
						Log.e(TAG, "Exception", e);
						Toast.makeText(context, R.string.error_launch_market,Toast.LENGTH_SHORT).show();
					}
				}
			}
		};
		builder.setPositiveButton(context.getString(R.string.update_button_text),positiveListner);
		return builder.show();
	}
	
}
