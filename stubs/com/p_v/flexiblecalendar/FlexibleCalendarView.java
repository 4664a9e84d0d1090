// Stand-in for p_v's FlexibleCalendarView: a month grid (a weekday row and six weeks starting on
// Sunday) whose cells come from the app's CalendarView and whose event days come from its
// EventDataProvider. A horizontal swipe, moveToNextMonth or moveToPreviousMonth changes the month
// and tells the OnMonthChangeListener. Months are 0-based, as in java.util.Calendar.
package com.p_v.flexiblecalendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.p_v.flexiblecalendar.entity.Event;
import com.p_v.flexiblecalendar.view.BaseCellView;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.List;

public class FlexibleCalendarView extends LinearLayout {

    /** Makes the cells; convertView is the cell shown before at that position, or null. */
    public interface CalendarView {

        /** cellType is one of BaseCellView's TODAY, REGULAR, OUTSIDE_MONTH. */
        BaseCellView getCellView(int position, View convertView, ViewGroup parent, int cellType);

        BaseCellView getWeekdayCellView(int position, View convertView, ViewGroup parent);

        /** dayOfWeek as in Calendar (1 Sunday .. 7 Saturday); defaultValue is its short local name. */
        String getDayOfWeekDisplayValue(int dayOfWeek, String defaultValue);
    }

    public interface EventDataProvider {

        List<? extends Event> getEventsForTheDay(int year, int month, int day);
    }

    public interface OnMonthChangeListener {

        /** direction is 1 when moving to a later month, -1 to an earlier one. */
        void onMonthChange(int year, int month, int direction);
    }

    /** Listener for taps on a day; this stand-in takes none, as the app registers none. */
    public interface OnDateClickListener {

        void onDateClick(int year, int month, int day);
    }

    private static final int WEEKS = 6;

    private final LinearLayout weekdayRow;
    private final LinearLayout[] weekRows = new LinearLayout[WEEKS];
    private final BaseCellView[] weekdayCells = new BaseCellView[7];
    private final BaseCellView[] dayCells = new BaseCellView[WEEKS * 7];
    private final GestureDetector gestureDetector;
    private int year;
    private int month;
    private CalendarView calendarView;
    private EventDataProvider eventDataProvider;
    private OnMonthChangeListener onMonthChangeListener;

    public FlexibleCalendarView(Context context) {
        this(context, null);
    }

    public FlexibleCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        weekdayRow = addRow(context);
        for (int i = 0; i < WEEKS; i++) {
            weekRows[i] = addRow(context);
        }
        Calendar today = Calendar.getInstance();
        year = today.get(Calendar.YEAR);
        month = today.get(Calendar.MONTH);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (Math.abs(velocityX) <= Math.abs(velocityY)) return false;
                if (velocityX < 0) moveToNextMonth();
                else moveToPreviousMonth();
                return true;
            }
        });
    }

    private LinearLayout addRow(Context context) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return row;
    }

    public void setCalendarView(CalendarView calendarView) {
        this.calendarView = calendarView;
        refresh();
    }

    public void setEventDataProvider(EventDataProvider eventDataProvider) {
        this.eventDataProvider = eventDataProvider;
        refresh();
    }

    public void setOnMonthChangeListener(OnMonthChangeListener onMonthChangeListener) {
        this.onMonthChangeListener = onMonthChangeListener;
    }

    public void moveToNextMonth() {
        changeMonth(1);
    }

    public void moveToPreviousMonth() {
        changeMonth(-1);
    }

    private void changeMonth(int direction) {
        Calendar shown = Calendar.getInstance();
        shown.clear();
        shown.set(year, month, 1);
        shown.add(Calendar.MONTH, direction);
        year = shown.get(Calendar.YEAR);
        month = shown.get(Calendar.MONTH);
        refresh();
        if (onMonthChangeListener != null) {
            onMonthChangeListener.onMonthChange(year, month, direction);
        }
    }

    /** Asks the CalendarView and the EventDataProvider again for every cell. */
    public void refresh() {
        if (calendarView == null) return;
        String[] weekdayNames = DateFormatSymbols.getInstance().getShortWeekdays();
        for (int i = 0; i < 7; i++) {
            BaseCellView cell = calendarView.getWeekdayCellView(i, weekdayCells[i], weekdayRow);
            cell.setText(calendarView.getDayOfWeekDisplayValue(Calendar.SUNDAY + i, weekdayNames[Calendar.SUNDAY + i]));
            weekdayCells[i] = place(weekdayRow, i, weekdayCells[i], cell);
        }
        Calendar today = Calendar.getInstance();
        Calendar day = Calendar.getInstance();
        day.clear();
        day.set(year, month, 1);
        day.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - day.get(Calendar.DAY_OF_WEEK));
        for (int i = 0; i < dayCells.length; i++) {
            int y = day.get(Calendar.YEAR), m = day.get(Calendar.MONTH), d = day.get(Calendar.DAY_OF_MONTH);
            int cellType = m != month ? BaseCellView.OUTSIDE_MONTH
                    : y == today.get(Calendar.YEAR) && m == today.get(Calendar.MONTH) && d == today.get(Calendar.DAY_OF_MONTH)
                    ? BaseCellView.TODAY : BaseCellView.REGULAR;
            LinearLayout row = weekRows[i / 7];
            BaseCellView cell = calendarView.getCellView(i, dayCells[i], row, cellType);
            cell.setText(String.valueOf(d));
            cell.setEvents(cellType == BaseCellView.OUTSIDE_MONTH || eventDataProvider == null
                    ? null : eventDataProvider.getEventsForTheDay(y, m, d));
            dayCells[i] = place(row, i % 7, dayCells[i], cell);
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    /** Puts cell in the row at index, in place of the cell shown there before if it is another. */
    private BaseCellView place(LinearLayout row, int index, BaseCellView old, BaseCellView cell) {
        if (cell != old) {
            if (old != null) row.removeView(old);
            row.addView(cell, index, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        return cell;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
