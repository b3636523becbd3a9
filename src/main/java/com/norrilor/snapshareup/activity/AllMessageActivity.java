/*
 * Lists stored messages from everyone but the current user and reloads them from MessageDao on
 * each resume. A tap opens MessageActivity for the sender; a long press opens an options dialog
 * whose buttons return to onClick to share, reply, delete, toggle the favourite or view the
 * profile. The long press records mPosition, the dialog and the favourite state, and onClick reads
 * them, so those fields describe only the row last pressed. setupActionBar must run in onCreate
 * because onStart and onResume use the title bar it inflates.
 */
package com.norrilor.snapshareup.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.millennialmedia.android.MMAdView;
import com.millennialmedia.android.MMRequest;
import com.norrilor.snapshareup.R;
import com.norrilor.snapshareup.ShareupApp;
import com.norrilor.snapshareup.adapter.AllMessageAdapter;
import com.norrilor.snapshareup.dao.FavoritesDAO;
import com.norrilor.snapshareup.dao.MessageDao;
import com.norrilor.snapshareup.dao.UserDAO;
import com.norrilor.snapshareup.enums.AppConfigKey;
import com.norrilor.snapshareup.model.Contact;
import com.norrilor.snapshareup.model.UserMessage;
import com.norrilor.snapshareup.utils.API8Supporter;
import com.norrilor.snapshareup.utils.SharedPreferenceUtil;
import com.norrilor.snapshareup.utils.NorriLorUtil;
import com.norrilor.snapshareup.utils.image.ImageLoader;

import java.util.ArrayList;

