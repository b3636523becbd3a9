/*
 * Shows the privacy policy as an HTML string resource filled with app configuration values, under
 * a styled action bar whose up button closes the screen with a reverse slide.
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

public class PrivacyPolicyActivity extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// On old platform versions the window title is dropped, which must happen before
		// setContentView.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		setContentView(R.layout.activity_privacy_policy);
		
		overridePendingTransition(R.anim.right_to_current, R.anim.current_to_left);
		
		setupActionBar();
		
		TextView txtMessage = (TextView)findViewById(R.id.text);
		// The six format arguments follow the resource's placeholder order: ID, app name, ID,
		// service ID, ID, ID.
		txtMessage.setText(Html.fromHtml(getString(R.string.privacy_policy_content,
				ShareupApp.getConfigValueFromKey(AppConfigKey.ID.getLabel()),
				ShareupApp.getConfigValueFromKey(AppConfigKey.APP_NAME.getLabel()),
				ShareupApp.getConfigValueFromKey(AppConfigKey.ID.getLabel()),
				ShareupApp.getConfigValueFromKey(AppConfigKey.SERVICE_ID.getLabel()),
				ShareupApp.getConfigValueFromKey(AppConfigKey.ID.getLabel()),
				ShareupApp.getConfigValueFromKey(AppConfigKey.ID.getLabel()))));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating anything, so the action bar shows no menu items besides
		// up.
		return true;
	}
	
	private void setupActionBar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.title_bar_background)));
		actionBar.setTitle(Html.fromHtml(getString(R.string.title_activity_privacy_policy)));
				
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayUseLogoEnabled(true);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	
		boolean result = false;
		switch (item.getItemId()) {
		// Up navigation closes the screen.
		case android.R.id.home:
			finish();
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	@Override
	public void finish() {
		// Mirrors the opening transition when the screen closes.
		super.finish();
		overridePendingTransition(R.anim.left_to_current, R.anim.current_to_right);
	}
	
}
