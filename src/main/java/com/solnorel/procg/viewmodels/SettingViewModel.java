/*
 * Runs settings-screen requests for customer service info, user info, profile updates, upload
 * parameters, picture upload and a video ad. Every request cancels a still-running call stored
 * under its own key in getDisposables(), subscribes through RequestTransformer with the lifecycle
 * owner, and posts either the response or a status -1 error result built from ApiException to one
 * SingleLiveEvent. The events are created only by their getters, and the callbacks post to the
 * fields directly, so each getter must be called before its request. fetchUserInfo also saves a
 * status 1 user to UserInfoRepository.
 */
package com.solnorel.procg.viewmodels;

import com.solnorel.procg.AppApplication;
import com.solnorel.procg.db.entity.CustomerServiceInfo;
import com.solnorel.procg.db.entity.JsonResult;
import com.solnorel.procg.db.entity.JsonResultForUploadPic;
import com.solnorel.procg.db.entity.UploadPicParamInfo;
import com.solnorel.procg.db.entity.UserInfo;
import com.solnorel.procg.db.entity.VideoAdInfo;
import com.solnorel.procg.common.NetworkConfig;
import com.solnorel.procg.common.SingleLiveEvent;
import com.solnorel.procg.net.SessionHolder;
import com.solnorel.procg.net.api.SettingsApi;
import com.solnorel.procg.network.ApiObserver;
import com.solnorel.procg.network.RequestTransformer;
import com.solnorel.procg.network.exception.ApiException;
import com.solnorel.procg.repository.UserInfoRepository;
import com.vellanix.mvvm.base.viewModel.BaseViewModel;

import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import javax.inject.Inject;

/**
 * One event per request kind; request methods return nothing and deliver only through these
 * events.
 */
public class SettingViewModel extends BaseViewModel {

    @Inject
    SettingsApi apiService;

    /**
     * Filled only by fetchCustomerService; null until getCustomerServiceSubject is called.
     */
    private SingleLiveEvent<JsonResult<CustomerServiceInfo>> customerServiceSubject = null;

    private SingleLiveEvent<JsonResult<UserInfo>> userInfoSubject = null;

    private SingleLiveEvent<JsonResult<Object>> changeProfileSubject = null;

    private SingleLiveEvent<JsonResult<UploadPicParamInfo>> uploadPicParamSubject = null;

    /**
     * Uses JsonResultForUploadPic rather than JsonResult, so upload observers check a different
     * result type from every other event here.
     */
    private SingleLiveEvent<JsonResultForUploadPic> uploadPicSubject = null;

    /**
     * Named without the Subject suffix; its getter is getVideoAdInfo.
     */
    private SingleLiveEvent<JsonResult<VideoAdInfo>> videoAdInfo = null;

    public SettingViewModel() {
        // injects apiService
        AppApplication.getInstance().getComponentProvider().inject(this);
    }

    /**
     * Takes no session data, so it works whether or not a user is logged in.
     */
    public void fetchCustomerService() {
        Disposable disposable = getDisposables().get("getCustomerService");
        if (disposable != null && !disposable.isDisposed()){
            disposable.dispose();
        }
        RequestTransformer.getInstance().applyWithLifecycle(getLifecycleOwner(), apiService.getCustomerService()).subscribe(new ApiObserver<JsonResult<CustomerServiceInfo>>() {
            @Override
            public void onSubscribed(DisposableObserver disposable) {
                getDisposables().put("getCustomerService", disposable);
            }

            @Override
            public void onSuccess(JsonResult<CustomerServiceInfo> resultResponse) {
                customerServiceSubject.postValue(resultResponse);
            }

            @Override
            public void onApiError(ApiException apiException) {
                JsonResult<CustomerServiceInfo> errorRsp = new JsonResult<CustomerServiceInfo>(-1, apiException.getDisplayMessage());
                customerServiceSubject.postValue(errorRsp);
            }
        });
    }

