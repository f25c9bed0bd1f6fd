package com.jalnetro.solarterms.view.main.utlinew;

import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;

import java.util.List;

/**
 * Lunar date, solar term and festivals of one day. Call initLunarCalendarInfo first; the getters
 * return "" until then.
 */
public class LunarCalendarFestivalUtils {

    private String lunarYear = "";
    private String lunarMonth = "";
    private String lunarDay = "";
    private String ganZhiYear = "";
    private String animal = "";
    private String lunarTerm = "";
    private String solarFestival = "";
    private String lunarFestival = "";

    /** @param date "yyyy-MM-dd" */
    public void initLunarCalendarInfo(String date) {
        String[] p = date.trim().split("-");
        Solar solar = Solar.fromYmd(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
        Lunar lunar = solar.getLunar();
        lunarYear = lunar.getYearInChinese();    // 二〇二六
        lunarMonth = lunar.getMonthInChinese();  // 冬, 闰六: no trailing 月
        lunarDay = lunar.getDayInChinese();      // 初九
        ganZhiYear = lunar.getYearInGanZhi();
        animal = lunar.getYearShengXiao();       // not lunar.getAnimal(), which is the mansion's animal
        lunarTerm = lunar.getJieQi();            // "" unless a term falls on this day
        solarFestival = join(solar.getFestivals());
        lunarFestival = join(lunar.getFestivals());
    }

    private static String join(List<String> names) {
        StringBuilder sb = new StringBuilder();
        for (String n : names) {
            if (sb.length() > 0) sb.append(' ');
            sb.append(n);
        }
        return sb.toString();
    }

    public String getLunarYear() { return lunarYear; }

    public String getLunarMonth() { return lunarMonth; }

    public String getLunarDay() { return lunarDay; }

    public String getGanZhiYear() { return ganZhiYear; }

    public String getAnimal() { return animal; }

    public String getLunarTerm() { return lunarTerm; }

    public String getSolarFestival() { return solarFestival; }

    public String getLunarFestival() { return lunarFestival; }
}
