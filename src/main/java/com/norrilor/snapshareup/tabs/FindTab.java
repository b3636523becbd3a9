/*
 * Hosts a two-page ViewPager filled by FindPageAdapter, with two indicator images that both jump
 * to a page and show which page is current. Selecting a page swaps the focus and unfocus drawables
 * on the images. The page and click listeners are attached in onResume and removed in onPause.
 */
package com.norrilor.snapshareup.tabs;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norrilor.snapshareup.R;
import com.norrilor.snapshareup.adapter.FindPageAdapter;

public class FindTab extends Fragment implements View.OnClickListener,ViewPager.OnPageChangeListener{

	public static final String TAG = FindTab.class.getName();
	
	private View view;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		view=inflater.inflate(R.layout.tab_layout_find, null);
		ViewPager viewPager=(ViewPager) view.findViewById(R.id.viewpager);
		// Uses the child fragment manager, so the page fragments are nested under this fragment
		// rather than the activity.
		viewPager.setAdapter(new FindPageAdapter(getActivity(),getChildFragmentManager()));
		viewPager.setFocusable(true);
		viewPager.setFocusableInTouchMode(true);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		ViewPager viewPager=(ViewPager) view.findViewById(R.id.viewpager);
		// Set here and cleared in onPause, so indicator updates and taps are handled only while
		// resumed.
		viewPager.setOnPageChangeListener(this);
		
		view.findViewById(R.id.circle1).setOnClickListener(this);
		view.findViewById(R.id.circle2).setOnClickListener(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		ViewPager viewPager=(ViewPager) view.findViewById(R.id.viewpager);
		viewPager.setOnPageChangeListener(null);
		
	view.findViewById(R.id.circle1).setOnClickListener(null);
	view.findViewById(R.id.circle2).setOnClickListener(null);
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		// The view is dropped only on detach, so the lifecycle methods above depend on it still
		// being set.
		view = null;
	}
	
	@Override
	public void onClick(View v) {
		ViewPager viewPager=(ViewPager) view.findViewById(R.id.viewpager);
		switch (v.getId()) {
			case R.id.circle1:
				// The true argument makes the pager scroll smoothly to the page.
				viewPager.setCurrentItem(0, true);
				break;
			case R.id.circle2:
				viewPager.setCurrentItem(1, true);
				break;
		}
		
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

	@Override
	public void onPageSelected(int position) {
		// Only selection is handled, and the scroll callbacks above are left empty.
		changePage(position);
		}
	
	/**
	 * Runs only from onPageSelected, so until the first page change the images keep the drawables
	 * set by the layout. A position other than 0 or 1 leaves both images unchanged.
	 */
	private void changePage(int position){
		ImageView 	circle1=(ImageView) view.findViewById(R.id.circle1),
						circle2=(ImageView) view.findViewById(R.id.circle2);
		
		if (position==0) {
			circle1.setImageResource(R.drawable.up_ic_focus_circle);
			circle2.setImageResource(R.drawable.up_ic_unfocus_circle);
		}else if(position==1){
			circle1.setImageResource(R.drawable.up_ic_unfocus_circle);
			circle2.setImageResource(R.drawable.up_ic_focus_circle);
		}
		
	}
}
