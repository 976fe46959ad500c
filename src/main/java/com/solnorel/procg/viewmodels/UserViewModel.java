/*
 * Fetches course lists, class lists, a live address and a playback credential from CourseApi, and
 * hands each result to the screen through its own lazily created SingleLiveEvent. Every load
 * method follows one pattern: dispose any still-running request stored under its key in
 * getDisposables(), subscribe a new lifecycle-bound request, store that subscription under the
 * same key, then post either the server's JsonResult or a result built from -1 and the error's
 * display message. A screen must call the matching getter before the response arrives, because
 * each event field starts null and the callbacks post to it directly.
 */
package com.solnorel.procg.viewmodels;

import com.solnorel.procg.AppApplication;
import com.solnorel.procg.common.SingleLiveEvent;
import com.solnorel.procg.db.entity.ClassForFreeInfo;
import com.solnorel.procg.db.entity.ClassForLiveInfo;
import com.solnorel.procg.db.entity.ClassForReplayInfo;
import com.solnorel.procg.db.entity.CourseFreeInfo;
import com.solnorel.procg.db.entity.CourseInfo;
import com.solnorel.procg.db.entity.JsonResult;
import com.solnorel.procg.net.SessionHolder;
import com.solnorel.procg.net.api.CourseApi;
import com.solnorel.procg.network.ApiObserver;
import com.solnorel.procg.network.RequestTransformer;
import com.solnorel.procg.network.exception.ApiException;
import com.vellanix.mvvm.base.viewModel.BaseViewModel;

import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;

import javax.inject.Inject;

public class UserViewModel extends BaseViewModel {

    /**
     * Set through the component's inject call in the constructor; every load method dereferences
     * it, so it must be set before any of them runs.
     */
    @Inject
    CourseApi courseService;

    /**
     * Each event field stays null until its getter runs; after that, every call returns the same
     * instance, so observers and the request callbacks share one event.
     */
    private SingleLiveEvent<JsonResult<ArrayList<CourseInfo>>> courseList = null;
    private SingleLiveEvent<JsonResult<ArrayList<CourseInfo>>> liveCourseList = null;
    private SingleLiveEvent<JsonResult<ArrayList<CourseFreeInfo>>> freeCourseList = null;
    private SingleLiveEvent<JsonResult<ArrayList<ClassForLiveInfo>>> liveClassList = null;
    private SingleLiveEvent<JsonResult<ArrayList<ClassForReplayInfo>>> replayClassList = null;
    private SingleLiveEvent<JsonResult<ArrayList<ClassForFreeInfo>>> freeClassList = null;
    /**
     * liveUrl and playAuth carry a String payload rather than a list.
     */
    private SingleLiveEvent<JsonResult<String>> liveUrl = null;
    private SingleLiveEvent<JsonResult<String>> playAuth = null;

    /**
     * Injection runs inside the constructor so courseService is in place as soon as the view model
     * exists, before any load call can use it.
     */
    public UserViewModel() {
        // 注入
        AppApplication.getInstance().getComponentProvider().inject(this);
    }

    /**
     * 获取我的课程列表
     */
    public SingleLiveEvent<JsonResult<ArrayList<CourseInfo>>> getCourseList() {
        // The first call creates the event and later calls return it; loadCourseList posts into
        // this field, so this getter must run before that response arrives.
        if (courseList == null) {
            courseList = new SingleLiveEvent<>();
        }
        return courseList;
    }


    /**
     * Receives the results of loadLiveClassDetail, not of loadLiveCourseList, which posts to
     * liveCourseList instead.
     */
    public SingleLiveEvent<JsonResult<ArrayList<ClassForLiveInfo>>> getLiveClassList() {
        if (liveClassList == null) {
            liveClassList = new SingleLiveEvent<>();
        }
        return liveClassList;
    }

