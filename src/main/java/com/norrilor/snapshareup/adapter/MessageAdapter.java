/*
 * Each row's side and colour follow the message type. A message whose type equals
 * MessageType.SENDER's label counts as sent and goes on the right with the sent colour. Any other
 * type, null included, counts as received and goes on the left.
 */
package com.norrilor.snapshareup.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrilor.snapshareup.R;
import com.norrilor.snapshareup.enums.MessageType;
import com.norrilor.snapshareup.model.UserMessage;

import java.util.ArrayList;

/**
 * The messages of one chat: sent ones on the right, received ones on the left, in their own
 * colours.
 */
public class MessageAdapter extends ArrayAdapter<UserMessage> {

    public MessageAdapter(Context context, int resource, ArrayList<UserMessage> list) {
        super(context, resource, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast assumes the row layout's root is a LinearLayout, both for a recycled row and
        // for a new one.
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = (LinearLayout) ((Activity) getContext()).getLayoutInflater().inflate(R.layout.list_item_message, null);
        }
        UserMessage item = getItem(position);
        boolean sent = MessageType.SENDER.getLabel().equals(item.getMessageType());
        row.setGravity(sent ? Gravity.RIGHT : Gravity.LEFT);
        TextView text = (TextView) row.findViewById(R.id.text_message);
        text.setText(item.getMessage());
        // Both branches set gravity and background, so a recycled row never keeps the other side's
        // look.
        text.setBackgroundResource(sent ? R.color.message_sent : R.color.message_received);
        return row;
    }
}
