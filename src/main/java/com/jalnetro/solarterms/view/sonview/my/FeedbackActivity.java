/*
 * Feedback form where the user types text and may attach one picture. The picture is picked with
 * Matisse once EasyPermissions has the storage-read permission, and submitting sends both as a
 * multipart form through ApiRetrofit. The picked path is kept in photoPaths, where "x" means none,
 * and putfeedback chooses the request shape from it. The request runs on the IO scheduler and
 * reports back on the main thread, closing the screen only when the server code is 1. A denial
 * sends the user to app settings; on return the permission is checked again and the picker opens.
 */
package com.jalnetro.solarterms.view.sonview.my;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.jalnetro.solarterms.R;
import com.jalnetro.solarterms.api.ApiRetrofit;
import com.jalnetro.solarterms.comm.MyGlideEngine;
import com.jalnetro.solarterms.entity.Codeentity;
import com.jalnetro.solarterms.util.SDCardUtil;
import com.jalnetro.solarterms.util.SharedUtil;
import com.jalnetro.solarterms.view.main.activity.WelcomeActivity;
import com.bumptech.glide.Glide;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FeedbackActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {
    /**
     * Checked before the picker opens and again after the user comes back from the settings
     * screen.
     */
    String[] mPermissionList = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
    private EditText feeaback;
    private  ImageView idjust;
    private  ImageView close1;
    /**
     * "x" marks that no image is attached; only photoPaths is read when submitting.
     */
    private  String photoPath="x";
    private  String photoPaths="x";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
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
        final Button  submission = findViewById(R.id.submission);
        idjust = findViewById(R.id.idjust);
        idjust.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!EasyPermissions.hasPermissions(FeedbackActivity.this, mPermissionList)) {
                    // Request code 1 is the one onPermissionsGranted answers by opening the
                    // gallery.
                    EasyPermissions.requestPermissions(FeedbackActivity.this, "需要授权才能访问相册", 1, mPermissionList);
                } else {
                    callGallery();
                }
            }
        });
        close1 = findViewById(R.id.close1);
        close1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resetting photoPaths to "x" makes the next submit send the form without a file
                // part.
                close1.setVisibility(View.GONE);
                idjust.setImageResource(R.drawable.icon_imageadd);
                photoPath="x";
                photoPaths="x";
            }
        });


        feeaback=findViewById(R.id.feeaback);
        feeaback.requestFocus();
        feeaback.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
              // Selected state tracks whether any text is present; the click handler checks for
              // empty text itself and does not rely on this state.
              if(editable.length()==0){
                  submission.setSelected(false);
              }else{
                  submission.setSelected(true);
              }
            }
        });
        submission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String    content=feeaback.getText().toString();
                String userphone = SharedUtil.getString("phonenumber");
                // Empty text stops with a toast; when no phone number is stored it falls back to
                // "x".
                if(!TextUtils.isEmpty(content)){
                    if(TextUtils.isEmpty(userphone)){
                        userphone="x";
                    }
                    putfeedback(content,userphone,photoPaths);
                }else{
                    Toast.makeText(FeedbackActivity.this,"请填写宝贵意见",Toast.LENGTH_SHORT).show();
                }


            }
        });

        TextView  sourceid = findViewById(R.id.sourceid);
        sourceid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        // Shows the installed version name obtained through WelcomeActivity.getPackageInfo.
        sourceid.setText(WelcomeActivity.getPackageInfo(this).versionName);
    }

    private void putfeedback( String content ,String phonenumber,String imgpath){
        MultipartBody      multipartBodydata;
        // Both branches send userToken, which is the stored "userID" or "游客" when that is null,
        // plus the content. Only the second branch adds the picked file as a "file" part named
        // after the file.
        if(imgpath.equals("x")){
             multipartBodydata = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("userToken", SharedUtil.getString("userID")!=null?SharedUtil.getString("userID"):"游客")
                    .addFormDataPart("content", content)
                    .build();
        }else {
            File file = new File(imgpath);
            multipartBodydata = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("userToken", SharedUtil.getString("userID")!=null?SharedUtil.getString("userID"):"游客")
                    .addFormDataPart("content", content)
                    .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("image/jpg"),
                            file))
                    .build();
        }

                // Network work runs on the IO scheduler and the callbacks on the main thread, so
                // onError and onNext can show toasts and finish the activity.
                ApiRetrofit.getInstance().getApiService()
                        .addSuggestions(multipartBodydata)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<Codeentity>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    System.out.println(e);
                    Log.d("print", getClass().getSimpleName() + ">>>>-----yy-------->" +e);
                    // Every failure, whatever its cause, is reported to the user as a network
                    // fault.
                    Toast.makeText(FeedbackActivity.this, "网络故障,请检查网络", Toast.LENGTH_SHORT).show();

                }

                @Override
                public void onNext(Codeentity  codeentity) {
                    System.out.println(codeentity);
                    Log.d("print", getClass().getSimpleName() + ">>>>----yy--------->" + codeentity);
                    Toast.makeText(FeedbackActivity.this,codeentity.getMsg(),Toast.LENGTH_SHORT).show();
                    // Code 1 closes the form; any other code keeps it open with the server's
                    // message shown, so the user can send again.
                    if(codeentity.getCode()==1){
                        finish();
                    }
                }
            });

    }


    /**
     * Request code 1 here is the one onActivityResult matches. With maxSelectable(1), the result
     * holds at most one Uri.
     */
    private void callGallery() {
        Matisse.from(FeedbackActivity.this)
                .choose(MimeType.of(MimeType.JPEG, MimeType.PNG, MimeType.GIF))//可选图片类型
                .countable(true)//true:选中后显示数字;false:选中后显示对号
                .maxSelectable(1)//可选的最大数
                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))//图片显示表格的大小
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)//图像选择和预览活动所需的方向
                .thumbnailScale(0.85f)//缩放比例
                .theme(R.style.Matisse_Zhihu)//主题
                .imageEngine(new MyGlideEngine())
                .captureStrategy(new CaptureStrategy(true, getApplicationContext().getPackageName() + ".provider"))//参数2与 AndroidManifest中authorities值相同
                .forResult(1);//请求码
    }

