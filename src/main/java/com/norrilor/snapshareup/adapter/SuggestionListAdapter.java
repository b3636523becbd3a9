package com.norrilor.snapshareup.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrilor.snapshareup.R;
import com.norrilor.snapshareup.model.Contact;
import com.norrilor.snapshareup.utils.image.ImageLoader;

import java.util.ArrayList;

/**
 * Each suggested contact is shown with a name, a default image by sex, and a picture loaded by
 * user id.
 */
public class SuggestionListAdapter extends BaseContactSearchAdapter {
    public static final String TAG = SuggestionListAdapter.class.getName();

    /**
     * The Class ContactViewHolder.
     */
    public static class ContactViewHolder {

        /**
         * The text name.
         */
        public TextView textName;

        /**
         * The image.
         */
        public ImageView image;
        /**
         * The mutual count.
         */
        public TextView mutualCount;
    }

    /**
     * Instantiates a new suggestion list adapter.
     * 


     * @param context the context
     * @param textViewResourceId the text view resource id
     * @param list the list
     */
    public SuggestionListAdapter(Context context, int textViewResourceId, ArrayList<Contact> list) {
        super(context, textViewResourceId, list);
    }

    /**
     * Instantiates a new suggestion list adapter.
     * 


     * @param context the context
     */
    public SuggestionListAdapter(Context context) {
        this(context, new ArrayList<Contact>());
    }

    /**
     * Instantiates a new suggestion list adapter.
     * 


     * @param context the context
     * @param list the list
     */
    public SuggestionListAdapter(Context context, ArrayList<Contact> list) {
        this(context, android.R.layout.simple_list_item_1, list);
        // The loader is fetched after the chained constructor. The three-argument constructor
        // never sets it, so getView fetches it on first need.
        mImageLoader = ImageLoader.getInstance(context);
    }

    private ImageLoader mImageLoader;

    /**
     * The busy.
     */
    public boolean _busy = false;

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.BaseAdapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ContactViewHolder holder;
        if (v == null) {
            // The context must be an Activity; any other Context makes this cast fail.
            LayoutInflater vi = ((Activity) getContext()).getLayoutInflater();
            v = vi.inflate(R.layout.list_item_suggestion, null);
            holder = new ContactViewHolder();
            holder.textName = (TextView) v.findViewById(R.id.text_name);
            holder.image = (ImageView) v.findViewById(R.id.imageViewFriend);
            holder.mutualCount = (TextView) v.findViewById(R.id.text_mutual_count);
            v.setTag(holder);
        } else {
            holder = (ContactViewHolder) v.getTag();
        }
        Contact item = getItem(position);
        holder.textName.setText(item.getName());
        // The default image is set first, so a recycled row never keeps the previous contact's
        // picture. That covers both a contact with no user id and the time before the new picture
        // loads.
        setDefaultImage(holder.image, item.getSex());
        final String userId = item.getUserId();
        if (userId != null) {
            // The tag records which user this image view now belongs to.
            holder.image.setTag(userId);
            if (mImageLoader == null) {
                mImageLoader = ImageLoader.getInstance(getContext());
            }
            mImageLoader.DisplayImage(userId, holder.image);
        }

        return v;
    }

}
