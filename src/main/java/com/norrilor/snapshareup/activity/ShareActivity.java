/*
 * Lists contacts with checkboxes, filters them by the action-bar search text, and invites the
 * checked ones. Contacts are requested from AppDataController in onResume while the list is empty;
 * onNewDataRequest opens a loading dialog for database requests, and onRequestComplete closes it
 * and fills the adapter. Checkbox callbacks show or hide the share menu item, which is looked up
 * again on each menu prepare. A confirmed share collects the checked numbers, posts the invite,
 * opens the send flow and then clears every check.
 */
package com.norrilor.snapshareup.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.SearchView;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;

import com.millennialmedia.android.MMAdView;
import com.millennialmedia.android.MMRequest;
import com.norrilor.snapshareup.R;
import com.norrilor.snapshareup.ShareupApp;
import com.norrilor.snapshareup.adapter.ShareListAdapter;
import com.norrilor.snapshareup.controller.AppDataController;
import com.norrilor.snapshareup.dao.UserDAO;
import com.norrilor.snapshareup.dialog.ConfirmationDialog;
import com.norrilor.snapshareup.enums.AppConfigKey;
import com.norrilor.snapshareup.enums.DataView;
import com.norrilor.snapshareup.enums.RequestType;
import com.norrilor.snapshareup.listners.OnViewDataRequestListener;
import com.norrilor.snapshareup.model.CheckableContact;
import com.norrilor.snapshareup.model.Contact;
import com.norrilor.snapshareup.utils.SendUtils;
import com.norrilor.snapshareup.utils.UiUtil;
import com.norrilor.snapshareup.utils.WebServiceUtils;
import com.norrilor.snapshareup.views.ActionBarSearchView;

import java.util.ArrayList;

