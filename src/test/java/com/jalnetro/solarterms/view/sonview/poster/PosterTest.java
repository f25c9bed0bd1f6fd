/*
 * Exercises the poster tab of `MainActivity` against a local `AppServer`. A row of 24 term icons
 * each shows its own `PosterlistFragment`, tagged with the icon's index. The tests cover that
 * switching, list paging and refresh through `SmartRefreshLayout`, the error view shown when the
 * server stops, and `PosterShareActivity` loading, saving and sharing a poster. `setUp` opens the
 * tab and waits for the first list to fill. Every wait goes through `until`, which moves the main
 * looper clock on between polls, and the view helpers return null or -1 while a fragment has no
 * view yet, so waits can call them early.
 */
package com.jalnetro.solarterms.view.sonview.poster;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnetro.solarterms.R;
import com.jalnetro.solarterms.TestSupport;
import com.jalnetro.solarterms.entity.Posterentity;
import com.jalnetro.solarterms.view.main.activity.MainActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class PosterTest {
    private AppServer server;
    private MainActivity main;
    private FragmentManager fm;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_poster).performClick();
        fm = main.getSupportFragmentManager();
        // The first page served for the first term holds 6 posters.
        until(() -> rows("0") == 6);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Each poll first advances the main looper by 100 ms so that delayed refresh animations and
     * callbacks can run, then checks the condition.
     */
    private static void until(BooleanSupplier condition) throws Exception {
        // SmartRefreshLayout animates and finishes after delays: move the clock on as well
        TestSupport.waitUntil(() -> {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            return condition.getAsBoolean();
        });
    }

    /**
     * Returns null while the fragment is missing or has not yet made its view.
     */
    private View view(String tag, int id) {
        Fragment f = fm.findFragmentByTag(tag);
        return f == null || f.getView() == null ? null : f.getView().findViewById(id);
    }

    /**
     * Returns -1 when there is no list yet, so that case stays distinct from a list with 0 rows.
     */
    private int rows(String tag) {
        View rv = view(tag, R.id.rv);
        return rv == null ? -1 : ((RecyclerView) rv).getAdapter().getItemCount();
    }

    /**
     * True once the layout is idle and its private no-more-data flag, read through reflection,
     * equals the expected value.
     */
    private boolean settled(boolean noMoreData) {
        SmartRefreshLayout layout = (SmartRefreshLayout) view("0", R.id.refreshLayout);
        return layout.getState() == RefreshState.None
                && ReflectionHelpers.<Boolean>getField(layout, "mFooterNoMoreData") == noMoreData;
    }

    /**
     * Returns the resource id the empty-state image was created from.
     */
    private int image(String tag) {
        return shadowOf(((ImageView) view(tag, R.id.image_no_visitor)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void termIconsShowOneListEach() throws Exception {
        // Tapping the last of the 24 icons shows fragment "23", which has no posters, so it shows
        // the no-data text and icon, hides fragment "0" and marks only that icon as selected.
        ViewGroup icons = main.findViewById(R.id.linertype);
        assertEquals(24, icons.getChildCount());
        icons.getChildAt(23).performClick();
        until(() -> view("23", R.id.tv_no_date) != null
                && "暂无数据".contentEquals(((TextView) view("23", R.id.tv_no_date)).getText()));
        assertEquals(R.drawable.icon_novisitor, image("23"));
        assertTrue(fm.findFragmentByTag("0").isHidden());
        for (int i = 0; i < 24; i++) {
            assertEquals(i == 23, icons.getChildAt(i).isSelected());
        }
        View list = fm.findFragmentByTag("23").getView();
        // The list fragment's view sits in the poster container.
        assertEquals(R.id.posterfrangment, ((View) list.getParent()).getId());
        // Leaving the tab hides the list, and coming back shows it again.
        main.findViewById(R.id.tab_my).performClick();
        until(() -> !list.isShown());
        main.findViewById(R.id.tab_poster).performClick();
        until(list::isShown);

        // Tapping the first icon again hides "23" and shows "0", and the selection moves with it.
        icons.getChildAt(0).performClick();
        until(() -> fm.findFragmentByTag("23").isHidden() && fm.findFragmentByTag("0").getView().isShown());
        assertTrue(icons.getChildAt(0).isSelected() && !icons.getChildAt(23).isSelected());
    }

    @Test
    public void iconsAndListsAfterRecreation() throws Exception {
        // Detaching and reattaching the tab fragment rebuilds its views; the icons must still
        // switch lists and mark only the tapped one.
        Fragment poster = fm.findFragmentByTag("tab_poster");
        fm.beginTransaction().detach(poster).commitNow();
        fm.beginTransaction().attach(poster).commitNow();
        ViewGroup icons = main.findViewById(R.id.linertype);
        icons.getChildAt(3).performClick();
        until(() -> view("3", R.id.rv) != null);
        for (int i = 0; i < 24; i++) {
            assertEquals(i == 3, icons.getChildAt(i).isSelected());
        }

        // In a second activity, term 23 is chosen and the looper is idled so the change is
        // committed, and then the activity is recreated. The restored manager must hold both
        // fragments, with "0" shown and "23" hidden.
        ActivityController<MainActivity> other = Robolectric.buildActivity(MainActivity.class).setup();
        other.get().findViewById(R.id.tab_poster).performClick();
        ((ViewGroup) other.get().findViewById(R.id.linertype)).getChildAt(23).performClick();
        ShadowLooper.idleMainLooper();
        other.recreate();
        FragmentManager restored = other.get().getSupportFragmentManager();
        until(() -> restored.findFragmentByTag("0") != null && restored.findFragmentByTag("23") != null);
        assertFalse(restored.findFragmentByTag("0").isHidden());
        assertTrue(restored.findFragmentByTag("23").isHidden());
    }

    @Test
    public void posterListPagesRefreshesAndFails() throws Exception {
        SmartRefreshLayout layout = (SmartRefreshLayout) view("0", R.id.refreshLayout);
        // Loading more adds 2 posters (6 to 8) while more data is still allowed; the next load
        // sets the no-more-data flag and adds none, and a refresh returns to the first 6 and
        // clears the flag.
        layout.autoLoadMore();
        until(() -> rows("0") == 8 && settled(false));
        layout.autoLoadMore();
        until(() -> settled(true));
        assertEquals(8, rows("0"));
        layout.autoRefresh();
        until(() -> rows("0") == 6 && settled(false));

        // For this tag, loading more does not move the page counter off 1.
        PosterlistFragment blank = PosterlistFragment.getInstance(""); // the server answers code 0
        fm.beginTransaction().add(R.id.posterfrangment, blank, "blank").commitNow();
        SmartRefreshLayout blankLayout = blank.getView().findViewById(R.id.refreshLayout);
        blankLayout.autoLoadMore();
        until(() -> blankLayout.getState() == RefreshState.None);
        assertEquals(1, (int) ReflectionHelpers.getField(blank, "page"));

        // With the server stopped, a refresh shows the network-failure text and icon and hides the
        // list; the server is started again so `tearDown` has a running server to stop.
        server.stop();
        layout.autoRefresh();
        until(() -> "网络故障,请检查网络".contentEquals(((TextView) view("0", R.id.tv_no_date)).getText()));
        assertEquals(View.GONE, view("0", R.id.rv).getVisibility());
        assertEquals(R.drawable.icon_refreshfailed, image("0"));
        server = TestSupport.startServer();
    }

    @Test
    public void posterShareSavesAndShares() throws Exception {
        // A URL the server has no image for gives the load-failure toast, closes the loading
        // dialog and makes saving fail.
        Intent missing = new Intent(main, PosterShareActivity.class)
                .putExtra("outpath", "http://localhost:" + server.port() + "/poster/img/none.png");
        PosterShareActivity failed = Robolectric.buildActivity(PosterShareActivity.class, missing).setup().get();
        until(() -> "加载失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        failed.findViewById(R.id.button).performClick();
        assertEquals("保存失败", ShadowToast.getTextOfLatestToast());

        // Tapping the first poster starts the share activity with that poster's image URL in the
        // "outpath" extra.
        RecyclerView rv = (RecyclerView) view("0", R.id.rv);
        until(() -> rv.getChildCount() > 0);
        rv.getChildAt(0).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals("http://localhost:" + server.port() + "/poster/img/green.png", intent.getStringExtra("outpath"));
        // -2 is not a valid position, so a value of 0 afterwards shows that the long click reached
        // the replaced listener with the first row's position.
        final int[] pressed = {-2};
        ((PosterAdapter) rv.getAdapter()).setOnItemClickListener(new PosterAdapter.OnItemClickListener() {
            @Override
            public void onClick(View v, Posterentity.InfoBean data) {
            }

            @Override
            public void onLongClick(View v, int position) {
                pressed[0] = position;
            }
        });
        rv.getChildAt(0).performLongClick();
        assertEquals(0, pressed[0]);
        PosterShareActivity share = Robolectric.buildActivity(PosterShareActivity.class, intent).setup().get();
        ImageView paster = share.findViewById(R.id.paster);
        until(() -> paster.getDrawable() != null);
        Bitmap bitmap = ((BitmapDrawable) paster.getDrawable()).getBitmap();
        // The bitmap height of 180 checks that the served image was the one decoded.
        assertEquals(180, bitmap.getHeight());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        share.findViewById(R.id.button).performClick();
        String toast = ShadowToast.getTextOfLatestToast();
        // The toast is "保存至" followed by the saved path; cutting off those three characters leaves
        // an absolute path, which must name a non-empty file.
        assertTrue(toast, toast.startsWith("保存至/") && new File(toast.substring(3)).length() > 0);
        // The second button opens the share sheet, and cancelling it finishes the activity.
        share.findViewById(R.id.button2).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        sheet.findViewById(R.id.share_cancel).performClick();
        until(share::isFinishing);
    }
}
