package com.norrilor.snapshareup.asynctask;

import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.norrilor.snapshareup.ShareupApp;
import com.norrilor.snapshareup.listners.OnFindListener;
import com.norrilor.snapshareup.model.Contact;
import com.norrilor.snapshareup.utils.ConnectivityController;
import com.norrilor.snapshareup.utils.ConstantUtil;
import com.norrilor.snapshareup.utils.JsonUtil;
import com.norrilor.snapshareup.utils.StreamUtility;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;

/**
 * This is the base for friend searches. A subclass builds the request, and this thread reports the
 * start, errors and results to the listener.
 */
public abstract class FindService extends Thread {

    /**
     * The Constant TAG.
     */
    public static final String TAG = FindService.class.getName();

    /**
     * The count is passed back unchanged in onResultFound. FindServiceKnown.increaseCount builds
     * the next request with count + 1.
     */
    protected final int count;
    private OnFindListener listener;

    /**
     * The more.
     */
    private boolean more;

    /**
     * Instantiates a new find service.
     * 


     * @param count the count
     */
    public FindService(int count) {
        this.count = count;
    }

    @Override
    public void run() {
        // Thread.run does nothing when there is no Runnable, so this call has no effect.
        super.run();
        if (listener != null) {
            listener.onSearchStart();
        }

        try {

            // Without a network, no request is sent and onErrorInFound is reported.
            if (!ConnectivityController.isNetworkAvailable(ShareupApp.getInstance().getApplicationContext())) {
                listener.onErrorInFound();
            } else {

                HttpResponse response = this.searchResults();

                if (response == null && listener != null) {
                    listener.onErrorInFound();
                } else {
                    final int statusCode = response.getStatusLine().getStatusCode();
                    ArrayList<Contact> result = null;
                    // A 204 becomes an empty list and a 200 is parsed from JSON. Any other status
                    // leaves result null, and the listener receives null.
                    if (statusCode == HttpStatus.SC_NO_CONTENT) {
                        result = new ArrayList<Contact>();
                    } else if (statusCode == HttpStatus.SC_OK) {

                        Type listType = new TypeToken<ArrayList<Contact>>() {
                        }.getType();
                        result = JsonUtil.mapJsonToArraylist(listType,
                                StreamUtility.getJSONStringFromResponse(response));
                    }
                    // A null result leaves more unchanged. Otherwise 20 or more results set it: 20
                    // gives true, 19 gives false.
                    if (result != null) {
                        // a full page of results means more can be loaded
                        more = (result.size() >= ConstantUtil.NO_OF_RECORD_PER_REQUEST) ? true : false;
                    }
                    if (listener != null) {
                        listener.onResultFound(result, count);
                    }
                }
            }
        } catch (Exception e) {
            // Exceptions are logged and reported as an error.
            Log.e(TAG, "Find service run ", e);
            if (listener != null) {
                listener.onErrorInFound();
            }
            return;
        }
    }

    /**
     * Sets the on find listener.
     * 


     * @param listener the new on find listener
     */
    public void setOnFindListener(OnFindListener listener) {
        this.listener = listener;
    }

    /**
     * Removes the on find listener.
     * 


     */
    public void removeOnFindListener() {
        this.listener = null;
    }

    /**
     * Gets the count.
     * 


     * @return the count
     */
    public int getCount() {
        return count;
    }

    /**
     * Checks if is more.
     * 


     * @return true, if is more
     */
    public boolean isMore() {
        return more;
    }

    /**
     * Search results.
     * 


     * @return the http response
     */
    protected abstract HttpResponse searchResults();
}
