package com.norrilor.snapshareup;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowToast;

/**
 * Helpers for the screen tests: texts, toasts and the app's dialogs.
 */
public abstract class ScreenTestCase extends AppTestCase {

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Waits (background threads running) until the latest toast shows the string. */
	protected static void waitForToast(final int stringId) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return app().getString(stringId).equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** Taps a button of the dialog fragment the activity shows under the tag. */
	protected static void tapInDialog(FragmentActivity activity, String tag, int buttonId) {
		idle();
		((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getView().findViewById(buttonId)
				.performClick();
		idle();
	}
}
