/*
 * Declares settings and profile endpoints for Retrofit. All but uploadFile go to appweb.php with
 * the m query naming the action and answer with a JsonResult Observable.
 */
package com.solnorel.procg.net.api;

import com.solnorel.procg.db.entity.CustomerServiceInfo;
import com.solnorel.procg.db.entity.JsonResult;
import com.solnorel.procg.db.entity.JsonResultForUploadPic;
import com.solnorel.procg.db.entity.UploadPicParamInfo;
import com.solnorel.procg.db.entity.UserInfo;
import com.solnorel.procg.db.entity.VideoAdInfo;

import io.reactivex.Observable;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Url;

public interface SettingsApi {

    @GET("appweb.php?m=customer_service")
    Observable<JsonResult<CustomerServiceInfo>> getCustomerService();

    @FormUrlEncoded
    @POST("appweb.php?m=upload_param")
    Observable<JsonResult<UploadPicParamInfo>> getUploadParams(@Field("userid") String userId);

    /**
     * Returns a UserInfo for the given id, the same model the login calls in AccountApi return.
     */
    @FormUrlEncoded
    @POST("appweb.php?m=userinfo")
    Observable<JsonResult<UserInfo>> getUserInfo(@Field("userid") String userId);

    /**
     * field names the one field changed; its value goes in the argument of the same name.
     */
    @FormUrlEncoded
    @POST("appweb.php?m=userinfo_edit")
    Observable<JsonResult<Object>> updateUserInfo(@Field("userid") String userId, @Field("field") String field, @Field("userintro_show") String intro, @Field("qq") String qq, @Field("username") String username, @Field("mob") String mob, @Field("face") String face);

    @Multipart
    @POST
    Observable<JsonResultForUploadPic> uploadFile(@Url String url, @Part("policy") RequestBody policy, @Part("signature") RequestBody signature, @Part MultipartBody.Part file);

    @GET("appweb.php?m=video_ad")
    Observable<JsonResult<VideoAdInfo>> getVideoAd();
}
