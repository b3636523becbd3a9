package com.norrilor.snapshareup.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.norrilor.snapshareup.R;

/**
 * The rows of the settings screen; each shows its label in R.id.title, which SettingActivity
 * reads back.
 */
public class SettingOptionAdapter extends ArrayAdapter<String> {

    public SettingOptionAdapter(Context context) {
        super(context, R.layout.list_item_setting, R.id.title, new String[] { context.getString(R.string.contact_support),
                context.getString(R.string.about), context.getString(R.string.privacy),
                context.getString(R.string.term_n_condition) });
    }
}
