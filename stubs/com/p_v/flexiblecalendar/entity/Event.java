// Stand-in for p_v's FlexibleCalendar Event: something that happens on a day, with its colour.
package com.p_v.flexiblecalendar.entity;

public interface Event {

    int getColor();
}
