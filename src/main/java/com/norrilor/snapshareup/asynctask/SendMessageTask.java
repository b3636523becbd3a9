/*
 * Posts the message as a SendMessage made of the user's id, the recipient id and the text. It
 * stores the message through MessageDao only after a 200 answer and returns whether the message
 * was sent.
 */
package com.norrilor.snapshareup.asynctask;

import android.content.Context;

import com.norrilor.snapshareup.dao.MessageDao;
import com.norrilor.snapshareup.dao.UserDAO;
import com.norrilor.snapshareup.model.SendMessage;
import com.norrilor.snapshareup.model.UserMessage;
import com.norrilor.snapshareup.utils.WebServiceUtils;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;

/**
 * Sends a chat message to the server and, once it is taken, keeps it in the database.
 */
public class SendMessageTask extends BackgroungTask<Boolean> {

    public static final String TAG = SendMessageTask.class.getName();
    private Context context;
    private UserMessage userMessage;

    public SendMessageTask(Context context, UserMessage userMessage) {
        // The application context is kept instead of the caller's, so the task does not hold an
        // Activity while the request runs.
        this.context = context.getApplicationContext();
        this.userMessage = userMessage;
    }

    @Override
    protected Boolean doInBackground() {
        HttpResponse response = WebServiceUtils.sendMessage(new SendMessage(UserDAO.getInstance(context).getUserId(),
                userMessage.getId(), userMessage.getMessage()));
        boolean sent = response != null && response.getStatusLine().getStatusCode() == HttpStatus.SC_OK;
        // A failed send stores nothing, so the message is not kept locally.
        if (sent) {
            MessageDao.getInstance(context).insertOrUpdatesMessages(userMessage);
        }
        return sent;
    }
}
