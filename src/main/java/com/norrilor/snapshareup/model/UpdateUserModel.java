/*
 * Carries the five fields of a profile update, fixed by the constructor in the order name, status
 * message, visibility, user hash, country code. Callers pass them by position, so swapping two
 * string arguments still compiles but fills the wrong fields.
 */
package com.norrilor.snapshareup.model;

/**
 * Request fields for a profile update.
 */
public class UpdateUserModel {
    private String name;

    private String statusMessage;

    private String visibility;

    private String userHash;

    private String countryCode;
    public static final String TAG = UpdateUserModel.class.getName();

    public UpdateUserModel (String name, String statusMessage, String visibility, String userHash, String countryCode)
    {
        this.name = name;
        this.statusMessage = statusMessage;
        this.visibility = visibility;
        this.userHash = userHash;
        this.countryCode = countryCode;
    }

    public String getName ()
    {
        return name;
    }

    public String getStatusMessage ()
    {
        return statusMessage;
    }

    public String getVisibility ()
    {
        return visibility;
    }

    public String getUserHash ()
    {
        return userHash;
    }

    public String getCountryCode ()
    {
        return countryCode;
    }
}
