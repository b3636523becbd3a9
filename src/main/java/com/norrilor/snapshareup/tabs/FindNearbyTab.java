/*
 * Shows the first Find page and routes its two buttons: circle2 asks the host activity to move
 * right, and submit hands off to FavoritesTab.goToNearby. Listeners are set in onResume and
 * cleared in onPause, so the buttons respond only while the fragment is resumed.
 */
package com.norrilor.snapshareup.tabs;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrilor.snapshareup.R;
import com.norrilor.snapshareup.activity.ServicePinBookTabActivity;

/**
 * First page of the Find tab: searches people nearby. circle2 moves to the second page (FindKnownTab).
 */
public class FindNearbyTab extends Fragment implements View.OnClickListener {

	public static final String TAG = FindNearbyTab.class.getName();

	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null root, so the layout's own root layout parameters are not applied.
		view = inflater.inflate(R.layout.tab_layout_find1, null);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		view.findViewById(R.id.circle2).setOnClickListener(this);
		view.findViewById(R.id.btn_submit).setOnClickListener(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		view.findViewById(R.id.circle2).setOnClickListener(null);
		view.findViewById(R.id.btn_submit).setOnClickListener(null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The cast requires the host activity to be a ServicePinBookTabActivity.
		case R.id.circle2:
			((ServicePinBookTabActivity) getActivity()).moveToRight();
			break;
		case R.id.btn_submit:
			FavoritesTab.goToNearby(getActivity());
			break;
		}
	}
}
