/*
 * Mutable holder for one chat row: the message text and its type label, together with the friend's
 * profile fields (name, social id, gender, status, date of birth, country code). Every setter
 * stores its value as given. Nothing here checks that messageType matches a MessageType label or
 * converts dob.
 */
package com.norrilor.snapshareup.model;

/**
 * One chat message with a friend, as kept in the Messages table. id is the friend's user id and
 * the type is a MessageType label.
 */
public class UserMessage {
    private String id;

    private String name;

    private String message;

    /**
     * Compare it with MessageType.SENDER.getLabel() or RECEIVER.getLabel(). The field holds the
     * raw string, so an unknown label reads back unchanged.
     */
    private String messageType;

    private String socialId;

    /**
     * Called gender here, while Contact and User hold a field named sex instead.
     */
    private String gender;

    /**
     * An int with no constants defined here; it stays 0 until setDeliveryStatus is called.
     */
    private int deliveryStatus;

    private String statusMessage;

    /**
     * A raw long like User's dob, not a Date as Contact.getDob returns.
     */
    private long dob;

    private String countryCode;
    public static final String TAG = UserMessage.class.getName();

    public String getId ()
    {
        return id;
    }

    public void setId (String id)
    {
        this.id = id;
    }

    public String getName ()
    {
        return name;
    }

    public void setName (String name)
    {
        this.name = name;
    }

    public String getMessage ()
    {
        return message;
    }

    public void setMessage (String message)
    {
        this.message = message;
    }

    public String getMessageType ()
    {
        return messageType;
    }

    public void setMessageType (String messageType)
    {
        this.messageType = messageType;
    }

    public String getSocialId ()
    {
        return socialId;
    }

    public void setSocialId (String socialId)
    {
        this.socialId = socialId;
    }

    public String getGender ()
    {
        return gender;
    }

    public void setGender (String gender)
    {
        this.gender = gender;
    }

    public int getDeliveryStatus ()
    {
        return deliveryStatus;
    }

    public void setDeliveryStatus (int deliveryStatus)
    {
        this.deliveryStatus = deliveryStatus;
    }

    public String getStatusMessage ()
    {
        return statusMessage;
    }

    public void setStatusMessage (String statusMessage)
    {
        this.statusMessage = statusMessage;
    }

    public long getDob ()
    {
        return dob;
    }

    public void setDob (long dob)
    {
        this.dob = dob;
    }

    public String getCountryCode ()
    {
        return countryCode;
    }

    public void setCountryCode (String countryCode)
    {
        this.countryCode = countryCode;
    }
}
