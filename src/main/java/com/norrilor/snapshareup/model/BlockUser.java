/*
 * Holds the two ids of a block request, set once by the constructor and read only through getters,
 * since there are no setters.
 */
package com.norrilor.snapshareup.model;

/**
 * Request fields for blocking a user: who blocks, and whom.
 */
public class BlockUser {
    private String userId;

    private String blockedUserId;
    public static final String TAG = BlockUser.class.getName();

    public BlockUser (String userId, String blockedUserId)
    {
        this.userId = userId;
        this.blockedUserId = blockedUserId;
    }

    public String getUserId ()
    {
        return userId;
    }

    public String getBlockedUserId ()
    {
        return blockedUserId;
    }
}
