/*
 * Robolectric tests for launch, consent, tab switching and the solar-terms tab. Launch tests build
 * WelcomeActivity from the manifest's launcher intent and read the next started activity from its
 * shadow. Tab tests build MainActivity directly and look up fragments by their tags. Tests that
 * need network replies start the local app server, which tearDown stops. The last test captures
 * standard output from two static main methods and compares it with a fixed text.
 */
package com.jalnetro.solarterms;

import static com.jalnetro.solarterms.TestSupport.waitUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.jalnetro.solarterms.util.SharedUtil;
import com.jalnetro.solarterms.view.main.activity.MainActivity;
import com.jalnetro.solarterms.view.main.activity.WelcomeActivity;
import com.jalnetro.solarterms.view.main.fragment.SolartermsFragment;
import com.jalnetro.solarterms.view.main.util.LunarCalender;
import com.jalnetro.solarterms.view.main.utlinew.Calendar;
import com.jalnetro.solarterms.view.main.utlinew.LunarCalendarFestivalUtils;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class MainScreensTest {
    /**
     * AppContext is read at construction, after Robolectric has created the application for this
     * test.
     */
    private final Context app = AppContext.getContext();
    private AppServer server;

    @After
    public void tearDown() {
        // Only tests that started a server set this field, so the others skip the stop.
        if (server != null) server.stop();
    }

    private WelcomeActivity launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Checks that the manifest's launcher entry is WelcomeActivity before starting it with
        // that exact intent.
        assertEquals(WelcomeActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(WelcomeActivity.class, intent).setup().get();
    }

    private static String startedClass(android.app.Activity a) {
        Intent next = shadowOf(a).getNextStartedActivity();
        // Null means the activity started nothing; reading it also removes that intent from the
        // shadow's queue.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void firstStartAsksConsentThenSkipsIt() throws Exception {
        assertEquals("official", SharedUtil.getString("appStore"));
        // The fake device id is set before launch so the wait below can see it copied into the
        // "android_id" setting after consent.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        WelcomeActivity welcome = launch();
        AlertDialog consent = (AlertDialog) ShadowDialog.getLatestDialog();
        // Until the user answers, the dialog must block any move to the main screen.
        assertNull(startedClass(welcome));
        consent.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), startedClass(welcome));
        assertTrue(SharedUtil.getBoolean("privacy") && welcome.isFinishing());
        // The copy happens on another thread after consent, so the test polls instead of checking
        // once.
        waitUntil(() -> "a1b2c3".equals(SharedUtil.getString("android_id")));

        WelcomeActivity again = launch();
        // The same dialog object still being the latest proves the second launch showed no new
        // consent dialog.
        assertSame(consent, ShadowDialog.getLatestDialog());
        assertEquals(MainActivity.class.getName(), startedClass(again));
    }

    @Test
    public void disagreeFinishesWithoutMain() {
        WelcomeActivity welcome = launch();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(welcome.isFinishing());
        assertNull(startedClass(welcome));
        // Refusing must leave the flag unset, so the next launch asks again.
        assertFalse(SharedUtil.getBoolean("privacy"));
    }

    private MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static Fragment tab(MainActivity a, String tag) {
        return a.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void tabsShowTheirFragmentAndMyReloadsProfile() throws Exception {
        server = TestSupport.startServer();
        MainActivity a = main();
        String[] tags = {"tab_solarterms", "tab_poster", "tab_my"};
        int[] ids = {R.id.tab_solarterms, R.id.tab_poster, R.id.tab_my};
        SharedUtil.putString("userID", "u1"); // after 我的 resumed: only the event can load it
        // 我的 comes last so its event fires after the id is stored; 1 then 0 first checks that
        // switching hides the previously shown tab.
        for (int i : new int[]{1, 0, 2}) {
            a.findViewById(ids[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            for (int j = 0; j < 3; j++) {
                // For each clicked index i, only fragment i is visible and only label i is
                // selected.
                assertEquals(i == j, tab(a, tags[j]).isVisible());
                assertEquals(i == j, a.findViewById(ids[j]).isSelected());
            }
        }
        TextView name = tab(a, "tab_my").getView().findViewById(R.id.mynametext);
        // The name appears only after a server round trip, so it is polled on the main looper.
        waitUntil(() -> "昵称：爱丽丝".contentEquals(name.getText()));
    }

    @Test
    public void todayHeaderLunarLineAndDial() {
        LocalDate d = LocalDate.now();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        View v = tab(main.get(), "tab_solarterms").getView();
        // DayOfWeek runs from Monday as 1 to Sunday as 7, and % 7 turns Sunday into 0 to index 日;
        // a Wednesday, 3, picks 三.
        String week = "星期" + "日一二三四五六".charAt(d.getDayOfWeek().getValue() % 7);
        assertEquals(d.format(DateTimeFormatter.ofPattern("yyyy年MM月dd日"))
                        + new LunarCalender(d.getYear(), d.getMonthValue(), d.getDayOfMonth()).getChinese() + week,
                ((TextView) v.findViewById(R.id.text1)).getText().toString());
        LunarCalendarFestivalUtils u = new LunarCalendarFestivalUtils();
        u.initLunarCalendarInfo(d.toString());
        assertEquals("农历" + u.getLunarYear() + "年" + u.getLunarMonth() + "月" + u.getLunarDay() + "日",
                ((TextView) v.findViewById(R.id.text3)).getText().toString());
        // The day of year of 2023-03-21 is 31 + 28 + 21 = 80, so on day 100 the dial's dateangle
        // field should read 100 - 80 - 2 = 18.
        int spring = LocalDate.of(2023, 3, 21).getDayOfYear();
        assertEquals(d.getDayOfYear() - spring - 2,
                (int) ReflectionHelpers.getField(v.findViewById(R.id.solarterms), "dateangle"));
        ValueAnimator ball = ReflectionHelpers.getField(v.findViewById(R.id.solarterms), "mAnimator");
        ball.start(); // Robolectric caps the endless repeat, so the ball has stopped by now
        assertTrue(ball.isRunning() && !ball.isPaused());
        // Taking the activity through pause, stop and destroy must leave the dial's animator
        // paused rather than running.
        main.pause().stop().destroy();
        assertTrue(ball.isPaused());
    }

    @Test
    public void bannerTurnsEveryFiveSecondsWithDots() {
        ViewGroup banner = tab(main(), "tab_solarterms").getView().findViewById(R.id.convenientBanner);
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        ViewGroup dots = (ViewGroup) banner.getChildAt(1);
        // Four banner pages, so the page after the last wraps to index 0.
        assertEquals(4, pager.getAdapter().getCount());
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        int first = pager.getCurrentItem(); // setup() ran the dial's animation, moving the clock
        // Waits up to 50 × 100 ms = 5 s for the first automatic turn, whatever time setup already
        // used up.
        for (int i = 0; i < 50 && pager.getCurrentItem() == first; i++) looper.idleFor(Duration.ofMillis(100));
        for (int turn = 1; turn <= 4; turn++) {
            // Starting from first = 3, turn 1 expects page 0, turn 2 page 1, and so on.
            int page = (first + turn) % 4;
            assertEquals(page, pager.getCurrentItem());
            for (int i = 0; i < 4; i++) {
                ImageView dot = (ImageView) dots.getChildAt(i);
                // Exactly one dot, the one for the current page, uses the page_now drawable.
                assertEquals(i == page ? R.drawable.page_now : R.drawable.page,
                        shadowOf(dot.getDrawable()).getCreatedFromResId());
            }
            // After 4900 ms the page must not have moved yet; the next 100 ms completes the 5000
            // ms interval and triggers the turn.
            looper.idleFor(Duration.ofMillis(4900));
            assertEquals(page, pager.getCurrentItem());
            looper.idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void consoleMains() {
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // Output is redirected into a buffer with autoflush, and the finally block restores the
        // real stream even when a main throws.
        System.setOut(new PrintStream(buf, true));
        try {
            Calendar.main(null);
            SolartermsFragment.main(null);
        } finally {
            System.setOut(out);
        }
        // The grid heads with 日 through 六; five leading tabs place the 1st under 五, and each week
        // line ends with a tab. Removing \r makes the check independent of the platform line
        // separator.
        assertEquals("日\t一\t二\t三\t四\t五\t六\n"
                + "\t\t\t\t\t1\t2\t\n3\t4\t5\t6\t7\t8\t9\t\n10\t11\t12\t13\t14\t15\t16\t\n"
                + "17\t18\t19\t20\t21\t22\t23\t\n24\t25\t26\t27\t28\t29\t30\t\n31\t217\n",
                buf.toString().replace("\r", ""));
    }
}
