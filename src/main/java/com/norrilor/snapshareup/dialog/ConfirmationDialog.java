/*
 * Shows a confirmation dialog with a heading, Yes and No buttons, a close image and a rectangular
 * banner ad, and records the user's answer in the public result field. openConfirmationDialog
 * passes the heading through the fragment arguments, shows the dialog and returns it. The caller
 * can then register a listener with setOnDismissListener and read result when that listener fires.
 * Yes and No set result before calling dismiss, so the listener already sees the answer, and a
 * cancel sets CANCELED.
 */
package com.norrilor.snapshareup.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.millennialmedia.android.MMAdView;
import com.millennialmedia.android.MMRequest;
import com.norrilor.snapshareup.R;
import com.norrilor.snapshareup.ShareupApp;

public class ConfirmationDialog extends DialogFragment implements View.OnClickListener {

	public static final String TAG = ConfirmationDialog.class.getName();
	/**
	 * Stays null until Yes, No or a cancel sets it; a tap on the close image leaves it unchanged.
	 */
	public Result result = null;
	private View _view;
	private DialogInterface.OnDismissListener onDismissListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		_view = inflater.inflate(R.layout.layout_confirmation_dialog_with_ad, null);


		_view.findViewById(R.id.buttonYes).setOnClickListener(this);
		_view.findViewById(R.id.buttonNo).setOnClickListener(this);
		_view.findViewById(R.id.bac_image).setOnClickListener(this);
		final Bundle bundle = getArguments();
		if (bundle != null) {
			TextView textViewHeading = (TextView) _view.findViewById(R.id.textViewHeading);
			// Shows the heading stored by openConfirmationDialog; without arguments the layout's
			// own heading text remains.
			textViewHeading.setText(bundle.getString("header_string"));
		}

		// A touch outside cancels the dialog, which reaches onCancel and sets result to CANCELED.
		getDialog().setCanceledOnTouchOutside(true);
		ShareupApp.getInstance().runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// The ad request carries the user's age and gender, both taken from the app
				// instance.
				MMAdView ad=(MMAdView) _view.findViewById(R.id.adView);
				ad.setApid(getString(R.string.mm_rectangular_add_id));
				MMRequest request=new MMRequest();
				request.setAge(ShareupApp.getInstance().getUserAge());
				request.setGender(ShareupApp.getInstance().getUserGender());
				ad.setMMRequest(request);
				ad.getAd();
				Log.d(TAG, "ad view added");
			}
		});
		return _view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttonYes:
			result = Result.YES;
			dismiss();
			break;
		case R.id.buttonNo:
			result = Result.NO;
			dismiss();
			break;	
		case R.id.bac_image:
			dismiss();
			break;	
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		result = Result.CANCELED;
		super.onCancel(dialog);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// The outside listener runs before the fragment's own dismiss handling; with none set,
		// only super runs.
		if (onDismissListener != null) {
			onDismissListener.onDismiss(dialog);
		}
		super.onDismiss(dialog);
	}

	public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
		this.onDismissListener = onDismissListener;
	}

	public void removeOnDismissListener() {
		onDismissListener = null;
	}

	/**
	 * headerText is stored and shown as literal text; it is not looked up as a resource. The
	 * dialog is returned so the caller can attach a dismiss listener and read result later.
	 */
	public static ConfirmationDialog openConfirmationDialog(FragmentManager fragmentManager, String headerText) {
		ConfirmationDialog confirmationDialog = new ConfirmationDialog();

		final Bundle bundle = new Bundle();
		bundle.putString("header_string", headerText);
		confirmationDialog.setArguments(bundle);
		confirmationDialog.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_AppCompat_Light_DarkActionBar);

		confirmationDialog.show(fragmentManager, "tag_confirmation_dialog");
		return confirmationDialog;
	}

	public enum Result {
		YES, NO, CANCELED
	}
}
