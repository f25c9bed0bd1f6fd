/*
 * Drives the "my" tab of `MainActivity` under Robolectric against a local `AppServer` that is
 * started fresh for each test. The tests cover WeChat login through the callback activity, profile
 * display, sign out, feedback with an attached picture, sharing and contact pages, and tipping
 * through WeChat pay. Login state is the `userID` value in `SharedUtil`, and tests often set it
 * directly to skip the login flow. The `click` helpers return the next intent that was started,
 * and since reading an intent removes it from Robolectric's queue, each test reads intents in the
 * order the clicks produced them. `setUp` clears the FileProvider cache before building the
 * activity, and `tearDown` shuts the activity down and then stops the server.
 */
package com.jalnetro.solarterms.view.main.fragment;

import static com.jalnetro.solarterms.TestSupport.waitUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalnetro.solarterms.R;
import com.jalnetro.solarterms.TestSupport;
import com.jalnetro.solarterms.util.SharedUtil;
import com.jalnetro.solarterms.view.main.activity.MainActivity;
import com.jalnetro.solarterms.view.main.activity.WebviewActivity;
import com.jalnetro.solarterms.view.sonview.my.ContactmeActivity;
import com.jalnetro.solarterms.view.sonview.my.FeedbackActivity;
import com.jalnetro.solarterms.view.sonview.my.login.LoginActivity;
import com.jalnetro.solarterms.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class MyFragmentTest {
    private AppServer server;
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // FileProvider keeps its roots in a static map, which outlives the test's own storage dirs
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // `setup()` runs the activity through create, start and resume, so the tab views exist
        // when the tests start.
        main = Robolectric.buildActivity(MainActivity.class).setup();
    }

    @After
    public void tearDown() {
        main.pause().stop().destroy();
        server.stop();
    }

    private String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private String text(int id) {
        return text(main.get(), id);
    }

    /**
     * Clicks the view and returns the intent it started, or null if nothing was started; each
     * returned intent is removed from the activity's queue.
     */
    private Intent click(Activity a, int id) {
        a.findViewById(id).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    private Intent click(int id) {
        return click(main.get(), id);
    }

    /**
     * Returns the text of the most recent toast, or null if none has been shown yet.
     */
    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * The logged-out state: no stored user, the login prompt shown, the phone row hidden and the
     * bottom button offering to log in.
     */
    private void assertLoggedOut() {
        assertNull(SharedUtil.getString("userID"));
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.nologin).getVisibility());
        assertEquals(View.GONE, main.get().findViewById(R.id.myphonely).getVisibility());
        assertEquals("立即登录", text(R.id.signoutid));
    }

    @Test
    public void loginProfileSignOut() throws Exception {
        assertLoggedOut();
        // While logged out, feedback, account removal and tipping each open `LoginActivity` and
        // show the please-log-in toast instead of acting.
        for (int id : new int[]{R.id.rl2, R.id.rl4, R.id.rl5}) {
            assertEquals(LoginActivity.class.getName(), click(id).getComponent().getClassName());
            assertEquals("请登录后在进行操作", toast());
        }
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        // Robolectric has no WeChat app installed, so the login button only shows the
        // not-installed toast.
        click(login.get(), R.id.wxlogin);
        assertEquals("用户未安装微信", toast());
        SendAuth.Resp resp = new SendAuth.Resp();
        // With a non-zero error code the callback activity just finishes, and no user is stored.
        resp.errCode = -2;
        WXEntryActivity wx = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        wx.onResp(resp);
        assertTrue(wx.isFinishing());
        resp.errCode = 0;
        // With error code 0 the callback sends the code to the server and stores the returned user
        // before it finishes; this runs in the background, so the test polls.
        resp.code = "wxcode-alice";
        WXEntryActivity wx2 = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        wx2.onResp(resp);
        waitUntil(wx2::isFinishing);
        assertNotNull(SharedUtil.getString("userID"));
        // Once a user is stored, `LoginActivity` closes itself when it resumes.
        login.pause().resume();
        assertTrue(login.get().isFinishing());

        // Resuming the main screen reloads the profile from the server, and the button text
        // changes once that answer arrives.
        main.pause().resume();
        waitUntil(() -> text(R.id.signoutid).equals("退出登录"));
        assertEquals("昵称：爱丽丝", text(R.id.mynametext));
        assertEquals("账号：100001", text(R.id.mynumber));
        assertEquals("13800138000", text(R.id.myphone));
        assertEquals(View.GONE, main.get().findViewById(R.id.nologin).getVisibility());
        // Signing out clears the stored user and returns the screen to its logged-out state at
        // once.
        click(R.id.signoutid);
        assertLoggedOut();
        // The main looper clock is moved on a second before the button is clicked again; it now
        // opens `LoginActivity`.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(LoginActivity.class.getName(), click(R.id.signoutid).getComponent().getClassName());

        // Storing a user id directly and reselecting the tab loads that user's profile without
        // going through login.
        SharedUtil.putString("userID", "u2");
        click(R.id.tab_my);
        waitUntil(() -> text(R.id.mynametext).equals("昵称：小波"));
        assertEquals("13900139000", text(R.id.myphone));
        // Account removal asks for confirmation: cancel keeps the user, and confirm logs out.
        click(R.id.rl4);
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        assertEquals("u2", SharedUtil.getString("userID"));
        click(R.id.rl4);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        assertLoggedOut();

        // The server does not know the id "gone"; the listener field of `SwipeRefreshLayout` is
        // private, so the refresh is fired through reflection, and the profile reload then clears
        // the user and opens `LoginActivity`.
        SharedUtil.putString("userID", "gone");
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(main.get().findViewById(R.id.srl))).onRefresh();
        waitUntil(() -> SharedUtil.getString("userID") == null);
        assertEquals(LoginActivity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shareAndContact() throws Exception {
        // The share row opens a dialog with WeChat and Moments targets, and its cancel button
        // dismisses it.
        main.get().findViewById(R.id.rl1).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        assertNotNull(share.findViewById(R.id.share_wx));
        assertNotNull(share.findViewById(R.id.share_moments));
        share.findViewById(R.id.share_cancel).performClick();
        assertFalse(share.isShowing());

        ContactmeActivity c = Robolectric.buildActivity(ContactmeActivity.class, click(R.id.rl3)).setup().get();
        assertNotNull(((ImageView) c.findViewById(R.id.image)).getDrawable());
        // Each entry pairs the page title with a fragment of the URL that the WebView must have
        // loaded.
        String[][] links = {{"节气日历隐私政策", "privacy.html"}, {"节气日历用户协议", "user"}};
        int[] ids = {R.id.privacy, R.id.userpolicy};
        for (int i = 0; i < 2; i++) {
            WebviewActivity w = Robolectric.buildActivity(WebviewActivity.class, click(c, ids[i])).setup().get();
            assertEquals(links[i][0], text(w, R.id.title));
            assertTrue(shadowOf((WebView) w.findViewById(R.id.webview)).getLastLoadedUrl().contains(links[i][1]));
        }
        // With no WeChat app present, the contact button only shows a toast.
        click(c, R.id.gotowx);
        assertEquals("赶紧下载安装微信吧", toast());
        // Registering a launcher activity for the WeChat package makes the package manager report
        // the app as installed.
        ComponentName wx = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        shadowOf(c.getPackageManager()).addActivityIfNotPresent(wx);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(c.getPackageManager()).addIntentFilterForActivity(wx, launcher);
        // Now the button sends an `ACTION_SEND` to the WeChat package carrying a stream Uri from
        // the app's FileProvider, and that Uri must be readable.
        Intent send = click(c, R.id.gotowx);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.tencent.mm", send.getPackage());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.jalnetro.solarterms.provider", uri.getAuthority());
        assertTrue(c.getContentResolver().openInputStream(uri).read() >= 0);
    }

    /**
     * Fixture image, resolved relative to the directory the tests run in.
     */
    private static final File RED_PNG = new File("stubs/server/posters/red.png");

    /**
     * Answers the pending image-picker request with a copy of the fixture image exposed through
     * the app's FileProvider. It then waits until the tile's drawable has been replaced, since the
     * picture loads asynchronously, and returns the picker intent.
     */
    private Intent pick(FeedbackActivity f) throws Exception {
        Intent picker = shadowOf(f).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        File picked = new File(f.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "picked.png");
        Files.copy(RED_PNG.toPath(), picked.toPath(), StandardCopyOption.REPLACE_EXISTING);
        Uri png = FileProvider.getUriForFile(f, "com.jalnetro.solarterms.provider", picked);
        shadowOf(f).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(png));
        assertEquals(View.VISIBLE, f.findViewById(R.id.close1).getVisibility());
        ImageView tile = f.findViewById(R.id.idjust);
        waitUntil(() -> tile.getDrawable() != null && shadowOf(tile.getDrawable()).getCreatedFromResId() != R.drawable.icon_imageadd);
        return picker;
    }

    @Test
    public void feedback() throws Exception {
        SharedUtil.putString("userID", "u1");
        FeedbackActivity f = Robolectric.buildActivity(FeedbackActivity.class, click(R.id.rl2)).setup().get();
        // The version text shown must match the app version.
        assertEquals("1.0.60", text(f, R.id.sourceid));
        // Submitting with no text is refused with a toast.
        f.findViewById(R.id.submission).performClick();
        assertEquals("请填写宝贵意见", toast());

        // The first tap on the tile asks for storage permission; answering -1 (denied) makes the
        // permission library open its settings dialog activity.
        String[] perm = {Manifest.permission.READ_EXTERNAL_STORAGE};
        f.findViewById(R.id.idjust).performClick();
        int code = shadowOf(f).getLastRequestedPermission().requestCode;
        f.onRequestPermissionsResult(code, perm, new int[]{-1});
        assertEquals("pub.devrel.easypermissions.AppSettingsDialogHolderActivity",
                shadowOf(f).getNextStartedActivity().getComponent().getClassName());
        // On the second tap the permission is granted and the result answered with 0 (granted), so
        // the picker opens and `pick` can answer it.
        f.findViewById(R.id.idjust).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(perm);
        f.onRequestPermissionsResult(shadowOf(f).getLastRequestedPermission().requestCode, perm, new int[]{0});
        pick(f);
        // The close button removes the picture and puts the add-image placeholder back on the
        // tile.
        f.findViewById(R.id.close1).performClick();
        assertEquals(View.GONE, f.findViewById(R.id.close1).getVisibility());
        ImageView tile = f.findViewById(R.id.idjust);
        assertEquals(R.drawable.icon_imageadd, shadowOf(tile.getDrawable()).getCreatedFromResId());
        ((TextView) f.findViewById(R.id.feeaback)).setText("好用");
        f.findViewById(R.id.submission).performClick();
        waitUntil(f::isFinishing);
        assertEquals("提交成功", toast());

        // The second submission attaches a picture; the server then holds two entries in order,
        // the first with no picture and the second tagged with the user and holding the same bytes
        // as the fixture.
        FeedbackActivity f2 = Robolectric.buildActivity(FeedbackActivity.class, click(R.id.rl2)).setup().get();
        f2.findViewById(R.id.idjust).performClick();
        pick(f2);
        ((TextView) f2.findViewById(R.id.feeaback)).setText("带图");
        f2.findViewById(R.id.submission).performClick();
        waitUntil(f2::isFinishing);
        assertEquals(2, server.feedbacks().size());
        assertEquals("好用", server.feedbacks().get(0).content());
        assertNull(server.feedbacks().get(0).picture());
        assertEquals("u1", server.feedbacks().get(1).userToken());
        assertArrayEquals(Files.readAllBytes(RED_PNG.toPath()), Files.readAllBytes(Paths.get(server.feedbacks().get(1).picture())));
    }

    /**
     * Opens the tip dialog, checks its price and that the Alipay option is hidden, then starts
     * WeChat pay, which stores a trade number that is returned.
     */
    private String pay() throws Exception {
        click(R.id.rl5);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("打赏金额：¥0.01", ((TextView) d.findViewById(R.id.pay_price)).getText().toString());
        assertEquals(View.GONE, d.findViewById(R.id.pay_zfb).getVisibility());
        d.findViewById(R.id.pay_wx).performClick();
        String no = SharedUtil.getString("out_trade_no");
        assertNotNull(no);
        return no;
    }

    @Test
    public void tip() throws Exception {
        SharedUtil.putString("userID", "u1");
        // The active network is swapped for a disconnected one so that the tip row only shows the
        // network toast, and then the original is restored.
        ConnectivityManager cm = (ConnectivityManager) main.get().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        NetworkInfo net = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        click(R.id.rl5);
        assertEquals("请检查网络", toast());
        shadowOf(cm).setActiveNetworkInfo(net);

        pay();
        // The prepay answer is noticed through a log line under the tag `printwei` that mentions
        // `prepay_id`.
        waitUntil(() -> ShadowLog.getLogsForTag("printwei").stream().anyMatch(l -> l.msg.contains("prepay_id")));
        // Resuming the main screen checks the pending order; unpaid, it shows the failure toast
        // and removes the stored trade number.
        main.pause().resume();
        waitUntil(() -> "支付失败".equals(toast()));
        assertNull(SharedUtil.getString("out_trade_no"));

        String no = pay();
        // `markPaid` is polled until the server knows the new order and marks it paid; the next
        // resume then reports success.
        waitUntil(() -> server.markPaid(no));
        main.pause().resume();
        waitUntil(() -> "支付成功".equals(toast()));
    }
}
