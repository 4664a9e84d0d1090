/*
 * Draws a single rounded button. This view's own GradientDrawable, in the outer color, forms a
 * border, and an inner LinearLayout inset by the stroke size carries the background color and one
 * centered TextView. The constructor reads the CustomAttr attributes into fields, then setViews
 * builds both drawables and the child. Touches reach onTouch through a listener this view sets on
 * itself; it tints the inner background while pressed and passes every event on to onTouchEvent.
 */
package com.ixtador.femsaci.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtador.femsaci.R;

public class CustomTextButton extends LinearLayout implements View.OnTouchListener {

    private Context context;
    private String text;
    private Typeface typeface;
    /**
     * Colors fall back to black text, a white fill and a white border when their attributes are
     * absent.
     */
    private int textColor;
    private int colorBackground;
    private int strokeColor;
    /**
     * Pixel values from dimension attributes; stroke is the border width, and 0 leaves no visible
     * border.
     */
    private int cornerRadious;
    private int stroke;
    private float textSize;

    /**
     * Inner layout, kept so onTouch can tint its background.
     */
    private LinearLayout layout;

    /**
     * Reads R.styleable.CustomAttr, like CustomSegmentView. The corner radius, outer color, text
     * size and font asset are used the same way in both classes.
     */
    public CustomTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        this.context = context;

        /**
         * Get Typed array from attrs
         **/
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.CustomAttr, 0, 0);

        /**
         * Set each atribute
         **/
        textColor = typedArray.getColor(
                R.styleable.CustomAttr_textColor, ContextCompat.getColor(context, android.R.color.black));
        colorBackground = typedArray.getColor(
                R.styleable.CustomAttr_colorBackground, ContextCompat.getColor(context, android.R.color.white));
        strokeColor = typedArray.getColor(
                R.styleable.CustomAttr_outerColor, ContextCompat.getColor(context, android.R.color.white));

        String fontTypeface = typedArray.getString(R.styleable.CustomAttr_fontTypeface);
        cornerRadious = typedArray.getDimensionPixelSize(R.styleable.CustomAttr_cornerRadious, 0);
        stroke = typedArray.getDimensionPixelSize(R.styleable.CustomAttr_strokeSize, 0);
        // The default 50 is in pixels, since setViews applies textSize with COMPLEX_UNIT_PX.
        textSize = typedArray.getDimensionPixelSize(R.styleable.CustomAttr_textSize, 50);

        // fontTypeface must name an existing asset, because a failed load throws out of the
        // constructor.
        if (fontTypeface != null && !fontTypeface.equals("")) {
            typeface = Typeface.createFromAsset(context.getAssets(), fontTypeface);
        }

        // Null when the text attribute is absent.
        text = typedArray.getString(R.styleable.CustomAttr_text);

        // Runs after all fields are set, because setViews reads them.
        setViews();

        typedArray.recycle();
    }

    /**
     * Set the views to the layout
     **/
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void setViews() {

        LayoutParams parametrosCuadradoVertical = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        LayoutParams parametrosTexto = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        parametrosTexto.setMargins(0, setPxToDp(10), 0, setPxToDp(10));

        GradientDrawable bg = new GradientDrawable();
        // The outer drawable is filled with the stroke color; only the band the inner layout
        // leaves uncovered stays visible.
        bg.setColor(strokeColor);
        bg.setCornerRadius(cornerRadious);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            setBackground(bg);
        } else {
            setBackgroundDrawable(bg);
        }

        layout = new LinearLayout(context);

        // Insetting the inner layout by stroke on every side leaves a border that wide; with
        // stroke 3 px, 3 px of the outer color shows on each side.
        parametrosCuadradoVertical.setMargins(stroke, stroke, stroke, stroke);
        layout.setLayoutParams(parametrosCuadradoVertical);
        layout.setGravity(Gravity.CENTER);

        TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textView.setLayoutParams(parametrosTexto);
        if (typeface != null) {
            textView.setTypeface(typeface);
        }
        textView.setText(text);
        textView.setTextColor(textColor);

        layout.addView(textView);
        setLayoutShape(layout);

        /**
         * Add the views to the actual View
         **/
        addView(layout);
        // The listener sits on this view, and the inner layout registers none, so touches on the
        // inner layout also end up here.
        setOnTouchListener(this);
    }

    /**
     * Converts a dp value to pixels
     */
    private int setPxToDp(int dps) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dps, getResources().getDisplayMetrics());
    }

    /**
     * Gives the inner layout its own GradientDrawable with the same radius as the outer one.
     * onTouch tints and clears this drawable.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setLayoutShape(LinearLayout ll) {
        GradientDrawable bg = new GradientDrawable();

        bg.setCornerRadius(cornerRadious);

        bg.setColor(colorBackground);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            ll.setBackground(bg);
        } else {
            ll.setBackgroundDrawable(bg);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Down tints the inner background and up or cancel clears it. Any other action leaves it as
        // it is.
        if (event.getAction() == MotionEvent.ACTION_DOWN){
            layout.getBackground().setColorFilter(0x99000000, PorterDuff.Mode.MULTIPLY);
        }
        else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            layout.getBackground().clearColorFilter();
        }
        // Returning true consumes every touch event, so this view's own onTouchEvent is run here,
        // where a click listener set on it fires.
        onTouchEvent(event);
        return true;
    }
}
