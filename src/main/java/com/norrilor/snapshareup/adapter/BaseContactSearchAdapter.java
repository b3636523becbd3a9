/*
 * Keeps two lists in step: savedList holds every contact added, and the ArrayAdapter's own list
 * holds what is shown. add, remove and clear change both lists. The name filter rebuilds only the
 * shown list from savedList, so filtering never loses contacts. Matching is a case-insensitive
 * substring test on the name.
 */
package com.norrilor.snapshareup.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;

import com.norrilor.snapshareup.controller.ServicePhoneShareupController;
import com.norrilor.snapshareup.model.Contact;

import java.util.ArrayList;
import java.util.Locale;

/**
 * A list of contacts that can be narrowed by name. savedList keeps every contact; the adapter
 * shows those that match the last filter text, and an empty text shows them all again.
 */
public class BaseContactSearchAdapter extends ArrayAdapter<Contact> {

    /**
     * The full, unfiltered set; subclasses read it to reach contacts the filter currently hides.
     */
    protected ArrayList<Contact> savedList = new ArrayList<Contact>();
    private Filter nameFilter;

    public BaseContactSearchAdapter(Context context) {
        this(context, 0, new ArrayList<Contact>());
    }

    public BaseContactSearchAdapter(Context context, int textViewResourceId, ArrayList<Contact> list) {
        // The superclass gets its own empty list rather than the caller's, and addAll then fills
        // both lists through add. The caller's list is therefore never the one shown or filtered.
        super(context, textViewResourceId, new ArrayList<Contact>());
        addAll(list);
    }

    @Override
    public void add(Contact contact) {
        savedList.add(contact);
        super.add(contact);
    }

    /**
     * Adds one by one, since ArrayAdapter.addAll needs API 11.
     */
    public void addAll(ArrayList<Contact> list) {
        for (Contact contact : list) {
            add(contact);
        }
    }

    @Override
    public void remove(Contact contact) {
        savedList.remove(contact);
        super.remove(contact);
    }

    @Override
    public void clear() {
        savedList.clear();
        super.clear();
    }

    public void setDefaultImage(ImageView view, String sex) {
        view.setImageBitmap(ServicePhoneShareupController.getDefaultThumbnail(getContext(), sex));
    }

    @Override
    public Filter getFilter() {
        // Built lazily on first call, then the same instance is returned every time.
        if (nameFilter == null) {
            nameFilter = new Filter() {

                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    // The constraint "AN" becomes "an", which matches "Anna" and "Jordan". A null
                    // or empty constraint becomes "", which every non-null name contains.
                    String text = constraint == null ? "" : constraint.toString().toLowerCase(Locale.getDefault());
                    ArrayList<Contact> matches = new ArrayList<Contact>();
                    // A copy of savedList is walked because Filter runs performFiltering on a
                    // worker thread, while add or remove may change savedList on the UI thread.
                    for (Contact contact : new ArrayList<Contact>(savedList)) {
                        String name = contact.getName();
                        // Contacts with a null name are left out of every result, even the empty
                        // filter's.
                        if (name != null && name.toLowerCase(Locale.getDefault()).contains(text)) {
                            matches.add(contact);
                        }
                    }
                    FilterResults results = new FilterResults();
                    results.values = matches;
                    results.count = matches.size();
                    return results;
                }

                @SuppressWarnings("unchecked")
                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // Change notification is turned off so the clear and adds below count as one
                    // change, announced by the single notifyDataSetChanged.
                    setNotifyOnChange(false);
                    // super.clear and super.add change only the shown list; the overrides in this
                    // class would also wipe or grow savedList.
                    BaseContactSearchAdapter.super.clear();
                    for (Contact contact : (ArrayList<Contact>) results.values) {
                        BaseContactSearchAdapter.super.add(contact);
                    }
                    // In ArrayAdapter, notifyDataSetChanged also turns notify-on-change back on,
                    // so later add or remove calls refresh the list again.
                    notifyDataSetChanged();
                }
            };
        }
        return nameFilter;
    }
}
