package com.norrilor.snapshareup.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class ViewUtils {

	/**
	 * Sets the listener (null clears it) on every clickable view under root.
	 */
	public static void setClickListner(View root, View.OnClickListener listener) {
		if (root == null) {
			return;
		}
		if (root.isClickable()) {
			root.setOnClickListener(listener);
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				setClickListner(group.getChildAt(i), listener);
			}
		}
	}

	/**
	 * Clears the view and recycles the bitmap it showed.
	 */
	public static void recycleImageView(ImageView view) {
		if (view == null) {
			return;
		}
		Drawable drawable = view.getDrawable();
		view.setImageDrawable(null);
		if (drawable instanceof BitmapDrawable) {
			Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
	}
}
