// Stand-in for the Facebook Android SDK 3.x class com.facebook.widget.WebDialog: a tiny dialog
// that shows the request message with "Send" and "Cancel" buttons.
package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;

/**
 * "Send" completes with a new request id under "request"; "Cancel" completes with a
 * {@link FacebookOperationCanceledException}.
 */
public class WebDialog extends Dialog {

	/**
	 * Told once when the dialog is sent or cancelled.
	 */
	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	/**
	 * Builds a dialog for a Facebook dialog action.
	 */
	public static class Builder {

		private final Context context;
		private final Bundle params;
		private OnCompleteListener listener;

		public Builder(Context context, Session session, String action, Bundle params) {
			this.context = context;
			this.params = params;
		}

		public Builder setOnCompleteListener(OnCompleteListener listener) {
			this.listener = listener;
			return this;
		}

		public WebDialog build() {
			return new WebDialog(context, params, listener);
		}
	}

	/**
	 * Builds an app-requests dialog.
	 */
	public static class RequestsDialogBuilder extends Builder {

		public RequestsDialogBuilder(Context context, Session session, Bundle params) {
			super(context, session, "apprequests", params);
		}

		@Override
		public RequestsDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
			super.setOnCompleteListener(listener);
			return this;
		}
	}

	private final OnCompleteListener listener;

	WebDialog(Context context, Bundle params, OnCompleteListener listener) {
		super(context);
		this.listener = listener;

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView message = new TextView(context);
		message.setText(params.getString("message"));
		layout.addView(message);

		Button send = new Button(context);
		send.setText("Send");
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle values = new Bundle();
				values.putString("request", String.valueOf(System.currentTimeMillis()));
				complete(values, null);
			}
		});
		layout.addView(send);

		Button cancel = new Button(context);
		cancel.setText("Cancel");
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				complete(null, new FacebookOperationCanceledException("Request cancelled"));
			}
		});
		layout.addView(cancel);

		setContentView(layout);
	}

	private void complete(Bundle values, FacebookException error) {
		listener.onComplete(values, error);
		dismiss();
	}
}
