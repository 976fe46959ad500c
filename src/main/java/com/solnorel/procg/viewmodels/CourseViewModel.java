/*
 * View model for the course screens that fetches course lists, lessons, replays, live addresses,
 * free courses with their videos, and class user info from the injected CourseService. Each load
 * method cancels any pending request of its own kind, looked up by a string key in the base
 * class's disposable map. It then subscribes through RequestTransformer with the base class's
 * lifecycle owner and stores the new disposable under that key. Finally it posts either the
 * server's result or a -1 error result to its own lazily created SingleLiveEvent. The callbacks
 * use the event fields directly, so an event's getter must have run before its response arrives.
 */
package com.solnorel.procg.viewmodels;

import com.solnorel.procg.AppApplication;
import com.solnorel.procg.data.UserSession;
import com.solnorel.procg.common.SingleLiveEvent;
import com.solnorel.procg.data.api.CourseService;
import com.solnorel.procg.db.entity.CourseFreeInfo;
import com.solnorel.procg.db.entity.CourseInfo;
import com.solnorel.procg.db.entity.CourseLessonInfo;
import com.solnorel.procg.db.entity.JsonResult;
import com.solnorel.procg.db.entity.ReplayCourseInfo;
import com.solnorel.procg.db.entity.UserInfo;
import com.solnorel.procg.db.entity.VideoInfo;
import com.solnorel.procg.network.ApiObserver;
import com.solnorel.procg.network.RequestTransformer;
import com.solnorel.procg.network.exception.ApiException;
import com.vellanix.mvvm.base.viewModel.BaseViewModel;

import java.util.ArrayList;

import javax.inject.Inject;

import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;

/**
 * 课程视图模型
 */
public class CourseViewModel extends BaseViewModel {

    /**
     * Set by dependency injection in the constructor; every load method builds its request from
     * it.
     */
    @Inject
    CourseService api;

    public CourseViewModel() {
        super();
        // Injection runs during construction, so api is set before any load method can be called
        // on this instance.
        AppApplication.getInstance().getAppComponent().inject(this);
    }

    /**
     * Created on the first getCourses call, not here; loadCourseList posts to this field directly,
     * so getCourses must have been called before a response arrives or the post meets a null
     * field.
     */
    private SingleLiveEvent<JsonResult<ArrayList<CourseInfo>>> courses = null;

    /**
     * 课程列表
     */
    public SingleLiveEvent<JsonResult<ArrayList<CourseInfo>>> getCourses() {
        // Later calls return the same instance, so every observer shares one event.
        if (courses == null) {
            courses = new SingleLiveEvent<>();
        }
        return courses;
    }

    /**
     * Created by getLessons and posted to by loadLessons.
     */
    private SingleLiveEvent<JsonResult<ArrayList<CourseLessonInfo>>> lessons = null;

    /**
     * 课时列表
     */
    public SingleLiveEvent<JsonResult<ArrayList<CourseLessonInfo>>> getLessons() {
        if (lessons == null) {
            lessons = new SingleLiveEvent<>();
        }
        return lessons;
    }

    /**
     * Receives loadReplay results; created on the first getReplay call.
     */
    private SingleLiveEvent<JsonResult<ReplayCourseInfo>> replay = null;

    /**
     * 回放列表
     */
    public SingleLiveEvent<JsonResult<ReplayCourseInfo>> getReplay() {
        if (replay == null) {
            replay = new SingleLiveEvent<>();
        }
        return replay;
    }

    /**
     * Holds the live address string from loadLivePath, or a -1 error result.
     */
    private SingleLiveEvent<JsonResult<String>> livePath = null;

    /**
     * 直播地址
     */
    public SingleLiveEvent<JsonResult<String>> getLivePath() {
        if (livePath == null) {
            livePath = new SingleLiveEvent<>();
        }
        return livePath;
    }

    /**
     * Posted to by loadFreeCourses; exists only after getFreeCourses has run.
     */
    private SingleLiveEvent<JsonResult<ArrayList<CourseFreeInfo>>> freeCourses = null;

    /**
     * 免费课程列表
     */
    public SingleLiveEvent<JsonResult<ArrayList<CourseFreeInfo>>> getFreeCourses() {
        if (freeCourses == null) {
            freeCourses = new SingleLiveEvent<>();
        }
        return freeCourses;
    }

    /**
     * Video list for one free course, posted by loadFreeDetail.
     */
    private SingleLiveEvent<JsonResult<ArrayList<VideoInfo>>> freeDetail = null;

    /**
     * 免费课程明细列表
     */
    public SingleLiveEvent<JsonResult<ArrayList<VideoInfo>>> getFreeDetail() {
        if (freeDetail == null) {
            freeDetail = new SingleLiveEvent<>();
        }
        return freeDetail;
    }


