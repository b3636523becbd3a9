/*
 * A chat screen with one contact. onCreate loads the stored messages for the contact into an
 * adapter-backed list and shows the contact's picture: from the avatar extra, from the image
 * loader by user id, or a default for the contact's sex. Sending trims the input and checks the
 * message limit and the network. It then adds an outgoing message to the list at once and hands it
 * to a background send task. The profile button either returns to the profile this chat came from
 * or opens a new one, so the two screens don't stack.
 */
package com.norrilor.snapshareup.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.millennialmedia.android.MMAdView;
import com.millennialmedia.android.MMRequest;
import com.norrilor.snapshareup.R;
import com.norrilor.snapshareup.ShareupApp;
import com.norrilor.snapshareup.adapter.MessageAdapter;
import com.norrilor.snapshareup.asynctask.SendMessageTask;
import com.norrilor.snapshareup.controller.ServicePhoneShareupController;
import com.norrilor.snapshareup.dao.MessageDao;
import com.norrilor.snapshareup.dao.UserDAO;
import com.norrilor.snapshareup.enums.MessageDelivery;
import com.norrilor.snapshareup.enums.MessageType;
import com.norrilor.snapshareup.model.Contact;
import com.norrilor.snapshareup.model.SendMessage;
import com.norrilor.snapshareup.model.UserMessage;
import com.norrilor.snapshareup.utils.ConnectivityController;
import com.norrilor.snapshareup.utils.SharedPreferenceUtil;
import com.norrilor.snapshareup.utils.ShowAlertDialog;
import com.norrilor.snapshareup.utils.image.ImageLoader;
import com.norrilor.snapshareup.views.RoundImageView;

import java.util.ArrayList;

