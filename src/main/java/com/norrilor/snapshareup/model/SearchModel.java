/*
 * Basic search request data holding the user's hash and country code, each with a plain getter and
 * setter, plus the class name as TAG.
 */
package com.norrilor.snapshareup.model;

public class SearchModel {
    private String userHash;

    private String countryCode;
    public static final String TAG = SearchModel.class.getName();

    public String getCountryCode ()
    {
        return countryCode;
    }

    public void setCountryCode (String countryCode)
    {
        this.countryCode = countryCode;
    }

    public String getUserHash ()
    {
        return userHash;
    }

    public void setUserHash (String userHash)
    {
        this.userHash = userHash;
    }



}
