/*
 * Application subclass that runs once at process start and prepares shared app state. It
 * initialises SharedUtil and keeps the application Context in a static field. It stores a channel
 * ID from the manifest meta-data, or a default, under "appStore". It saves the device ANDROID_ID
 * only once SharedUtil's "privacy" flag is true. If the flag is still false at startup, a
 * background thread waits for it.
 */
package com.jalnetro.solarterms;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.jalnetro.solarterms.util.SharedUtil;

public class AppContext extends Application {
    /**
     * Assigned in onCreate, so it stays null until the Application has been created; getContext
     * hands it to code that has no Context of its own.
     */
    public static Context mContext;
    public static Context getContext(){
        return mContext;
    }

    @Override
    public void onCreate() {
        String channelID = "1000";
        super.onCreate();
        // Must run before the SharedUtil reads and writes below, since the channel write and the
        // privacy check both go through it.
        SharedUtil.init(this);
        mContext = getApplicationContext();
        try {
            Object value = getPackageManager().getApplicationInfo(getPackageName(),
                    PackageManager.GET_META_DATA).metaData.get("QD_CHANNEL_ID");
            // Only a non-empty meta-data value replaces the default channel; either way the result
            // is written under "appStore" on every start.
            if (!TextUtils.isEmpty(value.toString())) {
                channelID = value.toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        SharedUtil.putString("appStore", channelID);

        if(SharedUtil.getBoolean("privacy")){
            initsdk();
        }else{
            //开启一个线程来等待，-初始化sdk
            new Thread(){
                @Override
                public void run() {
                    super.run();
                    // Polls the flag once per second; once it reads true, initsdk runs and the
                    // loop condition then ends the thread, so this path calls initsdk once.
                    while (!SharedUtil.getBoolean("privacy")){
                        try {
                            sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        if(SharedUtil.getBoolean("privacy")){
                            Log.d("print", getClass().getSimpleName() + ">>>>-----可以初始化-------->");
                            initsdk();
                        }
                    }
                }
            }.start();
        }

    }

    private void initsdk() {

        String android_id = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        SharedUtil.putString("android_id", android_id);

    }
}
