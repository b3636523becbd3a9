// Stand-in for the pull-to-refresh widget com.markupartist.android.widget.PullToRefreshListView:
// a ListView whose own header row (header #0) refreshes when tapped or pulled down.
package com.markupartist.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView that refreshes when its header is tapped, or pulled down while the list is at the
 * top.
 */
public class PullToRefreshListView extends ListView {

	/**
	 * Told when the user asks for a refresh.
	 */
	public interface OnRefreshListener {
		void onRefresh();
	}

	/** How far, in pixels, the list must be pulled down. */
	private static final int PULL_DISTANCE = 40;

	private final TextView header;
	private OnRefreshListener onRefreshListener;
	private boolean refreshing;
	private float pullStartY = -1;
	private boolean pulled;

	public PullToRefreshListView(Context context) {
		this(context, null);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setPadding(0, 20, 0, 20);
		header.setText("Pull or tap to refresh");
		header.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				refresh();
			}
		});
		addHeaderView(header, null, false);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		onRefreshListener = listener;
	}

	/**
	 * Shows the refreshing state without telling the listener.
	 */
	public void prepareForRefresh() {
		refreshing = true;
		header.setText("Refreshing...");
	}

	public void onRefreshComplete() {
		refreshing = false;
		header.setText("Pull or tap to refresh");
	}

	private void refresh() {
		if (refreshing) {
			return;
		}
		prepareForRefresh();
		if (onRefreshListener != null) {
			onRefreshListener.onRefresh();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			boolean atTop = getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= 0);
			pullStartY = atTop ? event.getY() : -1;
			pulled = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (pullStartY >= 0 && event.getY() - pullStartY > PULL_DISTANCE) {
				pulled = true;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (pulled) {
				refresh();
			}
			pullStartY = -1;
			pulled = false;
			break;
		}
		return super.dispatchTouchEvent(event);
	}
}
