/*
 * Builds a horizontal segmented control from numButtons child LinearLayouts, each holding one
 * TextView. The constructor reads every style field from the CustomAttr XML attributes and then
 * calls setViews, which creates the buttons, marks button 0 active and stores them in llList and
 * tvList. A tap reaches onClick through the button's Integer tag, which is its index.
 * setChangeViews then restyles every button as active or inactive, and the registered
 * OnItemClickListener is told the index. setTiltles can later replace the titles from a list of
 * Bundles.
 */
package com.ixtador.femsaci.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtador.femsaci.R;

import java.util.ArrayList;

public class CustomSegmentView extends LinearLayout implements View.OnClickListener {

    /**
     * Receives the index of the tapped button after the buttons are restyled; it may stay null,
     * and then taps only change the styling.
     */
    private OnItemClickListener onItemClick;

    public OnItemClickListener getOnItemClick() {
        return onItemClick;
    }

    public void setOnItemClick(OnItemClickListener onItemClick) {
        this.onItemClick = onItemClick;
    }

    /**
     * The Context the view is running in, through which it can access the current theme, resources, etc.
     */
    private Context context;
    /**
     * The three typefaces stay null unless their attribute names an asset. typeface is the base
     * font for every button, and the active and inactive ones override it per state.
     */
    private Typeface typeface;
    private Typeface typefaceActive;
    private Typeface typefaceInactive;
    /**
     * Fill of this view's own rounded background, which shows around and between the buttons
     * wherever marginButtons leaves space.
     */
    private int cornerColor;
    private int colorActive;
    private int colorInactive;
    private int textActiveColor;
    private int textInactiveColor;
    /**
     * Number of child buttons created by setViews; title entries beyond this count are ignored.
     */
    private int numButtons;
    private int cornerRadious;
    private int marginButtons;
    /**
     * All sizes are pixels, applied with COMPLEX_UNIT_PX. A textSizeActive or textSizeInactive of
     * 0 means that state keeps textSize.
     */
    private float textSize;
    private float textSizeActive;
    private float textSizeInactive;

    /**
     * Parallel lists: index i holds button i's layout and its TextView, in the same order as the
     * children added to this view.
     */
    private ArrayList<LinearLayout> llList;
    private ArrayList<TextView> tvList;

    /**
     * Resource id of a string array of titles, or 0 when the titles attribute is absent.
     */
    private int titlesId;

