/*
 * Runs once per received message. In the background it asks the server for the sender's details by
 * userId, then builds a received, delivered UserMessage from them and the message text. It inserts
 * or updates that message through MessageDao. Nothing runs on the UI thread and nothing is
 * reported back; any failure, including a non-200 answer, only logs and leaves the message
 * unstored.
 */
package com.norrilor.snapshareup.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.norrilor.snapshareup.R;
import com.norrilor.snapshareup.dao.MessageDao;
import com.norrilor.snapshareup.enums.MessageDelivery;
import com.norrilor.snapshareup.enums.MessageType;
import com.norrilor.snapshareup.model.Contact;
import com.norrilor.snapshareup.model.UserMessage;
import com.norrilor.snapshareup.utils.JsonUtil;
import com.norrilor.snapshareup.utils.StreamUtility;
import com.norrilor.snapshareup.utils.WebServiceUtils;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;

/**
 * Keeps a received message: fetches its sender from the server and stores the message under the
 * sender's id.
 */
public class GetContactDetailAsync extends AsyncTask<Void, Void, Void> {

    public static final String TAG = GetContactDetailAsync.class.getName();
    private Context context;
    private String userId;
    private String message;

    public GetContactDetailAsync(Context context, String userId, String message) {
        this.context = context;
        this.userId = userId;
        this.message = message;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            HttpResponse response = WebServiceUtils.getContactDetail(userId);
            // No response, or any status other than 200, drops the message without a log.
            if (response != null && response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                Contact sender = (Contact) JsonUtil.mapJsonToModel(new TypeToken<Contact>() {
                }.getType(), StreamUtility.getJSONStringFromResponse(response));
                UserMessage userMessage = new UserMessage();
                // The id is the sender's, so the message is stored under that sender's
                // conversation.
                userMessage.setId(userId);
                userMessage.setName(sender.getName());
                userMessage.setMessage(message);
                userMessage.setMessageType(MessageType.RECEIVER.getLabel());
                userMessage.setSocialId(sender.getSocialId());
                userMessage.setGender(sender.getSex());
                userMessage.setDeliveryStatus(MessageDelivery.DELIVERED.getStatus());
                // A sender without a status message gets the whats_up string instead.
                userMessage.setStatusMessage(sender.getStatusMessage() != null ? sender.getStatusMessage()
                        : context.getString(R.string.whats_up));
                // A sender without a date of birth makes this line throw; the catch below logs it
                // and the message is not stored.
                userMessage.setDob(sender.getDob().getTime());
                userMessage.setCountryCode(sender.getCountryCode());
                MessageDao.getInstance(context).insertOrUpdatesMessages(userMessage);
            }
        } catch (Exception e) {
            Log.e(TAG, "Unable to get the sender of a message", e);
        }
        return null;
    }
}
