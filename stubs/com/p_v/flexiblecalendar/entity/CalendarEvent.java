// Stand-in for p_v's FlexibleCalendar CalendarEvent: an Event that is just its colour.
package com.p_v.flexiblecalendar.entity;

public class CalendarEvent implements Event {

    private final int color;

    public CalendarEvent(int color) {
        this.color = color;
    }

    @Override
    public int getColor() {
        return color;
    }
}
