/*
 * Shows a paged grid of contacts found by a search service, either a known-contact lookup or an
 * unknown-people search by country code, gender and age range, chosen by the launching intent.
 * onCreate starts the first search. The service reports back through the OnFindListener callbacks,
 * which post grid and status updates to the UI thread. Scrolling to the end asks for the next page
 * unless a text search is active, and the gender filter panel restarts the unknown search. The
 * static mService is shared by every instance of this activity and is cleared in onDestroy.
 */
package com.norrilor.snapshareup.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.SearchView.OnQueryTextListener;
import android.support.v7.widget.SearchView.SearchAutoComplete;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Filter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.millennialmedia.android.MMAdView;
import com.millennialmedia.android.MMRequest;
import com.norrilor.snapshareup.R;
import com.norrilor.snapshareup.ShareupApp;
import com.norrilor.snapshareup.adapter.PickAPinAdapter;
import com.norrilor.snapshareup.asynctask.FindService;
import com.norrilor.snapshareup.asynctask.FindServiceKnown;
import com.norrilor.snapshareup.asynctask.FindServiceUnknown;
import com.norrilor.snapshareup.enums.AppConfigKey;
import com.norrilor.snapshareup.listners.OnFindListener;
import com.norrilor.snapshareup.model.Contact;
import com.norrilor.snapshareup.utils.AppData;
import com.norrilor.snapshareup.utils.ConstantUtil;
import com.norrilor.snapshareup.utils.image.ImageLoader;
import com.norrilor.snapshareup.views.ActionBarSearchView;

import java.util.ArrayList;

