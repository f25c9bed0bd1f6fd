/*
 * Starts a WeChat authorization request and closes once a user id is stored. The reply is handled
 * elsewhere, so this screen only learns of success through the stored "userID" value checked each
 * time it resumes.
 */
package com.jalnetro.solarterms.view.sonview.my.login;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.jalnetro.solarterms.R;
import com.jalnetro.solarterms.util.SharedUtil;
import com.jalnetro.solarterms.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat login: WeChat answers WXEntryActivity, which stores "userID"; this screen then closes.
 */
public class LoginActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.wxlogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The API object is built and registered on every click, so nothing is held
                // between attempts.
                IWXAPI api = WXAPIFactory.createWXAPI(LoginActivity.this, WXEntryActivity.WX_APP_ID, true);
                api.registerApp(WXEntryActivity.WX_APP_ID);
                // Without WeChat installed the request could not be delivered, so the user gets a
                // toast and the screen stays open.
                if (api.isWXAppInstalled()) {
                    SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    // WeChat returns this state value unchanged in its response.
                    req.state = "diandi_wx_login";
                    api.sendReq(req);
                } else {
                    Toast.makeText(LoginActivity.this, "用户未安装微信", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs again when the user comes back from WeChat; any non-null id means a login
        // finished and the screen is no longer needed.
        if (SharedUtil.getString("userID") != null) {
            finish();
        }
    }

    /** Ends the login that WXEntryActivity stored. */
    public static void logout() {
        // Storing null makes the onResume check above treat the user as logged out.
        SharedUtil.putString("userID", null);
    }
}
