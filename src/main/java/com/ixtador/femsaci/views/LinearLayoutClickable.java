/*
 * Darkens a layout's background while it is pressed: a down event applies a multiply color filter,
 * and an up or cancel removes it, with mIsSelected keeping each set and clear paired. Events then
 * pass to LinearLayout's own handling.
 */
package com.ixtador.femsaci.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class LinearLayoutClickable extends LinearLayout {

    private boolean mIsSelected;

    public LinearLayoutClickable(Context context) {
        super(context);
        init();
    }

    public LinearLayoutClickable(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LinearLayoutClickable(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mIsSelected = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && !mIsSelected) {
            // Needs a background to be set; with none, getBackground returns null and this throws.
            getBackground().setColorFilter(0x99000000, PorterDuff.Mode.MULTIPLY);
            mIsSelected = true;
        } else if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) && mIsSelected) {
            getBackground().setColorFilter(null);
            mIsSelected = false;
        }
        return super.onTouchEvent(event);
    }

}
