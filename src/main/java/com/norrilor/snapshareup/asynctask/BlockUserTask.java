/*
 * Blocks another user on the server on a worker thread and reports the outcome on the UI thread.
 * The constructor shows a progress dialog. doInBackground sends the signed-in user's id with the
 * friend's id and returns the raw HTTP status, or 0 if anything throws. onPostExecute closes the
 * dialog, picks one of three toasts from that status and calls the listener only on HTTP_OK.
 */
package com.norrilor.snapshareup.asynctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.norrilor.snapshareup.R;
import com.norrilor.snapshareup.ShareupApp;
import com.norrilor.snapshareup.dao.UserDAO;
import com.norrilor.snapshareup.listners.OnUserBlockListener;
import com.norrilor.snapshareup.model.BlockUser;
import com.norrilor.snapshareup.utils.ConstantUtil;
import com.norrilor.snapshareup.utils.UiUtil;
import com.norrilor.snapshareup.utils.WebServiceUtils;

import org.apache.http.HttpResponse;

public class BlockUserTask extends BackgroungTask<Integer> implements ConstantUtil {
    public static final String TAG = DeleteFavoriteTask.class.getName();

    private final String friendUserId;
    private ProgressDialog progressDialog;

    private OnUserBlockListener onUserBlockListener;

    /**
     * Instantiates a new block user task.
     * 


     * @param context the context
     * @param friendUserId the friend user id
     */
    public BlockUserTask(Context context, String friendUserId) {
        this.friendUserId = friendUserId;
        this.progressDialog = ProgressDialog.show(context, "", context.getString(R.string.blocking));
    }

    /**
     * Sets the on user block listener.
     * 


     * @param onUserBlockListener the new on user block listener
     */
    public void setOnUserBlockListener(OnUserBlockListener onUserBlockListener) {
        this.onUserBlockListener = onUserBlockListener;
    }

    public void ckeanOnUserBlockListener() {
        this.onUserBlockListener = null;
    }

    @Override
    protected Integer doInBackground() {

        HttpResponse response = null;
        try {
            final Context context = ShareupApp.getInstance().getApplicationContext();
            final UserDAO userInstance = UserDAO.getInstance(context);
            // Unlike the favorite tasks, the request uses the user id from UserDAO rather than the
            // country code and hash.
            final BlockUser blockUser = new BlockUser(userInstance.getUserId(), friendUserId);
            if (blockUser != null) {
                // sending request to network side
                response = WebServiceUtils.BlockUser(blockUser);

                // Every status the server sends is passed through unchanged, so onPostExecute can
                // tell HTTP_BLOCK apart from other failures.
                return response.getStatusLine().getStatusCode();
            }
        } catch (Exception e) {
            Log.e(TAG, "block Contact request: ", e);
        }
        return 0;
    }

    @Override
    protected void onPostExecute(final Integer result) {
        int toastMessageId = 0;
        if (result == HTTP_OK) {
            toastMessageId = R.string.successfully_block;
            if (onUserBlockListener != null) {
                onUserBlockListener.onBlock();
            }
        } else if (result == HTTP_BLOCK) {
            toastMessageId = R.string.already_block;
        } else {
            toastMessageId = R.string.error_in_user_blocking;
        }
        // The dialog is closed on every path, after the toast choice and any listener call.
        UiUtil.closeProgressDialog(progressDialog);
        final Context context = ShareupApp.getInstance().getApplicationContext();
        Toast.makeText(context, toastMessageId, Toast.LENGTH_SHORT).show();
    }
}
