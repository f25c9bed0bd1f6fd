/*
 * BaseAdapter for a 42-cell month grid that shows each day and, where a work record exists, the
 * hours worked that day. The constructor shifts a base year and month by jumpMonth and calls
 * getCalendar, which gets month lengths and the first weekday from SpecialCalendar and then calls
 * getweek. getweek rebuilds mSelectMap from the JSON stored under "Recordentity" in SharedUtil,
 * then fills each cell with a dot-joined day.lunar.yyyy-MM-dd string. getView and getDate look
 * records up in the map by that date, and today's cell is highlighted.
 */
package com.jalnetro.solarterms.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalnetro.solarterms.R;
import com.jalnetro.solarterms.entity.Recordentity;
import com.jalnetro.solarterms.util.LunarCalendar;
import com.jalnetro.solarterms.util.SharedUtil;
import com.jalnetro.solarterms.util.SpecialCalendar;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalendarAdapter extends BaseAdapter {
    private boolean isLeapyear = false;  //是否为闰年
    private int daysOfMonth = 0;      //某月的天数
    private int dayOfWeek = 0;      //具体某一天是星期几
    private int lastDaysOfMonth = 0;  //上一个月的总天数
    private Context context;
    /**
     * Each entry has the form day.lunar.yyyy-MM-dd; the date part is the key used for mSelectMap
     * lookups.
     */
    private String[] dayNumber = new String[42];  //一个gridview中的日期存入此数组中

    private SpecialCalendar sc = null;
    private LunarCalendar lc = null;

    private String currentYear = "";
    private String currentMonth = "";
    private String currentDay = "";

    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");

    private int currentFlag = -1;     //用于标记当天 -1就是没有
    private String showYear = "";   //用于在头部显示的年份
    private String showMonth = "";  //用于头部显示的月份

    /**
     * 初始化日历和数据
     * @param jumpMonth  距当前月份的偏移量的偏月差值
     * @param year
     * @param month
     * @param day
     */
    public CalendarAdapter(Context context, int jumpMonth, int year, int month, int day) {
        this.context = context;
        Log.d("print", getClass().getSimpleName()+">>>>---查看参数---------->"+jumpMonth+"      "+year+"   "+month+"   "+day);

        sc = new SpecialCalendar();
        lc = new LunarCalendar();
        // Example: month 5, jumpMonth -7 gives -2; the non-positive branch yields year - 1 and 12
        // + (-2) = 10, that is October of the year before.
        int shiftedMonth = month + jumpMonth;
        int stepYear = year;
        int stepMonth = 12;
        if (shiftedMonth > 0) { //大于0
            if (shiftedMonth % stepMonth == 0) {
                stepYear = year + shiftedMonth / stepMonth - 1;
            } else {
                stepYear = year + shiftedMonth / stepMonth;
                stepMonth = shiftedMonth % stepMonth;
            }
        } else {//小于0
            stepYear = year - 1 + shiftedMonth / stepMonth;
            stepMonth = stepMonth + shiftedMonth % stepMonth;
        }

        currentYear = String.valueOf(stepYear);  //得到当前的年份
        currentMonth = String.valueOf(stepMonth);  //得到本月 （jumpMonth为滑动的次数，每滑动一次就增加一月或减一月）
        currentDay = String.valueOf(day);  //得到当前日期是哪天

        Log.d("print", getClass().getSimpleName()+">>>>---计算当前滑动后展示的年月---------->"+currentYear+"   "+currentMonth+"   "+currentDay);
        getCalendar(Integer.parseInt(currentYear), Integer.parseInt(currentMonth));
    }

    @Override
    public int getCount() {
        return dayNumber.length;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    // 创建View
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.calendar_item, null);
        }
        TextView tv = convertView.findViewById(R.id.tvtext);
        TextView tvtime = convertView.findViewById(R.id.timetext);

        String ri = dayNumber[position].split("\\.")[0];
        // Cells outside the month carry real dates too, so their records show as well, only in
        // grey.
        String date = dayNumber[position].split("\\.")[2];

        tv.setText(ri);
        // Shows the record's day duration followed by an hours mark; a single space otherwise
        // clears text left in a recycled view.
        if (mSelectMap.get(date) != null){
            tvtime.setText("工作"+mSelectMap.get(date).getDayDuration()+"h");
        }else {
            tvtime.setText(" ");
        }

        // 设置日历日期
        if (position < daysOfMonth + dayOfWeek && position >= dayOfWeek) {
            // In-month cells are black, others grey; today's cell then overrides both with white
            // text on green.
            tv.setTextColor(Color.BLACK);// 当月字体设黑
            tvtime.setTextColor(Color.BLACK);
        } else {
            //上月或者下月
            tv.setTextColor(Color.parseColor("#8997A5"));
            tvtime.setTextColor(Color.parseColor("#8997A5"));
        }

        if(currentFlag == position){  //设置当天的背景
            convertView.setBackgroundColor(Color.parseColor("#25C16A"));
            tv.setTextColor(Color.WHITE);
            tvtime.setTextColor(Color.WHITE);
        } else {
            // A recycled view may have been today's cell.
            convertView.setBackgroundColor(Color.TRANSPARENT);
        }
        return convertView;
    }

    /**
     * Month length, first weekday and previous-month length must be set before getweek, which uses
     * them to place every cell.
     */
    public void getCalendar(int year, int month){
        isLeapyear = sc.isLeapYear(year);              //是否为闰年
        daysOfMonth = sc.getDaysOfMonth(isLeapyear, month);  //某月的总天数-用户点击月份了
        dayOfWeek = sc.getWeekdayOfMonth(year, month);      //某月第一天为星期几
        lastDaysOfMonth = sc.getDaysOfMonth(isLeapyear, month-1);  //上一个月的总天数
        Log.d("print", "是否为闰年"+isLeapyear+ "某月的总天数"+daysOfMonth + "该月第一天为星期几"+dayOfWeek+"上一个月的总天数"+lastDaysOfMonth);
        getweek(year, month);

    }

    /**
     * Rebuilt on each getweek call and keyed by workingDate, so a record matches only if that
     * string equals the yyyy-MM-dd date of a cell; a later record with the same date replaces an
     * earlier one.
     */
    public Map<String, Recordentity.DataBean> mSelectMap = new HashMap<>();

    //将一个月中的每一天的值添加入数组dayNuber中
    private void getweek(int year, int month) {
        int j = 1;
        mSelectMap.clear();
        // A null parse result leaves the map empty, and every cell then shows no hours.
        Recordentity recordentity = new Gson().fromJson(SharedUtil.getString("Recordentity"),Recordentity.class);
        if (recordentity != null) {
            List<Recordentity.DataBean> dataBeanList = recordentity.getData();
            for (Recordentity.DataBean dataBean : dataBeanList) {
                mSelectMap.put(dataBean.getWorkingDate(),dataBean);
            }
        }
        for (int i = 0; i < dayNumber.length; i++) {  //填充每个格子
            if(i < dayOfWeek){  //前一个月
                // First previous-month day shown; for example a 31-day previous month with
                // dayOfWeek 2 fills cells 0 and 1 with 30 and 31.
                int temp = lastDaysOfMonth - dayOfWeek+1;
                String currentstr = lc.getLunarDate(year, month - 1, temp + i,false);//阴历

                Calendar calendar = Calendar.getInstance();
                // Calendar months are 0-based, so month - 2 is the previous month; January's -1 is
                // rolled by the lenient Calendar into December of the year before.
                calendar.set(year, month-2,temp+i);
                String datestr = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());

                dayNumber[i] = (temp + i)+"."+currentstr+"."+datestr;
            }else if(i < daysOfMonth + dayOfWeek){   //本月
                //对阴历日期进行转换，把具体日期转换为如初一 初二等
                String str = lc.getLunarDate(year, month, i - dayOfWeek + 1,false);      //阴历

                Calendar calendar = Calendar.getInstance();
                calendar.set(year, month-1,i - dayOfWeek+1);
                String datestr = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
                dayNumber[i] =(i - dayOfWeek + 1)+"."+str+"."+datestr;    //公历
                String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                // currentFlag is set only when today's ISO date falls inside the shown month, so
                // it stays -1 when viewing other months.
                if(date.equals(datestr)){
                    currentFlag = i;
                    dayNumber[i] =(i - dayOfWeek + 1)+"."+str+"."+datestr;
                }
                setShowYear(String.valueOf(year));
                setShowMonth(String.valueOf(month));
            } else{   //下一个月
                String cur = lc.getLunarDate(year, month + 1, j,false);
                Calendar calendar = Calendar.getInstance();
                // Passing the 1-based month as the 0-based field gives the next month; December's
                // 12 rolls into January of the following year.
                calendar.set(year, month,j);
                String datestr = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
                dayNumber[i] = j+"."+cur+"."+datestr;
                j++;
            }
        }
    }

    public String getDateByClickItem(int position){
        return dayNumber[position];
    }

    public Recordentity.DataBean getDate(int position){
        // Returns null for any cell whose date has no stored record.
        String date = dayNumber[position].split("\\.")[2];
        return mSelectMap.get(date);
    }

    /**
     * Both positions are offset by 7 from the cell indices; a month starting at weekday 0 with 31
     * days gives start 7 and end 37.
     */
    public int getStartPositon(){
        return dayOfWeek+7;
    }

    public int getEndPosition(){
        return (dayOfWeek+daysOfMonth+7)-1;
    }

    public String getShowYear(){
        return showYear;
    }
    public void setShowYear(String  showYear){
        this.showYear = showYear;
    }

    public String getShowMonth(){
        return showMonth;
    }
    public void setShowMonth(String showMonth){
        this.showMonth = showMonth;
    }
}