public class MessageActivity extends ActionBarActivity implements
		OnClickListener {

	/**
	 * Wraps userMessageList; new outgoing messages are added through it so the list shows them at
	 * once.
	 */
	private MessageAdapter messageAdapter;
	private Contact contact;
	private ArrayList<UserMessage> userMessageList;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		overridePendingTransition(R.anim.right_to_current,
				R.anim.current_to_left);
		ListView chatListView = (ListView) findViewById(R.id.message_list);
		Intent intent = getIntent();
		contact = (Contact) intent
				.getSerializableExtra("open_friend_profile");
		// The DAO can return null for a contact with no history; an empty list is used instead so
		// the adapter always gets a list.
		userMessageList = MessageDao.getInstance(this).getAllMessagesOnId(
				contact.getUserId());

		if (userMessageList == null) {
			userMessageList = new ArrayList<UserMessage>();
		}
		messageAdapter = new MessageAdapter(this, R.id.message_list,
				userMessageList);
		chatListView.setAdapter(messageAdapter);
		((TextView) findViewById(R.id.text_name)).setText(contact.getName());
		Bitmap bmp = null;
		// An avatar passed in is used first. Without one, the view is tagged with the user id and
		// given to the image loader; updateScreen below then sets the default thumbnail on the
		// same view.
		if (intent.hasExtra("intent_avatar")) {
			bmp = (Bitmap) intent.getParcelableExtra("intent_avatar");
		} else if (contact.getUserId() != null) {
			findViewById(R.id.imageViewFriend).setTag(contact.getUserId());
			ImageLoader loader = ImageLoader.getInstance(this);
			loader.DisplayImage(contact.getUserId(),
					(ImageView) findViewById(R.id.imageViewFriend));
		}
		updateScreen(contact.getSex(), bmp);
		setupActionBar();
		ShareupApp.getInstance().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				MMAdView adView = (MMAdView) findViewById(R.id.adView);
				adView.setApid(getString(R.string.mm_banner_add_id));
				MMRequest request = new MMRequest();
				request.setAge(ShareupApp.getInstance().getUserAge());
				request.setGender(ShareupApp.getInstance().getUserGender());
				adView.setMMRequest(request);
				adView.getAd();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Opening or returning to a chat clears the pending-message flag.
		SharedPreferenceUtil.getInstance(this).setMessagePending(false);
		findViewById(R.id.msg_send).setOnClickListener(this);
		findViewById(R.id.user_profile).setOnClickListener(this);
		findViewById(R.id.share_option).setOnClickListener(this);
	}

	/**
	 * show the friend picture, or the default one for the gender
	 * 
	 * @param gender
	 * @param bmp
	 */

	private void updateScreen(String gender, Bitmap bmp) {

		// The friend picture view is a RoundImageView; a null bitmap falls back to the default
		// thumbnail for the gender.
		RoundImageView userPic = (RoundImageView) findViewById(R.id.imageViewFriend);
		if (bmp == null) {
			userPic.setImageBitmap(ServicePhoneShareupController
					.getDefaultThumbnail(this, gender));
		} else {
			userPic.setImageBitmap(bmp);
		}
	}

	/**
	 * setup the action bar of activity
	 */
	private void setupActionBar() {
		View view = getLayoutInflater().inflate(R.layout.title_actionbar, null);
		((TextView) view.findViewById(R.id.title)).setText(R.string.message);
		view.findViewById(R.id.back).setOnClickListener(this);
		// The menu button is hidden here; only back is active.
		view.findViewById(R.id.menu_option).setVisibility(View.GONE);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(getResources()
				.getColor(R.color.title_bar_background)));
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		android.support.v7.app.ActionBar.LayoutParams params = new android.support.v7.app.ActionBar.LayoutParams(
				android.support.v7.app.ActionBar.LayoutParams.MATCH_PARENT,
				android.support.v7.app.ActionBar.LayoutParams.WRAP_CONTENT);
		actionBar.setCustomView(view, params);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.user_profile:
			// When this chat came from a profile screen, going back returns there instead of
			// opening another profile.
			if (getIntent().getBooleanExtra("friend_activity", false)) {
				onBackPressed();
			} else {
				Intent intent = new Intent(this, FriendProfileActivity.class);
				intent.putExtra("open_friend_profile", contact);
				intent.putExtra("message_activity", true);

				// The avatar is passed on as received, so the profile shows the same picture or
				// its default.
				intent.putExtra("intent_avatar",
						(Bitmap) getIntent().getParcelableExtra(
								"intent_avatar"));
				startActivity(intent);
			}
			break;
		// Replaces the input with a share text holding the user's own pin; nothing is sent until
		// send is pressed.
		case R.id.share_option:
			((EditText) findViewById(R.id.msg_input)).setText(getString(
					R.string.share_pin_content, UserDAO.getInstance(this)
							.getUserPin()));
			break;
		case R.id.msg_send:
			sendMessage();
			break;
		}
	}

	/**
	 * send message to other side
	 */
	private void sendMessage() {
		UserDAO userDAO = UserDAO.getInstance(this);
		String userId = userDAO.getUserId();
		String message = ((EditText) findViewById(R.id.msg_input)).getText()
				.toString().trim();
		// Input that is empty or only whitespace is ignored.
		if (!message.equals("")) {
			SendMessage sendMessage = new SendMessage(userId,
					contact.getUserId(), message);
			int count = MessageDao.getInstance(this).getMessagesCount();
			// Sending is allowed while fewer than 20 messages are stored, or once the app request
			// flag is set. With 20 stored and the flag unset, the limit dialog shows, the input is
			// cleared and nothing is sent.
			if (count < 20
					|| SharedPreferenceUtil.getInstance(this)
							.isAppRequestSend()) {

				// With no network an alert is shown and the typed text stays.
				if (!ConnectivityController.isNetworkAvailable(this)) {
					ShowAlertDialog.showAlertDialog(this, "",
							getString(R.string.error_connection_prob));
				} else {
					UserMessage userMessage = new UserMessage();
					// The row's id is the recipient's; it is marked SENDER with SENT status and
					// copies the contact's details for display.
					userMessage.setId(sendMessage.getFriendId());
					userMessage.setName(contact.getName());
					userMessage.setMessage(sendMessage.getMessage());
					userMessage.setMessageType(MessageType.SENDER.getLabel());
					userMessage.setSocialId(contact.getSocialId());
					userMessage.setGender(contact.getSex());
					userMessage.setDeliveryStatus(MessageDelivery.SENT
							.getStatus());
					userMessage.setCountryCode(contact.getCountryCode());
					userMessage.setStatusMessage(contact.getStatusMessage());
					userMessage.setDob(contact.getDob().getTime());
					// Added before the send task starts, so the message appears in the list right
					// away.
					messageAdapter.add(userMessage);
					messageAdapter.notifyDataSetChanged();
					// The fallback status is set on the same object already in the adapter, so the
					// task and the list both see it.
					if (contact.getStatusMessage() == null) {
						userMessage.setStatusMessage(getString(R.string.whats_up));
					}
					SendMessageTask sendMessageTask = new SendMessageTask(this, userMessage);
					sendMessageTask.start();
					((EditText) findViewById(R.id.msg_input)).setText("");
				}

			} else {
				ShowAlertDialog.showAlertDialog(this,
						getString(R.string.limit_title),
						getString(R.string.limit_message));
				((EditText) findViewById(R.id.msg_input)).setText("");
			}
		}
	}

	/**
	 * override exit animation
	 */
	@Override
	public void finish() {
		super.finish();
		// Set after super.finish() so the exit slides out to the right.
		overridePendingTransition(R.anim.left_to_current,
				R.anim.current_to_right);
	}
}