    /**
     * Posted to by loadClassUserInfo; like the other events, it exists only after its getter has
     * run.
     */
    private SingleLiveEvent<JsonResult<UserInfo>> classUserInfo = null;

    /**
     * 班级用户信息
     */
    public SingleLiveEvent<JsonResult<UserInfo>> getClassUserInfo() {
        if (classUserInfo == null) {
            classUserInfo = new SingleLiveEvent<>();
        }
        return classUserInfo;
    }

    /**
     * 加载班级用户信息
     */
    public void loadClassUserInfo(String key) {
        // Cancel a request of the same kind still in flight, so an older response cannot overwrite
        // a newer one. The key must match the one stored in onSubscribed.
        Disposable disposable = getDisposables().get("getCourseClassUserInfo");

        // A request that has already finished or been disposed is skipped, and its map entry is
        // overwritten when the new request subscribes.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }

        // The current user's id is read when the call is made, and key is passed through
        // unchanged.
        RequestTransformer.getInstance().applyWithLifecycle(getLifecycleOwner(), api.getCourseClassUserInfo(UserSession.getUserId(), key))
                .subscribe(new ApiObserver<JsonResult<UserInfo>>() {

                    @Override
                    public void onSubscribed(DisposableObserver disposable) {
                        // Storing the disposable under this key is what lets the next call cancel
                        // this one.
                        getDisposables().put("getCourseClassUserInfo", disposable);
                    }


                    // The server's JsonResult is posted as received, whatever code it carries.
                    @Override
                    public void onSuccess(JsonResult<UserInfo> result) {
                        classUserInfo.postValue(result);
                    }


                    @Override
                    public void onApiError(ApiException e) {
                        // Failures become a JsonResult with code -1 and the exception's display
                        // message, so observers get errors on the same event as successes.
                        JsonResult<UserInfo> result = new JsonResult<>(-1, e.getDisplayMessage());
                        classUserInfo.postValue(result);
                    }
                });
    }

    /**
     * 加载课程列表
     */
    public void loadCourseList() {
        // Same cancel-then-resubscribe pattern, keyed by getCourseList; for example, two quick
        // calls dispose the first request, so only the second can post.
        Disposable disposable = getDisposables().get("getCourseList");

        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }

