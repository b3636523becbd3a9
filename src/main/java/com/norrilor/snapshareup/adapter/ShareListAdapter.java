package com.norrilor.snapshareup.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.norrilor.snapshareup.R;
import com.norrilor.snapshareup.model.CheckableContact;
import com.norrilor.snapshareup.model.Contact;

import java.util.ArrayList;

/**
 * Every item is held as a CheckableContact, so the check state stays with the contact rather than
 * with the recycled row. The adapter also handles clicks on each row's checkbox.
 */
public class ShareListAdapter extends BaseContactSearchAdapter implements View.OnClickListener {
    public static final String TAG = ShareListAdapter.class.getName();
    /**
     * The Class ContactViewHolder.
     */
    private static class ContactViewHolder {

        /**
         * The text name.
         */
        public TextView textName;

        /**
         * The check box.
         */
        public CheckBox checkBox;

        /**
         * The text number.
         */
        public TextView textNumber;
    }

    /**
     * This listener is told after a checkbox click has toggled its contact. When it is null,
     * nobody is told.
     */
    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener;

    /**
     * Instantiates a new share list adapter.
     * 


     * @param context the context
     */
    public ShareListAdapter(Context context) {
        this(context, new ArrayList<Contact>());
    }

    /**
     * Instantiates a new share list adapter.
     * 


     * @param context the context
     * @param list the list
     */
    public ShareListAdapter(Context context, ArrayList<Contact> list) {
        // The three-argument constructor does not use the layout id passed here.
        this(context, android.R.layout.simple_list_item_1, list);
    }

    /**
     * Instantiates a new share list adapter.
     * 


     * @param context the context
     * @param textViewResourceId the text view resource id
     * @param list the list
     */
    public ShareListAdapter(Context context, int textViewResourceId, ArrayList<Contact> list) {
        super(context);
        for (Contact c : list) {
            add(new CheckableContact(c));
        }
    }

    /**
     * Sets the on checked change listener.
     * 


     * @param onCheckedChangeListener the new on checked change listener
     */
    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
        this.onCheckedChangeListener = onCheckedChangeListener;
    }

    /**
     * Removes the on checked change listener.
     * 


     */
    public void removeOnCheckedChangeListener() {
        this.onCheckedChangeListener = null;
    }

    @Override
    public void add(Contact object) {
        // Wrapping here means getView and isAnyItemSelected can cast every item to
        // CheckableContact.
        super.add(new CheckableContact(object));
    }

    @Override
    public void addAll(ArrayList<Contact> list) {
        // Each contact goes through this.add so it gets wrapped the same way as a single add.
        for (Contact c : list) {
            this.add(c);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.BaseAdapter#getView(int, android.view.View,
     * android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ContactViewHolder holder;
        // Only a new row inflates the layout and looks up its child views. A recycled row gets its
        // holder back from the view tag.
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.share_list_item, null);
            holder = new ContactViewHolder();
            holder.textName = (TextView) v.findViewById(R.id.text_name);
            holder.checkBox = (CheckBox) v.findViewById(R.id.checkBox);
            holder.textNumber = (TextView) v.findViewById(R.id.text_number);
            // The click listener is attached once per inflated row. The contact it acts on comes
            // from the checkbox tag, which is reset every time the row is bound.
            holder.checkBox.setOnClickListener(this);
            v.setTag(holder);
        } else {
            holder = (ContactViewHolder) v.getTag();
        }
        final CheckableContact contact = (CheckableContact) getItem(position);
        holder.textName.setText(getuserName(contact));

        // The second line shows the mobile number if there is one. Otherwise it shows the first
        // non-empty email, or nothing (not what the recycled row showed before).
        holder.textNumber.setText("");
        if (contact.getMobileNumber().length() > 0) {
            holder.textNumber.setText(contact.getMobileNumber());
        } else if (contact.getEmails().length > 0) {
            for (int i = 0; i < contact.getEmails().length; i++) {

                if (contact.getEmails()[i].length() > 0) {
                    holder.textNumber.setText(contact.getEmails()[i]);
                    break;
                }
            }
        }
        // The check state is restored from the contact because this row may last have shown
        // another contact. The tag tells onClick which contact to toggle.
        holder.checkBox.setChecked(contact.isChecked());
        holder.checkBox.setTag(contact);
        return v;
    }

    /**
     * Getuser name to dispaly on Name TextView.
     * 


     * @param contacts the contacts
     * @return the string
     */
    private String getuserName(Contact contacts) {
        // The name is chosen in this order: the name, then the first email, then the no_name
        // string. Any exception while reading these is logged and also gives no_name.
        try {
            if (contacts.getName() != null && contacts.getName().length() > 0) {
                return contacts.getName();
            } else if (contacts.getEmails() != null && contacts.getEmails().length >= 1
                    && contacts.getEmails()[0].length() > 0) {
                return contacts.getEmails()[0];
            }
        } catch (Exception e) {
            Log.e(TAG, "Enable to get Contact Name", e);
        }
        return getContext().getString(R.string.no_name);
    }

    /**
     * Checks if is any item selected.
     * 


     * @return true, if is any item selected
     */
    public boolean isAnyItemSelected() {
        boolean result = false;
        // The scan covers savedList and stops at the first checked contact. An empty list gives
        // false.
        for (int i = 0, length = savedList.size(); i < length; i++) {
            Object o = savedList.get(i);
            if (o instanceof CheckableContact) {
                CheckableContact contactObject = ((CheckableContact) o);
                if (contactObject.isChecked()) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.checkBox:
                // A CompoundButton flips its own checked state before its click listener runs.
                // Toggling the contact here keeps the model in step, and the listener receives the
                // new state.
                if (view instanceof CompoundButton) {
                    final Object tag = view.getTag();
                    if (null != tag && tag instanceof CheckableContact) {
                        ((CheckableContact) tag).toggle();
                    }
                    if (onCheckedChangeListener != null) {
                        onCheckedChangeListener.onCheckedChanged((CompoundButton) view,
                                ((CompoundButton) view).isChecked());
                    }
                }
                break;
            default:
                break;
        }
    }
}
