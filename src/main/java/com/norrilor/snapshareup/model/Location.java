/*
 * Holds one country row of the Location table as three strings, which LocationDAO fills with
 * setters from the name, cc and mcc columns. It is Serializable so it can travel as an intent
 * extra, as the country picker broadcast does.
 */
package com.norrilor.snapshareup.model;

import java.io.Serializable;

/**
 * A country: its name, two-letter code and phone code (stored in the mcc column).
 */
public class Location implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;

    private String twoLetterCode;

    private String phoneCode;
    public static final String TAG = Location.class.getName();

    public String getName ()
    {
        return name;
    }

    public void setName (String name)
    {
        this.name = name;
    }

    public String getTwoLetterCode ()
    {
        return twoLetterCode;
    }

    public void setTwoLetterCode (String twoLetterCode)
    {
        this.twoLetterCode = twoLetterCode;
    }

    public String getPhoneCode ()
    {
        return phoneCode;
    }

    public void setPhoneCode (String phoneCode)
    {
        this.phoneCode = phoneCode;
    }
}
