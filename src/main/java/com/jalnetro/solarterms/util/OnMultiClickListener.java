/*
 * Click listener base that forwards a click to onMultiClick only when at least one second has
 * passed since the last forwarded click; subclasses put their action in onMultiClick.
 */
package com.jalnetro.solarterms.util;

import android.os.SystemClock;
import android.view.View;

/**
 * 防止重复点击：间隔内的再次点击被忽略
 */
public abstract class OnMultiClickListener implements View.OnClickListener {
    // 两次点击之间的最短间隔（毫秒）
    private static final long MIN_CLICK_DELAY_TIME = 1000;
    // 0 means "never clicked"; the first click always passes.
    private long lastClickTime = 0;

    public abstract void onMultiClick(View v);

    @Override
    public void onClick(View v) {
        long curClickTime = SystemClock.elapsedRealtime();
        // elapsedRealtime ignores wall-clock changes. Clicks at 5000 and 5600 ms forward only the
        // first, and one at 6000 passes; an ignored click does not move lastClickTime.
        if (lastClickTime == 0 || curClickTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = curClickTime;
            onMultiClick(v);
        }
    }
}
