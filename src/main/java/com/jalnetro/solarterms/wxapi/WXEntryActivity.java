/*
 * Receives WeChat's callbacks and, for a successful auth response, trades the returned code with
 * the app server for a user record. The code goes through wxLogin on an IO thread, and the result
 * comes back on the main thread. Only a result whose code is 1 stores "userID". Every path ends
 * with finish, except a stream that emits neither completion nor error.
 */
package com.jalnetro.solarterms.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.jalnetro.solarterms.api.ApiRetrofit;
import com.jalnetro.solarterms.entity.UserInfoentity;
import com.jalnetro.solarterms.util.SharedUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * WeChat's answers. An auth code is traded with the app server for the user's id, stored as
 * "userID"; other answers just close this screen.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /** Placeholder for the app's WeChat open-platform id. */
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    /**
     * Created in onCreate and reused in onNewIntent, which can only arrive after onCreate.
     */
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, WX_APP_ID, false);
        // Dispatches the intent WeChat launched this activity with to onReq or onResp below.
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so a later getIntent returns this callback rather than the
        // first one.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests coming from WeChat are not handled; the screen just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Share results, cancelled logins and denied logins all land here and end the screen
        // without a server call.
        if (!(resp instanceof SendAuth.Resp) || resp.errCode != BaseResp.ErrCode.ERR_OK) {
            finish();
            return;
        }
        // The one-time auth code is only usable server-side; subscribeOn/observeOn run the call
        // off the main thread and deliver toasts and finish on it.
        ApiRetrofit.getInstance().getApiService().wxLogin(((SendAuth.Resp) resp).code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UserInfoentity>() {
                    @Override
                    public void onCompleted() {
                        // Finishing only after completion keeps the activity alive until onNext
                        // has stored the id.
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(WXEntryActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
                        finish();
                    }

                    @Override
                    public void onNext(UserInfoentity userInfoentity) {
                        // A code of 1 is the only value read as success; anything else is reported
                        // as a failed login.
                        if (userInfoentity.getCode() == 1) {
                            SharedUtil.putString("userID", userInfoentity.getInfo().getUserID());
                        } else {
                            Toast.makeText(WXEntryActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
