/*
 * Declares the course endpoints for Retrofit as form POSTs to appweb.php, each named by the m
 * query and answering with a JsonResult Observable. List calls take the user id, and class calls
 * take an order or class id from a listed course. getPlayAuth trades a video id for the string
 * AliyunPlayerActivity puts into its VidAuth.
 */
package com.solnorel.procg.net.api;

import com.solnorel.procg.db.entity.ClassForFreeInfo;
import com.solnorel.procg.db.entity.ClassForLiveInfo;
import com.solnorel.procg.db.entity.ClassForReplayInfo;
import com.solnorel.procg.db.entity.CourseFreeInfo;
import com.solnorel.procg.db.entity.CourseInfo;
import com.solnorel.procg.db.entity.JsonResult;

import java.util.ArrayList;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface CourseApi {

    @FormUrlEncoded
    @POST("appweb.php?m=course_list")
    Observable<JsonResult<ArrayList<CourseInfo>>> getCourseList(@Field("userid") String userId);

    /**
     * Live courses come from their own action but parse into the same CourseInfo list as
     * getCourseList.
     */
    @FormUrlEncoded
    @POST("appweb.php?m=course_live_list")
    Observable<JsonResult<ArrayList<CourseInfo>>> getOnliveCourseList(@Field("userid") String userId);

    @FormUrlEncoded
    @POST("appweb.php?m=course_free_list")
    Observable<JsonResult<ArrayList<CourseFreeInfo>>> getFreeCourseList(@Field("userid") String userId);

    /**
     * lessonId is the free course id; size_select lists the qualities.
     */
    @FormUrlEncoded
    @POST("appweb.php?m=course_free_info")
    Observable<JsonResult<ArrayList<ClassForFreeInfo>>> getFreeCourseInfo(@Field("userid") String userId, @Field("lesson_id") String lessonId);

    /**
     * orderId is the course's order id; can is 1 while a class is live.
     */
    @FormUrlEncoded
    @POST("appweb.php?m=live_classes")
    Observable<JsonResult<ArrayList<ClassForLiveInfo>>> getLiveClasses(@Field("userid") String userId, @Field("orderid") String orderId);

    /**
     * Takes the same user and order ids as getLiveClasses but lists replays.
     */
    @FormUrlEncoded
    @POST("appweb.php?m=replay_classes")
    Observable<JsonResult<ArrayList<ClassForReplayInfo>>> getReplayClasses(@Field("userid") String userId, @Field("orderid") String orderId);

    /**
     * classId is the course's class id.
     */
    @FormUrlEncoded
    @POST("appweb.php?m=live_url")
    Observable<JsonResult<String>> getLiveUrl(@Field("classid") String classId);

    @FormUrlEncoded
    @POST("appweb.php?m=play_auth")
    Observable<JsonResult<String>> getPlayAuth(@Field("vid") String videoId);
}
