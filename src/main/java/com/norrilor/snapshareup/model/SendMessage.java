/*
 * Carries the sender id, the friend's id and the message text for one send. All three are fixed by
 * the constructor and read only through getters.
 */
package com.norrilor.snapshareup.model;

/**
 * Request fields for sending a message to a friend.
 */
public class SendMessage {
    private String userId;

    private String friendId;

    private String message;
    public static final String TAG = SendMessage.class.getName();

    public SendMessage (String userId, String friendId, String message)
    {
        this.userId = userId;
        this.friendId = friendId;
        this.message = message;
    }

    public String getUserId ()
    {
        return userId;
    }

    public String getFriendId ()
    {
        return friendId;
    }

    public String getMessage ()
    {
        return message;
    }
}
