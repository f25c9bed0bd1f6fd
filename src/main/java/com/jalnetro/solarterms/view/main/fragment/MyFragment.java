/*
 * Drives the "more" tab: it shows the signed-in user's profile, lets the user log out, and starts
 * a small WeChat payment and checks its result. Login state is simply whether SharedUtil holds a
 * non-null "userID", and every row handler checks that first. getUserInfo fetches the profile,
 * caches each field in SharedUtil and updates the header views; onCreateView reads that cache so
 * the header is filled before any request returns. Payment has two steps: getprepayid stores
 * "out_trade_no" and opens the WeChat payment screen, then dealOrder, called from onResume when
 * the user comes back, queries that order and clears the key.
 */
package com.jalnetro.solarterms.view.main.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalnetro.solarterms.R;
import com.jalnetro.solarterms.api.ApiRetrofit;
import com.jalnetro.solarterms.entity.FirstEvent;
import com.jalnetro.solarterms.entity.Orderentity;
import com.jalnetro.solarterms.entity.Playentity;
import com.jalnetro.solarterms.entity.UserInfoentity;
import com.jalnetro.solarterms.util.NetWorkUtils;
import com.jalnetro.solarterms.util.OnMultiClickListener;
import com.jalnetro.solarterms.util.ShareArticle;
import com.jalnetro.solarterms.util.SharedUtil;
import com.jalnetro.solarterms.util.Sharepayment;
import com.jalnetro.solarterms.util.Showbuffer;
import com.jalnetro.solarterms.util.XmlUtil;
import com.jalnetro.solarterms.util.sin.SignForInster;
import com.jalnetro.solarterms.view.sonview.my.ContactmeActivity;
import com.jalnetro.solarterms.view.sonview.my.FeedbackActivity;
import com.jalnetro.solarterms.view.sonview.my.login.LoginActivity;
import com.jalnetro.solarterms.wxapi.WXEntryActivity;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 更多
 */
public class MyFragment extends Fragment {
    private ImageView imagemyheard;

    /**
     * Holds the WeChat API object; wxLogin and each prepay response create a new one, so it is
     * whichever was created last.
     */
    private IWXAPI api;
    private TextView mynumber, myphone, nologin,signoutid, mynametext;

