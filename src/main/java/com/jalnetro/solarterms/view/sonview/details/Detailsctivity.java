/*
 * Shows one solar term's name, time and details, taken from a serialized entity in the launching
 * Intent. The screen is drawn under a transparent status bar and has a close button that finishes
 * the activity.
 */
package com.jalnetro.solarterms.view.sonview.details;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.jalnetro.solarterms.R;
import com.jalnetro.solarterms.entity.Solartermsentity;

public class Detailsctivity extends AppCompatActivity {
    private TextView tv_sign_in;
    private TextView timetext;
    private TextView detailstext;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detailsctivity);
        Window window = getWindow();
        // On 5.0+ content is laid out under the status bar, which is painted fully transparent.
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is required for setStatusBarColor to take
        // effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//5.0及以上
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//4.4
            // Android 4.4 offers only the translucent flag, so there the system gives the bar a
            // semi-transparent tint rather than clearing it fully.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tv_sign_in=findViewById(R.id.tv_sign_in);
        timetext=findViewById(R.id.timetext);
        detailstext=findViewById(R.id.detailstext);
        Intent intent = getIntent();
        // The extra key "solartermsentity" must match the sender's key. A missing extra gives
        // null, and a Serializable of another type makes the cast throw ClassCastException.
        Solartermsentity solartermsentity = (Solartermsentity)intent.getSerializableExtra("solartermsentity");
        // Without an entity, the three text views keep whatever text the layout gives them.
        if(solartermsentity!=null){
            tv_sign_in.setText(solartermsentity.getName());
            timetext.setText(solartermsentity.getTime());
            detailstext.setText(solartermsentity.getDetails());
        }
    }
}
