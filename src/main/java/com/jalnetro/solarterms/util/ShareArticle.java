/*
 * Builds a WeChat message, either a web page link or a poster image with a thumbnail, and shows a
 * bottom sheet for picking a friend chat or Moments. Each target button dismisses the sheet and
 * sends through the WeChat OpenSDK. Cancelling by button, back key or outside touch runs the
 * caller's Isshowlistener.onCancel. The message is built before the sheet opens, so both buttons
 * send the same object.
 */
package com.jalnetro.solarterms.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.jalnetro.solarterms.R;
import com.jalnetro.solarterms.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

/**
 * 分享到微信好友 / 朋友圈的底部弹窗
 */
public class ShareArticle {
    /**
     * Thumbnail width in pixels; the height follows the poster's aspect ratio.
     */
    private static final int THUMB_SIZE = 150;

    public interface Isshowlistener {
        // 取消（或返回键关闭）时回调
        void onCancel();
    }

    /** 分享链接 */
    public void showDialog(Activity activity, String url, Isshowlistener listener) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = activity.getString(R.string.app_name);
        msg.description = "二十四节气，一年好时节";
        showSheet(activity, msg, "webpage", listener);
    }

    /** 分享海报图片 */
    public void SharePoster(Activity activity, Bitmap bitmap, Isshowlistener listener) {
        WXMediaMessage msg = new WXMediaMessage(new WXImageObject(bitmap));
        // Integer division scales the height, e.g. a 600x1200 poster gives 150x300. Both max(1, …)
        // guards keep a zero-width or very wide bitmap from giving a size of zero, which
        // createScaledBitmap rejects.
        int height = Math.max(1, THUMB_SIZE * bitmap.getHeight() / Math.max(1, bitmap.getWidth()));
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, height, true);
        msg.thumbData = toBytes(thumb);
        // createScaledBitmap may return the source itself when the size already matches; recycling
        // it then would destroy the bitmap still held by the image object.
        if (thumb != bitmap) {
            thumb.recycle();
        }
        showSheet(activity, msg, "img", listener);
    }

    private void showSheet(final Activity activity, final WXMediaMessage msg, final String type,
                           final Isshowlistener listener) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_share);
        dialog.setCanceledOnTouchOutside(true);
        // 取消按钮、返回键、点外面都算取消
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                // listener may be null; cancelling then just closes the sheet.
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        dialog.findViewById(R.id.share_wx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss, unlike cancel, does not fire the cancel listener, so choosing a target
                // never reports a cancel.
                dialog.dismiss();
                send(activity, msg, type, SendMessageToWX.Req.WXSceneSession);
            }
        });
        dialog.findViewById(R.id.share_moments).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                send(activity, msg, type, SendMessageToWX.Req.WXSceneTimeline);
            }
        });
        dialog.findViewById(R.id.share_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel goes through the OnCancelListener above, so this button and the back key
                // report the same way.
                dialog.cancel();
            }
        });
        // Transparent background, bottom gravity and full width make the dialog sit as a sheet
        // along the screen's bottom edge.
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }

    private void send(Activity activity, WXMediaMessage msg, String type, int scene) {
        // A new API object is created and registered with the app id on each send, before checking
        // that the WeChat client is installed.
        IWXAPI api = WXAPIFactory.createWXAPI(activity, WXEntryActivity.WX_APP_ID, true);
        api.registerApp(WXEntryActivity.WX_APP_ID);
        if (!api.isWXAppInstalled()) {
            Toast.makeText(activity, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
            return;
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // transaction tags the request with its kind and send time in milliseconds; WeChat returns
        // it in the response.
        req.transaction = type + System.currentTimeMillis();
        req.message = msg;
        req.scene = scene;
        api.sendReq(req);
    }

    private static byte[] toBytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG at quality 85; these bytes become the message thumbnail.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        return out.toByteArray();
    }
}
