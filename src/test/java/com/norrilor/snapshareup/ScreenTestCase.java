package com.norrilor.snapshareup;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.norrilor.snapshareup.model.User;

import org.robolectric.shadows.ShadowToast;

/** Helpers for the screen tests: the phone's user, texts, taps, toasts, dialogs, the network. */
public abstract class ScreenTestCase extends AppTestCase {

	private NetworkInfo network;

	protected static User signInAnn() throws Exception {
		return signIn(newUser("Ann", "ABCD1234", "F", "0701234567", 0));
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	protected static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Waits (background threads running) until the latest toast shows the string. */
	protected static void waitForToast(int stringId) throws Exception {
		waitUntil(() -> app().getString(stringId).equals(toast()));
	}

	/** Taps a button of the dialog fragment the activity shows under the tag. */
	protected static void tapInDialog(FragmentActivity activity, String tag, int buttonId) {
		idle();
		((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getView().findViewById(buttonId)
				.performClick();
		idle();
	}

	/** Taps the row or cell at the position of a list or grid. */
	protected static void tapItem(AdapterView<?> list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** The share intent of the chooser the activity opens (waiting for it). */
	protected static Intent chosen(Activity activity) throws Exception {
		Intent[] started = new Intent[1];
		waitUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_CHOOSER, started[0].getAction());
		return started[0].getParcelableExtra(Intent.EXTRA_INTENT);
	}

	protected void networkOn(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		network = network == null ? cm.getActiveNetworkInfo() : network;
		shadowOf(cm).setActiveNetworkInfo(on ? network : null);
	}
}
