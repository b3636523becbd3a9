/*
 * Static helpers that add or remove a favorite contact through background tasks, and that offer to
 * share a user's social id. Add and delete first check the network and show an alert when it is
 * down. Otherwise they start a task whose callback closes a FriendProfileActivity host, sends a
 * local broadcast with the result, and then detaches itself from the task. Sharing opens a
 * confirmation dialog and sends text only after that dialog is dismissed with YES.
 * shareUserSocialId needs a FragmentActivity context, since it casts to one.
 */
package com.norrilor.snapshareup.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.norrilor.snapshareup.R;
import com.norrilor.snapshareup.ShareupApp;
import com.norrilor.snapshareup.activity.FriendProfileActivity;
import com.norrilor.snapshareup.asynctask.AddFavoriteTask;
import com.norrilor.snapshareup.asynctask.DeleteFavoriteTask;
import com.norrilor.snapshareup.dao.FavoritesDAO;
import com.norrilor.snapshareup.dialog.ConfirmationDialog;
import com.norrilor.snapshareup.enums.AppConfigKey;
import com.norrilor.snapshareup.listners.OnFavoriteDeleteListener;
import com.norrilor.snapshareup.listners.OnfavoriteAddListener;
import com.norrilor.snapshareup.model.Contact;

public class NorriLorUtil {

	public static void addFavourite(String userId, final Context context) {
		// Nothing happens when the id is already stored locally as a favorite: no task starts and
		// no alert is shown.
		if (!FavoritesDAO.getInstance(context).isFavouriteExist(userId)) {
			if (!ConnectivityController.isNetworkAvailable(context)) {
				ShowAlertDialog.showAlertDialog(context, "",
						context.getString(R.string.error_connection_prob));
			} else { // If network is available
				final AddFavoriteTask task = new AddFavoriteTask(context,
						userId);
				task.setOnfavoriteAddListener(new OnfavoriteAddListener() {

					@Override
					public void onAdd(Contact favoriteResponse) {
						// Only a FriendProfileActivity host is finished; any other context stays
						// open.
						if (context instanceof FriendProfileActivity) {
							((Activity) context).finish();
						}
						Log.d("", "add favorite on web");
						// Notify receivers that the favorite was added
						Intent addFavoriteIntent = new Intent(
								ConstantUtil.RECEIVE_ADD_FAVORITE);
						addFavoriteIntent.putExtra(
								ConstantUtil.OPEN_FRIEND_PROFILE,
								favoriteResponse);
						// The broadcast goes through the application context rather than through
						// the host, which may have just been finished.
						LocalBroadcastManager.getInstance(
								ShareupApp.getInstance()
										.getApplicationContext()).sendBroadcast(addFavoriteIntent);

						// The listener is detached after its first delivery, which drops the
						// task's link to this callback and the context it captures.
						task.removeOnfavoriteAddListene();

					}
				});
				task.start();
				Log.d("", "favorite delete web service start");
			}
		}
	}

	/**
	 * Unlike addFavourite, no local existence check is made, so a delete task starts for any id
	 * while the network is available.
	 */
	public static void deleteFavourite(String userId, final Context context) {
		if (!ConnectivityController.isNetworkAvailable(context)) {
			ShowAlertDialog.showAlertDialog(context, "",
					context.getString(R.string.error_connection_prob));
		} else { // If network is available
			final DeleteFavoriteTask task = new DeleteFavoriteTask(
					context, userId);
			task.setOnFavoriteDeleteListener(new OnFavoriteDeleteListener() {

				@Override
				public void onDelete(String userId) {
					if (context instanceof FriendProfileActivity) {
						((Activity) context).finish();
					}
					Log.d("", "favorite delete from web");
					// Notify receivers that the favorite was deleted
					Intent favoriteIntent = new Intent(
							ConstantUtil.RECEIVER_DELETE_FAVORITE);
					// The extra carries the id that the task's callback passes back; that callback
					// parameter shadows the method's userId argument.
					favoriteIntent.putExtra(ConstantUtil.INTENT_USER_ID,
							userId);
					LocalBroadcastManager.getInstance(
							ShareupApp.getInstance()
									.getApplicationContext()).sendBroadcast(favoriteIntent);
					task.removeOnFavoriteDeleteListener();

				}
			});
			task.start();
			Log.d("", "favorite delete web service start");
		}
	}

	public static void shareUserSocialId(final String name,
			final String socialId, final Context context) {

		/*
		 * Dialog to confirm sharing the id
		 */
		final ConfirmationDialog cDdialog = ConfirmationDialog
				.openConfirmationDialog(((FragmentActivity) context)
						.getSupportFragmentManager(), context.getString(
						R.string.confirm_share_friend_id,
						ShareupApp.getConfigValueFromKey(AppConfigKey.ID.getLabel())));
		// The result is read only when the dialog is dismissed, so sharing waits for the user's
		// choice.
		cDdialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialogInterface) {

				// Any result other than YES sends nothing.
				if (cDdialog.result == ConfirmationDialog.Result.YES) {
					// The subject is the configured service id, then " : ", then the name. For
					// example, a service id "X" and the name "Ann" give "X : Ann".
					String subject = ShareupApp.getConfigValueFromKey(AppConfigKey.SERVICE_ID.getLabel()) + " : "
							+ name;
					// The content joins three string resources, separated by two spaces each, and
					// places the quoted socialId after the first and the quoted name after the
					// second.
					String content = context
							.getString(R.string.id_share_content1,
									ShareupApp.getConfigValueFromKey(AppConfigKey.SERVICE_ID.getLabel()))
							+ "  "
							+ "\""
							+ socialId
							+ "\""
							+ "  "
							+ context.getString(R.string.id_share_content2)
							+ "  "
							+ "\""
							+ name
							+ "\""
							+ "  "
							+ context
									.getString(
											R.string.id_share_content3,
											ShareupApp
													.getConfigValueFromKey(AppConfigKey.APP_LINK
															.getLabel()));
					SendUtils.sendText(context, subject,
							content);
				}
			}
		});
		Log.d("", "share confrirmation dialog");
	}
}
