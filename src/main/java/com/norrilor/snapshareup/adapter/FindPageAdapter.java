package com.norrilor.snapshareup.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.norrilor.snapshareup.tabs.FindNearbyTab;
import com.norrilor.snapshareup.tabs.FindKnownTab;

/**
 * The two pages of the Find tab: people nearby, then search by name or number.
 */
public class FindPageAdapter extends FragmentPagerAdapter {

    public FindPageAdapter(Context context, FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public Fragment getItem(int position) {
        return position == 0 ? new FindNearbyTab() : new FindKnownTab();
    }

    @Override
    public int getCount() {
        return 2;
    }
}
