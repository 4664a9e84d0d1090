/*
 * EditText that loads its typeface from an asset path and uses Typeface.DEFAULT whenever that load
 * throws. The path comes from the fontTypeface attribute of the CustomTextView styleable when
 * inflated, or from setTypeface(String) later. It also records a drawing-cache flag and a wrap
 * flag through its own setters.
 */
package com.ixtador.femsaci.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import com.ixtador.femsaci.R;

@SuppressLint("DrawAllocation")
public class CustomEditText extends EditText {

    private String[] blocks;
    private String[] lineAsWords;

    private Object[] wrappedObj;

    private String block, wrappedLine;

    private float spaceOffset = 0;

    private Paint paint = new Paint();

    private float strecthOffset, horizontalOffset = 0, verticalOffset = 0;

    private float horizontalFontOffset = 0;

    int right, top, left;

    private float dirtyRegionWidth = 0;

    private boolean wrapEnabled = false;

    private Paint.Align _align = Paint.Align.LEFT;

    int bottom = 0;

    private Bitmap cache = null;

    private boolean cacheEnabled = false;

    private float wrappedEdgeSpace;

    private Context context;
    /**
     * Kept with context so obtainStyledAttributes can be called again from setTypeface(String)
     * after construction.
     */
    private AttributeSet attrs;
    private Typeface mTypeface;

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        this.attrs = attrs;

        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.CustomTextView, 0, 0);

        try {
            String font = a.getString(R.styleable.CustomTextView_fontTypeface);
            // Throws for a null attribute value or an asset that cannot be read, and the catch
            // below then applies the default typeface.
            mTypeface = Typeface.createFromAsset(context.getAssets(), font);
            setTypeface(mTypeface);
        } catch (Exception e) {
            setTypeface(Typeface.DEFAULT);
        } finally {
            // The finally block releases the TypedArray whether or not the font loaded.
            a.recycle();
        }

    }

    /**
     * Overloads TextView.setTypeface(Typeface); the inner call picks that overload by argument
     * type, so it does not call itself.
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

    /**
     * Stores the flag in cacheEnabled without calling the superclass, so the View's drawing cache
     * setting is not changed.
     */
    @Override
    public void setDrawingCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }

    /**
     * Records the wrap choice in wrapEnabled, then sets the text through EditText.setText.
     */
    public void setText(String s, boolean wrapText) {
        this.wrapEnabled = wrapText;

        super.setText(s);
    }
}
