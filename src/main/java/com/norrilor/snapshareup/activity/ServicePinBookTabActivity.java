/*
 * Runs the main tabbed screen: a ViewPager driven by an ActionBarTabManager with four action-bar
 * tabs plus one extra page, an action-bar search box, an options menu and a banner ad. Text typed
 * in the search box goes to the current fragment if it implements SearchListener, and collapsing
 * the box sends an empty query to every SearchListener the app holds. Local broadcasts for adding
 * and deleting favorites are passed on to the favorites fragment. The tabManager and searchView
 * fields are shared by the lifecycle, menu and callback methods; tabManager is built in onCreate
 * and recycled and cleared in onDestroy.
 */
package com.norrilor.snapshareup.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.SearchView;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.millennialmedia.android.MMAdView;
import com.millennialmedia.android.MMRequest;
import com.norrilor.snapshareup.R;
import com.norrilor.snapshareup.ShareupApp;
import com.norrilor.snapshareup.enums.AppConfigKey;
import com.norrilor.snapshareup.listners.OnFavoriteDeleteListener;
import com.norrilor.snapshareup.listners.OnTabChangeListener;
import com.norrilor.snapshareup.listners.OnfavoriteAddListener;
import com.norrilor.snapshareup.listners.SearchListener;
import com.norrilor.snapshareup.model.Contact;
import com.norrilor.snapshareup.tabs.ActionBarTabManager;
import com.norrilor.snapshareup.tabs.FavoritesTab;
import com.norrilor.snapshareup.tabs.FindNearbyTab;
import com.norrilor.snapshareup.tabs.FindKnownTab;
import com.norrilor.snapshareup.tabs.MoreTab;
import com.norrilor.snapshareup.tabs.SuggestionTab;
import com.norrilor.snapshareup.utils.ConstantUtil;
import com.norrilor.snapshareup.utils.SharedPreferenceUtil;
import com.norrilor.snapshareup.views.ActionBarSearchView;

import java.util.Iterator;

