/*
 * Wraps a Contact for a checkable list. The constructor copies each Contact field into this
 * object, and isChecked, setChecked and toggle keep one flag that starts false.
 */
package com.norrilor.snapshareup.model;

import android.widget.Checkable;

/**
 * A phone contact with a check mark, for the invite list. The fields are copied from the wrapped
 * contact.
 */
public class CheckableContact extends Contact implements Checkable {
    private static final long serialVersionUID = 1L;

    /**
     * Equality comes from Contact, so two wrappers that differ only in this flag are equal.
     */
    private boolean checked;

    public CheckableContact (Contact contact)
    {
        setUserId(contact.getUserId());
        setName(contact.getName());
        setSocialId(contact.getSocialId());
        setSex(contact.getSex());
        setCountryCode(contact.getCountryCode());
        // getDob wraps the stored milliseconds in a Date, so getTime gives back the same long.
        setDob(contact.getDob().getTime());
        setStatusMessage(contact.getStatusMessage());
        setCity(contact.getCity());
        // The same array is kept, not duplicated, so changing its elements affects both contacts.
        setEmails(contact.getEmails());
        setMobileNumber(contact.getMobileNumber());
    }

    @Override
    public boolean isChecked ()
    {
        return checked;
    }

    @Override
    public void setChecked (boolean checked)
    {
        this.checked = checked;
    }

    @Override
    public void toggle ()
    {
        checked = !checked;
    }
}
