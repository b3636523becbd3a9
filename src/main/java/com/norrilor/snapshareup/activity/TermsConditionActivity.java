/*
 * Displays the terms and conditions as HTML built from a formatted string resource filled with app
 * configuration values. The action bar uses the app's title color and an up button that finishes
 * the screen, and finish plays a slide-back animation matching the slide-in in onCreate.
 */
package com.norrilor.snapshareup.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.TextView;

import com.norrilor.snapshareup.R;
import com.norrilor.snapshareup.ShareupApp;
import com.norrilor.snapshareup.enums.AppConfigKey;

public class TermsConditionActivity extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Hides the window title only on API 10 and below, before setContentView as Android
		// requires.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		setContentView(R.layout.activity_terms_condition);
		overridePendingTransition(R.anim.right_to_current, R.anim.current_to_left);
		setupActionBar();
		TextView textView = (TextView) findViewById(R.id.text);

		// Sixteen positional arguments, mixing app name, service id, service ids and id values,
		// fill the placeholders of terms_n_cond_content in order, so their order must match the
		// resource; Html.fromHtml then renders the markup.
		textView.setText(Html
				.fromHtml(getString(R.string.terms_n_cond_content, ShareupApp.getConfigValueFromKey(AppConfigKey.APP_NAME.getLabel()),
						ShareupApp.getConfigValueFromKey(AppConfigKey.APP_NAME.getLabel()), ShareupApp.getConfigValueFromKey(AppConfigKey.SERVICE_ID.getLabel()),
						ShareupApp.getConfigValueFromKey(AppConfigKey.SERVICE_ID.getLabel()), ShareupApp.getConfigValueFromKey(AppConfigKey.SERVICE_IDS.getLabel()),
						ShareupApp.getConfigValueFromKey(AppConfigKey.SERVICE_ID.getLabel()), ShareupApp.getConfigValueFromKey(AppConfigKey.APP_NAME.getLabel()),
						ShareupApp.getConfigValueFromKey(AppConfigKey.APP_NAME.getLabel()), ShareupApp.getConfigValueFromKey(AppConfigKey.APP_NAME.getLabel()),
						ShareupApp.getConfigValueFromKey(AppConfigKey.APP_NAME.getLabel()), ShareupApp.getConfigValueFromKey(AppConfigKey.SERVICE_ID.getLabel()),
						ShareupApp.getConfigValueFromKey(AppConfigKey.APP_NAME.getLabel()), ShareupApp.getConfigValueFromKey(AppConfigKey.SERVICE_ID.getLabel()),
						ShareupApp.getConfigValueFromKey(AppConfigKey.SERVICE_ID.getLabel()), ShareupApp.getConfigValueFromKey(AppConfigKey.SERVICE_ID.getLabel()),
						ShareupApp.getConfigValueFromKey(AppConfigKey.ID.getLabel())))
		);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating anything, so this screen adds no menu items.
		return true;
	}

	private void setupActionBar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.title_bar_background)));
		// Passing the title through Html.fromHtml lets the string resource carry markup.
		actionBar.setTitle(Html.fromHtml(getString(R.string.title_activity_terms_condition)));
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayUseLogoEnabled(true);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Home closes the screen and goes back, ending with the slide-back animation from
			// finish.
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void finish() {
		super.finish();
		// Reverses the entry animation set in onCreate.
		overridePendingTransition(R.anim.left_to_current, R.anim.current_to_right);
	}
}