    private LinearLayout myphonely;
    /**
     * Loading dialog opened by wxLogin; onResume closes it once a userID has been stored. It stays
     * null if wxLogin was never called.
     */
    private Showbuffer showbuffer;
    private SwipeRefreshLayout swipeRefreshLayout;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Inflates the layout and attaches a handler to each row. It then fills the avatar, account,
     * nickname and phone from the SharedUtil cache, which getUserInfo updates later from the
     * network.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my, container, false);

        view.findViewById(R.id.rl1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                new ShareArticle().showDialog(getActivity(), getString(R.string.shareurl), new ShareArticle.Isshowlistener() {

                    @Override
                    public void onCancel() {
                    }
                });
            }
        });
        view.findViewById(R.id.rl2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A null userID means nobody is logged in, so the user is sent to LoginActivity
                // instead of the feedback screen.
                if ( SharedUtil.getString("userID") == null) {
//如果没有
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                }else {
                    startActivity(new Intent(getActivity(), FeedbackActivity.class));

                }

            }
        });
        view.findViewById(R.id.rl3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent uintent = new Intent(getActivity(), ContactmeActivity.class);
                uintent.putExtra("title", "联系我们");

                uintent.putExtra("type", 1);

                startActivity(uintent);
            }
        });
        view.findViewById(R.id.rl4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ( SharedUtil.getString("userID") == null) {
//如果没有
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                }else {
                    // Logout from this row asks for confirmation first, unlike the signoutid
                    // button, which logs out at once.
                    showdialogsignout();


                }

            }
        });
        view.findViewById(R.id.rl5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ( SharedUtil.getString("userID") == null) {
//如果没有
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                }else {
//如果有到需要支付
                    if (NetWorkUtils.isNetworkAvailable(getContext())) {
                        // "0.01" is only the amount the dialog shows; the amount actually charged
                        // is the total_fee set in getprepayid. The Alipay and cancel callbacks are
                        // empty, so only the WeChat choice leads to a request.
                        new Sharepayment().showDialog(getContext(), "0.01", true, false, new Sharepayment.OnClicklistener() {
                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onClickzfb() {

                            }

                            @Override
                            public void onClickwx() {

                                getprepayid();
                            }
                        });


                    }else {
                        // Without a network the payment dialog is never shown, so no order number
                        // is stored.
                        Toast.makeText(getContext(), "请检查网络", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });

        imagemyheard = view.findViewById(R.id.imagemyheard);
        imagemyheard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


        // These cached values come from the last successful getUserInfo, so they show at once
        // while onResume refreshes them.
        if (SharedUtil.getString("headimgurl") != null) {
            Glide.with(getContext()).load(SharedUtil.getString("headimgurl")).into(imagemyheard);

        }

        mynumber = view.findViewById(R.id.mynumber);

        if (SharedUtil.getString("artifact")!=null){
            mynumber.setText("账号：" + SharedUtil.getString("artifact"));

        }

        mynametext = view.findViewById(R.id.mynametext);



        if (SharedUtil.getString("username")!=null){
            // getUserInfo stores the literal "绑定微信" in place of placeholder nicknames, so a cached
            // value containing it is shown bare, without the "昵称：" prefix.
            if (SharedUtil.getString("username").contains("绑定微信")){
                mynametext.setText("绑定微信");
            }else {
                mynametext.setText("昵称：" + SharedUtil.getString("username"));
            }


        }


        myphone = view.findViewById(R.id.myphone);
        if (SharedUtil.getString("phonenumber")!=null){
            myphone.setText(SharedUtil.getString("phonenumber"));

        }


        nologin = view.findViewById(R.id.nologin);

        myphonely = view.findViewById(R.id.myphonely);

        view.findViewById(R.id.userheard).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {

            }
        });

        //页面下拉刷新
        swipeRefreshLayout = view.findViewById(R.id.srl);
        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(Color.WHITE);
        //设置刷新动画从控件的哪个位置开始和结束
        swipeRefreshLayout.setProgressViewOffset(false, 50, 150);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorapptheme));
        // 设置下拉刷新监听
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner stops in getUserInfo's onCompleted or onError. A response with any
                // code ends the refresh.
                getUserInfo();

            }
        });
        signoutid = view.findViewById(R.id.signoutid);
        signoutid.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                // If logged in, this clears the cached profile and both record keys, resets the
                // header to its logged-out look, then calls LoginActivity.logout(). Membership
                // keys such as "ismember" are not cleared on this path.
                if ( SharedUtil.getString("userID") != null){
            //如果已经登陆，点击退出登录按钮
                    SharedUtil.putString("userID",null);
                    SharedUtil.putString("headimgurl",null);
                    SharedUtil.putString("username",null);
                    SharedUtil.putString("phonenumber",null);
                    SharedUtil.putString("Recordentity", null);
                    SharedUtil.putString("Recordentity1", null);




                    Glide.with(getContext()).load(R.drawable.icon_memberheard).into(imagemyheard);
                    myphonely.setVisibility(View.GONE);
                    nologin.setVisibility(View.VISIBLE);
                    signoutid.setText("立即登录");


                  // Runs after the local keys are cleared, so by then the fragment already treats
                  // the user as logged out.
                  LoginActivity.logout();

                }else {
           //如果没有登陆点击立即登录按钮
                      Intent mintent = new Intent(getActivity(),LoginActivity.class);

                    startActivity(mintent);
                }


            }
        });


        return view;
    }


    /**
     * Starts a WeChat OAuth login with scope snsapi_userinfo. The loading dialog stays open while
     * the user is in WeChat. onResume closes it once a userID has been stored, because it only
     * closes when userID is non-null.
     */
    public void wxLogin() {
        api= WXAPIFactory. createWXAPI(getContext(),WXEntryActivity.WX_APP_ID,true);
        api.registerApp(WXEntryActivity.WX_APP_ID);

        // send oauth request
        if (api != null && api.isWXAppInstalled()) {
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "diandi_wx_login";
            api.sendReq(req);
            // Opened only when the request was actually sent, so onResume never closes a dialog
            // that was not opened here.
            showbuffer =  new Showbuffer().showdialog(getContext());

        } else {
            Toast.makeText(getContext(), "用户未安装微信", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }


    /**
     * Each resume either refreshes the profile, when a userID is cached, or resets the header to
     * its logged-out state. After that it registers for events and checks any pending payment.
     */
    @Override
    public void onResume() {
        super.onResume();

        if ( SharedUtil.getString("userID") !=null){
                if (showbuffer!=null){
                    showbuffer.closedialog();
                }
                getUserInfo();
            }else {
            Glide.with(getContext()).load(R.drawable.icon_memberheard).into(imagemyheard);
            myphonely.setVisibility(View.GONE);
            nologin.setVisibility(View.VISIBLE);
            signoutid.setText("立即登录");
        }
        //注册
        EventBus.getDefault().register(this);
        // Called on every resume, so coming back from the WeChat payment screen triggers the order
        // query without any explicit callback.
        dealOrder();

    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the register in onResume so the subscriber is registered only while the
        // fragment is resumed. Registering again without this unregister would fail on the next
        // resume.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread because getUserInfo writes to views. Only a FirstEvent whose
     * message is "MyFragment" triggers a refresh; other messages are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FirstEvent event){
        if(event.getMsg().equals("MyFragment")){
           //每次切换页面，用户信息重新更新
            getUserInfo();
        }



    }
    /**
     * Requests the profile for the cached userID, runs the call on an IO thread and handles
     * results on the main thread. Code 1 updates the cache and views, code -2 forces a new login,
     * and any other code changes nothing except stopping the refresh spinner.
     */
    public void getUserInfo() {
        ApiRetrofit.getInstance().getApiService().getUserInfo(SharedUtil.getString("userID"),getString(R.string.joinType))

                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UserInfoentity>() {

                    @Override
                    public void onCompleted() {

                        swipeRefreshLayout.setRefreshing(false);
                    }
                    @Override
                    public void onError(Throwable e) {

                        System.out.println(e);
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    @Override
                    public void onNext(UserInfoentity infoentity) {
                        System.out.println(infoentity.toString());
                        Log.d("printw", getClass().getSimpleName() + ">>>>---个人信息---我的页面--查询余额----->" + infoentity.toString());
                        // Code 1 means the session is valid, so the logged-in layout is shown
                        // before the individual fields are filled.
                        if (infoentity.getCode() == 1) {

                            myphonely.setVisibility(View.VISIBLE);
                            nologin.setVisibility(View.GONE);
                            signoutid.setText("退出登录");


                            if (!TextUtils.isEmpty(infoentity.getInfo().getNickname())) {
                                // Nicknames containing "普通用户" are stored and shown as "绑定微信",
                                // which onCreateView recognises on the next launch. An empty
                                // nickname leaves the cache and the view unchanged.
                                if (!infoentity.getInfo().getNickname().contains("普通用户")) {
                                    SharedUtil.putString("username", infoentity.getInfo().getNickname());
                                    mynametext.setText("昵称："+infoentity.getInfo().getNickname());
                                }else {
                                    SharedUtil.putString("username","绑定微信" );
                                    mynametext.setText("绑定微信");
                                }

                            }

                            if (!TextUtils.isEmpty(infoentity.getInfo().getHeadTmg())) {
                                SharedUtil.putString("headimgurl", infoentity.getInfo().getHeadTmg());
                                // The URL is cached even when it is "x", but Glide only loads it
                                // when it is not "x", so the current avatar stays in place.
                                if (!infoentity.getInfo().getHeadTmg().equals("x")){
                                    Glide.with(getContext()).load(infoentity.getInfo().getHeadTmg()).into(imagemyheard);
                                }

                            }
                            if (!TextUtils.isEmpty(infoentity.getInfo().getInvitationUrl())) {
                                SharedUtil.putString("InvitationUrl", infoentity.getInfo().getInvitationUrl());

                            }

                            if (!TextUtils.isEmpty(infoentity.getInfo().getAccount())) {
                                SharedUtil.putString("artifact", infoentity.getInfo().getAccount());
                                mynumber.setText("账号：" + infoentity.getInfo().getAccount());
                            }
                            if (!TextUtils.isEmpty(infoentity.getInfo().getPhone())) {

                                // The phone arrives Base64-encoded; it is decoded with the
                                // platform default charset, then cached and shown as plain text.
                                byte[] decode = Base64.decode(infoentity.getInfo().getPhone().getBytes(), Base64.DEFAULT);
                                String s = new String(decode);

                                SharedUtil.putString("phonenumber", s);
                                myphone.setText(s);
                            }

                            if (!TextUtils.isEmpty(infoentity.getInfo().getRegTime())) {
                                SharedUtil.putString("registertime", infoentity.getInfo().getRegTime());

                                try {
                                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    Date parse = format.parse(SharedUtil.getString("registertime"));
                                    // Adds 24 hours in milliseconds (86,400,000) to the
                                    // registration time. For example, a user registered at 10:00
                                    // and checked at 09:00 the next day has one hour left, so l1 >
                                    // 0 and "Discount" is true. At 10:01 it would be false. A
                                    // parse failure leaves the previous flag unchanged.
                                    long l = parse.getTime() + 24 * 60 * 60 * 1000;
                                    long l1 = l - new Date().getTime();
                                    if (l1 > 0) {
                                        SharedUtil.putBoolean("Discount", true);
                                    } else {
                                        SharedUtil.putBoolean("Discount", false);
                                    }


                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }

                            }

                            if (infoentity.getInfo().getAccountstatus().equals("1")) {
                                SharedUtil.putString("membershipstatus", infoentity.getInfo().getAccountstatus());
                            } else {
                                SharedUtil.putString("membershipstatus", infoentity.getInfo().getAccountstatus());
                            }
                            // Stored as an int here; other code reads it under the same key.
                            SharedUtil.putInt("memberstate", infoentity.getInfo().getVtype());
                            if (!TextUtils.isEmpty(infoentity.getInfo().getDueTime())) {
                                SharedUtil.putString("membershipduetime", infoentity.getInfo().getDueTime());

                                try {
                                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    Date parse = format.parse(SharedUtil.getString("membershipduetime"));
                                    // A due time still in the future gives a positive difference,
                                    // so "ismember" is true. A due time equal to or before now
                                    // gives false. An unparseable date keeps the earlier value.
                                    long l1 = parse.getTime() - new Date().getTime();
                                    if (l1 > 0 ){
                                    //如果比当前时间靠后代表未过期
                                    SharedUtil.putBoolean("ismember", true);
                                    } else {
                                    //如果比当前时间靠前代表已经过期
                                    SharedUtil.putBoolean("ismember", false);

                                    }
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }


                        } else if (infoentity.getCode() == -2) {
                            //重新登录
                            SharedUtil.putString("userID",null);
                            // Code -2 means the session is no longer valid. The identity keys are
                            // cleared so every login check now sees a logged-out user, and then
                            // the login screen is opened.
                            SharedUtil.putString("headimgurl",null);
                            SharedUtil.putString("username",null);
                            SharedUtil.putString("phonenumber",null);

                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            startActivity(intent);
                        }


                    }


                });
    }


    private AlertDialog alertDialog;
    /**
     * Builds a non-cancelable confirmation dialog. Its confirm button clears the same identity
     * keys as the signoutid button and also resets the membership, discount and due-time keys, but
     * it does not call LoginActivity.logout().
     */
    public void showdialogsignout() {

        View viewd = LayoutInflater.from(getContext()).inflate(R.layout.dialog_sigout, null);


        viewd.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // alertDialog is assigned before show() is called, and these buttons can only be
                // clicked after that, so the field is never null here.
                alertDialog.dismiss();
            }
        });
        viewd.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                SharedUtil.putString("userID", null);
                SharedUtil.putString("headimgurl", null);
                SharedUtil.putString("username", null);
                SharedUtil.putBoolean("ismember", false);
                SharedUtil.putString("phonenumber", null);
                SharedUtil.putBoolean("Discount", false);
                SharedUtil.putString("membershipduetime", null);
                SharedUtil.putString("memberstate", null);

                Glide.with(getContext()).load(R.drawable.icon_memberheard).into(imagemyheard);
                myphonely.setVisibility(View.GONE);
                nologin.setVisibility(View.VISIBLE);
                signoutid.setText("立即登录");

            }
        });
        alertDialog = new AlertDialog.Builder(getContext(), R.style.TransparentDialog).setView(viewd).create();
        // Not cancelable, so back or an outside tap cannot dismiss it; only the two buttons can
        // close it.
        alertDialog.setCancelable(false);

        alertDialog.show();
    }


    /**
     * Builds a unified-order request as XML with sorted, signed fields and posts it. From the
     * reply it builds a signed PayReq for the WeChat app. The order number is stored first so that
     * dealOrder can query it after the user returns.
     */
    public void getprepayid() {

        // The order number is the current time in seconds followed by four random characters. For
        // example, l = 1000 and "aZ3k" give "1000aZ3k".
        long l = (System.currentTimeMillis() / 1000);
        String s = l + getRandomString(4);
        Log.d("printwei", getClass().getSimpleName() + ">>>>-----支付订单号-------->" + s);
        SharedUtil.putString("out_trade_no", s);

        String ss = MyFragment.getRandomString(18);

        // A TreeMap keeps the keys in ascending compareTo order, so the fields are signed and
        // written to XML in a fixed alphabetical order.
        Map<String, String> map = new TreeMap<String, String>(new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return o1.compareTo(o2);
            }
        });

        map.put("appid", WXEntryActivity.WX_APP_ID);
        map.put("mch_id", "YOUR_MCH_ID");
        map.put("nonce_str", ss);
        map.put("body", "节气日历打赏");
        map.put("out_trade_no", s);
        // total_fee is in the currency's smallest unit, so "1" matches the 0.01 shown in the
        // payment dialog.
        map.put("total_fee", "1");
        // getlocalip can return null; the value is put into the map unchecked.
        map.put("spbill_create_ip", getlocalip(getContext()));
        map.put("notify_url", "https://notify.example/WxpayAPI/example/notify.php");

        //写死的
        map.put("trade_type", "APP");
        // The sign is computed before its own key is added, so it covers every other field but not
        // itself.
        map.put("sign", SignForInster.signForInspirys(map));
        String xmlcontent = XmlUtil.mapToXml(map);

        Log.d("printwei", getClass().getSimpleName() + ">>>>-----调用统一下单接口上传的xml-------->" + xmlcontent);


        RequestBody formBody = RequestBody.create(MediaType.parse("application/xml"), xmlcontent);

        ApiRetrofit.getInstance().getApiService().getprepayid(formBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // No order was placed, so there is none to query on resume.
                        SharedUtil.putString("out_trade_no", null);
                        Toast.makeText(getActivity(), "返回错误", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(String s) {
                        Gson gson = new Gson();

                        // The XML reply is turned into a map, then into JSON, so that Gson can
                        // fill Playentity by field name.
                        String json = gson.toJson(XmlUtil.doXMLParse(s));

                        Log.d("printwei", getClass().getSimpleName() + ">>>>-----获取到预支付订单-------->" + json);


                        Playentity playentity = gson.fromJson(json, Playentity.class);


                        // The API object is created again here because getActivity() gives the
                        // current host; registerApp is repeated before sendReq.
                        api = WXAPIFactory.createWXAPI(getActivity(), WXEntryActivity.WX_APP_ID, true);
                        api.registerApp(WXEntryActivity.WX_APP_ID);
                        if (playentity != null) {


                            // The payment request uses its own fresh timestamp in seconds, not the
                            // one in the order number.
                            long l = System.currentTimeMillis() / 1000;
                            String s1 = l + "";

                            Map<String, String> map = new TreeMap<String, String>(new Comparator<String>() {
                                @Override
                                public int compare(String o1, String o2) {
                                    return o1.compareTo(o2);
                                }
                            });

                            map.put("appid", playentity.getAppid());
                            map.put("partnerid", playentity.getMch_id());
                            map.put("noncestr", playentity.getNonce_str());
                            map.put("timestamp", s1);
                            map.put("prepayid", playentity.getPrepay_id());
                            // The field names here (partnerid, noncestr, package) are what the app
                            // payment request signs, and they differ from the unified-order names.
                            // The sign is computed over this second map, not the one sent to the
                            // server.
                            map.put("package", "Sign=WXPay");
                            String sign = SignForInster.signForInspirys(map);


                            PayReq request = new PayReq();

                            request.appId = playentity.getAppid();
                            request.partnerId = playentity.getMch_id();
                            request.prepayId = playentity.getPrepay_id();
                            request.nonceStr = playentity.getNonce_str();
                            request.timeStamp = s1;
                            request.packageValue = "Sign=WXPay";
                            request.sign = sign;


                            api.sendReq(request);


                        } else {
                            Toast.makeText(getActivity(), "返回错误", Toast.LENGTH_SHORT).show();
                        }
                    }
                });


    }


    /**
     * 获得节点IP
     *
     * @param context
     * @return
     */
    public static String getlocalip(Context context) {
        // Wi-Fi gives the address as an int; 0 means there is no Wi-Fi address, so the network
        // interfaces are searched instead.
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int ipAddress = wifiInfo.getIpAddress();
        if (ipAddress == 0) {
            // Not on Wi-Fi (mobile data): the first IPv4 address of the device's other interfaces.
            try {
                for (NetworkInterface face : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                    for (InetAddress address : Collections.list(face.getInetAddresses())) {
                        // Skips loopback and IPv6 addresses and returns the first IPv4 address
                        // found. If none is found, or the interface list throws, the result is
                        // null.
                        if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                            return address.getHostAddress();
                        }
                    }
                }
            } catch (SocketException e) {
                e.printStackTrace();
            }
            return null;
        }
        return ((ipAddress & 0xff) + "." + (ipAddress >> 8 & 0xff) + "."
                + (ipAddress >> 16 & 0xff) + "." + (ipAddress >> 24 & 0xff));
    }

    /**
     * Builds a string by picking each character at random from the 62 letters and digits. A length
     * of 0 or less returns "". A new Random is created on each call.
     */
    public static String getRandomString(int length) { //length表示生成字符串的长度
        String base = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            int number = random.nextInt(base.length());
            sb.append(base.charAt(number));
        }
        return sb.toString();
    }

    /**
     * Queries the stored order number, if any, and clears it as soon as any reply arrives, so each
     * order is checked only once. Payment success is reported only when all three status fields
     * contain "SUCCESS". A network error leaves the key in place, so the query runs again on the
     * next resume.
     */
    public void dealOrder() {

        // No stored order number means nothing is pending: either payment was never started, or
        // the last order was already queried or failed to be created.
        if (SharedUtil.getString("out_trade_no") == null) {
            Log.d("print", getClass().getSimpleName() + ">>>>----支付回调已经上传--------->");

            return;
        }


        Map<String, String> map = new TreeMap<String, String>(new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return o1.compareTo(o2);
            }
        });

        map.put("appid", WXEntryActivity.WX_APP_ID);
        map.put("mch_id", "YOUR_MCH_ID");
        map.put("nonce_str", getRandomString(18));
        map.put("out_trade_no", SharedUtil.getString("out_trade_no"));
        // The sign is computed over the four fields before the sign key is inserted, in the same
        // sorted order as in getprepayid.
        map.put("sign", SignForInster.signForInspirys(map));

        String xmlcontent = XmlUtil.mapToXml(map);
        RequestBody formBody = RequestBody.create(MediaType.parse("application/xml"), xmlcontent);

        ApiRetrofit.getInstance().getApiService().dealOrder(formBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                        System.out.println(e);

                    }

                    @Override
                    public void onNext(String s) {
                        System.out.println(s);

                        Gson gson = new Gson();


                        String json = gson.toJson(XmlUtil.doXMLParse(s));


                        Orderentity orderentity = gson.fromJson(json, Orderentity.class);

                        Log.d("print", getClass().getSimpleName() + ">>>>-----查询订单-------->" + orderentity.toString());
                        // Cleared before the result is checked, so a failed or unknown status is
                        // not queried again either.
                        SharedUtil.putString("out_trade_no", null);
                        // String.valueOf turns a missing field into "null", which does not contain
                        // "SUCCESS". A reply without one of the three fields therefore shows
                        // "支付失败" instead of throwing.
                        if (String.valueOf(orderentity.getResult_code()).contains("SUCCESS") && String.valueOf(orderentity.getReturn_code()).contains("SUCCESS") && String.valueOf(orderentity.getTrade_state()).contains("SUCCESS")) {

                  Toast.makeText(getContext(), "支付成功", Toast.LENGTH_SHORT).show();

                        } else {
                            Toast.makeText(getContext(), "支付失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });


    }

    }
