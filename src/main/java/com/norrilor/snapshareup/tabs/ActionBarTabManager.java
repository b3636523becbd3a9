/*
 * Keeps an action-bar tab strip and a ViewPager in step. Each addTab entry ties a pager position
 * to a tab index and a fragment class; each addPage entry is a pager page with no tab of its own
 * that names the tab to highlight when it is shown. Selecting a tab moves the pager to that tab's
 * page, and swiping to a page selects the tab recorded for it. TabAdapter builds each fragment
 * lazily from its class and arguments and caches it in the info object, so getFragment and
 * getCurrentFragment return null until the pager has asked for that page. recycle nulls every
 * field, so it must be the last call.
 */
package com.norrilor.snapshareup.tabs;

import android.annotation.SuppressLint;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.View;

import com.norrilor.snapshareup.R;
import com.norrilor.snapshareup.listners.OnTabChangeListener;
import com.norrilor.snapshareup.utils.AppUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

@SuppressLint("UseSparseArrays")
public class ActionBarTabManager implements ViewPager.OnPageChangeListener,
		ActionBar.TabListener {

	/**
	 * Pager position recorded after the last tab selection that was handled; it starts at 0.
	 */
	private int lastPage;
	/**
	 * Keyed by pager position. getPage checks this map before mPage, so a position should appear
	 * in only one of the two maps.
	 */
	private HashMap<Integer, TabInfo> mTabs = new HashMap<Integer, TabInfo>();
	private HashMap<Integer, TabInfo> mPage = new HashMap<Integer, TabInfo>();

	private ActionBar actionBar;

	private ViewPager viewPager;
	private FragmentActivity activity;
	private TabAdapter adapter;
	private OnTabChangeListener onTabChangedListener;

	/**
	 * page holds the pager position, boxed to Integer by addTab and addPage; onTabSelected casts
	 * it back.
	 */
	public static class PageInfo {
		public final Object page;
		public final Class<?> clss;
		public final Bundle args;
		public Fragment fragment;

		PageInfo(Object _tag, Class<?> _class, Bundle _args) {
			page = _tag;
			clss = _class;
			args = _args;
		}
	}

	public static final class TabInfo extends PageInfo {
		/**
		 * Index of the tab in the action-bar strip.
		 */
		int tabPosition;

		TabInfo(int _position, Object _tag, Class<?> _class, Bundle _args) {
			super(_tag, _class, _args);
            tabPosition = _position;
		}
	}

	public ActionBarTabManager(FragmentActivity activity, ViewPager _viewPager,
			ActionBar _actionBar) {
		super();
		this.activity = activity;
		actionBar = _actionBar;
		viewPager = _viewPager;

		adapter = new TabAdapter(this, activity.getSupportFragmentManager());

		viewPager.setAdapter(adapter);
		// Keeps up to four pages on each side of the current one alive, so their fragments survive
		// a swipe away.
		viewPager.setOffscreenPageLimit(4);
		viewPager.setOnPageChangeListener(this);
	}

	public void addTab(int tabPosition, int pagePosition, Class<?> clss, Bundle args) {

		// Action-bar tabs are appended in call order while getTab matches on tabPosition, so
		// addTab must be called in increasing tabPosition order for the two to agree.
		mTabs.put(pagePosition, new TabInfo(tabPosition, pagePosition, clss, args));

		TypedArray titleId = activity.getResources().obtainTypedArray(R.array.tabs);
		TypedArray imageId = activity.getResources().obtainTypedArray(R.array.icon);
		
		// The tab index picks both the title from R.array.tabs and the icon from R.array.icon.
		View view = AppUtils.getTabIndicator(activity, R.layout.tab_view_layout, titleId.getResourceId(tabPosition, 0), imageId.getResourceId(tabPosition, 0));
		
		actionBar.addTab(actionBar.newTab().setCustomView(view).setTabListener(this));
		
		titleId.recycle();
		imageId.recycle();
		
		// Makes the pager reread getCount, which now includes the new entry.
		adapter.notifyDataSetChanged();
	}
	
	public void addPage(int tabPosition, int pagePosition, Class<?> clss, Bundle args) {
		
		mPage.put(pagePosition, new TabInfo(tabPosition, pagePosition, clss, args));
		adapter.notifyDataSetChanged();
	}

	public void moveToRight() {
		moveToPage(viewPager.getCurrentItem() + 1);
	}

	public void moveToLeft() {
		moveToPage(viewPager.getCurrentItem() - 1);
	}

	public void moveToPage(int page) {
		// Bounds the target by the number of page views the pager currently holds as children, not
		// by the adapter count.
		if (page < viewPager.getChildCount()) {
			viewPager.setCurrentItem(page);
		}
	}

	/**
	 * Tab entries win over page entries; null when the position is in neither map.
	 */
	private TabInfo getPage(int position) {

		TabInfo newTab = mTabs.get(position);

		if (newTab == null) {
			newTab = mPage.get(position);
		}

		return newTab;
	}

	public Fragment getCurrentFragment() {

		int position = viewPager.getCurrentItem();

		if (mTabs.containsKey(position)) {
			return mTabs.get(position).fragment;
		}
		// Assumes every pager position is registered in one of the two maps.
		return mPage.get(position).fragment;
	}

	/**
	 * Returns the first entry whose class equals clss, tabs before pages; with two entries of the
	 * same class, HashMap order decides which one. Null until the pager has built that fragment.
	 */
	public Fragment getFragment(Class<?> clss) {

		Set<Integer> tabs = mTabs.keySet();

		for (Integer integer : tabs) {
			if (mTabs.get(integer).clss.equals(clss)) {
				return mTabs.get(integer).fragment;
			}
		}

		Set<Integer> pages = mPage.keySet();

		for (Integer integer : pages) {
			if (mPage.get(integer).clss.equals(clss)) {
				return mPage.get(integer).fragment;
			}
		}

		return null;
	}

	/**
	 * Linear search over tab entries only; null when no tab has that index.
	 */
	private TabInfo getTab(int position) {
		TabInfo tab = null;
		Collection<TabInfo> values = mTabs.values();
		Iterator<TabInfo> iterator = values.iterator();

		while (iterator.hasNext()) {
			TabInfo next = iterator.next();
			if (next.tabPosition == position) {
				tab = next;
				break;
			}
		}

		return tab;
	}

	public void recycle() {
		if (mTabs != null) {
			mTabs.clear();
			mTabs = null;
		}
		if (mPage != null) {
			mPage.clear();
			mPage = null;
		}

		actionBar = null;
		viewPager = null;
		activity = null;
		adapter = null;
		onTabChangedListener = null;
	}

	public void setOnTabChangedListener(OnTabChangeListener onTabChangedListener) {
		this.onTabChangedListener = onTabChangedListener;
	}

	public void removeOnTabChangedListener() {
		this.onTabChangedListener = null;
	}

	public void setCurrentTab(Class<?> clss) {
		// Tries the page position of every tab and compares classes by reference.
		for (int i : mTabs.keySet()) {
			TabInfo info = mTabs.get(i);
			if (info != null && info.clss == clss) {
				viewPager.setCurrentItem(i);
				break;
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		TabInfo tabInfo = getPage(position);
		// When the tab is already selected, the action bar calls onTabReselected, which does
		// nothing, so the pager stays on this page.
		actionBar.getTabAt(tabInfo.tabPosition).select();
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		// lastPage starts at 0, so selecting tab 0 before any other tab has been handled returns
		// here without moving the pager, notifying the listener or updating lastPage.
		if ((lastPage == 0 || lastPage == 1) && tab.getPosition() == 0) {
			return;
		}

		TabInfo tabInfo = getTab(tab.getPosition());
		// The page field holds the pager position given to addTab.
		viewPager.setCurrentItem((Integer) tabInfo.page);

		if (onTabChangedListener != null) {
			onTabChangedListener.onTabChanged(tab);
		}

		lastPage = viewPager.getCurrentItem();
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {

	}

	/**
	 * Static, with an explicit manager reference, and reads the manager's two maps directly.
	 */
	private static class TabAdapter extends FragmentPagerAdapter {

		private ActionBarTabManager manager;

		public TabAdapter(ActionBarTabManager manager, FragmentManager fm) {
			super(fm);
			this.manager = manager;
		}

		@Override
		public int getCount() {
			// Pager positions are map keys, so they must run from 0 to count minus 1 with no gaps;
			// with 3 tabs and 1 page, positions 0 to 3.
			return manager.mTabs.size() + manager.mPage.size();
		}

		@Override
		public Fragment getItem(int position) {

			Fragment fragment = null;
			TabInfo newTab = manager.getPage(position);

			if (newTab != null) {
				// Builds the fragment once and keeps it in the info object, where getFragment and
				// getCurrentFragment look it up.
				if (newTab.fragment == null) {
					newTab.fragment = Fragment.instantiate(manager.activity,
							newTab.clss.getName(), newTab.args);
				}

				fragment = newTab.fragment;
			}
			return fragment;
		}
	}
}
