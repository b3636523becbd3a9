/*
 * Draws its image clipped to a circle and then strokes a ring around the edge. Any call that sets
 * the image marks the view dirty. The next onDraw then rebuilds a bitmap-shader paint from the
 * current drawable, scaled to the view's size, and fills a circle with it. The ring's width and
 * colour come from layout attributes and are fixed once init runs. Avatar updates may arrive on
 * any thread and are posted to the UI thread.
 */
package com.norrilor.snapshareup.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.widget.ImageView;

import com.norrilor.snapshareup.R;
import com.norrilor.snapshareup.avatar.model.Avatar;
import com.norrilor.snapshareup.avatar.request.UiNotifier;
import com.norrilor.snapshareup.utils.ImageUtil;

public class RoundImageView extends ImageView implements UiNotifier{

    public static final String TAG = RoundImageView.class.getName();

    private static final int DEFAULT_COLOR = Color.WHITE;
    /**
     * In dp; init converts it to pixels.
     */
    private static final float DEFAULT_STROKE_WIDTH = 4.0f;

    /**
     * Set from the circle_color attribute, or white when it is absent.
     */
    protected int circleColor = DEFAULT_COLOR;
    /**
     * Stroke paint for the edge ring; subclasses draw with it as well.
     */
    protected Paint circlePaint;
    /**
     * Holds dp until init runs and pixels after, so it must not be read as pixels before then.
     */
    protected float strokeWidth = DEFAULT_STROKE_WIDTH;

    private Paint paint;
    /**
     * True when the image has changed since the shader paint was last built; it starts true so the
     * first onDraw builds it.
     */
    private boolean dirty = true;

    public RoundImageView(Context context) {
        super(context);
        init();
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = null;
        try {
        	// Attributes are read before init so that init builds the ring paint from these values
        	// instead of the defaults.
        	typedArray = context.obtainStyledAttributes(attrs, R.styleable.round_image_view, 0, 0);
        	strokeWidth = typedArray.getFloat(R.styleable.round_image_view_stroke_width, DEFAULT_STROKE_WIDTH);
        	circleColor = typedArray.getColor(R.styleable.round_image_view_circle_color, Color.WHITE);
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
    	circlePaint = new Paint();
    	circlePaint.setColor(circleColor);
    	circlePaint.setAntiAlias(true);
    	circlePaint.setDither(true);
    	circlePaint.setStyle(Paint.Style.STROKE);
    	// With a display density of 2, the default 4 dp becomes 8 px.
    	strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, strokeWidth, getResources().getDisplayMetrics());
        circlePaint.setStrokeWidth(strokeWidth);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        dirty = true;
        if (bm == null) {
            // A null bitmap clears the paint at once, so onDraw stops filling the circle with the
            // old image.
            paint = null;
        }
        super.setImageBitmap(bm);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        dirty = true;
        super.setImageDrawable(drawable);
    }

    @Override
    public void setImageResource(int resId) {
        dirty = true;
        super.setImageResource(resId);
    }

    @Override
    public void setImageURI(Uri uri) {
        dirty = true;
        super.setImageURI(uri);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The shader is built here rather than in the setters, because onDraw runs once the view
        // has its final width and height.
        if (paint == null || dirty) {
            initializeRoundCorners();
        }

        if (paint != null) {
            // Fills the whole circle; the radius uses the view's width, so a view taller than it
            // is wide is centred vertically but not filled.
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2, paint);
        }
        // Insetting by half the stroke keeps the ring inside the view: at 200 px wide with an 8 px
        // stroke, the radius is 96 and the stroke spans 92 to 100.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, (getWidth() / 2) - (strokeWidth / 2f), circlePaint);
    }

    /**
     * Only a BitmapDrawable with a non-null bitmap produces a shader paint; a null drawable or
     * bitmap clears it.
     */
    private void initializeRoundCorners() {
        dirty = false;
        Drawable drawable = getDrawable();
        if (drawable == null) {
            paint = null;
        } else if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap != null) {
                // The bitmap is passed through ImageUtil.resizeImage with the view's width and
                // height. CLAMP repeats the edge pixels if the shader reaches past the bitmap.
                BitmapShader shader = new BitmapShader(ImageUtil.resizeImage(bitmap,
                        getWidth(), getHeight()),
                        Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                paint = new Paint();
                paint.setAntiAlias(true);
    	    	paint.setDither(true);
                paint.setShader(shader);
            } else {
                paint = null;
            }
        }
    }

	@Override
	public void notifyUi(final Avatar avatar) {
		// An avatar with no image is ignored, so an image already shown is kept.
		if (avatar != null && avatar.image != null) {
			post(new Runnable() {
				
				@Override
				public void run() {
					setImageBitmap(avatar.image);
				}
			});
		}
	}
}