    /**
     * Requests the live-course list for the user id SessionHolder holds at call time and posts
     * into liveCourseList, so getLiveCourseList must have run first.
     */
    public void loadLiveCourseList() {
        // Disposing the previous subscription under this key, if it is still active, stops the
        // older request before a new one starts; an absent or already disposed entry is skipped.
        Disposable disposable = getDisposables().get("getCourseOnLiveList");
        if (disposable != null) {
            if (!disposable.isDisposed()) {
                disposable.dispose();
            }
        }
        // The new request is bound to getLifecycleOwner() via applyWithLifecycle; its subscription
        // is stored in onSubscribed, which is what the lookup above finds on the next call.
        RequestTransformer.getInstance()
                .applyWithLifecycle(getLifecycleOwner(), courseService
                        .getOnliveCourseList(SessionHolder.getUserId()))
                .subscribe(new ApiObserver<JsonResult<ArrayList<CourseInfo>>>() {
                    @Override
                    public void onSubscribed(DisposableObserver disposable) {
                        // Putting under the same key overwrites the earlier entry, so the map
                        // keeps only the newest subscription for this request.
                        getDisposables().put("getCourseOnLiveList", disposable);
                    }

                    @Override
                    public void onSuccess(JsonResult<ArrayList<CourseInfo>> response) {
                        // The whole JsonResult is posted without checking its status, so observers
                        // must read the status themselves.
                        liveCourseList.postValue(response);
                    }

                    @Override
                    public void onApiError(ApiException exception) {

                        // A failure becomes a JsonResult built from -1 and the exception's display
                        // message, so observers get success and error through the same event.
                        JsonResult<ArrayList<CourseInfo>> result =
                                new JsonResult<>(-1, exception.getDisplayMessage());
                        liveCourseList.postValue(result);
                    }

                });

    }

    /**
     * 获取直播课程列表
     */
    public SingleLiveEvent<JsonResult<ArrayList<CourseInfo>>> getLiveCourseList() {
        // Must be called before loadLiveCourseList's response arrives, since that method's
        // callbacks post to this field without a null check.
        if (liveCourseList == null) {
            liveCourseList = new SingleLiveEvent<>();
        }
        return liveCourseList;
    }


    /**
     * Filled by loadReplayClassDetail; created on first call like the other getters.
     */
    public SingleLiveEvent<JsonResult<ArrayList<ClassForReplayInfo>>> getReplayClassList() {
        if (replayClassList == null) {
            replayClassList = new SingleLiveEvent<>();
        }
        return replayClassList;
    }

    /**
     * Filled by loadLiveUrl with the String result or an error result.
     */
    public SingleLiveEvent<JsonResult<String>> getLiveUrl() {
        if (liveUrl == null) {
            liveUrl = new SingleLiveEvent<>();
        }
        return liveUrl;
    }

    /**
     * Filled by loadPlayAuth; same lazy creation as the other getters.
     */
    public SingleLiveEvent<JsonResult<String>> getPlayAuth() {
        if (playAuth == null) {
            playAuth = new SingleLiveEvent<>();
        }
        return playAuth;
    }


    /**
     * 加载课程列表
     */
    public void loadFreeCourseDetail(String lesson_id) {
        // Cancels an earlier free-detail request.
        Disposable disposable = getDisposables().get("getCourseFreeDetailList");
        if (disposable != null) {
            if (!disposable.isDisposed()) {
                disposable.dispose();
            }
        }

        // Sends the current user id together with lesson_id; the reply or a -1 error result goes
        // to freeClassList, so getFreeClassList must have run before.
        RequestTransformer.getInstance()
                .applyWithLifecycle(getLifecycleOwner(), courseService
                        .getFreeCourseInfo(SessionHolder.getUserId(), lesson_id))
                .subscribe(new ApiObserver<JsonResult<ArrayList<ClassForFreeInfo>>>() {
                    @Override
                    public void onSubscribed(DisposableObserver disposable) {
                        getDisposables().put("getCourseFreeDetailList", disposable);
                    }

                    @Override
                    public void onSuccess(JsonResult<ArrayList<ClassForFreeInfo>> response) {
                        freeClassList.postValue(response);
                    }

                    @Override
                    public void onApiError(ApiException exception) {
                        JsonResult<ArrayList<ClassForFreeInfo>> result =
                                new JsonResult<>(-1, exception.getDisplayMessage());
                        freeClassList.postValue(result);
                    }

                });
    }


