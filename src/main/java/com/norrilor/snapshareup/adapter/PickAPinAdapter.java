/*
 * Builds grid cells from the currently filtered contacts of BaseContactSearchAdapter. Each cell
 * first gets the default image for the contact's sex. It then gets the picture loaded by user id,
 * unless _busy is set.
 */
package com.norrilor.snapshareup.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrilor.snapshareup.R;
import com.norrilor.snapshareup.model.Contact;
import com.norrilor.snapshareup.utils.image.ImageLoader;

/**
 * Grid cells of search results: the picture and the name. Pictures are not loaded while the grid
 * is busy scrolling.
 */
public class PickAPinAdapter extends BaseContactSearchAdapter {

    /**
     * Public flag set by the grid's owner. While it is true, getView skips ImageLoader, so cells
     * bound in that time keep the default image until they are bound again.
     */
    public boolean _busy = false;

    public PickAPinAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            v = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.grid_item_pick_apin, null);
        }
        Contact item = getItem(position);
        ((TextView) v.findViewById(R.id.text_name)).setText(item.getName());
        ImageView image = (ImageView) v.findViewById(R.id.icon);
        setDefaultImage(image, item.getSex());
        image.setTag(item.getUserId());
        // A contact without a user id has nothing to load and keeps the default image.
        if (!_busy && item.getUserId() != null) {
            ImageLoader.getInstance(getContext()).DisplayImage(item.getUserId(), image);
        }
        return v;
    }
}
