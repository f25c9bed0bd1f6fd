package com.jalnetro.solarterms.util;

import java.util.Calendar;
import java.util.GregorianCalendar;

/** Gregorian month facts for the month grid. */
public class SpecialCalendar {

    /** Month lengths; index 0 is December (the month before January), February without leap day. */
    private static final int[] DAYS = {31, 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30};

    public boolean isLeapYear(int year) {
        return year % 400 == 0 || (year % 4 == 0 && year % 100 != 0);
    }

    /** Days in month 1 to 12; month 0 is the previous December (31). */
    public int getDaysOfMonth(boolean isLeapyear, int month) {
        if (month == 2 && isLeapyear) {
            return 29;
        }
        return DAYS[(month % 12 + 12) % 12];
    }

    /** Weekday of the month's 1st: 0 = Sunday … 6 = Saturday. */
    public int getWeekdayOfMonth(int year, int month) {
        return new GregorianCalendar(year, month - 1, 1).get(Calendar.DAY_OF_WEEK) - 1;
    }
}
