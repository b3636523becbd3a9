/*
 * Shows the favorite contacts in a pull-to-refresh list, with a header row that opens the
 * nearby-people search. AppDataController loads the data asynchronously: this fragment requests
 * FAVORITES, hears in onNewDataRequest which source is being tried, and in onRequestComplete swaps
 * in a new adapter when the result is non-empty. Search text, favorite additions and deletions
 * arrive through listener callbacks and act on the current adapter. List listeners are attached in
 * onResume and removed in onPause, where the search filter is also reset. While the list scrolls
 * the adapter's busy flag is set; once scrolling stops, each visible row's avatar is displayed.
 */
package com.norrilor.snapshareup.tabs;

import android.app.AlertDialog;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.facebook.Session;
import com.markupartist.android.widget.PullToRefreshListView;
import com.norrilor.snapshareup.R;
import com.norrilor.snapshareup.ShareupApp;
import com.norrilor.snapshareup.activity.FriendProfileActivity;
import com.norrilor.snapshareup.activity.PickAPinActivity;
import com.norrilor.snapshareup.adapter.FavoritesListAdapter;
import com.norrilor.snapshareup.avatar.request.UiNotifier;
import com.norrilor.snapshareup.controller.AppDataController;
import com.norrilor.snapshareup.dao.UserDAO;
import com.norrilor.snapshareup.enums.DataView;
import com.norrilor.snapshareup.enums.RequestType;
import com.norrilor.snapshareup.listners.OnFavoriteDeleteListener;
import com.norrilor.snapshareup.listners.OnViewDataRequestListener;
import com.norrilor.snapshareup.listners.OnfavoriteAddListener;
import com.norrilor.snapshareup.listners.SearchListener;
import com.norrilor.snapshareup.model.Contact;
import com.norrilor.snapshareup.utils.AppData;
import com.norrilor.snapshareup.utils.AppUtils;
import com.norrilor.snapshareup.utils.ConnectivityController;
import com.norrilor.snapshareup.utils.ConstantUtil;
import com.norrilor.snapshareup.utils.SharedPreferenceUtil;
import com.norrilor.snapshareup.utils.ShowAlertDialog;
import com.norrilor.snapshareup.utils.image.ImageLoader;

import java.util.ArrayList;

