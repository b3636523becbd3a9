/*
 * Coordinates the contact lists for three views (favorites, mutual, phone contacts). It hands over
 * cached data from AppData and starts background tasks that load from the database or the server.
 * Each started task is recorded in requestPending under its view. The task reports back through
 * onRequsetComplete, which removes the entry, caches favorites and contacts in AppData and passes
 * the result to the listener that asked. An empty database result for favorites or mutual starts a
 * server request on its own, so the chain runs cache, then database, then remote.
 */
package com.norrilor.snapshareup.controller;

import android.content.Context;
import android.util.Log;

import com.norrilor.snapshareup.asynctask.ContactTask;
import com.norrilor.snapshareup.asynctask.FavoritesFromDBAsyncTask;
import com.norrilor.snapshareup.asynctask.MutualFromDBAsyncTask;
import com.norrilor.snapshareup.asynctask.RefreshFavoritesTask;
import com.norrilor.snapshareup.asynctask.RefreshMutualTask;
import com.norrilor.snapshareup.enums.DataView;
import com.norrilor.snapshareup.enums.RequestType;
import com.norrilor.snapshareup.listners.OnControllerRequest;
import com.norrilor.snapshareup.listners.OnViewDataRequestListener;
import com.norrilor.snapshareup.model.Contact;
import com.norrilor.snapshareup.utils.AppData;

import java.util.ArrayList;
import java.util.HashMap;

public class AppDataController implements OnControllerRequest{
	
	/**
	 * Created on the first getDataController call; the Context argument is not stored.
	 */
	private static AppDataController dataController;
	/**
	 * Maps each view to the listener of its running request. A second request for the same view
	 * replaces the earlier listener, and that earlier listener is never notified.
	 */
	private HashMap<Enum<DataView>, OnViewDataRequestListener> requestPending;
	private static final String TAG = AppDataController.class.getName();
	
	private AppDataController(Context context) {
		requestPending = new HashMap<Enum<DataView>, OnViewDataRequestListener>();
		Log.d(TAG,"app data controller initiated");
	}
	
	public static AppDataController getDataController(Context context) {
		if(dataController == null) {
			dataController = new AppDataController(context);
		}
		return dataController;
	}
	
	/**
	 * The listener always gets the cache result right away, even when it is null or empty. A
	 * database load starts only when the cache is empty.
	 */
	public void requestData(DataView view , OnViewDataRequestListener viewListner, int limit) {
		switch(view) {
		case FAVORITES:
			Log.d(TAG,"contact requets for favorites from cache");
			ArrayList<Contact> data = AppData.getAppData().getFavoritesData();
			if(viewListner != null) 
				viewListner.onRequestComplete(RequestType.CACHE, data , limit);
			// Example: favorites cached as an empty list gives the listener CACHE with that empty
			// list, then onNewDataRequest(DATABASE), and then the database task starts.
			if(data == null || data.size() == 0) {
			if(viewListner != null)
				viewListner.onNewDataRequest(RequestType.DATABASE);
			// The entry is registered before the task starts because the completion handler finds
			// the listener by removing this key.
			requestPending.put(DataView.FAVORITES, viewListner);
			new FavoritesFromDBAsyncTask(this).start();
			Log.d(TAG,"contact requets for favorites from DB");
			}
			break;
			
		// Mutual data is never cached in AppData, so the listener gets a null cache result and the
		// database is always queried with the given limit.
		case MUTUAL:
			Log.d(TAG,"contact request for mutual from cache");
				if(viewListner != null)
					viewListner.onRequestComplete(RequestType.CACHE, null, limit);
				if(viewListner != null)
					viewListner.onNewDataRequest(RequestType.DATABASE);
				requestPending.put(DataView.MUTUAL, viewListner);
				new MutualFromDBAsyncTask(this,limit).start();
				Log.d(TAG,"contact requets for mutual from DB");
			break;
			
		case CONTACT:
			Log.d(TAG,"phone contact requets from cache");
			ArrayList<Contact> contactData = AppData.getAppData().getContactData();
			if(viewListner != null)
				viewListner.onRequestComplete(RequestType.CACHE, contactData , limit);
			if(contactData == null || contactData.size() == 0) {
			if(viewListner != null)
				viewListner.onNewDataRequest(RequestType.DATABASE);
			requestPending.put(DataView.CONTACT, viewListner);
			new ContactTask(this).start();
			Log.d(TAG,"phone contact requets from DB");
			}
			break;
		
		}
	}
	
