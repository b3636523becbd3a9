/*
 * Dismisses a dialog and shows the soft keyboard for a view.
 */
package com.norrilor.snapshareup.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class UiUtil {

	public static void closeProgressDialog(Dialog dialog) {
		// Only a showing dialog is dismissed, so a null or already closed dialog is ignored.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public static void openKeyBoard(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}
}
