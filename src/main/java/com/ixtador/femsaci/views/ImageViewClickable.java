/*
 * Darkens an image while it is pressed: a down event sets a color filter, and an up or cancel
 * clears it, with mIsSelected keeping each set and clear paired. Every event still goes to
 * ImageView's own handling, so clicks work as usual.
 */
package com.ixtador.femsaci.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class ImageViewClickable extends ImageView {

    private boolean mIsSelected;

    public ImageViewClickable(Context context) {
        super(context);
        init();
    }

    public ImageViewClickable(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ImageViewClickable(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mIsSelected = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && !mIsSelected) {
            setColorFilter(0x99000000);
            mIsSelected = true;
        } else if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) && mIsSelected) {
            setColorFilter(0);
            mIsSelected = false;
        }
        return super.onTouchEvent(event);
    }

}