@Override
protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    //相册图片
    if (resultCode == RESULT_OK && data != null ) {
        if (requestCode == 1) {
            // Since callGallery allows one selection, index 0 is the single picked image.
            List<Uri> mSelected = Matisse.obtainResult(data);
            Log.d("printm", getClass().getSimpleName() + ">>>>------------->" + mSelected.get(0));
            // The value stored here is what putfeedback later opens as a File, and Glide also
            // loads it into the preview.
            photoPaths=SDCardUtil.getphonepath(this,mSelected.get(0));
            Log.d("printm", getClass().getSimpleName() + ">>>>----x--------->" +photoPaths);
            Glide.with(this).load(photoPaths ).into(idjust);
            close1.setVisibility(View.VISIBLE);
        }
    }
    //从设置页返回APP后检查授权
    if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
        Log.i("print", "onPermissionsDenied:------>自定义设置授权后返回APP");
        if (EasyPermissions.hasPermissions(this, mPermissionList)) {
            //已授权
            callGallery();
        } else {
            Toast.makeText(this,"未授权读取相册权限",Toast.LENGTH_SHORT).show();
            //未授权
        }
    }
}


    /**
     * Sends an existing file to the WeChat package as text/plain, using a FileProvider content URI
     * from Android 7.0 on; a missing file only shows a toast.
     */
    public void shareTxtFile(Context context, String txtfile) {
        File shareFile = new File(txtfile);
        if (!shareFile.exists()) {
            Toast.makeText(this,"日志未生成",Toast.LENGTH_SHORT).show();
            return;
        }

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setPackage("com.tencent.mm");
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_STREAM, Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                FileProvider.getUriForFile(context, context.getPackageName() + ".provider", shareFile) : Uri.fromFile(shareFile));

        context.startActivity(shareIntent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        Log.d("print", "打印>>>>全部授权------------->" );
        // Only request code 1, the gallery request, opens the picker.
        if (requestCode == 1 ) {
            callGallery();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Log.d("print", getClass().getSimpleName() + ">>>>-------拒绝或者部分授权------>");
        // Shown on any denial. The user's return from the settings screen arrives in
        // onActivityResult with DEFAULT_SETTINGS_REQ_CODE.
        new AppSettingsDialog.Builder(this)
                .setTitle("温馨提示")
                .setRationale("需要获取读取手机存储，是否打开设置")
                .setPositiveButton("是")
                .setNegativeButton("不行")
                .build()
                .show();
    }
}
