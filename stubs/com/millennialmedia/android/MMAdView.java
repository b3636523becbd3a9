// Stand-in for the Millennial Media SDK class com.millennialmedia.android.MMAdView: a grey
// placeholder with a centred "Ad" label; no ads are fetched.
package com.millennialmedia.android;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * An ad placeholder.
 */
public class MMAdView extends RelativeLayout {

	private String apid;
	private MMRequest request;

	public MMAdView(Context context) {
		this(context, null);
	}

	public MMAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.LTGRAY);
		TextView label = new TextView(context);
		label.setText("Ad");
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(CENTER_IN_PARENT);
		addView(label, params);
	}

	public void setApid(String apid) {
		this.apid = apid;
	}

	public void setMMRequest(MMRequest request) {
		this.request = request;
	}

	/**
	 * Shows nothing more than the placeholder.
	 */
	public void getAd() {
	}
}
