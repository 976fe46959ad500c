/*
 * Retrofit interface for course requests. Every method POSTs form fields to appweb.php, the m
 * query value chooses the action, and each returns an Observable of a JsonResult wrapping the
 * reply. Through the RxJava2 adapter, a request is sent when the Observable is subscribed, once
 * per subscription.
 */
package com.solnorel.procg.data.api;

import com.solnorel.procg.db.entity.CourseFreeInfo;
import com.solnorel.procg.db.entity.CourseInfo;
import com.solnorel.procg.db.entity.CourseLessonInfo;
import com.solnorel.procg.db.entity.JsonResult;
import com.solnorel.procg.db.entity.ReplayCourseInfo;
import com.solnorel.procg.db.entity.UserInfo;
import com.solnorel.procg.db.entity.VideoInfo;

import java.util.ArrayList;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface CourseService {

    /**
     * The class's contact person (face, qq, link_mob).
     */
    @FormUrlEncoded
    @POST("appweb.php?m=class_user")
    Observable<JsonResult<UserInfo>> getCourseClassUserInfo(@Field("userid") String userId, @Field("classid") String classId);

    /**
     * The userid field selects whose courses come back.
     */
    @FormUrlEncoded
    @POST("appweb.php?m=course_list")
    Observable<JsonResult<ArrayList<CourseInfo>>> getCourseList(@Field("userid") String userId);

    @FormUrlEncoded
    @POST("appweb.php?m=course_free_list")
    Observable<JsonResult<ArrayList<CourseFreeInfo>>> getCourseFreeList(@Field("userid") String userId);

    @FormUrlEncoded
    @POST("appweb.php?m=course_free_detail")
    Observable<JsonResult<ArrayList<VideoInfo>>> getCourseFreeDetail(@Field("id") String id);

    /**
     * Keyed by class id only, with no user id sent.
     */
    @FormUrlEncoded
    @POST("appweb.php?m=lesson_list")
    Observable<JsonResult<ArrayList<CourseLessonInfo>>> getCourseLessonList(@Field("classid") String classId);

    /**
     * Replays and the live path both need the user id and the order id; the live path reply is a
     * bare string.
     */
    @FormUrlEncoded
    @POST("appweb.php?m=replay_list")
    Observable<JsonResult<ReplayCourseInfo>> getCourseReplayList(@Field("userid") String userId, @Field("orderid") String orderId);

    @FormUrlEncoded
    @POST("appweb.php?m=live_path")
    Observable<JsonResult<String>> getCourseLivePath(@Field("userid") String userId, @Field("orderid") String orderId);
}
