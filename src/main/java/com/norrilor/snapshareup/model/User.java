/*
 * Mutable holder of the phone user's profile. Every field has a getter and a setter that store and
 * return the value as given, with no checks or conversions. The arrays (emails, avatar) are passed
 * by reference, so a caller that changes one after setting it changes this user too. Unlike
 * Contact, dob stays a raw long here and is not wrapped in a Date.
 */
package com.norrilor.snapshareup.model;

/**
 * The registering, and then registered, user of this phone. Jackson writes it through the getters
 * when it is sent to the server; UserDAO keeps it in the User table.
 */
public class User {
    /**
     * Both ids stay null until set, and nothing here derives one from the other.
     */
    private String userId;

    private String userHash;

    private String name;

    private String mobileNumber;

    private String socialId;

    private String sex;

    /**
     * May hold several addresses; null or empty arrays are kept exactly as given.
     */
    private String[] emails;

    private String platform;

    private String pushId;

    /**
     * A string rather than a boolean, so whatever text the caller sets is returned as is.
     */
    private String pushNotifiable;

    /**
     * The whole country object, not just its code, so the name and phone code come along with it.
     */
    private Location location;

    private long dob;

    private String statusMessage;

    private byte[] avatar;

    /**
     * A free string, like the visibility in UpdateUserModel; nothing here limits its values.
     */
    private String visibility;

    /**
     * Separate from socialId and gPlusId; setting one of these ids leaves the others unchanged.
     */
    private String fbId;

    private String gPlusId;
    public static final String TAG = User.class.getName();

    public String getUserId ()
    {
        return userId;
    }

    public void setUserId (String userId)
    {
        this.userId = userId;
    }

    public String getUserHash ()
    {
        return userHash;
    }

    public void setUserHash (String userHash)
    {
        this.userHash = userHash;
    }

    public String getName ()
    {
        return name;
    }

    public void setName (String name)
    {
        this.name = name;
    }

    public String getMobileNumber ()
    {
        return mobileNumber;
    }

    public void setMobileNumber (String mobileNumber)
    {
        this.mobileNumber = mobileNumber;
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

    public String[] getEmails ()
    {
        return emails;
    }

    public void setEmails (String[] emails)
    {
        this.emails = emails;
    }

    public String getPlatform ()
    {
        return platform;
    }

    public void setPlatform (String platform)
    {
        this.platform = platform;
    }

    public String getPushId ()
    {
        return pushId;
    }

    public void setPushId (String pushId)
    {
        this.pushId = pushId;
    }

    public String getPushNotifiable ()
    {
        return pushNotifiable;
    }

    public void setPushNotifiable (String pushNotifiable)
    {
        this.pushNotifiable = pushNotifiable;
    }

    public Location getLocation ()
    {
        return location;
    }

    public void setLocation (Location location)
    {
        this.location = location;
    }

    public long getDob ()
    {
        return dob;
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

    public byte[] getAvatar ()
    {
        return avatar;
    }

    public void setAvatar (byte[] avatar)
    {
        this.avatar = avatar;
    }

    public String getVisibility ()
    {
        return visibility;
    }

    public void setVisibility (String visibility)
    {
        this.visibility = visibility;
    }

    public String getFbId ()
    {
        return fbId;
    }

    public void setFbId (String fbId)
    {
        this.fbId = fbId;
    }

    /**
     * The lowercase g after get follows the field name gPlusId, and callers must use this exact
     * spelling.
     */
    public String getgPlusId ()
    {
        return gPlusId;
    }

    public void setgPlusId (String gPlusId)
    {
        this.gPlusId = gPlusId;
    }
}
