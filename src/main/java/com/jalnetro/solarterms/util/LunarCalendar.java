package com.jalnetro.solarterms.util;

import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Lunar text and day number for the month grid. Month 0 is December of the year before, 13 is
 * January of the year after; days past the month's end roll over likewise.
 */
public class LunarCalendar {

    /** isDay: the lunar day only ("初九"); otherwise month and day ("冬月初九"). Never contains '.'. */
    public String getLunarDate(int year, int month, int day, boolean isDay) {
        Lunar lunar = lunarOf(year, month, day);
        return isDay ? lunar.getDayInChinese() : lunar.getMonthInChinese() + "月" + lunar.getDayInChinese();
    }

    /** Lunar day number 1 to 30, used as the moon phase index. */
    public int getLunarDateint(int year, int month, int day) {
        return lunarOf(year, month, day).getDay();
    }

    private static Lunar lunarOf(int year, int month, int day) {
        // Solar.fromYmd rejects month 0 and does not check the day, so normalise first.
        Calendar c = new GregorianCalendar(year, month - 1, day);
        return Solar.fromYmd(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH)).getLunar();
    }
}
