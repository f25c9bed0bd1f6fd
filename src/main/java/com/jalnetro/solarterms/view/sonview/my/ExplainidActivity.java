/*
 * Static explanation screen with two paragraphs, each with a green range set by a
 * ForegroundColorSpan, and a close button that finishes the activity.
 */
package com.jalnetro.solarterms.view.sonview.my;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.jalnetro.solarterms.R;

public class ExplainidActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_explainid);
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
        TextView text1=findViewById(R.id.text1);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("该方式检测速度偏慢，但可以保证做到100%无打扰，0误删");
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#FF58B968"));
        // Offsets are character indices and the end is excluded. Here 17 to 28 covers the eleven
        // characters from "100%" to the end of the 28-character sentence, so any change to the
        // text means recounting. EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge uncolored.
        builder.setSpan(span,  17, 28, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        text1.setMovementMethod(LinkMovementMethod.getInstance());
        text1.setText(builder);


         TextView  text2=findViewById(R.id.text2);
        SpannableStringBuilder builder2= new SpannableStringBuilder();
        builder2.append("特别注意：针对第2类用户，您会发现仍可以与对方正常互发消息，这是因为对方开启了加好友免验证，但其实他已经把你删除了，也是属于僵尸粉。");
        // The same span object is attached again; 0 to 5 colors the five characters of the "特别注意："
        // label.
        builder2.setSpan(span,  0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        text2.setMovementMethod(LinkMovementMethod.getInstance());
        text2.setText(builder2);
    }
}