public class PickAPinActivity extends ActionBarActivity implements OnFindListener,
		OnScrollListener, OnItemClickListener, OnClickListener,OnQueryTextListener, ActionBarSearchView.OnActionViewListner {

	public static final String TAG = PickAPinActivity.class.getName();
	/**
	 * Static, so it outlives a single instance: onCreate starts a search only while it is null,
	 * and onScroll and setFilter replace it with a new service object before starting that one.
	 */
	private static FindService mService;
	private GridView mGridView;
	private PickAPinAdapter mAdapter;
	private ImageLoader mImageLoader;
	private View mPGView;
	private MenuItem mSearchMenuItem;
	private ActionBarSearchView mSearchView;
	/**
	 * Set by the search view callbacks while a text search is active; onScroll then skips paging
	 * so filtered results do not trigger new requests.
	 */
	private boolean mSearchClicked = false;
	/**
	 * True only when launched in "unknown" mode; it decides whether the filter menu item is shown.
	 */
	private boolean mFilter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// On these old platform versions the window title is removed, and requestWindowFeature has
		// to run before setContentView.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		setContentView(R.layout.activity_pick_apin);
		
		mPGView = findViewById(R.id.linlaProgressBar);
		
		overridePendingTransition(R.anim.right_to_current, R.anim.current_to_left);
		
		setupActionBar();
		
		mGridView = (GridView) findViewById(R.id.gridView);
		
		// Preparing the adapter
		if (mAdapter == null) {
			mAdapter = new PickAPinAdapter(this);
		}
		mGridView.setAdapter(mAdapter);
		
		Intent intent = getIntent();

		String intentFind = intent.getStringExtra("intent_find");
		// Any value other than "unknown" leaves the filter item hidden.
		mFilter = intentFind.equals("unknown");
		
		// The ad request is posted to the UI thread through the application object, which also
		// supplies the user's age and gender for targeting.
		ShareupApp.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final MMAdView adView = (MMAdView) findViewById(R.id.adView);
				adView.setApid(PickAPinActivity.this.getString(R.string.mm_banner_add_id));
				MMRequest request = new MMRequest();
				request.setAge(ShareupApp.getInstance().getUserAge());
				request.setGender(ShareupApp.getInstance().getUserGender());
				adView.setMMRequest(request);
				adView.getAd();
				Log.d(TAG, "ad view added");
			}
		});
		
		if (mService == null) {
			if (intentFind.equals("unknown")) {
				String strCc = intent.getStringExtra("intent_cc");
				String strGender = intent.getStringExtra("intent_gender");
				String strFromAge = intent.getStringExtra("intent_from_age");
				String strToAge = intent.getStringExtra("intent_to_age");
				
				mService = new FindServiceUnknown(strCc, strGender, strFromAge,strToAge, 0);
				Log.d(TAG, "service for unknown contacts start");
			} else if (intentFind.equals("known")) {
				String strCc = intent.getStringExtra("intent_cc");
				String strName = intent.getStringExtra("intent_name");
				String strNumber = intent.getStringExtra("intent_mob_num");
				
				mService = new FindServiceKnown(strCc, strName, strNumber, 0);
				Log.d(TAG, "service for known contact start");
			}
			
			// mService stays null when intent_find is neither "known" nor "unknown", so no search
			// starts.
			if (mService != null) {
				mService.setOnFindListener(this);
				mService.start();
			}
		}
		// The filter panel starts hidden; only the filter menu item, visible in unknown mode,
		// shows it.
		findViewById(R.id.filter_layout).setVisibility(View.GONE);
	}
	
	/**
	 * Counts openings of this screen in AppData, wrapping at ConstantUtil.AD_ON_FIND_SCREEN. With
	 * a limit of 3 the stored value goes 0, 1, 2, 0, and the log line runs on the call that wraps,
	 * when value + 1 reaches 3.
	 */
	private void showInterntial() {
		AppData appData = AppData.getAppData();
		if (appData.getFindSrceenOpen() + 1 >= ConstantUtil.AD_ON_FIND_SCREEN) {
			
			Log.d(TAG, "full screen ad requested");
		}
		appData.setFindSrceenOpen((appData.getFindSrceenOpen() + 1) % ConstantUtil.AD_ON_FIND_SCREEN);
	}
	
	/*
	 * Binds search icon click listner
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu is cleared and inflated again on every prepare call, so items are not added
		// twice and the filter item's visibility always follows mFilter.
		menu.clear();
		
		getMenuInflater().inflate(R.menu.pick_apin, menu);
		
		mSearchMenuItem = menu.findItem(R.id.action_search);
		mSearchView = (ActionBarSearchView) MenuItemCompat.getActionView(mSearchMenuItem);
		
		MenuItem filterItem = menu.findItem(R.id.action_filter);
		filterItem.setVisible(mFilter);
		
		if (mSearchView != null) {
			mSearchView.setQueryHint(getString(R.string.enter_text));
			mSearchView.setOnQueryTextListener(PickAPinActivity.this);
			mSearchView.setOnActionViewListner(PickAPinActivity.this);
			mSearchView.setQueryHint(Html.fromHtml(getResources().getString(R.string.enter_text)));
			// The support search view's inner text field, plate, close button and magnifier icon
			// are looked up by their support-library ids so they can be restyled.
			SearchAutoComplete theTextArea = ((SearchAutoComplete)mSearchView.findViewById(R.id.search_src_text));
			theTextArea.setTextColor(getResources().getColor(R.color.title_gradient_bottom));
			theTextArea.setHighlightColor(getResources().getColor(R.color.title_gradient_bottom));
			
			View searchPlate = mSearchView.findViewById(R.id.search_plate);
			searchPlate.setBackgroundResource(R.drawable.up_text_typing);
			ImageView closeIcon = (ImageView) searchPlate.findViewById(R.id.search_close_btn);
			closeIcon.setImageResource(R.drawable.up_ic_search_close);
			
			ImageView icon = (ImageView) mSearchView.findViewById(R.id.search_mag_icon);
			icon.setImageResource(R.drawable.up_ic_search_close);
			
		}		
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Listeners are attached only while resumed and removed in onPause, so scroll paging and
		// clicks never act on a paused screen.
		mGridView.setOnItemClickListener(PickAPinActivity.this);
		mGridView.setOnScrollListener(PickAPinActivity.this);
		
		findViewById(R.id.filter_male).setOnClickListener(this);
		findViewById(R.id.filter_female).setOnClickListener(this);
		findViewById(R.id.filter_view_all).setOnClickListener(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		mGridView.setOnItemClickListener(null);
		mGridView.setOnScrollListener(null);
		
		findViewById(R.id.filter_male).setOnClickListener(null);
		findViewById(R.id.filter_female).setOnClickListener(null);
		findViewById(R.id.filter_view_all).setOnClickListener(null);
	}

	private void setupActionBar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.title_bar_background)));
		actionBar.setTitle(Html.fromHtml(getString(R.string.people_nearby_heading)));
		
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayUseLogoEnabled(true);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean result = false;
		View filterView = findViewById(R.id.filter_layout);
		switch (item.getItemId()) {
		// Up navigation hides the filter panel and leaves the screen.
		case android.R.id.home:
			filterView.setVisibility(View.GONE);
			finish();
			result = true;
			break;
		
		case R.id.action_filter:
			// Toggles the gender filter panel.
			if (filterView.getVisibility() != View.VISIBLE) {
				filterView.setVisibility(View.VISIBLE);
			} else {
				filterView.setVisibility(View.GONE);
			}	
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		
		return result;

	}
	/*
	 * Updates the view with searched result
	 */
	public void onResultFound(final ArrayList<Contact> result, final int count) {
		
		// The listener is removed from the finished service before its result is handled; the next
		// page or filter registers it again on a new service.
		mService.removeOnFindListener();
		hideWaitingDialog();
		Log.d(TAG, "contact result complete");
		
		Runnable runnable;
		// count == 0 marks the first page of a search, so the grid is cleared before adding. Later
		// pages are appended: a second page of 20 after a first of 20 leaves 40 cells.
		if (result != null && result.size() != 0) {
			runnable = new Runnable() {
				public void run() {
					if (mAdapter != null) {
						if (count == 0) {	// should reset the adapter
							mAdapter.clear();
						}
						mAdapter.addAll(result);
						mAdapter.notifyDataSetChanged();
					}
					findViewById(R.id.status_layout).setVisibility(View.GONE);
				}
			};
		}	else {
			runnable = new Runnable() {
				public void run() {	// no results case
					// A first page (a new search or gender filter) with no one empties the grid and
					// shows the message; an empty later page leaves the results shown.
					if (count == 0 && mAdapter != null) {
						mAdapter.clear();
						findViewById(R.id.status_layout).setVisibility(View.VISIBLE);
					}
					((TextView)findViewById(R.id.status_msg)).setText(R.string.no_result_found);
				}
			};
		}
		// All view changes go through runOnUiThread because this callback may arrive from a worker
		// thread.
		ShareupApp.getInstance().runOnUiThread(runnable);
	}
	

	/*
	 * When find service called, loading text is displayed
	 */
	public void onSearchStart() {
		// The loading message appears only while the grid is empty, so loading later pages leaves
		// the current results on screen. Its text is filled with the config value for
		// AppConfigKey.IDS.
		if (mAdapter == null || mAdapter.getCount() <= 0) {
			Log.d(TAG, "callback contact service started");
			
			PickAPinActivity.this.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					findViewById(R.id.status_layout).setVisibility(View.VISIBLE);
					((TextView)PickAPinActivity.this.findViewById(R.id.status_msg)).setText(
							getString(R.string.getting_ids_for_you, ShareupApp.getConfigValueFromKey(AppConfigKey.IDS.getLabel())));
				}
			});
			
		}
	}

	/*
	 * Prompts if any error come
	 */
	public void onErrorInFound() {

		// As in onResultFound, the listener is removed and the progress view hidden before the
		// error toast and status text are shown.
		mService.removeOnFindListener();
		hideWaitingDialog();
		Log.d(TAG, "callback error in contact service");
		
		runOnUiThread(new Runnable() {	
			@Override
			public void run() {
				Toast.makeText(getApplicationContext(), R.string.error_internet,Toast.LENGTH_SHORT).show();
				((TextView)findViewById(R.id.status_msg)).setText(R.string.no_result_found);
			}
		});
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the static service lets the next launch of this screen start a fresh search in
		// onCreate.
		if (mService != null) {
			mService.removeOnFindListener();
			mService = null;
		}
		if (mSearchView != null) {
			mSearchView.setOnQueryTextListener(null);
			mSearchView.setOnActionViewListner(null);
		}
		if (mAdapter != null) {
			mAdapter.clear();
			mAdapter = null;
		}
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_IDLE:
			// _busy is a flag on the adapter. It is set while the grid moves and cleared once it
			// stops, after which each visible cell's icon is requested again.
			mAdapter._busy = false;
	        int count = view.getChildCount();
	        for (int i=0; i<count; i++) {
	            final View imageView = view.getChildAt(i).findViewById(R.id.icon);	            	
	            if (mImageLoader == null) {	            		
	            		mImageLoader = ImageLoader.getInstance(this);
	            	}
                // Each icon view's tag holds the user id used as the image key.
                String userId = (imageView.getTag().toString());
                if (userId != null && imageView != null) {
                	mImageLoader.DisplayImage(userId, (ImageView) imageView);
                }
	        }

			break;
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
		case OnScrollListener.SCROLL_STATE_FLING:
			mAdapter._busy = true;
			break;
		}
	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// While a text search is active, reaching the end of the filtered list must not fetch more
		// pages.
		if (mSearchClicked) {
			Log.e(TAG,"Not Making Nearby request Search Clicked.");
		}
		else {
			// True once the last visible cell is the last item: first 10, visible 6, total 16
			// gives 16 >= 16. On an empty grid 0 + 0 >= 0 also holds.
			if ((firstVisibleItem + visibleItemCount) >= totalItemCount ) {
				
				// The next page comes from a new service built by increaseCount from the current
				// one, keeping its type. The progress view is shown before that service starts.
				if (mService != null && mService.isMore()) {	// If more results remain
		
					if (mService instanceof FindServiceKnown) {
						FindServiceKnown knownUserService = (FindServiceKnown) mService;
						mService = FindServiceKnown
								.increaseCount(knownUserService);
						
						showWaitingDialog();
						
						Log.e(TAG,"Making Knwon Request");
					} else if (mService instanceof FindServiceUnknown) {
						
						FindServiceUnknown unknownUserService = (FindServiceUnknown) mService;
						mService = FindServiceUnknown.increaseCount(unknownUserService);
						
						Log.e(TAG,"Making UnKnwon Request");
						showWaitingDialog();
						
					}
					if (mService != null) {
						Log.e(TAG,"new contacts service called");
						mService.setOnFindListener(this);
						mService.start();
						Log.e(TAG,"New requeset for contacts");
					}
					
				}
			}
		}
	}

	public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
		// The clicked Contact is passed to the profile screen with blocking enabled.
		PickAPinAdapter pickAPinAdapter = (PickAPinAdapter) adapter.getAdapter();
		Contact contact = pickAPinAdapter.getItem(position);
		
		Intent intent = new Intent(PickAPinActivity.this, FriendProfileActivity.class);
		intent.putExtra("intent_enable_block", true);
		intent.putExtra("open_friend_profile", contact);
		if(mImageLoader == null){
			mImageLoader = ImageLoader.getInstance(PickAPinActivity.this);
		}
		// The avatar is taken from the memory cache, then from the file cache. It may still be
		// null, and that null is passed as the extra.
		Bitmap bitmap = mImageLoader.getBitmapFromMemoryCache(contact.getUserId());
		if(bitmap == null){
			bitmap = mImageLoader.getBitmapFromFileCache(contact.getUserId());
		}
		intent.putExtra("intent_avatar", bitmap);
		startActivity(intent);
	}

	public void onClick(View view) {
		// Any filter button closes the panel. M, F and U are the gender codes handed to the
		// unknown search, with U for view-all.
		findViewById(R.id.filter_layout).setVisibility(View.GONE);
		switch (view.getId()) {
		case R.id.filter_male:
			setFilter("M");
			break;
		case R.id.filter_female:
			setFilter("F");
			break;
		case R.id.filter_view_all:
			setFilter("U");
			break;

		default:
			break;
		}
	}

	private void setFilter(String gender) {
		if (mService != null) {
			mService.removeOnFindListener();
		}
		// The cast requires mService to be a FindServiceUnknown or null. The panel is reached only
		// through the filter item, which is visible only in unknown mode. The new service's
		// results arrive through onResultFound like any other search.
		mService = FindServiceUnknown.resetGender((FindServiceUnknown)mService, gender);
		mService.setOnFindListener(this);
		mService.start();
	}

	@Override
	public void onActionViewCollapsed() {
		// Collapsing the search clears the text filter, which restores the full list, and turns
		// paging back on.
		Filter filter = mAdapter.getFilter();
		filter.filter("");
		mSearchClicked = false;
	}

	@Override
	public void onActionViewExpanded() {
		Log.e(TAG, "Exapnds");
		// Expanding the search view pauses paging even before any text is typed.
		mSearchClicked = true;
	}
	@Override
	public boolean onQueryTextChange(String text) {
		Filter filter = mAdapter.getFilter();
		filter.filter(text);
		// Paging is paused only for a non-empty query, so erasing the text turns it back on while
		// the view stays expanded.
		if(!text.equals("") && text.length() > 0){
			mSearchClicked = true;
		}
		else{
			mSearchClicked = false;
		}
		
		return true;
	}
	
	@Override
	public boolean onQueryTextSubmit(String text) {
		// Returning false leaves submit handling to the search view; filtering already happens as
		// the text changes.
		return false;
	}
	
	@Override
	public void finish() {
		super.finish();
		// Plays the reverse of the opening transition when leaving.
		overridePendingTransition(R.anim.left_to_current, R.anim.current_to_right);
	}
	
	private void hideWaitingDialog() {
		// Posted to the UI thread because the service callbacks call it.
		runOnUiThread(new Runnable() {	
			@Override
			public void run() {
				if (mPGView != null) {
					mPGView.setVisibility(View.GONE);
				}
			}
		});
	}
	
	private void showWaitingDialog() {
		// Runs directly on the caller's thread, and its caller here is onScroll. The view is
		// looked up again if the field is null.
		if (mPGView == null) {
			mPGView = findViewById(R.id.linlaProgressBar);
		}
		mPGView.setVisibility(View.VISIBLE);
	}
}
