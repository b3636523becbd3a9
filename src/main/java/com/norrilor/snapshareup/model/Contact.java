package com.norrilor.snapshareup.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Date;

/**
 * A friend or phone contact, as stored in the Favorites, Mutuals and Contacts tables and as sent
 * by the server. The date of birth is kept as epoch milliseconds, so Gson and Jackson both read
 * it from a number. Two contacts are equal when their user ids and mobile numbers are equal: a
 * phone contact has no user id and a friend from the server no number.
 */
public class Contact implements Serializable {
    private static final long serialVersionUID = 1L;

    private String userId;

    private String name;

    private String socialId;

    private String sex;

    private String countryCode;

    private long dob;

    private String statusMessage;

    private String city;

    private String[] emails;

    private String mobileNumber;
    public static final String TAG = Contact.class.getName();

    public String getUserId ()
    {
        return userId;
    }

    public void setUserId (String userId)
    {
        this.userId = userId;
    }

    public String getName ()
    {
        return name;
    }

    public void setName (String name)
    {
        this.name = name;
    }

    public String getSocialId ()
    {
        return socialId;
    }

    public void setSocialId (String socialId)
    {
        this.socialId = socialId;
    }

    public String getSex ()
    {
        return sex;
    }

    public void setSex (String sex)
    {
        this.sex = sex;
    }

    public String getCountryCode ()
    {
        return countryCode;
    }

    public void setCountryCode (String countryCode)
    {
        this.countryCode = countryCode;
    }

    public Date getDob ()
    {
        return new Date(dob);
    }

    public void setDob (long dob)
    {
        this.dob = dob;
    }

    public String getStatusMessage ()
    {
        return statusMessage;
    }

    public void setStatusMessage (String statusMessage)
    {
        this.statusMessage = statusMessage;
    }

    public String getCity ()
    {
        return city;
    }

    public void setCity (String city)
    {
        this.city = city;
    }

    public String[] getEmails ()
    {
        return emails;
    }

    public void setEmails (String[] emails)
    {
        this.emails = emails;
    }

    public String getMobileNumber ()
    {
        return mobileNumber;
    }

    public void setMobileNumber (String mobileNumber)
    {
        this.mobileNumber = mobileNumber;
    }

    @Override
    public boolean equals (Object o)
    {
        if (!(o instanceof Contact)) {
            return false;
        }
        Contact other = (Contact) o;
        return TextUtils.equals(userId, other.userId) && TextUtils.equals(mobileNumber, other.mobileNumber);
    }

    @Override
    public int hashCode ()
    {
        return (userId + mobileNumber).hashCode();
    }
}
