/*
 * Robolectric runner that walks the app from launch to the main screen and prints what each tab
 * shows. It starts the local app server unless the port is taken, accepts the consent dialog if
 * one appears, and feeds the intent WelcomeActivity started into MainActivity. It then clicks each
 * tab in turn and dumps the visible text of the content container.
 */
package com.jalnetro.solarterms;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.jalnetro.solarterms.view.main.activity.MainActivity;

import com.jalnetro.solarterms.view.main.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.AppServer;

/**
 * Starts the app in its host, Robolectric: the app and WelcomeActivity from the manifest, consent,
 * then the main activity, whose three tabs are printed. Not a test (surefire skips the name); run
 * it with the README's start command. Starts the app server stand-in when none listens.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    @Test
    public void start() throws Exception {
        AppServer server = null;
        try {
            // A port already in use throws IOException; the run then relies on the server that is
            // listening, and server stays null so it is not stopped at the end.
            server = TestSupport.startServer();
        } catch (java.io.IOException alreadyRunning) {
            System.out.println("app server already running");
        }
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Null here means the privacy flag was already stored and WelcomeActivity went straight to
        // the main screen.
        AlertDialog consent = (AlertDialog) ShadowDialog.getLatestDialog();
        System.out.println("consent: " + (consent == null ? "already given" : "asked"));
        if (consent != null) {
            consent.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        // Using the intent WelcomeActivity actually started checks that its launch path works,
        // rather than building MainActivity from scratch.
        Intent main = shadowOf(welcome).getNextStartedActivity();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        for (int id : new int[]{R.id.tab_solarterms, R.id.tab_poster, R.id.tab_my}) {
            activity.findViewById(id).performClick();
            // The sleep gives server replies time to arrive on background threads; idle then runs
            // the callbacks they posted to the paused main looper.
            Thread.sleep(2000);
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("== " + ((TextView) activity.findViewById(id)).getText() + " ==");
            // Hidden tabs are skipped by print because hide makes their root views not visible, so
            // each dump shows only the selected tab.
            print(activity.findViewById(R.id.maincontent), "");
        }
        if (server != null) {
            server.stop();
        }
    }

    private static void print(View view, String indent) {
        // Returning on a hidden view also skips its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
