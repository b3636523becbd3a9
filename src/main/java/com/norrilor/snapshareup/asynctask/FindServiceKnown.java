package com.norrilor.snapshareup.asynctask;

import android.content.Context;
import android.util.Log;

import com.norrilor.snapshareup.ShareupApp;
import com.norrilor.snapshareup.dao.UserDAO;
import com.norrilor.snapshareup.model.KnownSearchModel;
import com.norrilor.snapshareup.utils.WebServiceUtils;

import org.apache.http.HttpResponse;

/**
 * Searches by country code, name and number on behalf of the stored user.
 */
public class FindServiceKnown extends FindService {

    public static final String TAG = FindServiceKnown.class.getName();

    private String cc;
    private String name;
    private String number;

    /**
     * Instantiates a new find service known.
     * 


     * @param cc the cc
     * @param name the name
     * @param number the number
     * @param count the count
     */
    public FindServiceKnown(String cc, String name, String number, int count) {
        super(count);
        this.cc = cc;
        this.name = name;
        this.number = number;
    }

    /**
     * Creates a new FindServiceKnown with the count increased by one.
     * 


     * @param service the service
     * @return the find service known
     */
    public static FindServiceKnown increaseCount(FindServiceKnown service) {
        // A new instance is needed because a Thread can be started only once. It keeps the same
        // search criteria and adds 1 to the count.
        return new FindServiceKnown(service.cc, service.name, service.number, service.getCount() + 1);
    }

    @Override
    protected HttpResponse searchResults() {
        HttpResponse response = null;
        try {
            final Context context = ShareupApp.getInstance().getApplicationContext();
            final KnownSearchModel knownRequestModel = new KnownSearchModel();
            // The user's own country code and hash come from UserDAO. The cc field is only the
            // country code being searched.
            knownRequestModel.setCountryCode(UserDAO.getInstance(context).getCountryCode());
            knownRequestModel.setUserhash(UserDAO.getInstance(context).getUserHash());
            knownRequestModel.setSearchCountryCode(cc);
            knownRequestModel.setSearchUserName(name);
            knownRequestModel.setSearchContactNumber(number);
            knownRequestModel.setCount(getCount());
            response = WebServiceUtils.knownFindFriends(knownRequestModel);
        } catch (Exception e) {
            Log.e(TAG, "Known find service exception ", e);
            // Any failure returns null, and FindService reports that through onErrorInFound.
            return null;
        }
        return response;
    }
}
