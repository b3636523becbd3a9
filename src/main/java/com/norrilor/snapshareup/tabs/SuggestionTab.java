/*
 * Shows a pull-to-refresh, paged list of suggested contacts, with a header row that opens a nearby
 * search. Data comes from AppDataController as the MUTUAL view and arrives in onRequestComplete,
 * where a request from 0 replaces the list and any other appends. Requests start on resume when
 * the list is empty, on pull-to-refresh and when scrolling reaches the end, and each is skipped
 * while a MUTUAL request is pending. List listeners are attached in onResume and removed in
 * onPause; onDetach drops the adapter and view, after which late completions are ignored.
 */
package com.norrilor.snapshareup.tabs;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.facebook.Session;
import com.markupartist.android.widget.PullToRefreshListView;
import com.markupartist.android.widget.PullToRefreshListView.OnRefreshListener;
import com.norrilor.snapshareup.R;
import com.norrilor.snapshareup.ShareupApp;
import com.norrilor.snapshareup.activity.FriendProfileActivity;
import com.norrilor.snapshareup.activity.PickAPinActivity;
import com.norrilor.snapshareup.adapter.SuggestionListAdapter;
import com.norrilor.snapshareup.avatar.request.UiNotifier;
import com.norrilor.snapshareup.controller.AppDataController;
import com.norrilor.snapshareup.dao.UserDAO;
import com.norrilor.snapshareup.enums.DataView;
import com.norrilor.snapshareup.enums.RequestType;
import com.norrilor.snapshareup.listners.OnViewDataRequestListener;
import com.norrilor.snapshareup.listners.SearchListener;
import com.norrilor.snapshareup.model.Contact;
import com.norrilor.snapshareup.utils.AppData;
import com.norrilor.snapshareup.utils.AppUtils;
import com.norrilor.snapshareup.utils.ConnectivityController;
import com.norrilor.snapshareup.utils.ConstantUtil;
import com.norrilor.snapshareup.utils.image.ImageLoader;

import java.util.ArrayList;

