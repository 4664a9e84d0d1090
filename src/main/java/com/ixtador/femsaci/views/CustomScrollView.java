/*
 * Forwards every scroll change to one optional listener, handing it the view and both its new and
 * old offsets. The listener is replaced with each call to setOnScroll.
 */
package com.ixtador.femsaci.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that tells its OnScroll listener every time it scrolls.
 */
public class CustomScrollView extends ScrollView {

    public interface OnScroll {
        /**
         * l and t are the new horizontal and vertical scroll offsets; oldl and oldt are the
         * previous ones.
         */
        void onScroll(CustomScrollView scrollView, int l, int t, int oldl, int oldt);
    }

    private OnScroll onScroll;

    public CustomScrollView(Context context) {
        super(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScroll(OnScroll onScroll) {
        this.onScroll = onScroll;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The ScrollView's own handling runs first, so the listener sees a view already at its new
        // offsets.
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScroll != null) {
            onScroll.onScroll(this, l, t, oldl, oldt);
        }
    }
}
