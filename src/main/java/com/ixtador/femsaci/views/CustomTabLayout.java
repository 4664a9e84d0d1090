package com.ixtador.femsaci.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtador.femsaci.R;

/**
 * TabLayout that applies mTypeface to every TextView inside each tab as the tab is added.
 */
public class CustomTabLayout extends TabLayout {

    private Typeface mTypeface;

    public CustomTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CustomTabLayout(Context context, AttributeSet attrs,
                          int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {

        // The font comes from the fontTypeface attribute of R.styleable.CustomTextView, the same
        // attribute CustomTextView reads.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomTextView);
        setCustomFont(context, a.getString(R.styleable.CustomTextView_fontTypeface));
        a.recycle();

    }

    // used by the constructor
    public boolean setCustomFont(Context ctx, String asset) {

        return true;
    }

    @Override
    public void addTab(Tab tab) {
        super.addTab(tab);

        // Child 0 of the TabLayout is taken as the strip of tab views, and the tab's view is
        // looked up by position. This relies on that internal structure.
        ViewGroup mTabViews = (ViewGroup) ((ViewGroup) this.getChildAt(0)).getChildAt(tab.getPosition());
        int tabChildsCount = mTabViews.getChildCount();
        for (int i = 0; i < tabChildsCount; i++) {
            View tabViewChild = mTabViews.getChildAt(i);
            if (tabViewChild instanceof TextView) {
                ((TextView) tabViewChild).setTypeface(mTypeface, Typeface.NORMAL);
            }
        }
    }

}