public class SuggestionTab extends Fragment implements ConstantUtil,
		OnClickListener, SearchListener, OnRefreshListener,
		OnItemClickListener, OnViewDataRequestListener {

	public static final String TAG = SuggestionTab.class.getName();
	private SuggestionListAdapter _adapter;
	/**
	 * Root of the inflated layout, used to look the list up again in later callbacks; null after
	 * onDetach.
	 */
	private View view;
	/**
	 * Fetched lazily on first use, in item clicks or when scrolling stops.
	 */
	private ImageLoader mImageLoader;

	public SuggestionTab() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.tab_layout_suggestion, null);
		PullToRefreshListView _listView = (PullToRefreshListView) view
				.findViewById(R.id.listView);

		// Nearby container
		View listHeaderContainer = inflater.inflate(
				R.layout.list_item_people_nearby, null);
		listHeaderContainer.findViewById(R.id.text_mutual_count)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						goToNearby();
					}
				});

		// Added before setAdapter, since older Android versions reject headers added after an
		// adapter is set.
		_listView.addHeaderView(listHeaderContainer);
		// intialize the adaptor ---------------------
		// Kept across view re-creation; each new list view gets it.
		if (_adapter == null) {
			_adapter = new SuggestionListAdapter(getActivity());
		}
		_listView.setAdapter(_adapter);
		// Closing the search clears the filter of every list registered here.
		ShareupApp.getInstance().addUIListener(SearchListener.class, this);

		AppDataController appDataController = AppDataController
				.getDataController(getActivity());
		if (appDataController.isRequestPending(DataView.MUTUAL)) {
			// Shows the refreshing state if a MUTUAL request is already in flight, so the spinner
			// matches it until onRequestComplete ends it.
			_listView.prepareForRefresh();
		}

		return view;
	}

	@Override
	public void onPause() {
		super.onPause();
		// An empty filter restores the unfiltered list, so a search is not left applied when the
		// tab is left.
		if (_adapter != null)
			_adapter.getFilter().filter("");

		// Stops taps, scroll paging and refreshes while paused; onResume attaches them again.
		removeListener();
	}

	@Override
	public void onResume() {
		super.onResume();

		AppDataController appDataController = AppDataController
				.getDataController(getActivity());
		// Loads the first page only when nothing is pending and the list is missing or empty, so
		// resuming with data does not reload it.
		if (!appDataController.isRequestPending(DataView.MUTUAL)) {
			if (_adapter == null || (_adapter.getCount() == 0)) {
				AppDataController.getDataController(getActivity())
						.requestData(DataView.MUTUAL, RequestType.REMOTE, this,
								0);
			}
		}
		// Needs view from onCreateView, since it looks the list up through it.
		setListener();
	}

	private void setListener() {
		PullToRefreshListView _listView = (PullToRefreshListView) view
				.findViewById(R.id.listView);
		_listView.setOnItemClickListener(this);
		_listView.setOnScrollListener(onScrollListener);
		_listView.setOnRefreshListener(this);
	}

	private void removeListener() {
		PullToRefreshListView _listView = (PullToRefreshListView) view
				.findViewById(R.id.listView);
		_listView.setOnItemClickListener(null);
		_listView.setOnScrollListener(null);
		_listView.setOnRefreshListener(null);
	}

	@Override
	public void onDetach() {
		ShareupApp.getInstance().removeUIListener(SearchListener.class, this);
		// Nulling the adapter and view makes onRequestComplete skip any result that arrives after
		// detaching.
		_adapter = null;
		PullToRefreshListView _listView = (PullToRefreshListView) view
				.findViewById(R.id.listView);
		_listView.setAdapter(null);
		view = null;
		super.onDetach();
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes results on to the active Facebook session so a login flow started from here can
		// finish.
		Session.getActiveSession().onActivityResult(getActivity(), requestCode,
				resultCode, data);
	}

	@Override
	public void onSearch(String query) {
		// A null query is ignored; an empty one goes to the filter and shows every item.
		if (query != null && _adapter != null) {
			_adapter.getFilter().filter(query);
		}
	}

	@Override
	public void onRefresh() {
		Log.d(TAG, "mutual contact refresh request");
		AppDataController appDataController = AppDataController
				.getDataController(getActivity());
		// While a request is pending, a pull does nothing new and the spinner stays until that
		// request completes.
		if (!appDataController.isRequestPending(DataView.MUTUAL)) {
			if (ConnectivityController.isNetworkAvailable(getActivity())) {
				// A refresh starts again at the first page, which replaces the list; later
				// pages follow on scrolling.
				appDataController.requestData(DataView.MUTUAL,
						RequestType.REMOTE, this, 0);

			} else {
				// Without a network no request starts, so the refresh is ended here to stop the
				// spinner.
				Toast.makeText(getActivity().getApplicationContext(),
						R.string.error_connection_prob, Toast.LENGTH_SHORT)
						.show();
				PullToRefreshListView _listView = (PullToRefreshListView) view
						.findViewById(R.id.listView);
				if (_listView != null) {
					_listView.onRefreshComplete();
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ListView listView = (ListView) parent;
		int headerCount = listView.getHeaderViewsCount();
		// Positions count header rows first; only header position 1 opens the nearby screen and
		// other header taps do nothing.
		if (position < headerCount) {
			if (position == 1) {
				goToNearby();
			}
		} else {
			// Adapter index skips the headers: with 2 headers, position 5 is item 3.
			Contact contact = _adapter.getItem(position - headerCount);
			Intent intent = new Intent(getActivity(),
					FriendProfileActivity.class);
			intent.putExtra("open_friend_profile", contact);
			if (mImageLoader == null)
				mImageLoader = ImageLoader.getInstance(getActivity());
			// Avatar comes from the memory cache, then the file cache; it may still be null and is
			// put in the intent as is.
			Bitmap image = mImageLoader.getBitmapFromMemoryCache(contact
					.getUserId());
			if (image == null)
				image = mImageLoader.getBitmapFromFileCache(contact.getUserId());
			intent.putExtra("intent_avatar",image);
			startActivity(intent);
		}
	}

	private OnScrollListener onScrollListener = new OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			// On idle, each visible row's friend image that carries a tag and is a UiNotifier is
			// asked to load from that tag.
			case OnScrollListener.SCROLL_STATE_IDLE:
				_adapter._busy = false;
				int count = view.getChildCount();
				for (int i = 0; i < count; i++) {
					View imageView = view.getChildAt(i)
							.findViewById(R.id.imageViewFriend);
					if (imageView != null && imageView.getTag() != null) {
						if (imageView instanceof UiNotifier) {
							if (mImageLoader == null)
								mImageLoader = ImageLoader
										.getInstance(getActivity());
							mImageLoader.DisplayImage(imageView.getTag()
									.toString(), (ImageView) imageView);
						}
					}
				}
				break;
			// Touch scrolling and flinging both mark the adapter busy until the list comes to
			// rest.
			case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				_adapter._busy = true;
				break;
			case OnScrollListener.SCROLL_STATE_FLING:
				_adapter._busy = true;
				break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// True once the last row is in view, e.g. first 10 plus 6 visible reaches a total of
			// 16.
			if (firstVisibleItem + visibleItemCount >= totalItemCount
					&& _adapter != null) {
				int records = _adapter.getCount();
				// If the page size were 20, 40 records give 2 and a request, 15 give 0 and 45 give
				// -1, and neither of those requests more.
				records = getCount(records);
				if (records > 0) {
					AppDataController appDataController = AppDataController
							.getDataController(getActivity());
					if (!appDataController.isRequestPending(DataView.MUTUAL)) {
						if (ConnectivityController
								.isNetworkAvailable(getActivity())) {
							Log.e(TAG, "Current Records Adaptor"
									+ _adapter.getCount());
							Log.e(TAG, "firstVisibleItem" + firstVisibleItem);
							Log.e(TAG, "visibleItemCount" + visibleItemCount);
							Log.e(TAG, "totalItemCount" + totalItemCount);
							Log.e(TAG,
									"request next 20 records***********************");
							// The page index goes as the from argument; since it is above 0, the
							// result is appended rather than replacing the list.
							appDataController.requestData(DataView.MUTUAL,
									RequestType.REMOTE, SuggestionTab.this,
									records);
						}
					}
				}
			}
		}
	};

	@Override
	public void onNewDataRequest(RequestType requestType) {
		// Only logs where the data comes from; the list changes in onRequestComplete.
		switch (requestType) {
		case CACHE:
			Log.d(TAG, "mutual new contact request from cache ");
			break;
		case REMOTE:
			Log.d(TAG, "mutual new contact request from server ");
			break;
		case DATABASE:
			Log.d(TAG, "mutual new contact request from DB ");
			break;
		}
	}

	@Override
	public void onRequestComplete(RequestType requestType,
			ArrayList<Contact> updatedData, int from) {
		Log.d(TAG, "mutual new contact request request type=" + requestType);

		// A null view means the fragment has detached, so the result is dropped.
		if (view != null) {
			PullToRefreshListView _listView = (PullToRefreshListView) view
					.findViewById(R.id.listView);
			if (updatedData != null && updatedData.size() > 0) {
				// When the adapter was dropped, a new one is built from this result and set on the
				// list.
				if (_adapter == null) {
					_adapter = new SuggestionListAdapter(getActivity(),
							updatedData);
					Log.e(TAG, "Creating and adding data to adaptor "
							+ updatedData.size());
					_listView.setAdapter(_adapter);
				} else {
					// From 0 marks a first page or refresh, so old rows are cleared before the new
					// ones are added.
					if (from == 0)
						_adapter.clear();
					Log.e(TAG,
							"adding data to adaptor " + updatedData.size());
					_adapter.addAll(updatedData);
					_adapter.notifyDataSetChanged();
				}
			}

			// An empty cache or database result leaves the spinner running; a remote result ends
			// it even when empty.
			if (requestType == RequestType.REMOTE
					|| (updatedData != null && updatedData.size() > 0)) {
				AppData.getAppData().setSuggestionRequested(true);
				if (_listView != null)
					_listView.onRefreshComplete();
			}
		}
	}

	// Maps the loaded record count to a page index; -1 once a partial page has arrived
	private static int getCount(int count) {
		// Page size 20: 60 records give 3, 59 give -1, 19 give 0.
		if (count < NO_OF_RECORD_PER_REQUEST) {
			count = 0;
		} else if (count % NO_OF_RECORD_PER_REQUEST == 0) {
			count = count / NO_OF_RECORD_PER_REQUEST;
		} else
			count = -1;
		return count;
	}

	private void goToNearby() {
		Intent pickAPin = new Intent(getActivity(), PickAPinActivity.class);
		// Nearby search asks for the opposite gender of the signed-in user, the user's country
		// code and ages 13 to 60, sent as strings.
		pickAPin.putExtra("intent_find", "unknown");
		UserDAO userDAO = UserDAO.getInstance(getActivity());
		pickAPin.putExtra("intent_cc", userDAO.getCountryCode());
		pickAPin.putExtra("intent_gender",
				AppUtils.getOppositeGender(userDAO.getUserGender()));
		pickAPin.putExtra("intent_from_age", "" + 13);
		pickAPin.putExtra("intent_to_age", "" + 60);
		startActivity(pickAPin);
	}
}