    public SingleLiveEvent<JsonResult<CustomerServiceInfo>> getCustomerServiceSubject() {
        if (customerServiceSubject == null) {
            customerServiceSubject = new SingleLiveEvent<>();
        }
        return customerServiceSubject;
    }

    public SingleLiveEvent<JsonResultForUploadPic> getUploadPicSubject() {
        if (uploadPicSubject == null) {
            uploadPicSubject = new SingleLiveEvent<>();
        }
        return uploadPicSubject;
    }

    /**
     * Sends the session user ID. The parameters posted to uploadPicParamSubject are what a caller
     * needs for the policy, signature and path passed to uploadPic.
     */
    public void fetchUploadPicParam() {
        Disposable disposable = getDisposables().get("getUploadPicParam");
        if (disposable != null && !disposable.isDisposed()){
            disposable.dispose();
        }
        RequestTransformer.getInstance().applyWithLifecycle(getLifecycleOwner(), apiService.getUploadParams(SessionHolder.getUserId())).subscribe(new ApiObserver<JsonResult<UploadPicParamInfo>>() {
            @Override
            public void onSubscribed(DisposableObserver disposable) {
                getDisposables().put("getUploadPicParam", disposable);
            }

            @Override
            public void onSuccess(JsonResult<UploadPicParamInfo> resultResponse) {
                uploadPicParamSubject.postValue(resultResponse);
            }

            @Override
            public void onApiError(ApiException apiException) {
                JsonResult<UploadPicParamInfo> errorRsp = new JsonResult<UploadPicParamInfo>(-1, apiException.getDisplayMessage());
                uploadPicParamSubject.postValue(errorRsp);
            }
        });
    }

    public SingleLiveEvent<JsonResult<UploadPicParamInfo>> getUploadPicParamSubject() {
        if (uploadPicParamSubject == null) {
            uploadPicParamSubject = new SingleLiveEvent<>();
        }
        return uploadPicParamSubject;
    }

    /**
     * Refreshes the stored user: on status 1 the data is saved and the session reset before the
     * event is posted. Observers therefore read the updated user from UserInfoRepository when they
     * react.
     */
    public void fetchUserInfo() {
        Disposable disposable = getDisposables().get("getUserInfo");
        if (disposable != null && !disposable.isDisposed()){
            disposable.dispose();
        }
        RequestTransformer.getInstance().applyWithLifecycle(getLifecycleOwner(), apiService.getUserInfo(SessionHolder.getUserId())).subscribe(new ApiObserver<JsonResult<UserInfo>>() {
            @Override
            public void onSubscribed(DisposableObserver disposable) {
                getDisposables().put("getUserInfo", disposable);
            }

            @Override
            public void onSuccess(JsonResult<UserInfo> resultResponse) {
                int status = resultResponse.status;
                if (status == 1) {
                    // Same save-then-reset order as the account logins; other statuses leave the
                    // stored user unchanged.
                    UserInfoRepository.getInstance().save(resultResponse.data);
                    SessionHolder.resetSession();
                }
                userInfoSubject.postValue(resultResponse);
            }

            @Override
            public void onApiError(ApiException apiException) {
                JsonResult<UserInfo> errorRsp = new JsonResult<UserInfo>(-1, apiException.getDisplayMessage());
                userInfoSubject.postValue(errorRsp);
            }
        });
    }

    public SingleLiveEvent<JsonResult<UserInfo>> getUserInfoSubject() {
        if (userInfoSubject == null) {
            userInfoSubject = new SingleLiveEvent<>();
        }
        return userInfoSubject;
    }