    /**
     * Attributes are read from R.styleable.CustomAttr. Colors default to black text and white
     * fills, and numButtons defaults to 2.
     */
    public CustomSegmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);

        this.context = context;

        /**
         * Get Typed array from attrs
         **/
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.CustomAttr, 0, 0);

        /**
         * Set each atribute
         **/
        textActiveColor = typedArray.getColor(
                R.styleable.CustomAttr_textActiveColor, ContextCompat.getColor(context, android.R.color.black));
        textInactiveColor = typedArray.getColor(
                R.styleable.CustomAttr_textInactiveColor, ContextCompat.getColor(context, android.R.color.black));
        colorActive = typedArray.getColor(
                R.styleable.CustomAttr_colorActive, ContextCompat.getColor(context, android.R.color.white));
        colorInactive = typedArray.getColor(
                R.styleable.CustomAttr_colorInactive, ContextCompat.getColor(context, android.R.color.white));
        cornerColor = typedArray.getColor(
                R.styleable.CustomAttr_outerColor, ContextCompat.getColor(context, android.R.color.white));

        String fontTypeface = typedArray.getString(R.styleable.CustomAttr_fontTypeface);
        String fontActive = typedArray.getString(R.styleable.CustomAttr_fontActive);
        String fontInactive = typedArray.getString(R.styleable.CustomAttr_fontInactive);

        numButtons = typedArray.getInt(R.styleable.CustomAttr_numButtons, 2);
        // Dimension attributes come back already converted to whole pixels.
        cornerRadious = typedArray.getDimensionPixelSize(R.styleable.CustomAttr_cornerRadious, 0);

        marginButtons = typedArray.getDimensionPixelSize(R.styleable.CustomAttr_marginButtons, 0);

        // The default 50 is in pixels, not sp, since textSize is later applied with
        // COMPLEX_UNIT_PX.
        textSize = typedArray.getDimensionPixelSize(R.styleable.CustomAttr_textSize, 50);
        textSizeActive = typedArray.getDimensionPixelSize(R.styleable.CustomAttr_textSizeActive, 0);
        textSizeInactive = typedArray.getDimensionPixelSize(R.styleable.CustomAttr_textSizeInactive, 0);

        // The lists must exist before setViews runs, because it appends to them.
        llList = new ArrayList<>();
        tvList = new ArrayList<>();

        titlesId = typedArray.getResourceId(R.styleable.CustomAttr_titles, 0);

        // The value is an asset path handed to Typeface.createFromAsset. It must name an existing
        // file under assets, because a failed load throws out of the constructor.
        if (fontTypeface != null && !fontTypeface.equals("")) {
            typeface = Typeface.createFromAsset(context.getAssets(), fontTypeface);
        }

        if (fontActive != null && !fontActive.equals("")) {
            typefaceActive = Typeface.createFromAsset(context.getAssets(), fontActive);
        }

        if (fontInactive != null && !fontInactive.equals("")) {
            typefaceInactive = Typeface.createFromAsset(context.getAssets(), fontInactive);
        }

        // Runs only after every style field above is set, because setViews reads them all.
        setViews();

        typedArray.recycle();
    }

    /**
     * Set the views to the layout
     **/
    public void setViews() {
        String[] arrayTitles = null;

        // With no titles resource, every button is created with empty text.
        if (titlesId != 0) {
            arrayTitles = getResources().getStringArray(titlesId);
        }

        // Width 0 with weight 1 makes the buttons share the width equally; with 3 buttons, each
        // gets a third of what is left after margins.
        LinearLayout.LayoutParams parametrosCuadradoVertical = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f);
        LinearLayout.LayoutParams parametrosTexto = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        // Puts 10 dp of space above and below each title, converted to pixels for the current
        // screen.
        parametrosTexto.setMargins(0, setPxToDp(10), 0, setPxToDp(10));

        setBackgroundResource(R.drawable.segmentview_background);

        // The cast requires segmentview_background to inflate as a shape drawable
        // (GradientDrawable); any other drawable type throws ClassCastException here.
        GradientDrawable bgPrincipal = (GradientDrawable) getBackground();
        bgPrincipal.setColor(cornerColor);
        bgPrincipal.setCornerRadius(cornerRadious);

        for (int i = 0; i < numButtons; i++) {

            LinearLayout ll = new LinearLayout(context);

            GradientDrawable bg = new GradientDrawable();
            float cornerPx = cornerRadious;

            float[] corners;

            // Radii come as four x/y pairs for top-left, top-right, bottom-right and bottom-left.
            // With cornerRadious 12, the first button gets {12,12,0,0,0,0,12,12} and rounds only
            // its left side, the last rounds only its right side, and middle buttons stay square.
            // A single button takes this first branch.
            if (i == 0) {
                parametrosCuadradoVertical.setMargins(marginButtons, marginButtons, 0, marginButtons);
                corners = new float[]{cornerPx, cornerPx, 0, 0, 0, 0, cornerPx, cornerPx};
            } else if (i == numButtons - 1) {
                parametrosCuadradoVertical.setMargins(marginButtons, marginButtons, marginButtons, marginButtons);
                corners = new float[]{0, 0, cornerPx, cornerPx, cornerPx, cornerPx, 0, 0};
            } else {
                parametrosCuadradoVertical.setMargins(marginButtons, marginButtons, 0, marginButtons);
                corners = new float[]{0, 0, 0, 0, 0, 0, 0, 0};
            }

            ll.setLayoutParams(parametrosCuadradoVertical);
            ll.setGravity(Gravity.CENTER);
            // The index tag is how onClick and setLayoutActive recover which button a view is.
            ll.setTag(i);

            TextView tv = new TextView(context);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            tv.setLayoutParams(parametrosTexto);
            if (typeface != null) {
                tv.setTypeface(typeface);
            }

            // Titles are matched by index. With 3 buttons and a 2-entry array, the third button
            // keeps empty text.
            if (arrayTitles != null && i <= arrayTitles.length - 1) {
                tv.setText(arrayTitles[i]);
            }

            // Passing 0 as the active position makes the first button start selected, the same
            // styling setChangeViews(0) would produce.
            setLayoutActive(ll, tv, 0, bg, corners);

            // Every button shares this view as its click listener.
            ll.setOnClickListener(this);
            ll.addView(tv);

            llList.add(ll);
            tvList.add(tv);
        }

        /**
         * Add the views to the actual View
         **/
        for (int i = 0; i < llList.size(); i++) {
            addView(llList.get(i));
        }
    }

    /**
     * Sets one button's corner radii, fill, text color, size and font by comparing its tag with
     * activePos. setChangeViews later repeats the state styling on the attached drawable and
     * leaves the corners as set here.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setLayoutActive(LinearLayout ll, TextView textView, int activePos, GradientDrawable bg, float[] corners) {

        int llPosition = (int) ll.getTag();

        bg.setCornerRadii(corners);

        if (llPosition == activePos) {
            bg.setColor(colorActive);
            textView.setTextColor(textActiveColor);
            if (textSizeActive > 0) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeActive);
            }
            if (typefaceActive != null) {
                textView.setTypeface(typefaceActive);
            }
        } else {
            bg.setColor(colorInactive);
            textView.setTextColor(textInactiveColor);
            if (textSizeInactive > 0) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeInactive);
            }
            if (typefaceInactive != null) {
                textView.setTypeface(typefaceInactive);
            }
        }

        // setBackground exists only from API 16, so older versions use setBackgroundDrawable.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            ll.setBackground(bg);
        } else {
            ll.setBackgroundDrawable(bg);
        }
    }

    /**
     * Converts a dp value to pixels
     */
    private int setPxToDp(int dps) {
        // Example: at a display density of 2.0, 10 dp gives 20 px; the cast drops any fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dps, getResources().getDisplayMetrics());
    }

    /**
     * Restyles every button so that only the one at pos is active; a pos outside the list leaves
     * all of them inactive. It reuses each button's existing drawable, so the corner radii from
     * setViews are kept.
     */
    private void setChangeViews(int pos) {
        if (llList != null) {
            for (int i = 0; i < llList.size(); i++) {

                // Child 0 is the TextView added in setViews, and the background is the
                // GradientDrawable set by setLayoutActive, so both casts hold for buttons built
                // here.
                TextView textView = (TextView) llList.get(i).getChildAt(0);
                GradientDrawable background_ll = (GradientDrawable) llList.get(i).getBackground();

                if (i == pos) {
                    background_ll.setColor(colorActive);
                    textView.setTextColor(textActiveColor);
                    if (textSizeActive > 0) {
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeActive);
                    }
                    if (typefaceActive != null) {
                        textView.setTypeface(typefaceActive);
                    }
                } else {
                    background_ll.setColor(colorInactive);
                    textView.setTextColor(textInactiveColor);
                    if (textSizeInactive > 0) {
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeInactive);
                    }
                    if (typefaceInactive != null) {
                        textView.setTypeface(typefaceInactive);
                    }
                }
            }
        }
    }

    /**
     * Set the titles for each tab
     *
     * @param list  bundles holding the titles
     * @param field key of the title in each bundle
     */
    public void setTiltles(ArrayList<Bundle> list, String field) {
        // A null list changes no titles. A list whose size differs from the button count is
        // rejected with a logged error and also changes nothing. Otherwise each bundle's string
        // under field becomes the title of the button at the same index.
        if (list != null) {
            if (llList.size() == list.size()) {

                for (int i = 0; i < list.size(); i++) {
                    TextView textView = (TextView) llList.get(i).getChildAt(0);
                    textView.setText(list.get(i).getString(field));
                }
            } else {
                Log.e("Error", "El listado deben ser del mismo tamaño que el numero e botones");
            }
        }

        // Runs whether or not any title changed.
        invalidate();
        requestLayout();
    }

    @Override
    public void onClick(View view) {
        // The tag set in setViews is the button's index; unboxing works because only the button
        // layouts register this listener.
        int pos = (int) view.getTag();

        // Restyling comes before the callback, so the listener runs with the new selection already
        // applied.
        setChangeViews(pos);
        if (onItemClick != null) {
            onItemClick.OnItemClick(pos);
        }
    }

    /**
     * pos is the zero-based index of the tapped button.
     */
    public interface OnItemClickListener {
        void OnItemClick(int pos);
    }

}
