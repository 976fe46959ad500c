/*
 * Declares the account endpoints for Retrofit. Each method sends a form POST, or a GET, to
 * appweb.php with the m query naming the action, and emits the parsed JsonResult through an RxJava
 * Observable.
 */
package com.solnorel.procg.net.api;

import com.solnorel.procg.db.entity.CountryCodeJson;
import com.solnorel.procg.db.entity.JsonResult;
import com.solnorel.procg.db.entity.UserInfo;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface AccountApi {

    /**
     * password is the MD5 hex of the clear password.
     */
    @FormUrlEncoded
    @POST("appweb.php?m=login")
    Observable<JsonResult<UserInfo>> loginByPassword(@Field("mobile") String mobile, @Field("password") String password);

    @FormUrlEncoded
    @POST("appweb.php?m=login_sms")
    Observable<JsonResult<UserInfo>> loginByPhone(@Field("mobile") String mobile, @Field("code") String code);

    /**
     * Three methods share m=wechat; the act field and the set of fields sent tell the server which
     * one is meant, here a login by code alone.
     */
    @FormUrlEncoded
    @POST("appweb.php?m=wechat")
    Observable<JsonResult<UserInfo>> loginByWechatCode(@Field("act") String act, @Field("code") String code);

    /**
     * Typed as JsonResult<Object>, so the response data is not parsed into a model class.
     */
    @FormUrlEncoded
    @POST("appweb.php?m=send_sms")
    Observable<JsonResult<Object>> sendSmsCode(@Field("mobile") String mobile, @Field("country") String countryCode);

    @GET("appweb.php?m=country_code")
    Observable<JsonResult<CountryCodeJson>> getCountryCodes();

    @FormUrlEncoded
    @POST("appweb.php?m=change_pwd")
    Observable<JsonResult<Object>> changePassword(@Field("userid") String userId, @Field("oldpwd") String oldPassword, @Field("newpwd") String newPassword, @Field("newpwd2") String confirmPassword);

    @FormUrlEncoded
    @POST("appweb.php?m=wechat")
    Observable<JsonResult<Object>> loginByWechat(@Field("act") String act, @Field("userid") String userId, @Field("code") String code);

    @FormUrlEncoded
    @POST("appweb.php?m=wechat")
    Observable<JsonResult<Object>> bindWechatPhone(@Field("act") String act, @Field("userid") String userId, @Field("mobile") String mobile, @Field("code") String code);
}
