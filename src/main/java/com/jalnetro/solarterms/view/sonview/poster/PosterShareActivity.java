/*
 * Shows one poster and lets the user save it to the device gallery or share it through WeChat.
 * onCreate reads the image address from the "outpath" extra and starts a Glide bitmap request. It
 * waits for that request on a worker thread, because FutureTarget.get blocks. The result is posted
 * back through a main-thread Handler, which closes the loading dialog and fills the image view.
 * The save and share buttons both read bitmap1, which stays null until that load succeeds, so
 * pressing them earlier only shows a failure toast.
 */
package com.jalnetro.solarterms.view.sonview.poster;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.jalnetro.solarterms.R;
import com.jalnetro.solarterms.util.SDCardUtil;
import com.jalnetro.solarterms.util.ShareArticle;
import com.jalnetro.solarterms.util.Showbuffer;
import com.jalnetro.solarterms.wxapi.WXEntryActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;

public class PosterShareActivity extends AppCompatActivity {
    private String outpath;
    private ImageView paster;
    /**
     * Created while the activity is constructed on the main thread, so runnables posted from the
     * worker thread run on the UI thread, where views may be touched.
     */
    Handler handler = new Handler();
    private IWXAPI api;
    /**
     * Written by the loader thread and read by the button handlers; null means the image is not
     * loaded yet or the load failed.
     */
    private Bitmap bitmap1;
    public boolean isave=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poster_share);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //设置状态栏字体黑色
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        paster = findViewById(R.id.paster);
        outpath = getIntent().getStringExtra("outpath");
        // The loading dialog stays up until the bitmap arrives or the load fails, and both paths
        // close it on the main thread.
        Showbuffer showbuffer = new Showbuffer().showdialoggolden(PosterShareActivity.this);
        // submit() returns at once while Glide decodes elsewhere; get() below blocks until the
        // bitmap is ready or throws on failure.
        final FutureTarget<Bitmap> futureBitmap =
                Glide.with(this)
                        .asBitmap()
                        .load(outpath)
                        .submit();

        Thread thread = new Thread() {
            @Override
            public void run() {
                super.run();

                try {
                    bitmap1 = futureBitmap.get();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The dialog is closed once a bitmap has arrived; a failed load
                            // closes it below and says so.
                            if (bitmap1 != null) {
                                showbuffer.closedialog();
                                paster.setImageBitmap(bitmap1);

                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            showbuffer.closedialog();
                            Toast.makeText(PosterShareActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }

            }
        };
        thread.start();
        // The WeChat API object is created and registered with the app id from WXEntryActivity
        // before any share can happen.
        api = WXAPIFactory.createWXAPI(this, WXEntryActivity.WX_APP_ID, true);

        api.registerApp(WXEntryActivity.WX_APP_ID);
        findViewById(R.id.button).setOnClickListener(view -> {
                if (bitmap1 != null) {
                    // SDCardUtil writes the bitmap and returns the file path, which the toast
                    // shows and the following steps reuse.
                    String path = SDCardUtil.savePhotoToSD(bitmap1, PosterShareActivity.this);

                    Toast.makeText(PosterShareActivity.this, "保存至" + path, Toast.LENGTH_SHORT).show();
                    File file = new File(path);
                    // The saved file is decoded again and inserted into MediaStore so it appears
                    // in the gallery, and the scan broadcast below asks the media scanner to index
                    // the same path.
                    MediaStore.Images.Media.insertImage(getContentResolver(),
                            BitmapFactory.decodeFile(file.getAbsolutePath()), file.getName(), null);
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = Uri.fromFile(file);
                    intent.setData(uri);
                    sendBroadcast(intent);
                } else {
                    Toast.makeText(PosterShareActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                }

        });

        findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (bitmap1 != null) {
                    ShareArticle article = new ShareArticle();
                    // Cancelling the share also closes this activity.
                    article.SharePoster(PosterShareActivity.this, bitmap1, new ShareArticle.Isshowlistener() {
                        @Override
                        public void onCancel() {

                            finish();
                        }
                    });
                } else {
                    Toast.makeText(PosterShareActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private Bitmap getBitmap(String path, int width, int height) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inSampleSize = 1;
        // 如果只是想检测图片的大小，而不是要把整个图片读进内存，那么设为true
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opt);
        if (opt.outWidth > width) {
            // 计算应该缩做多少
            float changebl = opt.outWidth * 1f / width;
            opt.inSampleSize = inSampleSize(Math.round(changebl));
        }
        if (opt.outHeight > height) {
            // 计算应该缩做多少
            float changebl = opt.outHeight * 1f / height;
            opt.inSampleSize = Math.max(opt.inSampleSize, inSampleSize(Math.round(changebl)));
        }
        opt.inJustDecodeBounds = false;
        //根据更新后的参数一个个画像素
        return BitmapFactory.decodeFile(path, opt);

    }

    // 向上取整到2的幂
    public static int inSampleSize(int num) {
        // The loop doubles result once for each halving of num down to 1, which gives the highest
        // power of two not above num. If that differs from num, it doubles once more. For example,
        // num 5 gives 2, then 4, and since 4≠5 the result is 8; num 4 stays 4, and num 1 returns
        // 1.
        int result = 1;
        for (int rest = num; rest > 1; rest >>= 1) {
            result <<= 1;
        }
        if (result != num) {
            result <<= 1;
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

}
