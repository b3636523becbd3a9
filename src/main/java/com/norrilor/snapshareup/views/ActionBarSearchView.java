/*
 * Extends the support-library SearchView so another object can hear when the view is expanded or
 * collapsed as an action view. A listener set through the setter is called first on each change,
 * and only afterwards does SearchView run its own expand or collapse handling.
 */
package com.norrilor.snapshareup.views;

import android.content.Context;
import android.support.v7.widget.SearchView;
import android.util.AttributeSet;
import android.util.Log;

public class ActionBarSearchView extends SearchView {
	
	private static final String TAG = ActionBarSearchView.class.getName();
    /**
     * Null until the setter is called; while null, expand and collapse only log and defer to
     * SearchView.
     */
    private OnActionViewListner onActionViewListner;

	public ActionBarSearchView(Context context) {
		super(context);
	}

	public ActionBarSearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setOnActionViewListner(OnActionViewListner onActionViewListner) {
		this.onActionViewListner = onActionViewListner;
	}
	
	@Override
	public void onActionViewCollapsed() {
		Log.d(TAG, "Collapsed");
		if (onActionViewListner != null) {
			onActionViewListner.onActionViewCollapsed();
		}
		super.onActionViewCollapsed();
	}
	
	@Override
	public void onActionViewExpanded() {
		Log.d(TAG, "Expanded");
		if (onActionViewListner != null) {
			onActionViewListner.onActionViewExpanded();
		}
		super.onActionViewExpanded();
	}

    /**
     * Callbacks run before SearchView's own handling, so the view has not yet changed state when
     * they fire.
     */
    public interface OnActionViewListner {
        void onActionViewCollapsed();
        void onActionViewExpanded();
    }
}
