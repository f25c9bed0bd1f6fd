/*
 * Contact screen that shows a QR image and lets the user send it to WeChat. Glide loads the image
 * over a bundled copy. On a click the view is snapshotted to a bitmap, saved to storage,
 * registered with the media scanner and shared through an ACTION_SEND intent. The Intent extra
 * "type" decides whether the cooperation text appears. Two links open the privacy policy and the
 * user agreement in WebviewActivity, each with a title and a URL.
 */
package com.jalnetro.solarterms.view.sonview.my;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.jalnetro.solarterms.R;
import com.jalnetro.solarterms.util.SDCardUtil;
import com.jalnetro.solarterms.view.main.activity.WebviewActivity;
import com.bumptech.glide.Glide;

import java.io.File;

public class ContactmeActivity extends AppCompatActivity {
    private TextView tv_sign_in;
    private String contactweixin = "sample_wx_id";
    private TextView saveweixin;
    private ImageView imageView;
    private TextView hezuo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contactme);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            // 状态栏使用深色图标
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               finish();
            }
        });
        tv_sign_in=findViewById(R.id.tv_sign_in);
        hezuo=findViewById(R.id.hezuo);
        imageView = findViewById(R.id.image);

        // Returning false leaves the long press unconsumed, so the view's default long-press
        // handling still runs.
        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(final View v) {
                return false;
            }
        });

        findViewById(R.id.gotowx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PackageManager pm = getPackageManager();

                // A non-null launch intent for the WeChat package is taken to mean it is
                // installed; otherwise only a toast is shown.
                if (pm.getLaunchIntentForPackage("com.tencent.mm") != null) {
                    // Captures what the view draws right now, so the share carries the downloaded
                    // QR code if Glide has finished, and the bundled placeholder if not.
                    Bitmap bitmap   =    getViewBitmap(imageView);
                    if(bitmap!=null){
                            String imagePath = SDCardUtil.savePhotoToSD(bitmap, ContactmeActivity.this);
                            //设置可以被媒体扫描
                            MediaScannerConnection.scanFile(
                                    ContactmeActivity.this,
                                    new String[] { imagePath },
                                    null,
                                    null);
                            File imageFile = new File(imagePath);
                            // If the saved file is not on disk, the click ends with no share and
                            // no message.
                            if (!imageFile.exists()) {
                                return;
                            }
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setPackage("com.tencent.mm");
                            shareIntent.setType("image/*");
                            shareIntent.putExtra(Intent.EXTRA_STREAM, Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                                    FileProvider.getUriForFile(ContactmeActivity.this, getPackageName() + ".provider", new File(imagePath)) : Uri.fromFile(new File(imagePath)));
                            startActivity(shareIntent);
                    }else{
                        Toast.makeText(ContactmeActivity.this,"保存失败",Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "赶紧下载安装微信吧", Toast.LENGTH_LONG).show();
                }

            }
        });

        Intent intent = getIntent();
        intent.getStringExtra("title");
        // Defaults to 0 when absent; only the value 2 shows the cooperation text, and any other
        // value leaves its layout visibility as it is.
        int type = intent.getIntExtra("type",0);
        if(type==2){
            hezuo.setVisibility(View.VISIBLE);
        }
        TextView privacy=findViewById(R.id.privacy);
        privacy.setText("《"+getString(R.string.app_name)+"隐私政策》");
        privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // Passes the policy title and the URL from string resources as the "title" and
               // "url" extras.
               Intent intent = new Intent(ContactmeActivity.this, WebviewActivity.class);
               intent.putExtra("title",getString(R.string.app_name)+"隐私政策");
               intent.putExtra("url",getString(R.string.privacyPolicy));
               startActivity(intent);
            }
        });

        TextView userpolicy=findViewById(R.id.userpolicy);
        userpolicy.setText("《"+getString(R.string.app_name)+"用户协议》");
        userpolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ContactmeActivity.this, WebviewActivity.class);
                intent.putExtra("title",getString(R.string.app_name)+"用户协议");
                intent.putExtra("url",getString(R.string.userPolicy));
                startActivity(intent);
            }
        });
        TextView privacys=findViewById(R.id.privacys);
        privacys.setText("CopyRight ©2020 "+getString(R.string.app_name)+"版权所有");
        // The bundled image is set first and is Glide's placeholder, so it stays until the load
        // below replaces it, and when the load fails.
        imageView.setImageResource(R.drawable.icon_gzhqr);
        Glide.with(this).load("http://www.company.example/home/qr.jpg").placeholder(R.drawable.icon_gzhqr).into(imageView);
    }
    /**
     * Returns a copy of the view's drawing cache, so the bitmap has the view's current size and
     * content.
     */
    public Bitmap getViewBitmap(View view){
        //打开画图缓存

        view.setDrawingCacheEnabled(true);
        // createBitmap copies the cache, so the returned bitmap stays usable after the cache is
        // disabled on the next step.
        Bitmap bitmap=Bitmap.createBitmap(view.getDrawingCache());
        //调用getDrawingCache后，若没有绘图缓存，则系统会自动调用buildDrawingCache方法生成一个，若有的话直接用
        //关闭画图缓存
        view.setDrawingCacheEnabled(false);
        return  bitmap;
    }

}
