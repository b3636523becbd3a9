// Stand-in for the Facebook Android SDK 3.x class com.facebook.Request: sends a Graph request
// over HTTP to the Graph root (system property snapshareup.graph.root, by default
// https://graph.facebook.com/).
package com.facebook;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * A Graph request. Its parameters are sent form-encoded; a Bitmap parameter is sent as base64 PNG
 * text.
 */
public class Request {

	private final Session session;
	private final String graphPath;
	private Bundle parameters;
	private final HttpMethod httpMethod;
	private final Callback callback;

	/**
	 * Told on the main looper when the request has completed.
	 */
	public interface Callback {
		void onCompleted(Response response);
	}

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		this.session = session;
		this.graphPath = graphPath;
		setParameters(parameters);
		this.httpMethod = httpMethod;
		this.callback = callback;
	}

	/**
	 * A request that posts the bitmap to me/photos as parameter "source".
	 */
	public static Request newUploadPhotoRequest(Session session, Bitmap image, Callback callback) {
		Bundle parameters = new Bundle();
		parameters.putParcelable("source", image);
		return new Request(session, "me/photos", parameters, HttpMethod.POST, callback);
	}

	public static RequestAsyncTask executeUploadPhotoRequestAsync(Session session, Bitmap image, Callback callback) {
		return newUploadPhotoRequest(session, image, callback).executeAsync();
	}

	public Bundle getParameters() {
		return parameters;
	}

	public void setParameters(Bundle parameters) {
		this.parameters = parameters != null ? parameters : new Bundle();
	}

	public RequestAsyncTask executeAsync() {
		RequestAsyncTask task = new RequestAsyncTask(this);
		task.execute();
		return task;
	}

	/**
	 * Sends the request and waits for the status. Called on a background thread.
	 */
	Response send() {
		HttpURLConnection connection = null;
		boolean sent = false;
		try {
			String root = System.getProperty("snapshareup.graph.root", "https://graph.facebook.com/");
			URL url = new URL(root + graphPath + "?access_token=" + URLEncoder.encode(session.getAccessToken(), "UTF-8"));
			connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod(httpMethod.name());
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(formBody().getBytes("UTF-8"));
			out.close();
			sent = true;
			int status = connection.getResponseCode();
			if (status == HttpURLConnection.HTTP_OK) {
				return new Response(connection, null);
			}
			return new Response(connection, new FacebookRequestError(status + " " + connection.getResponseMessage(), null));
		} catch (IOException e) {
			// As in the SDK, a request that could not be sent (e.g. no route to the server) has no
			// connection.
			return new Response(sent ? connection : null, new FacebookRequestError(e.toString(), e));
		}
	}

	private String formBody() throws IOException {
		StringBuilder body = new StringBuilder();
		for (String name : parameters.keySet()) {
			Object value = parameters.get(name);
			String text;
			if (value instanceof Bitmap) {
				ByteArrayOutputStream png = new ByteArrayOutputStream();
				((Bitmap) value).compress(Bitmap.CompressFormat.PNG, 100, png);
				text = Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);
			} else {
				text = String.valueOf(value);
			}
			if (body.length() > 0) {
				body.append('&');
			}
			body.append(URLEncoder.encode(name, "UTF-8")).append('=').append(URLEncoder.encode(text, "UTF-8"));
		}
		return body.toString();
	}

	Callback getCallback() {
		return callback;
	}
}