    /**
     * 加载课程列表
     */
    public void loadLiveClassDetail(String lesson_id) {
        // Cancels any pending "getLiveClassDetailList" request first, so an earlier request for
        // another lesson_id is stopped before the new one starts.
        Disposable disposable = getDisposables().get("getLiveClassDetailList");
        if (disposable != null) {
            if (!disposable.isDisposed()) {
                disposable.dispose();
            }
        }

        // Example: loadLiveClassDetail("12") sends the current user id and "12"; the reply, or a
        // result built from -1 and the error message, lands in liveClassList.
        RequestTransformer.getInstance()
                .applyWithLifecycle(getLifecycleOwner(), courseService
                        .getLiveClasses(SessionHolder.getUserId(), lesson_id))
                .subscribe(new ApiObserver<JsonResult<ArrayList<ClassForLiveInfo>>>() {
                    @Override
                    public void onSubscribed(DisposableObserver disposable) {
                        getDisposables().put("getLiveClassDetailList", disposable);
                    }

                    @Override
                    public void onSuccess(JsonResult<ArrayList<ClassForLiveInfo>> response) {
                        liveClassList.postValue(response);
                    }

                    @Override
                    public void onApiError(ApiException exception) {
                        JsonResult<ArrayList<ClassForLiveInfo>> result =
                                new JsonResult<>(-1, exception.getDisplayMessage());
                        liveClassList.postValue(result);
                    }

                });
    }


    /**
     * 加载课程列表
     */
    public void loadReplayClassDetail(String lesson_id) {
        // Keyed separately from the live-class request, so a replay load does not cancel a
        // live-class load for the same lesson.
        Disposable disposable = getDisposables().get("getReplayClassDetailList");
        if (disposable != null) {
            if (!disposable.isDisposed()) {
                disposable.dispose();
            }
        }

        // Results go to replayClassList, the field that getReplayClassList creates.
        RequestTransformer.getInstance()
                .applyWithLifecycle(getLifecycleOwner(), courseService
                        .getReplayClasses(SessionHolder.getUserId(), lesson_id))
                .subscribe(new ApiObserver<JsonResult<ArrayList<ClassForReplayInfo>>>() {
                    @Override
                    public void onSubscribed(DisposableObserver disposable) {
                        getDisposables().put("getReplayClassDetailList", disposable);
                    }

                    @Override
                    public void onSuccess(JsonResult<ArrayList<ClassForReplayInfo>> response) {
                        replayClassList.postValue(response);
                    }

                    @Override
                    public void onApiError(ApiException exception) {

                        JsonResult<ArrayList<ClassForReplayInfo>> result =
                                new JsonResult<>(-1, exception.getDisplayMessage());
                        replayClassList.postValue(result);
                    }

                });
    }

    /**
     * 加载直播地址
     */
    public void loadLiveUrl(String url) {
        // Unlike the list loads, this sends no user id; the url argument is passed on unchanged
        // and the String result goes to liveUrl.
        Disposable disposable = getDisposables().get("getLiveUrl");
        if (disposable != null) {
            if (!disposable.isDisposed()) {
                disposable.dispose();
            }
        }

        RequestTransformer.getInstance()
                .applyWithLifecycle(getLifecycleOwner(), courseService
                        .getLiveUrl(url))
                .subscribe(new ApiObserver<JsonResult<String>>() {
                    @Override
                    public void onSubscribed(DisposableObserver disposable) {
                        getDisposables().put("getLiveUrl", disposable);
                    }

                    @Override
                    public void onSuccess(JsonResult<String> response) {
                        liveUrl.postValue(response);
                    }

                    @Override
                    public void onApiError(ApiException exception) {
                        JsonResult<String> result =
                                new JsonResult<>(-1, exception.getDisplayMessage());
                        liveUrl.postValue(result);
                    }

                });
    }


