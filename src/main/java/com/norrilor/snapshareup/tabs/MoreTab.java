/*
 * Shows a grid of menu options taken from a string array, with the last entry replaced by the
 * my_id string formatted with the configured ID. A tap is dispatched by comparing the tapped
 * cell's label text with localized strings, and each match opens an activity or calls a helper in
 * utils. The item listener is attached only while the fragment is resumed.
 */
package com.norrilor.snapshareup.tabs;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.norrilor.snapshareup.R;
import com.norrilor.snapshareup.ShareupApp;
import com.norrilor.snapshareup.activity.AllMessageActivity;
import com.norrilor.snapshareup.activity.MyPinActivity;
import com.norrilor.snapshareup.activity.MyProfileActivity;
import com.norrilor.snapshareup.activity.ShareActivity;
import com.norrilor.snapshareup.activity.SettingActivity;
import com.norrilor.snapshareup.adapter.MoreTabAdapter;
import com.norrilor.snapshareup.dao.UserDAO;
import com.norrilor.snapshareup.enums.AppConfigKey;
import com.norrilor.snapshareup.utils.AppStoreUtils;
import com.norrilor.snapshareup.utils.FacebookUtils;
import com.norrilor.snapshareup.utils.SendUtils;
import com.norrilor.snapshareup.utils.WebViewUtil;

public class MoreTab extends Fragment implements AdapterView.OnItemClickListener{

	public static final String TAG = MoreTab.class.getName();
	
	private View view;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.tab_layout_more, null);
		GridView gridView=(GridView) view.findViewById(R.id.gridView);
		String []list=getResources().getStringArray(R.array.more_tab_options_name);
		// Overwrites the final array entry, so with ten options index 9 becomes the ID label. The
		// array must not be empty, or this index is -1.
		list[list.length-1]=getString(R.string.my_id,ShareupApp.getConfigValueFromKey(AppConfigKey.ID.getLabel()));
		gridView.setAdapter(new MoreTabAdapter(getActivity(),list));
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		GridView gridView=(GridView) view.findViewById(R.id.gridView);
		gridView.setOnItemClickListener(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		GridView gridView=(GridView) view.findViewById(R.id.gridView);
		gridView.setOnItemClickListener(null);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// The parameter view here is the tapped grid cell and shadows the field. Dispatch uses the
		// label text, not the position, so every label must match its string exactly, and text
		// that matches nothing does nothing.
		String itemString=((TextView)view. findViewById(R.id.item)).getText().toString();
		if (itemString.equals(getString(R.string.profile))) {
			Intent profilIntent = new Intent(getActivity(), MyProfileActivity.class);
			startActivity(profilIntent);
		}else if(itemString.equals(getString(R.string.share))){
			// The subject is formatted with the app name and the banner drawable is decoded to a
			// bitmap. The message combines the stored user name, the app name and the store link.
			SendUtils.sendShareWithFriends(getActivity(), getActivity().getString(R.string.share_subject, ShareupApp.getConfigValueFromKey(AppConfigKey.APP_NAME.getLabel())),BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.banner), getActivity().getString(R.string.wall_post_message,UserDAO.getInstance(getActivity()).getUserName(),ShareupApp.getConfigValueFromKey(AppConfigKey.APP_NAME.getLabel()),getActivity().getString(R.string.app_store_link)));
		}else if(itemString.equals(getString(R.string.about))){
			Intent aboutIntent = new Intent(getActivity(), SettingActivity.class);
			startActivity(aboutIntent);
		}else if(itemString.equals(getString(R.string.rate_it))){
			AppStoreUtils.openAppInAppStore(getActivity());
		}else if(itemString.equals(getString(R.string.web_pin_up))){
			WebViewUtil.openWebPageOutApp(getActivity(), ShareupApp.getConfigValueFromKey(AppConfigKey.APP_LINK.getLabel()));
		}else if(itemString.equals(getString(R.string.like_us))){
			// The same fb_page_id string is passed as both arguments.
			FacebookUtils.openFacebooPage(getActivity(), getString(R.string.fb_page_id), getString(R.string.fb_page_id));
		}else if(itemString.equals(getString(R.string.my_id,ShareupApp.getConfigValueFromKey(AppConfigKey.ID.getLabel())))){
			Intent myPinIntent = new Intent(getActivity(), MyPinActivity.class);
			startActivity(myPinIntent);
		}else if(itemString.equals(getString(R.string.sharing_title))){
			Intent sharingIntent = new Intent(getActivity(), ShareActivity.class);
			startActivity(sharingIntent);
		}else if(itemString.equals(getString(R.string.more_app))){
			AppStoreUtils.openMoreApp(getActivity());
		}else if(itemString.equals(getString(R.string.messages))){
			Intent messagesIntent = new Intent(getActivity(), AllMessageActivity.class);
			startActivity(messagesIntent);
		}
		
	}
	


}
