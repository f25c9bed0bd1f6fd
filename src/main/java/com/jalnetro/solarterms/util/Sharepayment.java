/*
 * Shows a modal dialog for choosing how to pay a tip: it prints the amount and shows the wx and
 * zfb rows according to the two flags. Each row, and the cancel button, closes the dialog first
 * and then calls the matching listener method. The listener must not be null, because every button
 * calls it directly.
 */
package com.jalnetro.solarterms.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.jalnetro.solarterms.R;

/**
 * 打赏：选择支付方式
 */
public class Sharepayment {

    public interface OnClicklistener {
        void onCancel();

        void onClickzfb();

        void onClickwx();
    }

    public void showDialog(Context context, String price, boolean showWx, boolean showZfb,
                           final OnClicklistener listener) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_payment);
        // Not cancelable, so the back key and outside touches do nothing; the cancel button is the
        // only way out without choosing, and only it calls onCancel.
        dialog.setCancelable(false);

        TextView priceView = dialog.findViewById(R.id.pay_price);
        // price is shown as given, e.g. "6.00" reads 打赏金额：¥6.00; it is neither formatted nor
        // checked.
        priceView.setText("打赏金额：¥" + price);

        View wx = dialog.findViewById(R.id.pay_wx);
        // A GONE row takes no clicks even though its listener is set; with both flags false only
        // the cancel button remains.
        wx.setVisibility(showWx ? View.VISIBLE : View.GONE);
        wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onClickwx();
            }
        });
        View zfb = dialog.findViewById(R.id.pay_zfb);
        zfb.setVisibility(showZfb ? View.VISIBLE : View.GONE);
        zfb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onClickzfb();
            }
        });
        dialog.findViewById(R.id.pay_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onCancel();
            }
        });
        Window window = dialog.getWindow();
        // The transparent window background lets the layout's own shape show.
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.show();
    }
}
