/*
 * Lets the user search by a country plus a name and/or number, and opens PickAPinActivity with
 * these as extras marked "known". The country starts as the Location found for the user's stored
 * country code. Tapping the country view registers a local broadcast receiver and opens
 * CountrySelectionActivity. A "country_selection" broadcast carrying a Location replaces the
 * country, and the receiver then unregisters itself. Click listeners exist only between onResume
 * and onPause, and submit checks the network, then the country, then the text fields.
 */
package com.norrilor.snapshareup.tabs;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.norrilor.snapshareup.R;
import com.norrilor.snapshareup.ShareupApp;
import com.norrilor.snapshareup.activity.CountrySelectionActivity;
import com.norrilor.snapshareup.activity.PickAPinActivity;
import com.norrilor.snapshareup.activity.ServicePinBookTabActivity;
import com.norrilor.snapshareup.dao.LocationDAO;
import com.norrilor.snapshareup.dao.UserDAO;
import com.norrilor.snapshareup.enums.AppConfigKey;
import com.norrilor.snapshareup.model.Location;
import com.norrilor.snapshareup.utils.ConnectivityController;

import java.io.Serializable;
import java.util.Locale;

public class FindKnownTab extends Fragment  implements View.OnClickListener{
	
	public static final String TAG = FindKnownTab.class.getName();
	
	private View view;
	
	/**
	 * The Location shown in the country view and sent on submit. It is assigned through
	 * setCountryCode and cleared in onDestroyView, and submit refuses to continue while it is
	 * null.
	 */
	private Location country;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		// Inflated with a null parent, so the root's layout params from the container are not
		// applied. The view is kept in a field for the later lifecycle methods.
		view=inflater.inflate(R.layout.tab_layout_find2, null);

		((TextView)view.findViewById(R.id.textViewDescription)).setText(getString(R.string.find2_description, ShareupApp.getConfigValueFromKey(AppConfigKey.SERVICE_IDS.getLabel())));
		
		// The stored two-letter code is turned into a Location. setCountryCode calls getName on
		// the result, so this lookup must return a Location.
		setCountryCode(LocationDAO.getInstance(getActivity()).getLocation(UserDAO.getInstance(getActivity()).getCountryCode()));
		
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Attached here and detached in onPause, so clicks are handled only while the fragment is
		// resumed.
		view.findViewById(R.id.circle1).setOnClickListener(this);
		view.findViewById(R.id.country).setOnClickListener(this);
		view.findViewById(R.id.btn_submit).setOnClickListener(this);

	}
	
	@Override
	public void onPause() {
		super.onPause();
	view.findViewById(R.id.circle1).setOnClickListener(null);
	view.findViewById(R.id.country).setOnClickListener(null);
	view.findViewById(R.id.btn_submit).setOnClickListener(null);

	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Removes the receiver in case the selection screen was opened and no broadcast came back
		// before the view was destroyed.
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mUpdateUIReceiver);
		view = null;
		country = null;
	}
	
	/**
	 * toUpperCase below takes Locale.US, so the country code does not follow the device's language
	 * (in Turkish an "i" would become a dotted capital).
	 */
	@SuppressLint("DefaultLocale") @Override
	public void onClick(View v) {
		Context context = ShareupApp.getInstance().getApplicationContext();
		
		switch (v.getId()) {
		
			case R.id.circle1:
				((ServicePinBookTabActivity)getActivity()).moveToLeft();
			break;
	
			case R.id.country:
				// Registered on the same application-context manager that the receiver and
				// onDestroyView unregister from, so the unregister calls find it.
				LocalBroadcastManager.getInstance(ShareupApp.getInstance().getApplicationContext()).registerReceiver(mUpdateUIReceiver, new IntentFilter("country_selection"));
				
				Intent cntryIntent = new Intent(context, CountrySelectionActivity.class);
				startActivity(cntryIntent);
				break;
				
			case R.id.btn_submit:
				
				// Checks run in this order, and the first one that fails shows a toast and returns
				// without starting anything.
				if (!ConnectivityController.isNetworkAvailable(getActivity())) {
					Toast.makeText(context, R.string.error_connection_prob, Toast.LENGTH_SHORT).show();
					return;					
				}
				
				if (country == null) {
					Toast.makeText(context, R.string.error_check_cntry_code, Toast.LENGTH_SHORT).show();
					return;
				}
				
				String name = ((TextView)view.findViewById(R.id.editTextName)).getText().toString().trim();
				if (name == null)
					name = "";
				// Whitespace-only input counts as not entered, because the text is trimmed first:
				// "  " becomes "".
				boolean isNameEntered = (name.equals(""))?false:true;
				
				String number = ((TextView)view.findViewById(R.id.editTextNumber)).getText().toString().trim();
				if (number == null)
					number = "";
				boolean isNumberEntered = (number.equals(""))?false:true;
				
				// One of the two fields is enough, and only both empty is rejected.
				if (!(isNameEntered || isNumberEntered)) {
					Toast.makeText(context, R.string.enter_name_or_number, Toast.LENGTH_SHORT).show();
					return;
				}				
				
				Intent findIntent = new Intent(getActivity(), PickAPinActivity.class);
				findIntent.putExtra("intent_find", "known");
				// The code is upper-cased, so "gb" is sent as "GB". The name and number go through
				// as typed after trimming, and either one may be empty.
				findIntent.putExtra("intent_cc", country.getTwoLetterCode().toUpperCase(Locale.US));
				
				findIntent.putExtra("intent_name", name);
				findIntent.putExtra("intent_mob_num", number);
				
				startActivity(findIntent);
				
				break;				
		}
		
	}
	
	/**
	 * Shows the Location's name on the country view and makes it the country used on submit.
	 */
	private void setCountryCode(Location location){
		TextView cntry_code = (TextView)view.findViewById(R.id.country);
		cntry_code.setText(location.getName());
		country = location;
	}
	
	private BroadcastReceiver mUpdateUIReceiver=new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("country_selection")) {
				Serializable obj = intent.getSerializableExtra("data_cntry_selection");
				// A payload that is not a Location is ignored, yet the receiver still unregisters
				// below, so any matching broadcast ends the listening.
				if (obj != null && obj instanceof Location) {
					setCountryCode((Location)obj);
				}
				
				LocalBroadcastManager.getInstance(ShareupApp.getInstance().getApplicationContext()).unregisterReceiver(mUpdateUIReceiver);
			}
		}
	};	
	
}