public class AllMessageActivity extends ActionBarActivity implements OnItemClickListener, OnClickListener,
		OnItemLongClickListener {

	public static final String TAG = AllMessageActivity.class.getName();
	/**
	 * Built on the list first created in onCreate; onResume refills it through clear and addAll
	 * rather than replacing it.
	 */
	private AllMessageAdapter allMessageAdapter;
	/**
	 * Reassigned to a fresh DAO list on each resume; it holds the same rows in the same order as
	 * the adapter, so one index serves both.
	 */
	private ArrayList<UserMessage> userMessageList;
	private View titleBarView;
	private Dialog dialog;
	/**
	 * Index of the row last tapped or long-pressed, read by onClick and showMessageScreen.
	 */
	private int mPosition;
	private ImageLoader mImageLoader;
	/**
	 * Favourite state of the long-pressed row when its dialog opened; the favourite option adds or
	 * removes according to it.
	 */
	private boolean isFavourte=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_all_message);
		overridePendingTransition(R.anim.right_to_current, R.anim.current_to_left);
		ListView allMessageView = (ListView) this.findViewById(R.id.all_message_list);
		// A new activity has no list yet, so the adapter starts empty and is filled in onResume.
		if (userMessageList == null) {
			userMessageList = new ArrayList<UserMessage>();
		}
		allMessageAdapter = new AllMessageAdapter(this, R.id.all_message_list, userMessageList);
		allMessageView.setAdapter(allMessageAdapter);
		allMessageView.setOnItemClickListener(this);
		allMessageView.setOnItemLongClickListener(this);
		setupActionBar();
		// Posting defers the ad setup until after onCreate returns.
		ShareupApp.getInstance().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				MMAdView adViewFromXml = (MMAdView) findViewById(R.id.adView);
				adViewFromXml.setApid(getString(R.string.mm_banner_add_id));
				
				MMRequest ads = new MMRequest();
				ads.setAge(ShareupApp.getInstance().getUserAge());
				ads.setGender(ShareupApp.getInstance().getUserGender());
				adViewFromXml.setMMRequest(ads);
				adViewFromXml.getAd();
				Log.d(TAG, "ad view added");
			}
		});
		
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The count badge stays visible until an app request has been sent, then is hidden.
		if(!SharedPreferenceUtil.getInstance(this).isAppRequestSend()){
			titleBarView.findViewById(R.id.message_count).setVisibility(View.VISIBLE);
		}
		else {
			titleBarView.findViewById(R.id.message_count).setVisibility(View.GONE);
			
		}
	}
	private void setupActionBar() {
		// SetUp Action bar
		titleBarView = getLayoutInflater().inflate(R.layout.title_actionbar, null);
		((TextView) titleBarView.findViewById(R.id.title)).setText(R.string.message);
		titleBarView.findViewById(R.id.back).setOnClickListener(this);
		titleBarView.findViewById(R.id.menu_option).setVisibility(View.GONE);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.title_bar_background)));
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(titleBarView,
				new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		mPosition = position;
		showMessageScreen();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Opening this screen clears the pending-message flag.
		SharedPreferenceUtil.getInstance(this).setMessagePending(false);
		userMessageList = MessageDao.getInstance(this).getAllMessagesExceptId(
				UserDAO.getInstance(this).getUserId());
		// Clearing and re-adding keeps the adapter's rows in step with the new userMessageList.
		allMessageAdapter.clear();
		API8Supporter.addAll(allMessageAdapter,userMessageList);
		// The count label is then set to 20 minus the stored message count, e.g. 5 stored messages
		// display "15".
		allMessageAdapter.notifyDataSetChanged();
		((TextView) titleBarView.findViewById(R.id.message_count)).setText(""+ (20  - MessageDao.getInstance(this).getMessagesCount()));
	}

	@Override
	public void onClick(View v) {

		// Every case except back acts on the row at mPosition, set by the preceding long press,
		// and dismisses the dialog that press opened.
		switch (v.getId()) {

		case R.id.back:
			finish();
			break;

		case R.id.share_option:
			NorriLorUtil.shareUserSocialId(userMessageList.get(mPosition).getName(),
					userMessageList.get(mPosition).getSocialId(), this);
			dialog.dismiss();
			break;

		case R.id.reply_option:
			showMessageScreen();
			dialog.dismiss();
			break;

		case R.id.delete_option:
			// Removes the message from the database, then from both lists, so mPosition still indexes both.
			MessageDao.getInstance(this).deleteMessageForId(userMessageList.get(mPosition).getId());
			allMessageAdapter.remove(userMessageList.remove(mPosition));
			allMessageAdapter.notifyDataSetChanged();
			dialog.dismiss();

			break;

		// On click on favorite option , change the favorite status
		case R.id.favourite_option:

			if (isFavourte) {

				// Uses the row's id, the same key the long press checks with isFavouriteExist, so
				// the next dialog shows the new state.
				NorriLorUtil.deleteFavourite(userMessageList.get(mPosition).getId(),
						this);
			} else {
				NorriLorUtil.addFavourite(userMessageList.get(mPosition).getId(),
						this);
			}

			dialog.dismiss();
			break;

		case R.id.view_profile:
			// Copies the sender fields into a Contact passed under the same extra key that
			// showMessageScreen uses.
			Contact contact = new Contact();
			contact.setUserId(userMessageList.get(mPosition).getId());
			contact.setName(userMessageList.get(mPosition).getName()
					);
			contact.setSocialId(userMessageList.get(mPosition).getSocialId());
			contact.setSex(userMessageList.get(mPosition).getGender());
			contact.setCountryCode(userMessageList.get(mPosition).getCountryCode());
			contact.setDob(userMessageList.get(mPosition).getDob());
			contact.setStatusMessage(userMessageList.get(mPosition).getStatusMessage());
			Intent intent = new Intent(this, FriendProfileActivity.class);
			intent.putExtra("open_friend_profile", contact);

			if (mImageLoader == null)
				mImageLoader = ImageLoader.getInstance(this);

			// The memory cache is tried first, then the file cache; if both miss, a null avatar
			// goes into the intent.
			Bitmap avatar = mImageLoader
					.getBitmapFromMemoryCache(userMessageList.get(mPosition).getId());

			if (avatar == null)
				avatar = mImageLoader.getBitmapFromFileCache(userMessageList.get(mPosition).getId());

			intent.putExtra("intent_avatar", avatar);
			startActivity(intent);
			dialog.dismiss();
			break;
		}
	}

	private void showMessageScreen() {
		// The avatar comes from the adapter item while the contact fields come from
		// userMessageList; both sit at mPosition because the lists share order.
		UserMessage userMsg = allMessageAdapter.getItem(mPosition);
		Intent intent = new Intent(this, MessageActivity.class);
			Contact msgContact = new Contact();
			msgContact.setUserId(userMessageList.get(mPosition).getId());
			msgContact.setName(userMessageList.get(mPosition).getName());
			msgContact.setSocialId(userMessageList.get(mPosition).getSocialId());
			msgContact.setSex(userMessageList.get(mPosition).getGender());
			msgContact.setCountryCode(userMessageList.get(mPosition).getCountryCode());
			msgContact.setDob(userMessageList.get(mPosition).getDob());
			msgContact.setStatusMessage(userMessageList.get(mPosition).getStatusMessage());
			
		intent.putExtra("open_friend_profile",msgContact );
		if (mImageLoader == null)
			mImageLoader = ImageLoader.getInstance(this);
		Bitmap avatar = mImageLoader.getBitmapFromMemoryCache(userMsg.getId());
		if (avatar == null)
			avatar = mImageLoader.getBitmapFromFileCache(userMsg.getId());
		intent.putExtra("intent_avatar", avatar);
		startActivity(intent);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		mPosition = position;
		// A new dialog is built on each long press, and all five of its options route to this
		// activity's onClick.
		dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.message_option_dialog);
		dialog.show();
		dialog.findViewById(R.id.reply_option).setOnClickListener(this);
		dialog.findViewById(R.id.delete_option).setOnClickListener(this);
		dialog.findViewById(R.id.share_option).setOnClickListener(this);
		dialog.findViewById(R.id.favourite_option).setOnClickListener(this);
		// The share label set next embeds the ID value from the appconfig properties.
		dialog.findViewById(R.id.view_profile).setOnClickListener(this);

		((TextView) dialog.findViewById(R.id.share_option)).setText(getString(R.string.share_pin,
				ShareupApp.getConfigValueFromKey(AppConfigKey.ID.getLabel())));

		// Checks the pressed row so the dialog label and isFavourte agree.
		if (FavoritesDAO.getInstance(this).isFavouriteExist(userMessageList.get(position).getId())) {
			isFavourte=true;
			((TextView) dialog.findViewById(R.id.favourite_option)).setText(getString(R.string.remove_favourite));
		} else {
			isFavourte=false;
			((TextView) dialog.findViewById(R.id.favourite_option)).setText(getString(R.string.add_favourite));
		}

		// Returning true consumes the long press, so onItemClick does not also fire for it.
		return true;
	}

	
	@Override
	public void finish() {
		super.finish();
		// The reverse transition pairs with the one set in onCreate.
		overridePendingTransition(R.anim.left_to_current, R.anim.current_to_right);
	}

}
