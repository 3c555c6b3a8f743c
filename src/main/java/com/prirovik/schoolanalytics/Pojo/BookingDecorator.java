/*
 * Decorates material-calendarview days: the calendar asks shouldDecorate for each day and calls
 * decorate for those that return true, drawing the drawable behind that day.
 */
package com.prirovik.schoolanalytics.Pojo;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import java.util.Date;
import java.util.HashSet;

/**
 * Marks the calendar days in the set (midnight dates) with the given drawable, e.g. the start days of upcoming events.
 */
public class BookingDecorator implements DayViewDecorator {
    private int drawable;
    /**
     * Kept by reference, so later changes to the caller's set change which days match.
     */
    private HashSet<Date> dates;
    private Context context;

    public BookingDecorator(int drawable, HashSet<Date> dates, Context context, String type) {
        this.drawable = drawable;
        this.dates = dates;
        this.context = context;
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        // Date equality compares exact milliseconds, so a stored date that is not the same instant
        // as day.getDate() never matches.
        return dates.contains(day.getDate());
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.setBackgroundDrawable(ContextCompat.getDrawable(context, drawable));
    }
}
