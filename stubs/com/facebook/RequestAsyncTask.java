// Stand-in for the Facebook Android SDK 3.x class com.facebook.RequestAsyncTask: sends requests on
// a background thread and calls their callbacks on the main looper.
package com.facebook;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends its {@link Request}s in order, then tells each callback its {@link Response}.
 */
public class RequestAsyncTask extends AsyncTask<Void, Void, List<Response>> {

	private final Request[] requests;

	public RequestAsyncTask(Request... requests) {
		this.requests = requests;
	}

	@Override
	protected List<Response> doInBackground(Void... params) {
		List<Response> responses = new ArrayList<Response>();
		for (Request request : requests) {
			responses.add(request.send());
		}
		return responses;
	}

	@Override
	protected void onPostExecute(List<Response> responses) {
		for (int i = 0; i < requests.length; i++) {
			requests[i].getCallback().onCompleted(responses.get(i));
		}
	}
}