public class ShareActivity extends ActionBarActivity implements ActionBarSearchView.OnActionViewListner, SearchView.OnQueryTextListener, OnViewDataRequestListener,
		CompoundButton.OnCheckedChangeListener {

	/**
	 * Log tag built from the full class name; also used by other code as a public constant.
	 */
	public static final String TAG = ShareActivity.class.getName();
	private ActionBarSearchView searchView;
	private ShareListAdapter adapter;
	private ProgressDialog progressDialog;
	private MenuItem shareMenuItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Hides the window title only on API 10 and below; requestWindowFeature has to run before
		// setContentView or Android throws.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		setContentView(R.layout.activity_share);
		// Slides this screen in from the right; finish plays the mirror animation.
		overridePendingTransition(R.anim.right_to_current, R.anim.current_to_left);
		setupActionBar();
		// Starts with an empty adapter so the list and later menu checks have an object to use
		// before contacts arrive in onRequestComplete.
		adapter = new ShareListAdapter(this);
		ListView listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(adapter);

		// Configures the banner ad with the user's age and gender and requests it, posted through
		// the application's UI-thread runner rather than run inline.
		ShareupApp.getInstance().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				MMAdView adViewFromXml = (MMAdView) findViewById(R.id.adView);
				adViewFromXml.setApid(getString(R.string.mm_banner_add_id));
				MMRequest request = new MMRequest();
				request.setAge(ShareupApp.getInstance().getUserAge());
				request.setGender(ShareupApp.getInstance().getUserGender());
				adViewFromXml.setMMRequest(request);
				adViewFromXml.getAd();
				Log.d(TAG, "ad view added");

			}
		});
	}

	private void setupActionBar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.title_bar_background)));
		actionBar.setTitle(Html.fromHtml(getString(R.string.title_activity_share)));
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayUseLogoEnabled(true);

	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Clearing and inflating on every prepare means searchView and shareMenuItem are
		// re-fetched each time the menu is rebuilt.
		menu.clear();
		getMenuInflater().inflate(R.menu.share, menu);
		MenuItem searchMenuItem = menu.findItem(R.id.action_search);
		shareMenuItem = menu.findItem(R.id.action_share);
		// Get the SearchView and style it
		searchView = (ActionBarSearchView) MenuItemCompat.getActionView(searchMenuItem);
		if (searchView != null) {
			searchView.setQueryHint(getString(R.string.enter_text));
			searchView.setOnQueryTextListener(this);
			searchView.setOnActionViewListner(this);
			searchView.setQueryHint(Html.fromHtml(getResources().getString(R.string.enter_text)));
			SearchView.SearchAutoComplete searchAutoComplete = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
			searchAutoComplete.setTextColor(getResources().getColor(R.color.title_gradient_bottom));
			searchAutoComplete.setHighlightColor(getResources().getColor(R.color.title_gradient_bottom));
			View searchPlate = searchView.findViewById(R.id.search_plate);
			searchPlate.setBackgroundResource(R.drawable.up_text_typing);
			ImageView close = (ImageView) searchPlate.findViewById(R.id.search_close_btn);
			close.setImageResource(R.drawable.up_ic_search_close);
			ImageView searchIcon = (ImageView) searchView.findViewById(R.id.search_mag_icon);
			searchIcon.setImageResource(R.drawable.up_ic_search_close);
			// Keeps the share item hidden unless at least one contact is checked when the menu is
			// rebuilt.
			shareMenuItem.setVisible(adapter.isAnyItemSelected());
		}

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		case R.id.action_search:
			// Search falls through to the superclass so the action view handles its own expansion.
			break;
		case R.id.action_share:
			// Sharing waits for the confirmation dialog; only a dismissal whose result is YES
			// calls share().
			final ConfirmationDialog cDialog = ConfirmationDialog.openConfirmationDialog(getSupportFragmentManager(),
					getString(R.string.confirm_invite));
			cDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					if (cDialog.result == ConfirmationDialog.Result.YES) {
						share();
					}
				}
			});
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Walks every adapter item, casting each to CheckableContact, and gathers the mobile numbers
	 * of the checked ones; for example three items with the first and third checked yield a
	 * two-number list. The user's own number and that list go to the invite web call, then the
	 * send flow opens with the configured app name in its text, and reset clears the checks.
	 */
	private void share() {
		ArrayList<String> selectedNumber = new ArrayList<String>();
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			Contact contact = adapter.getItem(i);
			if (((CheckableContact) contact).isChecked()) {
				selectedNumber.add(contact.getMobileNumber());
			}
		}
		UserDAO userDAO = UserDAO.getInstance(this);
		WebServiceUtils.inviteFriend(userDAO.getUserMobileNumber(), selectedNumber);
		String subjects = getString(R.string.send_subject);
		String contents = getString(R.string.send_content, ShareupApp.getConfigValueFromKey(AppConfigKey.APP_NAME.getLabel()));
		SendUtils.sendAppLink(this, subjects, contents);
		reset();
	}

	/**
	 * Unchecks every checked contact, redraws the list so the boxes update, and hides the share
	 * item since nothing stays selected.
	 */
	private void reset() {
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			CheckableContact contact = (CheckableContact) adapter.getItem(i);
			if (contact.isChecked()) {
				contact.setChecked(false);
			}
		}
		adapter.notifyDataSetChanged();
		shareMenuItem.setVisible(false);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The check listener is attached here and removed in onPause, so checkbox callbacks only
		// arrive while the screen is in the foreground.
		adapter.setOnCheckedChangeListener(this);
		// Contacts are only requested while the list is empty, so returning to the screen keeps
		// the loaded list and its checks.
		if (adapter == null || adapter.getCount() == 0) {
			AppDataController.getDataController(this).requestData(DataView.CONTACT, this, 0);
		}
	}

	public void onPause() {
		super.onPause();
		adapter.removeOnCheckedChangeListener();
	}

	@Override
	public void onActionViewExpanded() {

	}

	@Override
	public void onActionViewCollapsed() {
		if (adapter != null) {
			// Passes an empty query to the adapter filter when the search view collapses.
			adapter.getFilter().filter("");
		}
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		// Returning false leaves submit to SearchView's default handling; filtering is done on
		// every text change instead.
		return false;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		if (adapter != null) {
			// Filters the list as each character is typed; returning true marks the change as
			// handled.
			adapter.getFilter().filter(newText);
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Empties and drops the adapter and detaches the search listeners when the activity is
		// destroyed.
		if (adapter != null) {
			adapter.clear();
			adapter = null;
		}
		if (searchView != null) {
			searchView.setOnQueryTextListener(null);
			searchView.setOnActionViewListner(null);
		}
	}

	@Override
	public void onRequestComplete(RequestType type, ArrayList<Contact> data, int key) {
		// The loading dialog is closed before the data is checked, so an empty result still
		// dismisses it.
		UiUtil.closeProgressDialog(progressDialog);
		// A null or empty result leaves the current list as it is.
		if (data != null && data.size() > 0) {
			ListView listView = (ListView) findViewById(R.id.listView);
			if (adapter == null) {
				// Builds a new adapter if the old one was released, otherwise replaces the
				// contents of the existing one in place.
				adapter = new ShareListAdapter(this, data);
				listView.setAdapter(adapter);
			} else {
				adapter.clear();
				adapter.addAll(data);
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onNewDataRequest(RequestType type) {
		switch (type) {
		case DATABASE:
			// Only database loads show a blocking loading dialog; cache and remote requests show
			// nothing.
			progressDialog = ProgressDialog.show(this, "", getString(R.string.dialog_loading));
			break;
		case CACHE:
			break;
		case REMOTE:
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Checking any box shows the share item; unchecking hides it only when no other box stays
		// checked, so with two checked and one cleared it stays visible.
		if (isChecked) {
			shareMenuItem.setVisible(true);
		} else {
			if (!adapter.isAnyItemSelected()) {
				shareMenuItem.setVisible(false);
			}
		}
	}

	@Override
	public void finish() {
		// Plays the slide-back animation on every finish, including the one triggered by the home
		// button.
		super.finish();
		overridePendingTransition(R.anim.left_to_current, R.anim.current_to_right);
	}
}
