/*
 * An image view that stays square and shows an avatar image once it arrives. Callers pass the
 * avatar through notifyUi from any thread. The image is applied only if the view's tag still
 * equals the avatar's id, and the change is posted to the UI thread.
 */
package com.norrilor.snapshareup.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.norrilor.snapshareup.avatar.model.Avatar;
import com.norrilor.snapshareup.avatar.request.UiNotifier;

public class PickAPinImageView extends ImageView implements UiNotifier{
	
	public static final String TAG = PickAPinImageView.class.getName();
	
	public PickAPinImageView(Context context) {
        super(context);
    }

    public PickAPinImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    // Keeps the view square: the height follows the width spec.
    @Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}
    
    @Override
    public void notifyUi(final Avatar avatar) {
    	if (avatar != null) {
    		// The tag holds the id of the avatar this view expects; a reused view whose tag has
    		// since changed ignores an avatar for its old id.
    		if (getTag() != null && getTag().toString().equals(avatar.id)) {
    			// Posting moves the work onto the UI thread, since notifyUi may be called from a
    			// worker thread.
    			this.post(new Runnable() {
					
					@Override
					public void run() {
						// The hosting context, if it is also a UiNotifier, hears about the avatar
						// before the bitmap is set.
						if (getContext() instanceof UiNotifier) {
							((UiNotifier)getContext()).notifyUi(avatar);
						}
		    			setImageBitmap(avatar.image);
					}
				});
    		}
    	}
    }
}