    /**
     * Sends all six strings with the session user ID unchanged. A successful result does not
     * update UserInfoRepository, so fetchUserInfo has to be called to refresh the stored user.
     */
    public void changeProfile(String photoPath, String position, String proId, String travelTagId, String provinceCode, String cityCode) {
        Disposable disposable = getDisposables().get("changeProfile");
        if (disposable != null && !disposable.isDisposed()){
            disposable.dispose();
        }
        RequestTransformer.getInstance().applyWithLifecycle(getLifecycleOwner(), apiService.updateUserInfo(SessionHolder.getUserId(), photoPath, position, proId, travelTagId, provinceCode, cityCode)).subscribe(new ApiObserver<JsonResult<Object>>() {
            @Override
            public void onSubscribed(DisposableObserver disposable) {
                getDisposables().put("changeProfile", disposable);
            }

            @Override
            public void onSuccess(JsonResult<Object> resultResponse) {
                changeProfileSubject.postValue(resultResponse);
            }

            @Override
            public void onApiError(ApiException apiException) {
                JsonResult<Object> errorRsp = new JsonResult<Object>(-1, apiException.getDisplayMessage());
                changeProfileSubject.postValue(errorRsp);
            }
        });
    }

    public SingleLiveEvent<JsonResult<Object>> getChangeProfileSubject() {
        if (changeProfileSubject == null) {
            changeProfileSubject = new SingleLiveEvent<>();
        }
        return changeProfileSubject;
    }

    /**
     * policy and signature are wrapped as text/plain request bodies and sent with the file part.
     * The URL is NetworkConfig.getUploadUrl() followed directly by upyunFullUrl with no separator
     * added. For example, a base "B" and a path "/p" give "B/p", so the slash must come from one
     * of the two.
     */
    public void uploadPic(String upyunFullUrl, String policy, String signature, MultipartBody.Part file) {
        RequestBody policyBody = RequestBody.create(MediaType.parse("text/plain"), policy);
        RequestBody signatureBody = RequestBody.create(MediaType.parse("text/plain"), signature);
        // An upload still running under "uploadPic" is cancelled, so only the most recent upload
        // reports a result.
        Disposable disposable = getDisposables().get("uploadPic");
        if (disposable != null && !disposable.isDisposed()){
            disposable.dispose();
        }
        String fullUrl = NetworkConfig.getUploadUrl() + upyunFullUrl;
        RequestTransformer.getInstance().applyWithLifecycle(getLifecycleOwner(), apiService.uploadFile(fullUrl, policyBody, signatureBody, file)).subscribe(new ApiObserver<JsonResultForUploadPic>() {
            @Override
            public void onSubscribed(DisposableObserver disposable) {
                getDisposables().put("uploadPic", disposable);
            }

            @Override
            public void onSuccess(JsonResultForUploadPic resultResponse) {
                uploadPicSubject.postValue(resultResponse);
            }

            @Override
            public void onApiError(ApiException apiException) {
                // Error results use JsonResultForUploadPic's own (-1, message) constructor,
                // keeping the one result type on this event.
                JsonResultForUploadPic errorRsp = new JsonResultForUploadPic(-1, apiException.getDisplayMessage());
                uploadPicSubject.postValue(errorRsp);
            }
        });
    }

    /**
     * Posts to videoAdInfo, which getVideoAdInfo must create first. Errors become status -1
     * results like every other request here.
     */
    public void loadVideoAd() {
        Disposable disposable = getDisposables().get("getVideoAd");
        if (disposable != null && !disposable.isDisposed()){
            disposable.dispose();
        }
        RequestTransformer.getInstance().applyWithLifecycle(getLifecycleOwner(), apiService.getVideoAd()).subscribe(new ApiObserver<JsonResult<VideoAdInfo>>() {
            @Override
            public void onSubscribed(DisposableObserver disposable) {
                getDisposables().put("getVideoAd", disposable);
            }

            @Override
            public void onSuccess(JsonResult<VideoAdInfo> resultResponse) {
                videoAdInfo.postValue(resultResponse);
            }

            @Override
            public void onApiError(ApiException apiException) {
                videoAdInfo.postValue(new JsonResult<VideoAdInfo>(-1, apiException.getDisplayMessage()));
            }
        });
    }

    public SingleLiveEvent<JsonResult<VideoAdInfo>> getVideoAdInfo() {
        if (videoAdInfo == null) {
            videoAdInfo = new SingleLiveEvent<>();
        }
        return videoAdInfo;
    }
}
