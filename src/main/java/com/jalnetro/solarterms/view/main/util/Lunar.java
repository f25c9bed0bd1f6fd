package com.jalnetro.solarterms.view.main.util;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class Lunar {

    private static final String[] WEEK = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    /** Weekday of the day BEFORE the given date (the caller passes tomorrow's day number, which may overflow the month). */
    public static String getLunarweek(String year, String month, String day) {
        // Lenient: day 32 of December is 1 January, so day - 1 is 31 December.
        Calendar c = new GregorianCalendar(Integer.parseInt(year), Integer.parseInt(month) - 1,
                Integer.parseInt(day) - 1);
        return WEEK[c.get(Calendar.DAY_OF_WEEK) - 1];
    }
}
