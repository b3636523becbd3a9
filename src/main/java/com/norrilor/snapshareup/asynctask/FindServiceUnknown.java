package com.norrilor.snapshareup.asynctask;

import com.norrilor.snapshareup.utils.WebServiceUtils;

import org.apache.http.HttpResponse;

/**
 * Searches people by country, gender ("M", "F" or "U" for all) and age range.
 */
public class FindServiceUnknown extends FindService {

    public static final String TAG = FindServiceUnknown.class.getName();

    private String cc;
    private String gender;
    private String fromAge;
    private String toAge;

    public FindServiceUnknown(String cc, String gender, String fromAge, String toAge, int count) {
        super(count);
        this.cc = cc;
        this.gender = gender;
        this.fromAge = fromAge;
        this.toAge = toAge;
    }

    /**
     * A new search for the next page; a Thread can be started only once.
     */
    public static FindServiceUnknown increaseCount(FindServiceUnknown service) {
        return new FindServiceUnknown(service.cc, service.gender, service.fromAge, service.toAge, service.getCount() + 1);
    }

    /**
     * A new search from the first page, for another gender.
     */
    public static FindServiceUnknown resetGender(FindServiceUnknown service, String gender) {
        return new FindServiceUnknown(service.cc, gender, service.fromAge, service.toAge, 0);
    }

    @Override
    protected HttpResponse searchResults() {
        return WebServiceUtils.unknownFindFriends(cc, gender, fromAge, toAge, String.valueOf(getCount()));
    }
}
