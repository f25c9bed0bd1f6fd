package com.jalnetro.solarterms.view.main.util;

import com.nlf.calendar.Solar;

/**
 * Lunar month/day text and zodiac animal of one Gregorian date.
 */
public class LunarCalender {

    private final com.nlf.calendar.Lunar lunar;

    /** @param month 1 to 12 */
    public LunarCalender(int year, int month, int day) {
        lunar = Solar.fromYmd(year, month, day).getLunar();
    }

    /** Lunar month and day, e.g. "冬月初九"; leap months read e.g. "闰六月初一". */
    public String getChinese() {
        return lunar.getMonthInChinese() + "月" + lunar.getDayInChinese();
    }

    /** Zodiac animal of the lunar year (changes at 春节), e.g. "马". */
    public String getChinesesZodiac() {
        return lunar.getYearShengXiao();
    }
}
