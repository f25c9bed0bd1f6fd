/*
 * Entry screen that gates the app on a stored consent flag. On the first run it shows an
 * undismissable dialog: agreeing stores the flag and opens MainActivity, while refusing just
 * closes the app's screen. getPackageInfo is a static helper for reading the app's own package
 * data.
 */
package com.jalnetro.solarterms.view.main.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.jalnetro.solarterms.R;
import com.jalnetro.solarterms.util.SharedUtil;

/**
 * The launcher. On the first start it asks for consent to the privacy policy and the user
 * agreement; once "privacy" is stored, AppContext's waiting thread runs initsdk and later starts
 * go straight to the main activity.
 */
public class WelcomeActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Once the flag is true the dialog is never built again, so consent is asked once per
        // install of the stored settings.
        if (SharedUtil.getBoolean("privacy")) {
            gotoMain();
        } else {
            // With setCancelable(false), back presses and outside touches do nothing, leaving the
            // two buttons as the only way out.
            new AlertDialog.Builder(this)
                    .setTitle("隐私政策和用户协议")
                    .setMessage("欢迎使用" + getString(R.string.app_name) + "！请您阅读并同意《"
                            + getString(R.string.app_name) + "隐私政策》和《" + getString(R.string.app_name)
                            + "用户协议》后开始使用。")
                    .setCancelable(false)
                    .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The flag is written before leaving, so the next launch takes the
                            // gotoMain branch directly.
                            SharedUtil.putBoolean("privacy", true);
                            gotoMain();
                        }
                    })
                    .setNegativeButton("不同意", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .show();
        }
    }

    private void gotoMain() {
        startActivity(new Intent(this, MainActivity.class));
        // Finishing here removes this screen from the back stack, so back from the main screen
        // does not return to it.
        finish();
    }

    /**
     * Looks up the running app's own package with no extra flags; the checked
     * NameNotFoundException is rethrown unchecked so callers need no try block.
     */
    public static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
