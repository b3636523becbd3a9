package com.norrilor.snapshareup.asynctask;

import com.norrilor.snapshareup.ShareupApp;

/**
 * doInBackground runs on this thread and onPostExecute is posted to the UI thread. Start the task
 * with start(); calling run() directly would do the work on the caller's thread.
 */
public abstract class BackgroungTask<Result> extends Thread {
    public final String TAG = BackgroungTask.class.getName();

    @Override
    public void run() {
        final Result result = doInBackground();
        // The default onPostExecute does nothing.
        ShareupApp.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onPostExecute(result);
            }

        });

    }

    /**
     * Do in background.
     * 


     * @return the result
     */
    protected abstract Result doInBackground();

    /**
     * On post execute.
     * 


     * call on UI thread
     * @param result the result
     */
    protected void onPostExecute(Result result) {

    }

}
