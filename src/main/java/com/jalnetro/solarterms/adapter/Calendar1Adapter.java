/*
 * BaseAdapter for a 42-cell month grid that shows each day with its lunar date and a moon-phase
 * background. The constructor shifts a base year and month by jumpMonth and calls getCalendar.
 * getCalendar asks SpecialCalendar for the month's length, its first weekday and the previous
 * month's length. getweek then fills every cell with a dot-joined string of day, lunar text, ISO
 * date and phase from LunarCalendar, covering trailing days of the previous month, the month
 * itself and leading days of the next. getView splits those strings back apart. Cells outside the
 * month are left blank.
 */
package com.jalnetro.solarterms.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnetro.solarterms.R;
import com.jalnetro.solarterms.util.LunarCalendar;
import com.jalnetro.solarterms.util.SpecialCalendar;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Calendar1Adapter extends BaseAdapter {

    private boolean isLeapyear = false;  //是否为闰年
    private int daysOfMonth = 0;      //某月的天数
    private int dayOfWeek = 0;      //具体某一天是星期几
    private int lastDaysOfMonth = 0;  //上一个月的总天数
    private Context context;
    /**
     * Each entry has the form day.lunar.yyyy-MM-dd.phase; getView reads parts 0, 1 and 3, and
     * getDateByClickItem returns the whole string.
     */
    private String[] dayNumber = new String[42];  //一个gridview中的日期存入此数组中
    /**
     * Indexed by phase minus one, so getView works with phases 1 to 30 from LunarCalendar.
     */
    int[] pic = {R.drawable.icon_m1, R.drawable.icon_m2, R.drawable.icon_m3,R.drawable.icon_m4,R.drawable.icon_m5,
            R.drawable.icon_m6,R.drawable.icon_m7,R.drawable.icon_m8, R.drawable.icon_m9,R.drawable.icon_m10,
            R.drawable.icon_m11,R.drawable.icon_m12,R.drawable.icon_m13, R.drawable.icon_m14,R.drawable.icon_m15,
            R.drawable.icon_m16,R.drawable.icon_m17,R.drawable.icon_m18, R.drawable.icon_m19,R.drawable.icon_m20,
            R.drawable.icon_m21,R.drawable.icon_m22, R.drawable.icon_m23, R.drawable.icon_m24,R.drawable.icon_m25,
            R.drawable.icon_m26,R.drawable.icon_m27, R.drawable.icon_m28,R.drawable.icon_m29,R.drawable.icon_m30};
    private SpecialCalendar sc = null;
    private LunarCalendar lc = null;

    private String currentYear = "";
    private String currentMonth = "";
    private String currentDay = "";

    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");

    /**
     * Stays -1 when today is not in the shown month, so no cell gets the theme colour.
     */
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
    public Calendar1Adapter(Context context, int jumpMonth,int year,int month,int day) {
        this.context = context;
        Log.d("print", getClass().getSimpleName()+">>>>---查看参数---------->"+jumpMonth+"      "+year+"   "+month+"   "+day);

        sc = new SpecialCalendar();
        lc = new LunarCalendar();
        // Example: month 11, jumpMonth 3 gives 14; 14 % 12 = 2, so the grid shows February of year
        // + 1. An exact multiple such as 12 keeps stepMonth at 12 and subtracts one year, giving
        // December of the same year.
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
            // Zero or below counts back from December of the year before: 0 gives December of year
            // - 1, -1 gives November of year - 1, and -12 gives December of year - 2.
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
        LinearLayout image = convertView.findViewById(R.id.iamge);
        TextView tvtime = convertView.findViewById(R.id.timetext);
        Log.d("print", getClass().getSimpleName()+">>>>------xx------->"+dayNumber[position]);

        // Splits on literal dots, so the lunar text must not contain a dot or the part positions
        // shift.
        String ri = dayNumber[position].split("\\.")[0];
        String lunar = dayNumber[position].split("\\.")[1];
        int phase = Integer.parseInt(dayNumber[position].split("\\.")[3]) ;

        image.setBackgroundResource(pic[phase-1]);
        // 设置日历日期
        if (position < daysOfMonth + dayOfWeek && position >= dayOfWeek) {
            tv.setTextColor(Color.WHITE);// 当月字体设白
            tvtime.setTextColor(Color.WHITE);
            tv.setText(ri);
            tvtime.setText(lunar);
            if(phase==16){
                tvtime.setText("满月");
            }
            if(phase==1){
                tvtime.setText("新月");
            }
        } else {
            //上月或者下月
            tv.setText("");
            tvtime.setText("");
            // Replaces the phase image set above, so only in-month cells show a moon background.
            image.setBackgroundColor(Color.WHITE);
        }

        // Only in-month cells can match, because getweek sets currentFlag only in the in-month
        // branch.
        if(currentFlag == position){  //设置当天的字体颜色
            tv.setTextColor(context.getResources().getColor(R.color.colorapptheme));
            tvtime.setTextColor(context.getResources().getColor(R.color.colorapptheme));
        }
        return convertView;
    }

    /**
     * The four values must be set before getweek, which reads all of them to place days in the
     * grid.
     */
    public void getCalendar(int year, int month){
        isLeapyear = sc.isLeapYear(year);              //是否为闰年
        daysOfMonth = sc.getDaysOfMonth(isLeapyear, month);  //某月的总天数-用户点击月份了
        dayOfWeek = sc.getWeekdayOfMonth(year, month);      //某月第一天为星期几
        lastDaysOfMonth = sc.getDaysOfMonth(isLeapyear, month-1);  //上一个月的总天数
        Log.d("print", "是否为闰年"+isLeapyear+ "某月的总天数"+daysOfMonth + "该月第一天为星期几"+dayOfWeek+"上一个月的总天数"+lastDaysOfMonth);
        getweek(year, month);

    }

    //将一个月中的每一天的值添加入数组dayNuber中
    private void getweek(int year, int month) {
        int j = 1;
        for (int i = 0; i < dayNumber.length; i++) {  //填充每个格子
            if(i < dayOfWeek){  //前一个月
                // First previous-month day shown; with a 30-day previous month and dayOfWeek 3,
                // cells 0 to 2 hold 28, 29 and 30.
                int temp = lastDaysOfMonth - dayOfWeek+1;
                String currentstr = lc.getLunarDate(year, month - 1, temp + i,true);//阴历
                int phase=lc.getLunarDateint(year, month - 1, temp + i);

                Calendar calendar = Calendar.getInstance();
                // Calendar months are 0-based, so month - 2 is the previous month; for January it
                // becomes -1, which the default lenient Calendar rolls back to December of the
                // year before.
                calendar.set(year, month-2,temp+i);
                String datestr = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());

                dayNumber[i] = (temp + i)+"."+currentstr+"."+datestr+"."+phase;
            }else if(i < daysOfMonth + dayOfWeek){   //本月
                //对阴历日期进行转换，把具体日期转换为如初一 初二等
                String str = lc.getLunarDate(year, month, i - dayOfWeek + 1,true);      //阴历
                int phase=lc.getLunarDateint(year, month, i - dayOfWeek + 1);

                Calendar calendar = Calendar.getInstance();
                calendar.set(year, month-1,i - dayOfWeek+1);
                String datestr = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
                dayNumber[i] =(i - dayOfWeek + 1)+"."+str+"."+datestr+"."+phase ;    //公历
                String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                // Compares formatted strings, so the today marker lands only on the cell whose ISO
                // date equals the device's current date.
                if(date.equals(datestr)){
                    currentFlag = i;
                    dayNumber[i] =(i - dayOfWeek + 1)+"."+str+"."+datestr+"."+phase ;
                }
                // Repeated for each in-month cell, but the values are always the grid's own year
                // and month.
                setShowYear(String.valueOf(year));
                setShowMonth(String.valueOf(month));
            } else{   //下一个月
                String cur = lc.getLunarDate(year, month + 1, j,true);
                int phase=lc.getLunarDateint(year, month+1, j);
                Calendar calendar = Calendar.getInstance();
                // With 0-based months, passing month means the next month; for December, 12 rolls
                // forward into January of the following year.
                calendar.set(year, month,j);
                String datestr = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
                dayNumber[i] = j+"."+cur+"."+datestr+"."+phase;
                j++;
            }
        }
    }

    public String getDateByClickItem(int position){
        // Returns the raw dot-joined cell string, so callers must split it themselves.
        return dayNumber[position];
    }

    /**
     * Both positions are shifted by 7 from the cell indices; for dayOfWeek 3 and a 30-day month,
     * start is 10 and end is 39.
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
