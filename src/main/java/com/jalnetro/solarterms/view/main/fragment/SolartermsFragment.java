/*
 * Shows today's date in Gregorian and lunar form, places today on the solar-term dial and runs a
 * picture banner. onCreateView formats the current date as yyyy-MM-dd and splits it into year,
 * month and day. These feed LunarCalender, Lunar and LunarCalendarFestivalUtils, which fill text1
 * and text3. getdatenumber turns the same string and a fixed reference into day-of-year values,
 * and their difference becomes the angle passed to Rotateball5weight.setdate. The banner gets four
 * drawable ids and builds one LocalImageHolderView per page to load them with Glide.
 */
package com.jalnetro.solarterms.view.main.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.jalnetro.solarterms.R;
import com.jalnetro.solarterms.view.main.util.Lunar;
import com.jalnetro.solarterms.view.main.util.LunarCalender;
import com.jalnetro.solarterms.view.main.utlinew.LunarCalendarFestivalUtils;
import com.jalnetro.solarterms.weight.CenterCropRoundCornerTransform;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SolartermsFragment extends Fragment {

    private List<Integer> localImages;
    private ConvenientBanner convenientBanner;
    private int year_c = 0;
    private int month_c = 0;
    private int day_c = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_solarterms, container, false);
        TextView text1 = view.findViewById(R.id.text1);
        TextView text2 = view.findViewById(R.id.text2);
        TextView text3 = view.findViewById(R.id.text3);
        Date date = new Date();
        // This one string is split into fields, passed to initLunarCalendarInfo and given to
        // getdatenumber, so all of them read the same date.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String format = simpleDateFormat.format(date);
        year_c = Integer.parseInt(format.split("-")[0]);
        month_c = Integer.parseInt(format.split("-")[1]);
        day_c = Integer.parseInt(format.split("-")[2]);
        LunarCalender lunarcalen = new LunarCalender(year_c, month_c, day_c);
        System.out.println(lunarcalen.getChinese());
        System.out.println(lunarcalen.getChinesesZodiac());
        String s = new SimpleDateFormat("yyyy年MM月dd日").format(new Date());
        text1.setText(s + lunarcalen.getChinese() +
                Lunar.getLunarweek(year_c + "", month_c + "", (day_c + 1) + ""));




        LunarCalendarFestivalUtils utils = new LunarCalendarFestivalUtils();
        utils.initLunarCalendarInfo(format);

        System.out.println("农历" + utils.getLunarYear()+"年"+utils.getLunarMonth()+"月"+utils.getLunarDay()+"日");
        System.out.println(utils.getGanZhiYear() + "【"+utils.getAnimal() + "】年");
        System.out.println(utils.getLunarTerm());
        System.out.println(utils.getSolarFestival());
        System.out.println(utils.getLunarFestival());

        text3.setText("农历" + utils.getLunarYear()+"年"+utils.getLunarMonth()+"月"+utils.getLunarDay()+"日");

        Rotateball5weight solarterms = view.findViewById(R.id.solarterms);


        // 距春分基准日的天数，用作转盘上的角度
        int datenumber = getdatenumber(format) - getdatenumber("2023-3-21");
        Log.d("print", getClass().getSimpleName() + ">>>>------------->" + (datenumber - 2));

        // One day counts as one degree on the dial. The reference parses to day 80 (31 + 28 + 21),
        // so a today at day 296 gives 216, and 214 after subtracting 2, which lands just past the
        // 210° label. Days before day 80 give negative values, which place the ball clockwise from
        // the top.
        solarterms.setdate(datenumber - 2);


        convenientBanner = view.findViewById(R.id.convenientBanner);
        //本地图片集合
        localImages = new ArrayList<>();
        // These ids become the banner pages in this order; each is passed to UpdateUI as that
        // page's data.
        localImages.add(R.drawable.icon_banner1);
        localImages.add(R.drawable.icon_banner3);
        localImages.add(R.drawable.icon_banner7);
        localImages.add(R.drawable.icon_banner9);

        //简单使用
        convenientBanner.setPages(
                new CBViewHolderCreator<LocalImageHolderView>() {
                    @Override
                    public LocalImageHolderView createHolder() {
                        return new LocalImageHolderView();
                    }
                }, localImages)
                .startTurning(5000)
                //设置两个点图片作为翻页指示器
                .setPageIndicator(new int[]{R.drawable.page, R.drawable.page_now})
                //设置指示器的方向
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(final int position) {
                    }
                });

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    /**
     * Holds one banner page: createView makes a stretched ImageView, and UpdateUI loads that
     * page's drawable id into it, so createView must run first for the field to be set.
     */
    public class LocalImageHolderView implements Holder<Integer> {
        private ImageView imageView;

        @Override
        public View createView(final Context context) {

            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, Integer data) {
            // Glide loads the resource id through CenterCropRoundCornerTransform with the argument
            // 10, applied as a bitmap transform.
            RequestOptions options = RequestOptions.bitmapTransform(new CenterCropRoundCornerTransform(10));
            Glide.with(context).load(data).apply(options)
                    .into(imageView);


        }
    }

    /**
     * Prints the difference between two fixed strings through getdatenumber, the same subtraction
     * the fragment uses for the dial angle.
     */
    public static void main(String[] args) {

        int datenumber = getdatenumber("2021-10-23") - getdatenumber("2021-3-20");

        System.out.println(datenumber);

    }

    // 返回给定日期 (yyyy-M-d) 是当年的第几天
    public static int getdatenumber(String format) {
        // Fields are split on "-" and parsed as integers, so padded and unpadded months and days
        // both work; fewer than three fields, or non-numeric ones, throw, and the day is not
        // checked against the month's length.
        String[] split = format.split("-");
        int dayOfYear = 0;
        int year = Integer.parseInt(split[0]);
        int month = Integer.parseInt(split[1]);
        int day = Integer.parseInt(split[2]);
        int datenumber[] = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
        int datenumberru[] = {31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
        // Gregorian leap rule: a year divisible by 400, or by 4 but not by 100, so 2000 is leap
        // and 1900 is not; leap years add one day from March on, so month 3, day 1 gives 61
        // instead of 60.
        boolean runnian = ((year % 400 == 0) || (year % 100 != 0 && year % 4 == 0));
        if (runnian) {
            for (int i = 1; i < month; i++) {
                dayOfYear += datenumberru[i - 1];
            }
            dayOfYear += day;
        } else {
            for (int i = 1; i < month; i++) {
                dayOfYear += datenumber[i - 1];
            }
            dayOfYear += day;
        }
        return dayOfYear;
    }


}
