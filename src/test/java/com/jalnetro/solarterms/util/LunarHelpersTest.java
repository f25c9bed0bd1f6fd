/*
 * Checks the calendar helpers behind the date views: weekday text, lunar month and day text and
 * numbers, Gregorian month lengths and first weekdays, and the solar-term and festival lookup for
 * one date. JUnit makes a new instance for each test, so the `lc` and `sc` helpers below start
 * fresh every time. The festival checks build a new `LunarCalendarFestivalUtils` per date through
 * `info`, because its getters only give results after `initLunarCalendarInfo` has run for that
 * date.
 */
package com.jalnetro.solarterms.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalnetro.solarterms.view.main.util.Lunar;
import com.jalnetro.solarterms.view.main.util.LunarCalender;
import com.jalnetro.solarterms.view.main.utlinew.LunarCalendarFestivalUtils;

import org.junit.Test;

public class LunarHelpersTest {

    private final LunarCalendar lc = new LunarCalendar();
    private final SpecialCalendar sc = new SpecialCalendar();

    @Test
    public void weekdayIsTheDayBeforeTheOnePassed() {
        // The header passes day + 1; the shown weekday must be today's, even past the month end.
        assertEquals("星期四", Lunar.getLunarweek("2026", "4", "31"));  // 2026-04-30
        // 2026 is not a leap year, so day 29 of February is one past the month end and must still
        // report the 28th.
        assertEquals("星期六", Lunar.getLunarweek("2026", "2", "29"));  // 2026-02-28
        // 2028 is a leap year, so February has 29 days and day 30 is the one past the end.
        assertEquals("星期二", Lunar.getLunarweek("2028", "2", "30"));  // 2028-02-29
        // Day 32 of December runs past the year end, yet the weekday must still be that of the
        // 31st.
        assertEquals("星期四", Lunar.getLunarweek("2026", "12", "32")); // 2026-12-31
        assertEquals("星期日", Lunar.getLunarweek("2026", "2", "2"));   // 2026-02-01
    }

    @Test
    public void lunarTextAndDayNumber() {
        // 2026-12-17 falls on the ninth day of the eleventh lunar month, so the full text and the
        // day-only text (flag `true`) differ only by the month prefix, and the day number is 9.
        LunarCalender today = new LunarCalender(2026, 12, 17);
        assertEquals("冬月初九", today.getChinese());
        assertEquals("马", today.getChinesesZodiac());
        assertEquals("冬月初九", lc.getLunarDate(2026, 12, 17, false));
        assertEquals("初九", lc.getLunarDate(2026, 12, 17, true));
        assertEquals(9, lc.getLunarDateint(2026, 12, 17));
        // Leap month, and the zodiac turning at 春节 rather than 1 January.
        assertEquals("闰六月初一", new LunarCalender(2025, 7, 25).getChinese());
        // 2026-02-16 is the eve of the new lunar year, so it still carries the previous year's
        // zodiac animal.
        assertEquals("蛇", new LunarCalender(2026, 2, 16).getChinesesZodiac());
    }

    @Test
    public void paddingMonthsZeroAndThirteenRollOverTheYear() {
        // Month 0 stands for December of the year before, so (2027, 0, 17) must give the same
        // result as 2026-12-17.
        assertEquals("冬月初九", lc.getLunarDate(2027, 0, 17, false)); // 2026-12-17
        assertEquals(9, lc.getLunarDateint(2027, 0, 17));
        // Month 13 stands for January of the next year: 2026-01-01 is lunar day 13, both as text
        // and as a number.
        assertEquals("十三", lc.getLunarDate(2025, 13, 1, true));      // 2026-01-01
        assertEquals(13, lc.getLunarDateint(2025, 13, 1));
        // A day past the month end rolls into the next month: 29 February 2026 gives the same text
        // as 1 March.
        assertEquals(lc.getLunarDate(2026, 3, 1, false), lc.getLunarDate(2026, 2, 29, false));
        // Every day 1 to 31 of both padding months must give a lunar day from 1 to 30 and a text
        // with no dot in it.
        for (int d = 1; d <= 31; d++) {
            int n = lc.getLunarDateint(2026, 0, d);
            assertTrue(n >= 1 && n <= 30);
            assertFalse(lc.getLunarDate(2026, 13, d, false).contains("."));
        }
    }

    @Test
    public void monthLengthsAndFirstWeekday() {
        // The leap rule: 2000 is divisible by 400, 2028 by 4; 1900 is divisible by 100 but not
        // 400, and 2026 not by 4.
        assertTrue(sc.isLeapYear(2000) && sc.isLeapYear(2028));
        assertFalse(sc.isLeapYear(1900) || sc.isLeapYear(2026));
        assertEquals(31, sc.getDaysOfMonth(false, 0)); // January's previous month is December
        // The flag picks the February length: 28 days for a common year, 29 for a leap year.
        assertEquals(28, sc.getDaysOfMonth(false, 2));
        assertEquals(29, sc.getDaysOfMonth(true, 2));
        // For months other than February the flag makes no difference: November has 30 days and
        // December 31.
        assertEquals(30, sc.getDaysOfMonth(true, 11));
        assertEquals(31, sc.getDaysOfMonth(true, 12));
        // The result is the weekday of the first of the month, counted from 0 for Sunday to 6 for
        // Saturday.
        assertEquals(0, sc.getWeekdayOfMonth(2026, 2)); // Sunday
        assertEquals(6, sc.getWeekdayOfMonth(2026, 8)); // Saturday
        assertEquals(4, sc.getWeekdayOfMonth(2026, 1)); // Thursday
    }

    @Test
    public void termsAndFestivalsOnlyOnTheirDay() {
        // 2026-12-22 is the winter solstice term, and neither a solar nor a lunar festival falls
        // on it.
        LunarCalendarFestivalUtils u = info("2026-12-22");
        assertEquals("冬至", u.getLunarTerm());
        assertEquals("", u.getSolarFestival() + u.getLunarFestival());

        // A solar festival on 1 October is found without a solar term.
        u = info("2026-10-01");
        assertEquals("国庆节", u.getSolarFestival());
        assertEquals("", u.getLunarTerm());

        // 2026-02-17 is lunar new year's day, so the lunar festival is set and the year, month and
        // day parts read as the first day of the first month.
        u = info("2026-02-17");
        assertEquals("春节", u.getLunarFestival());
        assertEquals("农历二〇二六年正月初一日",
                "农历" + u.getLunarYear() + "年" + u.getLunarMonth() + "月" + u.getLunarDay() + "日");
        // The stem-branch year text and the animal are separate getters that a caller joins.
        assertEquals("丙午马", u.getGanZhiYear() + u.getAnimal());

        u = info("2026-12-17");
        // The month getter returns the month name without the "月" suffix, which callers such as
        // the check above add themselves; an ordinary day has no term and no festival, so all
        // three give empty strings.
        assertEquals("冬初九", u.getLunarMonth() + u.getLunarDay());
        assertEquals("", u.getLunarTerm() + u.getSolarFestival() + u.getLunarFestival());
    }

    /**
     * Builds a fresh helper and loads one date in "yyyy-MM-dd" form before any getter is read.
     */
    private static LunarCalendarFestivalUtils info(String date) {
        LunarCalendarFestivalUtils u = new LunarCalendarFestivalUtils();
        u.initLunarCalendarInfo(date);
        return u;
    }
}
