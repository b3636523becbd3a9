/*
 * Request data for deleting a favorite: the user's hash, the user's country code and the friend's
 * user id, each with a plain getter and setter. TAG holds the fully qualified class name.
 */
package com.norrilor.snapshareup.model;

public class DeleteFavoriteModel {
    private String userHash;

    private String userCountryCode;

    private String friendsUserId;
    public static final String TAG = DeleteFavoriteModel.class.getName();

    public String getUserHash ()
    {
        return userHash;
    }

    public void setUserHash (String userHash)
    {
        this.userHash = userHash;
    }



    public String getFriendsUserId ()
    {
        return friendsUserId;
    }

    public void setFriendsUserId (String friendsUserId)
    {
        this.friendsUserId = friendsUserId;
    }



    public String getUserCountryCode ()
    {
        return userCountryCode;
    }

    public void setUserCountryCode (String userCountryCode)
    {
        this.userCountryCode = userCountryCode;
    }


}
