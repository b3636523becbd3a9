/*
 * Receives the positive or negative button press of a dialog.
 */
package com.norrilor.snapshareup.listners;

import android.content.DialogInterface;

public interface OnFinishDialogListner {

	void onPositiveButton(DialogInterface dialogFeedback);
	void onNegitiveButton(DialogInterface dialogFeedback);
}
