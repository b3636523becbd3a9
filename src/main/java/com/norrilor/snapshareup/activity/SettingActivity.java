/*
 * Shows the settings list and runs the matching action for a tapped row. onCreate fills a ListView
 * from SettingOptionAdapter and titles the action bar with the configured app name; a click
 * listener is attached in onResume and removed in onPause. Taps are matched by the row's title
 * text against string resources, leading to a support email or to the About, Privacy or Terms
 * screens. Entering and leaving each play their own pair of transition animations, set in onCreate
 * and finish.
 */
package com.norrilor.snapshareup.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.norrilor.snapshareup.R;
import com.norrilor.snapshareup.ShareupApp;
import com.norrilor.snapshareup.adapter.SettingOptionAdapter;
import com.norrilor.snapshareup.enums.AppConfigKey;
import com.norrilor.snapshareup.utils.SendUtils;

public class SettingActivity extends ActionBarActivity implements
        AdapterView.OnItemClickListener {

    public static final String TAG = SettingActivity.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        setContentView(R.layout.activity_setting);
        // This entry pair is mirrored by the left_to_current and current_to_right pair that finish
        // plays on the way out.
        this.overridePendingTransition(R.anim.right_to_current,
                R.anim.current_to_left);
        setupActionBar();
        ListView list = (ListView) findViewById(R.id.listView);
        SettingOptionAdapter adapter = new SettingOptionAdapter(this);
        list.setAdapter(adapter);
    }

    private void setupActionBar() {

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources()
                .getColor(R.color.title_bar_background)));
        // The title string takes the configured app name as a format argument and is parsed as
        // HTML, so markup in the string resource is rendered.
        actionBar.setTitle(Html
                .fromHtml(getString(
                        R.string.title_activity_setting,
                        ShareupApp
                                .getConfigValueFromKey(AppConfigKey.APP_NAME
                                        .getLabel()))));
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayUseLogoEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isSelected = false;
        switch (item.getItemId()) {
        // The home arrow enabled in setupActionBar arrives as android.R.id.home and closes the
        // screen; any other item goes to the superclass.
        case android.R.id.home:
            finish();
            isSelected = true;
            break;
        default:
            isSelected = super.onOptionsItemSelected(item);
            break;
        }
        return isSelected;
    }

    @Override
    protected void onResume() {
        // The listener is attached only while resumed, paired with its removal in onPause, so taps
        // are not handled while the screen is paused.
        super.onResume();
        ((ListView) findViewById(R.id.listView)).setOnItemClickListener(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        ((ListView) findViewById(R.id.listView)).setOnItemClickListener(null);
    }

    @Override
    public void finish() {
        // Overriding finish puts the exit animation on every close path, both the home button and
        // the default back-key handling, which calls finish.
        super.finish();
        this.overridePendingTransition(R.anim.left_to_current,
                R.anim.current_to_right);
    }

    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Rows are matched by title text against string resources, so a label must equal one of
        // these strings exactly; a row matching none does nothing.
        String label = ((TextView) view.findViewById(R.id.title)).getText()
                .toString();
        if (label.equals(getString(R.string.contact_support))) {
            // The email subject is formatted with the app name, the only recipient is the support
            // address from config, and the last string is the no-email-clients message handed to
            // SendUtils.
            SendUtils.sendEmail(
                    SettingActivity.this,
                    getString(
                            R.string.feedback_service_phone_shareup,
                            ShareupApp.getConfigValueFromKey(AppConfigKey.APP_NAME
                                    .getLabel())),
                    new String[] { ShareupApp.getConfigValueFromKey(AppConfigKey.SUPPORT_EMAIL_SERVICE_PHONEPINUP
                            .getLabel()) }, getString(R.string.no_email_clients));
        } else if (label.equals(getString(R.string.about))) {
            Intent i = new Intent(SettingActivity.this, AboutActivity.class);
            startActivity(i);
        } else if (label.equals(getString(R.string.privacy))) {
            Intent i = new Intent(SettingActivity.this,
                    PrivacyPolicyActivity.class);
            startActivity(i);
        } else if (label.equals(getString(R.string.term_n_condition))) {
            Intent i = new Intent(SettingActivity.this,
                    TermsConditionActivity.class);
            startActivity(i);
        }

    }
}
