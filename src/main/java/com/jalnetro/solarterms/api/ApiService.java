package com.jalnetro.solarterms.api;

import com.jalnetro.solarterms.entity.Codeentity;
import com.jalnetro.solarterms.entity.Posterentity;
import com.jalnetro.solarterms.entity.UserInfoentity;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

public interface ApiService {
    @GET("user/info")
    Observable<UserInfoentity> getUserInfo(@Query("userID") String userID, @Query("joinType") String joinType);

    /** Trades a WeChat auth code for the user, whose id comes back in info.userID. */
    @GET("user/wxlogin")
    Observable<UserInfoentity> wxLogin(@Query("code") String code);

    /** WeChat Pay unified order: XML in, XML out. */
    @POST("pay/unifiedorder")
    Observable<String> getprepayid(@Body RequestBody body);

    /** WeChat Pay order query: XML in, XML out. */
    @POST("pay/orderquery")
    Observable<String> dealOrder(@Body RequestBody body);

    @POST("feedback/add")
    Observable<Codeentity> addSuggestions(@Body MultipartBody body);

    @GET("poster/list")
    Observable<Posterentity> getposterlist(@Query("type") String type, @Query("page") String page, @Query("size") String size);
}
