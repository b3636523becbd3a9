package com.norrilor.snapshareup.adapter;

import android.content.Context;

import com.norrilor.snapshareup.model.Contact;

import java.util.ArrayList;

/**
 * The favourites list; its rows are those of the suggestions list.
 */
public class FavoritesListAdapter extends SuggestionListAdapter {

    public FavoritesListAdapter(Context context) {
        super(context);
    }

    public FavoritesListAdapter(Context context, ArrayList<Contact> list) {
        super(context, list);
    }

    /**
     * Removes the contact with this user id.
     */
    public void remove(String userId) {
        for (Contact contact : new ArrayList<Contact>(savedList)) {
            if (userId.equals(contact.getUserId())) {
                remove(contact);
            }
        }
    }
}