//FavoritesTab extends to Fragment : shows the favorite contacts list
@SuppressWarnings({"unchecked", "deprecation"})
public class FavoritesTab extends Fragment implements ConstantUtil, View.OnClickListener, SearchListener, PullToRefreshListView.OnRefreshListener, AdapterView.OnItemClickListener, OnViewDataRequestListener,
		AbsListView.OnScrollListener,OnFavoriteDeleteListener, OnfavoriteAddListener {

	public static final String TAG = FavoritesTab.class.getName();


	// Replaced by each non-empty result in onRequestComplete and set to null in onDetach.
	private FavoritesListAdapter _adapter;
	private View view;
	private ImageLoader mImageLoader;
	// Kept so onStart does not open a second update dialog while one is showing.
	private AlertDialog updateDialog = null;
	//onCreateView() create FavoritesTab UI component
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.tab_layout_favorite, null);
		PullToRefreshListView _listView = (PullToRefreshListView) view.findViewById(R.id.listView);
		View v = inflater.inflate(R.layout.list_item_people_nearby, null);
		// Tapping the mutual-count text inside the header opens the same search as tapping the
		// header row.
		v.findViewById(R.id.text_mutual_count).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				goToNearby();
			};
		});
        _listView.addHeaderView(v);

		// The adapter outlives a recreated view while the fragment is attached, so the list keeps
		// its content.
		if(_adapter == null){
			_adapter = new FavoritesListAdapter(getActivity());
		}
		_listView.setAdapter(_adapter);
		// Closing the search clears the filter of every list registered here.
		ShareupApp.getInstance().addUIListener(SearchListener.class, this);

		// If a FAVORITES request is already running when the view is built, the refreshing state
		// is shown at once.
		if (AppDataController.getDataController(getActivity()).isRequestPending(DataView.FAVORITES)) {
			_listView.prepareForRefresh();
		}

		return view;
	}

	@Override
	public void onStart() {
		if (updateDialog == null || !updateDialog.isShowing()) {
			if (SharedPreferenceUtil.getInstance(getActivity()).isAppUpgradesAvaliable(false)) {
				updateDialog = ShowAlertDialog.showAppUpdatesAvailableDialog(getActivity(), getString(R.string.update_available_dialog_title), getString(R.string.update_available_dialog_msz));
			}
		}
		super.onStart();
	}

	@Override
	public void onPause() {
		
		if (_adapter != null) {
			// An empty filter string resets the list, so it comes back unfiltered.
			_adapter.getFilter().filter("");
		}
		
		removeListeners();
		super.onPause();
	}

	//addListeners() adds listener to implemented methods of interfaces
	private void addListeners() {
		// Looks the list up through view, so this is valid only between onCreateView and onDetach.
		PullToRefreshListView _listView = (PullToRefreshListView) view.findViewById(R.id.listView);
		
		_listView.setOnItemClickListener(this);
		_listView.setOnRefreshListener(this);
		_listView.setOnScrollListener(this);
	}

	//removeListeners() removes listener to implemented methods of interfaces
	@SuppressWarnings("unchecked")
	private void removeListeners() {
		PullToRefreshListView _listView = (PullToRefreshListView) view.findViewById(R.id.listView);
		
        _listView.setOnItemClickListener(null);
		_listView.setOnRefreshListener(null);
		_listView.setOnScrollListener(null);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		addListeners();
		// The first load runs when no update dialog was ever created or while it is still showing;
		// once a dialog exists and has been dismissed, this is skipped.
		if (updateDialog == null || updateDialog.isShowing()) {

			// Only an empty list triggers a request, so coming back to a filled tab does not fetch
			// again; no request type is given here, unlike the REMOTE request of a pull.
			if (_adapter == null || _adapter.getCount() == 0) {
				AppDataController.getDataController(getActivity()).requestData(DataView.FAVORITES, this, 0);
			}
		}
	}
	
	@Override
	public void onDetach() {
		ShareupApp.getInstance().removeUIListener(SearchListener.class, this);
		_adapter = null;
		PullToRefreshListView _listView = (PullToRefreshListView) view.findViewById(R.id.listView);
		_listView.setAdapter(null);
		view = null;
		super.onDetach();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes every activity result on to the active Facebook session.
		Session.getActiveSession().onActivityResult(getActivity(), requestCode, resultCode, data);
	}

	//onSearch() implemented SearchListener interface method it filters the favorites list
	@Override
	public void onSearch(String text) {
		// Null text is ignored; onPause passes an empty string to reset the filter.
		if(text != null && _adapter != null){
			_adapter.getFilter().filter(text);
		}
	}
	
	//onRefresh() implemented OnRefreshListener interface methods it make request if newtork available
	@Override
	public void onRefresh() {

        Log.d(TAG,"Favorite contacts refresh");

		AppDataController dataController = AppDataController.getDataController(getActivity());
		
		// A pull while a request is pending starts nothing, so the indicator waits for that
		// request; offline, a toast is shown and the indicator is stopped at once.
		if (!dataController.isRequestPending(DataView.FAVORITES)) {
			if (ConnectivityController.isNetworkAvailable(getActivity())) {
				dataController.requestData(DataView.FAVORITES, RequestType.REMOTE, this, 0);
			} else {
				Toast.makeText(getActivity().getApplicationContext(), R.string.error_connection_prob, Toast.LENGTH_SHORT).show();
				PullToRefreshListView _listView = (PullToRefreshListView) view.findViewById(R.id.listView);
				
				if (_listView != null) {
					_listView.onRefreshComplete();
				}
			}
		}
	}

    //onItemClick() Users click item call this method every time
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		ListView _listView = ((ListView) parent);
		// Click positions count the header rows first, so with 2 headers position 2 is adapter
		// item 0.
		int headerCount = _listView.getHeaderViewsCount();

		if(position < headerCount){
			// Only header position 1 opens the nearby search; other header positions do nothing.
			if(position == 1){
				goToNearby();
			}			
			return;
		}
		
		Contact frnd = _adapter.getItem(position - headerCount);
		Intent intent = new Intent(getActivity(), FriendProfileActivity.class);
		intent.putExtra("intent_enable_delete", true);
		intent.putExtra("open_friend_profile", frnd);

		if (mImageLoader == null) {
			mImageLoader = ImageLoader.getInstance(getActivity());
		}

		// Memory cache first, then file cache; if neither holds the avatar, null is put in the
		// intent.
		Bitmap avatar = mImageLoader.getBitmapFromMemoryCache(frnd.getUserId());

		if (avatar == null) {
			avatar = mImageLoader.getBitmapFromFileCache(frnd.getUserId());
		}

		intent.putExtra("intent_avatar", avatar);
		startActivity(intent);
	}

    //onNewDataRequest() for new request check type of request either cache DB or server
	@Override
	public void onNewDataRequest(RequestType type) {

		// CACHE and DATABASE only log; REMOTE shows the refreshing indicator only after favorites
		// have been loaded once, as recorded in onRequestComplete.
		switch (type) {
		case CACHE:
            Log.d(TAG,"favorite new contact request from cache ");
			break;

		case DATABASE:
            Log.d(TAG,"favorite new contact request from DB ");
			break;

		case REMOTE:

            Log.d(TAG,"favorite new contact request from server ");

            PullToRefreshListView _listView = (PullToRefreshListView) view.findViewById(R.id.listView);
			if (AppData.getAppData().isFavoriteRequested() && _listView != null) {
				_listView.prepareForRefresh();
			}

            break;
		}
	}

    //onRequestComplete() request complete and get the returned data
	@SuppressWarnings("unchecked")
    @Override
	public void onRequestComplete(RequestType type, ArrayList<Contact> data, int count) {
        Log.d(TAG, "data requets complete from favorites request type= " +type);
		// A result that arrives after onDetach has cleared the view is dropped.
		if (view != null) {
			PullToRefreshListView _listView = (PullToRefreshListView) view.findViewById(R.id.listView);

			// A null or empty result keeps the current adapter; a new adapter drops any search
			// filter in use.
			if (data  != null && data.size() > 0) {
				_adapter = new FavoritesListAdapter(getActivity(), data);
				_listView.setAdapter(_adapter);
				AppData.getAppData().setFavoriteRequested(true);
			}

			// The indicator stops for any remote result, even an empty one, or for any non-empty
			// result; an empty cache or database result leaves it running until the remote result
			// comes.
			if (type == RequestType.REMOTE || (data  != null && data.size() > 0)) {
				AppData.getAppData().setFavoriteRequested(true);
				if (_listView != null) {
					_listView.onRefreshComplete();
				}
			}
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onDelete(String userId) {
		// Relies on an adapter existing, as do onAdd and onScrollStateChanged.
		_adapter.remove(userId);
		_adapter.notifyDataSetChanged();
	}

	private void goToNearby() {
		goToNearby(getActivity());
	}

	// Static so other code in this package can open the same search from any activity; it passes
	// the stored country code, the opposite of the stored gender, and the age range 13 to 60 as
	// strings.
	static void goToNearby(Activity activity) {
		Intent intent = new Intent(activity, PickAPinActivity.class);
		intent.putExtra("intent_find", "unknown");
        UserDAO dao = UserDAO.getInstance(activity);
		intent.putExtra("intent_cc", dao.getCountryCode());
		intent.putExtra("intent_gender", AppUtils.getOppositeGender(dao.getUserGender()));
		intent.putExtra("intent_from_age", "13");
		intent.putExtra("intent_to_age", "60");
		activity.startActivity(intent);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onAdd(Contact contact) {
		_adapter.add(contact);
		_adapter.notifyDataSetChanged();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		
	}	

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:

			// Scrolling has stopped: the busy flag is cleared and each visible row loads its
			// avatar.
			_adapter._busy = false;
			
			int count = view.getChildCount();
			
			for (int i = 0; i < count; i++) {

				View v = view.getChildAt(i);
				View img = v.findViewById(R.id.imageViewFriend);

				if (img != null) {
					Object url = img.getTag();

					if (url != null) {
						// Only a row image view that carries a tag and implements UiNotifier gets
						// its avatar, with the tag's string as the URL.
						if (img instanceof UiNotifier) {

							if (mImageLoader == null) {
								mImageLoader = ImageLoader.getInstance(getActivity());
							}

							mImageLoader.DisplayImage(url.toString(), (ImageView) img);
						}
					}
				}
			}
			break;
			
		// Both touch scrolling and flinging set the adapter's busy flag.
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			_adapter._busy = true;
			break;
		}
	}
}
