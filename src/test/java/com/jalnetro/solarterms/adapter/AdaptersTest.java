/*
 * Robolectric tests for the calendar grid adapters and the award list adapter. Grid adapters are
 * built from a month offset and a reference date, then checked through getView and their
 * click-text methods. The award adapter is checked inside a real RecyclerView that is measured and
 * laid out so item views and their click listeners exist.
 */
package com.jalnetro.solarterms.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalnetro.solarterms.R;
import com.jalnetro.solarterms.entity.Awardrecordentity;
import com.jalnetro.solarterms.util.SharedUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static String text(View cell, int id) {
        return ((TextView) cell.findViewById(id)).getText().toString();
    }

    @Test
    public void moonGridAcrossTheYearEnd() {
        // December 2026 and one month on: January 2027, whose grid starts with 27 December 2026
        Calendar1Adapter adapter = new Calendar1Adapter(context, 1, 2026, 12, 17);
        // Each grid has 42 cells, six weeks of seven days, whatever the month.
        assertEquals(42, adapter.getCount());
        // Cell 0 is 27 December 2026, a day from the previous month; the click text joins the day,
        // the lunar day, the ISO date and a number matching the lunar day (十九 with 19, 初一 with 1
        // in the next line).
        assertEquals("27.十九.2026-12-27.19", adapter.getDateByClickItem(0));
        // The last cell, 41, is 6 February 2027: 1 January is cell 5, so 31 January is cell 35 and
        // 6 February is cell 41.
        assertEquals("6.初一.2027-02-06.1", adapter.getDateByClickItem(41));
        // Cell 5 is 1 January 2027, the first day of the shown month, with its lunar day and moon
        // image.
        View cell = adapter.getView(5, null, null);
        assertEquals("1", text(cell, R.id.tvtext));
        assertEquals("廿四", text(cell, R.id.timetext));
        assertEquals(R.drawable.icon_m24, shadowOf(cell.findViewById(R.id.iamge).getBackground()).getCreatedFromResId());
        // Cells outside the shown month get no day number and a plain white background.
        View padding = adapter.getView(0, null, null);
        assertEquals("", text(padding, R.id.tvtext));
        assertEquals(0xFFFFFFFF, ((ColorDrawable) padding.findViewById(R.id.iamge).getBackground()).getColor());

        // 2027-02-06 is 正月初一 (new moon), 2027-02-21 正月十六 (full moon)
        adapter = new Calendar1Adapter(context, 2, 2026, 12, 17);
        // With offset 2 the grid shows February 2027, whose 1st is cell 1, so cell 6 is the 6th
        // and cell 21 the 21st.
        assertEquals("新月", text(adapter.getView(6, null, null), R.id.timetext));
        assertEquals("满月", text(adapter.getView(21, null, null), R.id.timetext));

        Calendar today = Calendar.getInstance();
        adapter = new Calendar1Adapter(context, 0, today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH));
        String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        for (int i = 0; i < 42; i++) {
            int color = ((TextView) adapter.getView(i, null, null).findViewById(R.id.tvtext)).getCurrentTextColor();
            // Only the cell whose date is today uses the theme colour for its number; every other
            // cell must not.
            assertEquals(adapter.getDateByClickItem(i).contains(date), color == context.getColor(R.color.colorapptheme));
        }
    }

    @Test
    public void workHoursGridShowsRecordedHours() {
        // A single recorded day, 4 January 2027, is stored as the JSON the adapter reads from
        // settings.
        SharedUtil.putString("Recordentity", "{\"data\":[{\"workingDate\":\"2027-01-04\",\"dayDuration\":\"8\"}]}");
        CalendarAdapter adapter = new CalendarAdapter(context, 1, 2026, 12, 17);
        assertEquals(42, adapter.getCount());
        // Cell 8 is 4 January (1 January is cell 5), the recorded day, while cell 9 has no record
        // and shows a single space.
        assertEquals("工作8h", text(adapter.getView(8, null, null), R.id.timetext));
        assertEquals(" ", text(adapter.getView(9, null, null), R.id.timetext));
        assertEquals("2027-01-04", adapter.getDate(8).getWorkingDate());
        // This adapter's click text carries the full lunar month and day and has no trailing
        // number, unlike Calendar1Adapter.
        assertEquals("27.冬月十九.2026-12-27", adapter.getDateByClickItem(0));
    }

    @Test
    public void awardRowsAndClicks() {
        List<Awardrecordentity.InfoBean> rows = new Gson().fromJson(
                "[{\"creTime\":\"2026-12-01 10:00:00\",\"type\":\"签到奖励\"},{\"creTime\":\"2026-12-02 11:00:00\",\"type\":\"邀请奖励\"}]",
                new TypeToken<List<Awardrecordentity.InfoBean>>() {}.getType());
        AwardAdapter adapter = new AwardAdapter(context);
        final List<String> clicks = new ArrayList<>();
        adapter.setOnItemClickListener(new AwardAdapter.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                clicks.add("click " + position);
            }

            @Override
            public void onLongClick(View view, int position) {
                clicks.add("long " + position);
            }
        });
        adapter.setDatas(rows);
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        FrameLayout parent = new FrameLayout(context);
        parent.addView(recyclerView);
        parent.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        // Exact 480 × 800 measuring and layout let the RecyclerView create and attach its item
        // views, so getChildAt returns rows.
        parent.layout(0, 0, 480, 800);
        View second = recyclerView.getChildAt(1);
        // Rows follow list order, so child 1 is the second entry with its time behind the fixed
        // prefix.
        assertEquals("奖励到账时间：2026-12-02 11:00:00", text(second, R.id.time));
        assertEquals("邀请奖励", text(second, R.id.type));
        second.performClick();
        recyclerView.getChildAt(0).performLongClick();
        // The listener gets adapter positions, and the recorded order matches the click order: a
        // click on row 1, then a long click on row 0.
        assertEquals("[click 1, long 0]", clicks.toString());
    }
}
