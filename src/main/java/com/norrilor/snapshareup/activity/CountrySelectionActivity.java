/*
 * Shows every stored location as a row of its name and phone code and, on a tap, sends the chosen
 * Location both as a local broadcast and as the activity result, then finishes. The list read in
 * onCreate is the one onListItemClick indexes by position, so the rows must stay in that list's
 * order.
 */
package com.norrilor.snapshareup.activity;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.norrilor.snapshareup.dao.LocationDAO;
import com.norrilor.snapshareup.model.Location;
import com.norrilor.snapshareup.utils.ConstantUtil;

import java.util.ArrayList;

/**
 * Lists the countries. The one picked is broadcast as "country_selection" (and given as the
 * result), then the screen closes.
 */
public class CountrySelectionActivity extends ListActivity implements ConstantUtil {

	private ArrayList<Location> locations;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		locations = LocationDAO.getInstance(getApplicationContext()).getAll();
		ArrayList<String> names = new ArrayList<String>();
		for (Location location : locations) {
			// A location named N with phone code 44 shows as "N (+44)".
			names.add(location.getName() + " (+" + location.getPhoneCode() + ")");
		}
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Intent intent = new Intent(RECEIVER_COUNTRY_SELECTION);
		// position indexes locations directly, which works because the adapter's rows were built
		// from that list in the same order.
		intent.putExtra(DATA_COUNTRY_SELECTION, locations.get(position));
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
		// The same intent serves as the result, so both a caller using startActivityForResult and
		// a local receiver get the Location.
		setResult(RESULT_OK, intent);
		finish();
	}
}