        // The request takes only the current user's id.
        RequestTransformer.getInstance().applyWithLifecycle(getLifecycleOwner(), api.getCourseList(UserSession.getUserId()))
                .subscribe(new ApiObserver<JsonResult<ArrayList<CourseInfo>>>() {

                    @Override
                    public void onSubscribed(DisposableObserver disposable) {
                        getDisposables().put("getCourseList", disposable);
                    }


                    // Posts to courses, which getCourses must already have created.
                    @Override
                    public void onSuccess(JsonResult<ArrayList<CourseInfo>> result) {
                        //作访问Model层数据操作
                        courses.postValue(result);
                    }


                    @Override
                    public void onApiError(ApiException e) {
                        // An error still posts a result, so observers of courses hear about
                        // failures too.
                        JsonResult<ArrayList<CourseInfo>> result = new JsonResult<>(-1, e.getDisplayMessage());
                        courses.postValue(result);
                    }
                });
    }

    /**
     * 加载免费课程列表
     */
    public void loadFreeCourses() {

        // Cancels a pending free-course request; the key matches the one put in onSubscribed.
        Disposable disposable = getDisposables().get("getCourseFreeList");

        // Only a live request is cancelled; one already disposed is left alone.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }


        // Like the course list, this request is built from the current user's id alone.
        RequestTransformer.getInstance().applyWithLifecycle(getLifecycleOwner(), api.getCourseFreeList(UserSession.getUserId()))
                .subscribe(new ApiObserver<JsonResult<ArrayList<CourseFreeInfo>>>() {

                    @Override
                    public void onSubscribed(DisposableObserver disposable) {
                        getDisposables().put("getCourseFreeList", disposable);
                    }


                    @Override
                    public void onSuccess(JsonResult<ArrayList<CourseFreeInfo>> result) {
                        //作访问Model层数据操作
                        freeCourses.postValue(result);
                    }


                    @Override
                    public void onApiError(ApiException e) {
                        // The error shape matches the other loads: code -1 plus the display
                        // message.
                        JsonResult<ArrayList<CourseFreeInfo>> result = new JsonResult<>(-1, e.getDisplayMessage());
                        freeCourses.postValue(result);
                    }
                });
    }

    /**
     * 加载课程免费课程明细列表
     *
     * @param id 课程编号
     */
    public void loadFreeDetail(String id) {
        // One detail request at a time: asking for another course's details cancels the earlier
        // id's request, so its videos cannot replace the newer list.
        Disposable disposable = getDisposables().get("getCourseFreeDetail");

        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }


        // Unlike the user-scoped loads, this request carries only the course id, not the user id.
        RequestTransformer.getInstance().applyWithLifecycle(getLifecycleOwner(), api.getCourseFreeDetail(id))
                .subscribe(new ApiObserver<JsonResult<ArrayList<VideoInfo>>>() {

                    @Override
                    public void onSubscribed(DisposableObserver disposable) {
                        getDisposables().put("getCourseFreeDetail", disposable);
                    }


                    // Posts the video list to freeDetail, which getFreeDetail must have created.
                    @Override
                    public void onSuccess(JsonResult<ArrayList<VideoInfo>> result) {
                        //作访问Model层数据操作
                        freeDetail.postValue(result);
                    }


                    @Override
                    public void onApiError(ApiException e) {
                        JsonResult<ArrayList<VideoInfo>> result = new JsonResult<>(-1, e.getDisplayMessage());
                        freeDetail.postValue(result);
                    }
                });
    }

    /**
     * 加载课程课时列表
     *
     * @param courseId 课程编号
     */
    public void loadLessons(String courseId) {
        // Keyed by getCourseLessonList; switching quickly between courses cancels the earlier
        // course's lesson request.
        Disposable disposable = getDisposables().get("getCourseLessonList");

        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }


        // Lessons are requested by course id alone.
        RequestTransformer.getInstance().applyWithLifecycle(getLifecycleOwner(), api.getCourseLessonList(courseId))
                .subscribe(new ApiObserver<JsonResult<ArrayList<CourseLessonInfo>>>() {

                    @Override
                    public void onSubscribed(DisposableObserver disposable) {
                        getDisposables().put("getCourseLessonList", disposable);
                    }


                    // Posts to lessons, which getLessons must already have created.
                    @Override
                    public void onSuccess(JsonResult<ArrayList<CourseLessonInfo>> result) {
                        //作访问Model层数据操作
                        lessons.postValue(result);
                    }


                    @Override
                    public void onApiError(ApiException e) {
                        JsonResult<ArrayList<CourseLessonInfo>> result = new JsonResult<>(-1, e.getDisplayMessage());
                        lessons.postValue(result);
                    }
                });
    }

    /**
     * 加载回放列表
     *
     * @param courseId 课程编号
     */
    public void loadReplay(String courseId) {
        // Keyed by getCourseReplayList, separate from the lesson key, so a replay load and a
        // lesson load for the same course do not cancel each other.
        Disposable disposable = getDisposables().get("getCourseReplayList");

        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }


        // Replays need both the current user's id and the course id.
        RequestTransformer.getInstance().applyWithLifecycle(getLifecycleOwner(), api.getCourseReplayList(UserSession.getUserId(), courseId))
                .subscribe(new ApiObserver<JsonResult<ReplayCourseInfo>>() {

                    @Override
                    public void onSubscribed(DisposableObserver disposable) {
                        getDisposables().put("getCourseReplayList", disposable);
                    }


                    @Override
                    public void onSuccess(JsonResult<ReplayCourseInfo> result) {
                        //作访问Model层数据操作
                        replay.postValue(result);
                    }


                    @Override
                    public void onApiError(ApiException e) {
                        // On failure the replay event carries -1 and a message instead of a
                        // ReplayCourseInfo.
                        JsonResult<ReplayCourseInfo> result = new JsonResult<>(-1, e.getDisplayMessage());
                        replay.postValue(result);
                    }
                });
    }

    /**
     * 加载直播地址
     *
     * @param courseId 课程编号
     */
    public void loadLivePath(String courseId) {
        // Keyed by getCourseLivePath; a repeated call drops the pending address request.
        Disposable disposable = getDisposables().get("getCourseLivePath");

        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }


        // The address is requested for the current user and the given course.
        RequestTransformer.getInstance().applyWithLifecycle(getLifecycleOwner(), api.getCourseLivePath(UserSession.getUserId(), courseId))
                .subscribe(new ApiObserver<JsonResult<String>>() {

                    @Override
                    public void onSubscribed(DisposableObserver disposable) {
                        getDisposables().put("getCourseLivePath", disposable);
                    }


                    @Override
                    public void onSuccess(JsonResult<String> result) {
                        //作访问Model层数据操作
                        livePath.postValue(result);
                    }


                    @Override
                    public void onApiError(ApiException e) {
                        // On failure the event carries -1 and a message instead of an address
                        // string.
                        JsonResult<String> result = new JsonResult<>(-1, e.getDisplayMessage());
                        livePath.postValue(result);
                    }
                });
    }
}
