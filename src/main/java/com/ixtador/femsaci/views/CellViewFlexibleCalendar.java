/*
 * Draws a square calendar day cell for the flexible calendar library and gives it a green circle
 * background and white text once the library hands it any events. setEvents records only whether
 * the list is non-empty, then forces a redraw and relayout, and onDraw applies the highlight after
 * the base drawing.
 */
package com.ixtador.femsaci.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import com.p_v.flexiblecalendar.entity.Event;
import com.p_v.flexiblecalendar.view.BaseCellView;
import com.ixtador.femsaci.R;

import java.util.List;

public class CellViewFlexibleCalendar extends BaseCellView {

    /**
     * True only when the last setEvents call received a non-null, non-empty list.
     */
    private boolean hasEvents;

    public CellViewFlexibleCalendar(Context context) {
        super(context);
    }

    public CellViewFlexibleCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CellViewFlexibleCalendar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // square cell: height follows the width
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (hasEvents) {
            setBackgroundResource(R.drawable.circle_background_green);
            setTextColor(Color.WHITE);
        }
    }

    @Override
    public void setEvents(List<? extends Event> events) {
        this.hasEvents = (events != null && !events.isEmpty());
        // invalidate makes onDraw run again with the new flag, and requestLayout remeasures the
        // cell.
        this.invalidate();
        this.requestLayout();
    }
}
