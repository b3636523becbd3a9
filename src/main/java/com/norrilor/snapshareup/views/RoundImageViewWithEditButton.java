/*
 * Extends the round image view with a translucent edit band across the bottom of the circle and a
 * text label centred in it. The parent draws the image and ring first. This class then clips to an
 * oval, fills part of a lower circle to form the band, writes the label, and redraws the ring on
 * top. The band colour, label text and text size come from layout attributes, with fallbacks.
 */
package com.norrilor.snapshareup.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;

import com.norrilor.snapshareup.R;

public class RoundImageViewWithEditButton extends RoundImageView {
	
	public static final String TAG = RoundImageViewWithEditButton.class.getName();
	/**
	 * Black at alpha 0x77, so the image shows through the band.
	 */
	public static final int DEFAULT_EDIT_BUTTON_COLOR = 0x77000000;

	/**
	 * Fill paint for the band; it is separate from the parent's private shader paint of the same
	 * name.
	 */
	private Paint paint;
	private Paint textPaint;
	private int editButtonColor = DEFAULT_EDIT_BUTTON_COLOR;
	private String text;
	/**
	 * Used only by the constructor without attributes; the attribute constructor replaces it with
	 * the attribute or a default of 20 px.
	 */
	private float textSize = 15f;

	public RoundImageViewWithEditButton(Context context) {
		super(context);
		text = context.getString(R.string.edit);
		init();
	}

	public RoundImageViewWithEditButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray typedArray = null;
        try {
        	typedArray = context.obtainStyledAttributes(attrs, R.styleable.round_image_view_with_button, 0, 0);
        	editButtonColor = typedArray.getColor(R.styleable.round_image_view_with_button_edit_button_color, DEFAULT_EDIT_BUTTON_COLOR);
            text = typedArray.getString(R.styleable.round_image_view_with_button_edit_button_text);
            textSize = typedArray.getDimensionPixelSize(R.styleable.round_image_view_with_button_edit_button_text_size, 20);
            // Without the attribute, the label falls back to the edit string resource.
            if (text == null) {
            	text = context.getString(R.string.edit);
            }
        } catch (Exception e) {
            Log.d(TAG, "Exception", e);
        } finally {
        	if (typedArray != null) {
        		typedArray.recycle();
        	}
        }
		init();
	}
	
	private void init() {
		paint = new Paint();
		paint.setColor(editButtonColor);
    	paint.setAntiAlias(true);
    	paint.setDither(true);
    	paint.setStyle(Paint.Style.FILL);
    	
    	textPaint = new Paint();
    	textPaint.setColor(Color.WHITE);
    	textPaint.setAntiAlias(true);
    	textPaint.setDither(true);
    	textPaint.setTextSize(textSize);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Restrict drawing to the circle so only its lower segment shows the edit button
		canvas.clipPath(getPath());
		// In a 200 px square view with an 8 px stroke, the circle centred at y 240 with radius 100
		// reaches up to y 140. The clip ends at y 192, so only the band from 140 to 192 shows.
		canvas.drawCircle(getWidth() / 2f, getHeight() * 1.2f, getWidth() / 2, paint);
		// The x offset centres the measured text; the baseline at 0.9 of the height (180 in a 200
		// px view) falls inside the band.
		canvas.drawText(text, (getWidth() - textPaint.measureText(text)) / 2f, getHeight() * 0.9f, textPaint);
		// Repainting the ring after the band keeps the ring on top of the band, within the current
		// clip.
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, (getWidth() / 2) - (strokeWidth / 2f), circlePaint);
	}
	
	private Path getPath() {
		Path path = new Path();
		// The oval stops one stroke width short of the bottom, so the band ends above the view's
		// lower edge.
		RectF rectf = new RectF(0, 0, getWidth(), getHeight() - strokeWidth);
		path.addArc(rectf, 0f, 360f);
		return path;
	}
}
