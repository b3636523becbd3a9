/*
 * Search request data for a known contact: the caller's hash and country code, the searched
 * number, its country code, a user name and a count. Most fields are plain strings. The count is
 * kept as text but read and written as an int.
 */
package com.norrilor.snapshareup.model;

public class KnownSearchModel {

    private String userhash;

    private String countryCode;

    private String searchContactNumber;

    private String searchCountryCode;

    /**
     * Stays null until setCount is called.
     */
    private String count;

    private String searchUserName;

    public static final String TAG = KnownSearchModel.class.getName();

    public String getCountryCode ()
    {
        return countryCode;
    }

    public void setCountryCode (String countryCode)
    {
        this.countryCode = countryCode;
    }

    public String getSearchContactNumber ()
    {
        return searchContactNumber;
    }

    public void setSearchContactNumber (String searchContactNumber)
    {
        this.searchContactNumber = searchContactNumber;
    }

    public String getSearchCountryCode ()
    {
        return searchCountryCode;
    }

    public void setSearchCountryCode (String searchCountryCode)
    {
        this.searchCountryCode = searchCountryCode;
    }

    public String getSearchUserName ()
    {
        return searchUserName;
    }

    public void setSearchUserName (String searchUserName)
    {
        this.searchUserName = searchUserName;
    }

    public String getUserhash ()
    {
        return userhash;
    }

    public void setUserhash (String userhash)
    {
        this.userhash = userhash;
    }

    public int getCount ()
    {

        // Integer.parseInt throws NumberFormatException on a null count, so setCount must be
        // called before getCount.
        return Integer.parseInt(count);
    }

    public void setCount (int count)
    {
        // The int is stored as its decimal text, for example 25 becomes "25", which getCount
        // parses back to 25.
        this.count = ""+count;
    }




}