public class ServicePinBookTabActivity extends ActionBarActivity implements
        SearchView.OnQueryTextListener, ActionBarSearchView.OnActionViewListner, OnTabChangeListener {

    public static final String TAG = ServicePinBookTabActivity.class
            .getName();

    /**
     * Bundle key that onCreate reads to restore the selected tab index; a missing key yields tab
     * 0.
     */
    public static final String SAVED_TAB = "saved_tab";

    /**
     * Set from the menu's action view on each onPrepareOptionsMenu, so it stays null until the
     * menu is first prepared, and the null checks elsewhere cover that window.
     */
    public ActionBarSearchView searchView;
    private ActionBarTabManager tabManager;
    private MenuItem searchMenuItem;
    /**
     * Overflow item whose icon becomes a bell while a message is pending; it is null until the
     * menu has been prepared, which is why onResume checks it before refreshing the icon.
     */
    private MenuItem menuOption;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title bar is removed only on API 10 and below, and the request has to come before
        // setContentView for the window to accept it.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        setContentView(R.layout.activity_serviceid_book_tab);

        int currentTab = 0;
        // A fresh launch takes the tab from the "tab_open" intent extra, while a recreated
        // activity takes it from the saved bundle; both fall back to 0.
        if (savedInstanceState == null) {
            currentTab = getIntent().getIntExtra("tab_open", 0);
        } else {
            currentTab = savedInstanceState.getInt(SAVED_TAB, 0);
        }
        // Tabs are built before setupActionBar switches the bar to tab navigation mode.
        setupTabs(getSupportActionBar(), currentTab);

        setupActionBar();

        // The ad lookup and request are handed to the app's runOnUiThread; the request carries the
        // user's age and gender as held by ShareupApp.
        ShareupApp.getInstance().runOnUiThread(new Runnable() {
            public void run() {
                final MMAdView adView = (MMAdView) findViewById(R.id.adView);
                adView.setApid(getString(R.string.mm_banner_add_id));
                MMRequest request = new MMRequest();
                request.setAge(ShareupApp.getInstance().getUserAge());
                request.setGender(ShareupApp.getInstance().getUserGender());
                adView.setMMRequest(request);
                adView.getAd();
                Log.d(TAG, "ad view added");
            }
        });
        // One receiver is registered under two actions; the single unregisterReceiver call in
        // onDestroy removes it for both, since LocalBroadcastManager drops every filter of a
        // receiver at once.
        LocalBroadcastManager.getInstance(
                ShareupApp.getInstance().getApplicationContext())
                .registerReceiver(mUpdateUIReceiver,
                        new IntentFilter("receiver_delete_favorite"));

        LocalBroadcastManager.getInstance(
                ShareupApp.getInstance().getApplicationContext())
                .registerReceiver(mUpdateUIReceiver,
                        new IntentFilter("receive_add_favorite"));
        SharedPreferenceUtil.getInstance(this).getAppLaunchCount();
        // Runs on every onCreate, so a recreation such as one after a rotation also raises the
        // stored launch count.
        SharedPreferenceUtil.getInstance(this).increaseAppLaunchCount();

    }

    /**
     * Called from onResume and undone by removeListners in onPause, so tab changes and search-view
     * expand or collapse reach this activity only while it is in the foreground.
     */
    private void setListners() {
        if (searchView != null) {
            searchView.setOnActionViewListner(this);
        }
        if (tabManager != null) {
            tabManager.setOnTabChangedListener(this);
        }
    }

    private void removeListners() {
        if (searchView != null) {
            searchView.setOnActionViewListner(null);
        }
        if (tabManager != null) {
            tabManager.removeOnTabChangedListener();
        }
    }

    public ActionBarTabManager getTabManager() {
        return tabManager;
    }

    /**
     * Registers the pages with the tab manager, then selects the starting tab; the current index
     * must name an existing action-bar tab, because the result of getTabAt is used without a null
     * check.
     */
    private void setupTabs(ActionBar actionBar, int current) {
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);

        tabManager = new ActionBarTabManager(this, viewPager, actionBar);

        // Across these four addTab calls and the addPage call below, the second argument takes
        // each value from 0 to 4 exactly once, with FindKnownTab filling 1.
        tabManager.addTab(0, 0, FindNearbyTab.class, null);

        tabManager.addTab(1, 2, FavoritesTab.class, null);

        tabManager.addTab(2, 3, SuggestionTab.class, null);

        tabManager.addTab(3, 4, MoreTab.class, null);

        // Special Tab page not contatns in Actionbar
        tabManager.addPage(0, 1, FindKnownTab.class, null);

        // set default tab page.
        actionBar.getTabAt(current).select();

    }

    private void setupActionBar() {

        // Inflated with a null parent, so the title view gets its size from the LayoutParams
        // passed to setCustomView below.
        View view = getLayoutInflater().inflate(R.layout.tab_titalbar, null);

        TextView title = ((TextView) view.findViewById(R.id.title));
        title.setText(R.string.app_label);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources()
                .getColor(R.color.title_bar_background)));
        // setDisplayOptions replaces all display flags with SHOW_CUSTOM alone; the two calls after
        // it turn home and logo display back on.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        actionBar.setCustomView(view, new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT));
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayUseLogoEnabled(true);

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Clearing and reinflating on every prepare keeps items from piling up and re-reads the
        // pending-message flag, the ID title and the QR config each time the menu is shown.
        menu.clear();
        getMenuInflater().inflate(R.menu.activity_app_menu, menu);

        MenuItem menuItem = menu.findItem(R.id.action_my_pin);

        menuItem.setTitle(getString(R.string.my_id,
                ShareupApp.getConfigValueFromKey(AppConfigKey.ID.getLabel())));

        menuOption = menu.findItem(R.id.action_more);
        if (!SharedPreferenceUtil.getInstance(this).isMessagePending()) {
            menuOption.setIcon(R.drawable.up_ic_more_overflow_selector);
        } else {
            menuOption.setIcon(R.drawable.up_ic_more_overflow_selector_bell);
        }
        // Boolean.parseBoolean yields true only for the text "true" in any letter case, so a
        // missing or different config value hides the My ID item.
        if (!Boolean.parseBoolean(ShareupApp
                .getConfigValueFromKey(AppConfigKey.IS_QR_CODE.getLabel()))) {
            menu.findItem(R.id.action_my_pin).setVisible(false);
        }
        searchMenuItem = menu.findItem(R.id.action_search);
        // Set custom hint and color
        searchView = (ActionBarSearchView) MenuItemCompat
                .getActionView(searchMenuItem);
        // Each prepare fetches the action view anew, restyles its inner support-library views by
        // id and attaches both listeners to this instance.
        if (searchView != null) {
            searchView.setQueryHint(Html.fromHtml(getResources().getString(
                    R.string.enter_text)));
            SearchView.SearchAutoComplete autoComplete = (SearchView.SearchAutoComplete) searchView
                    .findViewById(R.id.search_src_text);
            // Customise Color Of Text
            autoComplete.setTextColor(getResources().getColor(
                    R.color.title_gradient_bottom));
            autoComplete.setHighlightColor(getResources().getColor(
                    R.color.title_gradient_bottom));

            // Customise Close Button
            View plate = searchView.findViewById(R.id.search_plate);

            plate.setBackgroundResource(R.drawable.up_text_typing);

            ImageView closeBtn = ((ImageView) plate
                    .findViewById(R.id.search_close_btn));

            closeBtn.setImageResource(R.drawable.up_ic_search_close);
            ImageView searchIcon = (ImageView) searchView
                    .findViewById(R.id.search_mag_icon);
            searchIcon.setImageResource(R.drawable.up_ic_search_close);

            // Set Action Listiner
            searchView.setOnQueryTextListener(this);
            searchView.setOnActionViewListner(this);
        }
        if (searchMenuItem != null) {
            // Visibility follows the selected tab: for example, when its position equals
            // POSITION_MORE_TAB, isHidden becomes true and the search item is hidden.
            ActionBar.Tab tab = getSupportActionBar().getSelectedTab();

            boolean isHidden = false;
            int position = tab.getPosition();

            // Search shows only on tab positions 1 and 2. Keep this in step with the same check in
            // onTabChanged.
            if (position == ConstantUtil.POSITION_FIND_TAB || position == ConstantUtil.POSITION_MORE_TAB) {
                isHidden = true;
            } else {
                isHidden = false;
            }

            if (searchMenuItem != null) {
                searchMenuItem.setVisible(!isHidden);
            }

        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Favorites and mutual switch pages inside this activity through the tab manager, while
        // profile, my pin and messages open separate activities.
        switch (item.getItemId()) {
        case R.id.action_favorite:
            tabManager.setCurrentTab(FavoritesTab.class);
            break;
        case R.id.action_mutual:
            tabManager.setCurrentTab(SuggestionTab.class);
            break;
        case R.id.action_profile:
            Intent profile = new Intent(this, MyProfileActivity.class);
            startActivity(profile);
            break;
        case R.id.action_my_pin:
            Intent mypin = new Intent(this, MyPinActivity.class);
            startActivity(mypin);

            break;
        case R.id.action_message:
            Intent i = new Intent(this, AllMessageActivity.class);
            startActivity(i);
            break;

        default:
            break;
        }
        // Every item, handled or not, is still passed to the superclass, and its result is
        // returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        setListners();
        if (menuOption != null) {
            // Re-reads the stored flag so the bell matches it each time the activity comes back to
            // the foreground.
            if (!SharedPreferenceUtil.getInstance(this).isMessagePending()) {
                menuOption.setIcon(R.drawable.up_ic_more_overflow_selector);
            } else {
                menuOption
                        .setIcon(R.drawable.up_ic_more_overflow_selector_bell);
            }
        }

        super.onResume();
    }

    @Override
    protected void onPause() {
        removeListners();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Detaches what this activity attached: the manager is recycled and cleared, the search
        // listeners are removed and the receiver is unregistered from both actions.
        if (tabManager != null) {
            tabManager.recycle();
            tabManager = null;
        }
        if (searchView != null) {
            searchView.setOnQueryTextListener(null);
            searchView.setOnActionViewListner(null);
        }
        LocalBroadcastManager
                .getInstance(
                        ShareupApp.getInstance().getApplicationContext())
                .unregisterReceiver(mUpdateUIReceiver);
        super.onDestroy();
    }

    /**
     * Returning true marks the change handled; the text reaches only the fragment currently shown,
     * and only if it implements SearchListener.
     */
    public boolean onQueryTextChange(String newText) {
        Log.d(TAG, "search query for text : " + newText);
        Fragment f = tabManager.getCurrentFragment();

        if (f instanceof SearchListener) {
            ((SearchListener) f).onSearch(newText);
        }
        return true;
    }

    /**
     * Returning true tells SearchView the submit is handled, so it skips its default search
     * action; filtering happens as the text changes instead.
     */
    public boolean onQueryTextSubmit(String query) {
        return true;
    }

    /**
     * Delete broadcasts carry a user id string under "intent_user_id", add broadcasts a serialized
     * Contact under "open_friend_profile"; either is passed on only when the favorites fragment
     * implements the matching listener, and a null fragment fails the instanceof check, so the
     * event is dropped.
     */
    private BroadcastReceiver mUpdateUIReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(
                    "receiver_delete_favorite")) {
                Log.d(TAG, "delete favorite request");
                String id = intent.getStringExtra("intent_user_id");
                Fragment favoriteTab = tabManager
                        .getFragment(FavoritesTab.class);
                if (favoriteTab instanceof OnFavoriteDeleteListener) {
                    ((OnFavoriteDeleteListener) favoriteTab).onDelete(id);
                }
            }
            if (intent.getAction().equals("receive_add_favorite")) {
                Log.d(TAG, "add favorite request");

                Contact contact = (Contact) intent
                        .getSerializableExtra("open_friend_profile");
                Fragment favoriteTab = tabManager
                        .getFragment(FavoritesTab.class);
                if (favoriteTab instanceof OnfavoriteAddListener) {
                    ((OnfavoriteAddListener) favoriteTab).onAdd(contact);
                }

            }

        }
    };

    @Override
    public void onActionViewCollapsed() {
        // Unlike onQueryTextChange, which reaches only the current fragment, this sends an empty
        // query to every SearchListener the app has registered, resetting the filter in each of
        // them.
        for (Iterator iterator = ShareupApp.getInstance()
                .getUIListeners(SearchListener.class).iterator(); iterator.hasNext();) {
            SearchListener listener = (SearchListener) iterator.next();
            listener.onSearch("");
        }

    }

    @Override
    public void onActionViewExpanded() {

    }

    /**
     * Lets fragments switch pages by naming a tab class.
     */
    public void setCurrentTab(Class<?> tab) {
        tabManager.setCurrentTab(tab);
    }

    /**
     * Collapses any open search on each tab change, then applies the same position test as
     * onPrepareOptionsMenu to show or hide the search item.
     */
    public void onTabChanged(ActionBar.Tab tab) {

        if (searchMenuItem != null) {
            MenuItemCompat.collapseActionView(searchMenuItem);
            boolean isHidden = false;
            int position = tab.getPosition();
            if (position == ConstantUtil.POSITION_FIND_TAB || position == ConstantUtil.POSITION_MORE_TAB) {
                isHidden = true;
            } else {
                isHidden = false;
            }

            if (searchMenuItem != null) {
                searchMenuItem.setVisible(!isHidden);

            }
        }
    }

    /**
     * Paging one step right or left is left to the tab manager.
     */
    public void moveToRight() {
        tabManager.moveToRight();
    }

    public void moveToLeft() {
        tabManager.moveToLeft();
    }
}
