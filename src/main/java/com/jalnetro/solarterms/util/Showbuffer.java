/*
 * Builds and shows a small loading dialog in code, a spinner over the text 加载中… on a dark rounded
 * panel, tinted white or golden. An instance holds at most one dialog: showing again first closes
 * the previous one, and closedialog dismisses only a dialog that is still showing. The show
 * methods return this, so a caller can create, show and keep the instance in one expression.
 */
package com.jalnetro.solarterms.util;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中的小弹窗
 */
public class Showbuffer {
    private static final int COLOR_NORMAL = Color.WHITE;
    private static final int COLOR_GOLDEN = Color.parseColor("#D4A537");

    /**
     * The last dialog shown; it stays referenced after dismissal, which closedialog tolerates.
     */
    private Dialog dialog;

    public Showbuffer showdialog(Context context) {
        return show(context, COLOR_NORMAL);
    }

    /** 金色的加载框（海报页用） */
    public Showbuffer showdialoggolden(Context context) {
        return show(context, COLOR_GOLDEN);
    }

    public void closedialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private Showbuffer show(Context context, int color) {
        // Closing first stops two dialogs from stacking when show is called twice on one instance.
        closedialog();
        float density = context.getResources().getDisplayMetrics().density;
        // Sizes are given in dp and turned into pixels by density, e.g. 20 dp at density 3 gives
        // 60 px.
        int padding = (int) (20 * density);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#CC000000"));
        background.setCornerRadius(8 * density);
        layout.setBackground(background);

        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        // The progress bar and the text share the chosen color, so the golden variant tints both.
        progressBar.setIndeterminateTintList(ColorStateList.valueOf(color));
        layout.addView(progressBar, new LinearLayout.LayoutParams((int) (40 * density), (int) (40 * density)));

        TextView textView = new TextView(context);
        textView.setText("加载中…");
        textView.setTextColor(color);
        textView.setTextSize(14);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textParams.topMargin = (int) (10 * density);
        layout.addView(textView, textParams);

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        // Neither the back key nor a touch closes it; only closedialog or another show removes it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.show();
        return this;
    }
}
