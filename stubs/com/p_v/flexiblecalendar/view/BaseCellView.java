// Stand-in for p_v's FlexibleCalendar BaseCellView: the TextView a calendar cell is made of; it
// shows the day number or the weekday name. Cells that mark event days override setEvents.
package com.p_v.flexiblecalendar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.p_v.flexiblecalendar.entity.Event;

import java.util.List;

public class BaseCellView extends TextView {

    // Cell types FlexibleCalendarView hands to CalendarView.getCellView.
    public static final int TODAY = 0;
    public static final int REGULAR = 3;
    /** A day of the month before or after the one shown. */
    public static final int OUTSIDE_MONTH = 5;

    public BaseCellView(Context context) {
        super(context);
    }

    public BaseCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseCellView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The events of the cell's day, or null for none; this base cell does not show them. */
    public void setEvents(List<? extends Event> events) {
    }
}