    /**
     * 获取播放凭证
     */
    public void loadPlayAuth(String video_id) {
        // The key is spelled "getPlayauth" here and in onSubscribed; both spellings must match or
        // the cancel step never finds the earlier request.
        Disposable disposable = getDisposables().get("getPlayauth");
        if (disposable != null) {
            if (!disposable.isDisposed()) {
                disposable.dispose();
            }
        }

        // video_id is passed on unchanged; the response or the -1 error result goes to playAuth.
        RequestTransformer.getInstance()
                .applyWithLifecycle(getLifecycleOwner(), courseService
                        .getPlayAuth(video_id))
                .subscribe(new ApiObserver<JsonResult<String>>() {
                    @Override
                    public void onSubscribed(DisposableObserver disposable) {
                        getDisposables().put("getPlayauth", disposable);
                    }

                    @Override
                    public void onSuccess(JsonResult<String> response) {
                        playAuth.postValue(response);
                    }

                    @Override
                    public void onApiError(ApiException exception) {
                        JsonResult<String> result =
                                new JsonResult<>(-1, exception.getDisplayMessage());
                        playAuth.postValue(result);
                    }

                });
    }

    /**
     * 加载课程列表
     */
    public void loadFreeCourseList() {
        // The key "getCourseFreeList" differs from the detail key "getCourseFreeDetailList", so
        // list and detail loads do not cancel each other.
        Disposable disposable = getDisposables().get("getCourseFreeList");
        if (disposable != null) {
            if (!disposable.isDisposed()) {
                disposable.dispose();
            }
        }

        // Results land in freeCourseList, while loadFreeCourseDetail fills freeClassList.
        RequestTransformer.getInstance()
                .applyWithLifecycle(getLifecycleOwner(), courseService
                        .getFreeCourseList(SessionHolder.getUserId()))
                .subscribe(new ApiObserver<JsonResult<ArrayList<CourseFreeInfo>>>() {
                    @Override
                    public void onSubscribed(DisposableObserver disposable) {
                        getDisposables().put("getCourseFreeList", disposable);
                    }

                    @Override
                    public void onSuccess(JsonResult<ArrayList<CourseFreeInfo>> response) {
                        freeCourseList.postValue(response);
                    }

                    @Override
                    public void onApiError(ApiException exception) {

                        JsonResult<ArrayList<CourseFreeInfo>> result =
                                new JsonResult<>(-1, exception.getDisplayMessage());
                        freeCourseList.postValue(result);
                    }

                });
    }


    /**
     * 获取免费课程列表
     */
    public SingleLiveEvent<JsonResult<ArrayList<CourseFreeInfo>>> getFreeCourseList() {
        if (freeCourseList == null) {
            freeCourseList = new SingleLiveEvent<>();
        }
        return freeCourseList;
    }

    /**
     * 加载课程列表
     */
    public void loadCourseList() {
        // Same cancel-then-replace flow under the key "getCourseList"; results go to courseList,
        // so getCourseList must run first.
        Disposable disposable = getDisposables().get("getCourseList");
        if (disposable != null) {
            if (!disposable.isDisposed()) {
                disposable.dispose();
            }
        }

        RequestTransformer.getInstance()
                .applyWithLifecycle(getLifecycleOwner(), courseService
                        .getCourseList(SessionHolder.getUserId()))
                .subscribe(new ApiObserver<JsonResult<ArrayList<CourseInfo>>>() {
                    @Override
                    public void onSubscribed(DisposableObserver disposable) {
                        getDisposables().put("getCourseList", disposable);
                    }

                    @Override
                    public void onSuccess(JsonResult<ArrayList<CourseInfo>> response) {
                        courseList.postValue(response);
                    }

                    @Override
                    public void onApiError(ApiException exception) {

                        JsonResult<ArrayList<CourseInfo>> result =
                                new JsonResult<>(-1, exception.getDisplayMessage());
                        courseList.postValue(result);
                    }

                });
    }


    /**
     * 获取免费班级列表
     */
    public SingleLiveEvent<JsonResult<ArrayList<ClassForFreeInfo>>> getFreeClassList() {
        // Target of loadFreeCourseDetail; created on the first call and reused after that.
        if (freeClassList == null) {
            freeClassList = new SingleLiveEvent<>();
        }
        return freeClassList;
    }

}
