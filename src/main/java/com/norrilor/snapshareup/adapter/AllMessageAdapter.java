/*
 * Builds one conversation row per UserMessage, reusing a recycled row when the list passes one.
 * The friend's picture starts as the default thumbnail for the message's gender. It is then handed
 * to ImageLoader by the message id, which is also set as the image's tag.
 */
package com.norrilor.snapshareup.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrilor.snapshareup.R;
import com.norrilor.snapshareup.controller.ServicePhoneShareupController;
import com.norrilor.snapshareup.model.UserMessage;
import com.norrilor.snapshareup.utils.image.ImageLoader;

import java.util.ArrayList;

/**
 * One row per conversation: the friend's picture and name, and the last message.
 */
public class AllMessageAdapter extends ArrayAdapter<UserMessage> {

    public AllMessageAdapter(Context context, int resource, ArrayList<UserMessage> list) {
        super(context, resource, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            // Inflating goes through an Activity cast, so the adapter must be built with an
            // Activity context or this line throws.
            v = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.list_item_all_message, null);
        }
        UserMessage item = getItem(position);
        ((TextView) v.findViewById(R.id.text_name)).setText(item.getName());
        ((TextView) v.findViewById(R.id.text_message)).setText(item.getMessage());
        ImageView image = (ImageView) v.findViewById(R.id.imageViewFriend);
        // The default thumbnail is set before loading, so a recycled row does not keep showing the
        // previous friend's picture while the new one loads.
        image.setImageBitmap(ServicePhoneShareupController.getDefaultThumbnail(getContext(), item.getGender()));
        // The tag records which message id this recycled view now shows.
        image.setTag(item.getId());
        ImageLoader.getInstance(getContext()).DisplayImage(item.getId(), image);
        return v;
    }
}