	/**
	 * Variant with an explicit source: it sends each view to its own helper, which starts the
	 * matching task.
	 */
	public void requestData(DataView view , RequestType type , OnViewDataRequestListener listner , int limit) {
		switch(view) {
		case FAVORITES:
			requestFavoriteData(type, listner);
			break;
			
		case MUTUAL:
			requestSuggestionData(type, listner , limit);
			break;
			
		case CONTACT:
			requestContactData(type, listner);
			break;
		}
	}
	
	private void requestFavoriteData(RequestType type , OnViewDataRequestListener listner) {
		switch (type) {
		case DATABASE:
			Log.d(TAG,"contact requets for favorites from DB");
			if(listner != null)
				listner.onNewDataRequest(type);
			requestPending.put(DataView.FAVORITES, listner);
			new FavoritesFromDBAsyncTask(this).start();
			break;
			
		case REMOTE :
			Log.d(TAG,"contact requets for favorites from server");
			if(listner != null)
				listner.onNewDataRequest(type);
			requestPending.put(DataView.FAVORITES, listner);
			new RefreshFavoritesTask(this).start();
			break;
		}
	}
	
	private void requestSuggestionData(RequestType type , OnViewDataRequestListener listner , int limit) {
		switch (type) {
		case DATABASE:
			Log.d(TAG,"contact requets for mutual from DB");
			if(listner != null)
				listner.onNewDataRequest(type);
			requestPending.put(DataView.MUTUAL, listner);
			new MutualFromDBAsyncTask(this,limit).start();
			break;
			
		case REMOTE :
			Log.d(TAG,"contact requets for mutual from server");
			if(listner != null)
				listner.onNewDataRequest(type);
			// Records in AppData that suggestions were requested from the server.
			AppData.getAppData().setSuggestionRequested(true);
			requestPending.put(DataView.MUTUAL, listner);
			new RefreshMutualTask(this,limit).start();
			break;
		}
	}
	
	/**
	 * Phone contacts only support DATABASE; a REMOTE request starts nothing and the listener is
	 * not told.
	 */
	private void requestContactData(RequestType type , OnViewDataRequestListener listner) {
		switch (type) {
		case DATABASE:
			Log.d(TAG,"phone contact requets for mutual from DB");
			if(listner != null)
				listner.onNewDataRequest(type);
			requestPending.put(DataView.CONTACT, listner);
			new ContactTask(this).start();
			break;
		}
	}
	
	@Override
	public void onRequsetComplete(RequestType type , DataView view, ArrayList<Contact> result,int reqLimit) {
		// The entry is removed first so that isRequestPending turns false and the fallback request
		// below can register again.
		OnViewDataRequestListener listner = requestPending.remove(view);
		switch(view) {
		case FAVORITES:
			Log.d(TAG,"contact requets complete for favorites");
			AppData.getAppData().setFavoritesData(result);
			break;
		// Mutual results are passed on without being cached.
		case MUTUAL:
			Log.d(TAG,"contact requets complete for mutual");
			break;
		case CONTACT:
			Log.d(TAG,"phone contact requets complete");
			AppData.getAppData().setContactData(result);
			break;
		}
		
		if(listner != null)
			listner.onRequestComplete(type, result , reqLimit);
		// Fallback: an empty DATABASE result for favorites or mutual starts a REMOTE request with
		// the same listener and limit 0. Contacts never go remote, and a REMOTE result never
		// loops. Example: an empty favorites load gives the listener DATABASE with an empty list,
		// then onNewDataRequest(REMOTE), and then RefreshFavoritesTask starts.
		if(view != DataView.CONTACT && (result == null || result.size() == 0) && type == RequestType.DATABASE)
			requestData(view, RequestType.REMOTE , listner , 0);
	}
	
	/**
	 * True from the moment a task for the view starts until it reports back.
	 */
	public boolean isRequestPending(DataView view) {
		return requestPending.containsKey(view);
	}
}
