/*
 * Button that loads its font from an asset path given by the fontTypeface attribute of the
 * CustomTextView styleable and falls back to the default typeface when the attribute is absent or
 * the asset cannot be loaded. Touch handling darkens the background while a press is down and
 * restores it on release, then leaves normal click handling to the superclass.
 */
package com.ixtador.femsaci.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import com.ixtador.femsaci.R;

@SuppressLint("DrawAllocation")
public class CustomButton extends Button {

    private boolean mIsSelected;
    private Context context;
    /**
     * Stored together with context so setTypeface(String) can call obtainStyledAttributes after
     * construction.
     */
    private AttributeSet attrs;
    private Typeface mTypeface;

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        this.attrs = attrs;

        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.CustomTextView, 0, 0);

        try {
            String font = a.getString(R.styleable.CustomTextView_fontTypeface);
            // A null or unreadable asset path makes this throw, and the catch turns that into
            // Typeface.DEFAULT.
            mTypeface = Typeface.createFromAsset(context.getAssets(), font);
            setTypeface(mTypeface);
        } catch (Exception e) {
            setTypeface(Typeface.DEFAULT);
        } finally {
            // Recycled in finally so the TypedArray is released even when font loading fails.
            a.recycle();
        }
    }

    /**
     * Overloads TextView.setTypeface(Typeface). The inner call resolves to that overload by its
     * argument type, so it does not recurse.
     */
    public void setTypeface(String font) {
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.CustomTextView, 0, 0);

        try {
            mTypeface = Typeface.createFromAsset(context.getAssets(), font);
            setTypeface(mTypeface);
        } catch (Exception e) {
            setTypeface(Typeface.DEFAULT);
        } finally {
            a.recycle();
        }
    }

    private void init() {
        mIsSelected = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // mIsSelected makes the filter apply once per press and be cleared only after it was
        // applied. getBackground() must be non-null here.
        if (event.getAction() == MotionEvent.ACTION_DOWN && !mIsSelected) {
            // if the item is not selected yet then display it with pressed background
            this.getBackground().setColorFilter(0x99000000, PorterDuff.Mode.MULTIPLY);
            mIsSelected = true;
        } else if ((event.getAction() == MotionEvent.ACTION_UP) && mIsSelected) {
            // if item is selected, restore the normal background
            this.getBackground().clearColorFilter();
            mIsSelected = false;
        }

        // Returning the superclass result keeps click and press-state handling intact.
        return super.onTouchEvent(event);
    }
}
