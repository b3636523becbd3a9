/*
 * Shows a picture through an image matrix in a square view. onSizeChanged fits the picture into
 * the square, and then the pinch listener and onTouchEvent both change that one matrix.
 */
package com.norrilor.snapshareup.views;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * A square that a picture starts out covering, centred; the user zooms it with two fingers and
 * moves it with one, to frame it.
 */
public class ScaleImageView extends ImageView {

	private final Matrix matrix = new Matrix();
	private final ScaleGestureDetector scaleDetector;
	private float lastX, lastY;

	public ScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {

			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(),
						detector.getFocusY());
				setImageMatrix(matrix);
				return true;
			}
		});
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The smaller measured side wins, which keeps the view square within what its parent
		// allowed.
		int side = Math.min(getMeasuredWidth(), getMeasuredHeight());
		setMeasuredDimension(side, side);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		Drawable picture = getDrawable();
		if (picture != null) {
			// The larger ratio makes the picture cover the square: an 800 x 600 picture in 400 x
			// 400 gets 0.667, becomes 533 x 400, and shifts left by about 67 to centre.
			float scale = Math.max((float) w / picture.getIntrinsicWidth(), (float) h / picture.getIntrinsicHeight());
			matrix.setScale(scale, scale);
			matrix.postTranslate((w - picture.getIntrinsicWidth() * scale) / 2, (h - picture.getIntrinsicHeight() * scale) / 2);
			setImageMatrix(matrix);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every event goes to the scale detector first so it sees the second finger, which lets a
		// move during a pinch be skipped instead of panning.
		scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			if (!scaleDetector.isInProgress()) {
				matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
				setImageMatrix(matrix);
			}
			// fall through: the next move starts from here
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			break;
		}
		// Returning true keeps the rest of the gesture coming to this view.
		return true;
	}
}
