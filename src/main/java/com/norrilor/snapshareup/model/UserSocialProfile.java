/*
 * Mutable holder for linking a social account: user hash, country code, social type and social id.
 * Each field has a plain getter and setter, and with no constructor arguments every field stays
 * null until set.
 */
package com.norrilor.snapshareup.model;

/**
 * Request fields for linking a social network account to the user.
 */
public class UserSocialProfile {
    private String userHash;

    private String countryCode;

    /**
     * A free string; nothing here limits which network names it accepts.
     */
    private String socialType;

    private String socialId;
    public static final String TAG = UserSocialProfile.class.getName();

    public String getUserHash ()
    {
        return userHash;
    }

    public void setUserHash (String userHash)
    {
        this.userHash = userHash;
    }

    public String getCountryCode ()
    {
        return countryCode;
    }

    public void setCountryCode (String countryCode)
    {
        this.countryCode = countryCode;
    }

    public String getSocialType ()
    {
        return socialType;
    }

    public void setSocialType (String socialType)
    {
        this.socialType = socialType;
    }

    public String getSocialId ()
    {
        return socialId;
    }

    public void setSocialId (String socialId)
    {
        this.socialId = socialId;
    }
}
