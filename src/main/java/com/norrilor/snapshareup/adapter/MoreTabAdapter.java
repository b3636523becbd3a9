package com.norrilor.snapshareup.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.norrilor.snapshareup.R;

/**
 * The cells of the More tab; each shows its label in R.id.item, which MoreTab reads back.
 */
public class MoreTabAdapter extends ArrayAdapter<String> {

    public MoreTabAdapter(Context context, String[] labels) {
        super(context, R.layout.grid_item_more, R.id.item, labels);
    }
}
