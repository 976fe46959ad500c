/*
 * Runs account requests for phone and password login, loginWithWechat and bindWechat, bindPhone,
 * sending a verification code, changing the password and fetching country codes. Each request
 * method first disposes any still-running call stored under its own key in getDisposables(), then
 * subscribes through RequestTransformer with the lifecycle owner. Both success and ApiException
 * end as one JsonResult posted to a SingleLiveEvent. Errors become status -1 with the exception's
 * display message. The event fields start null and only their getters create them, so a screen
 * must call the getter before it starts the matching request.
 */
package com.solnorel.procg.viewmodels;

import com.solnorel.procg.AppApplication;
import com.solnorel.procg.db.entity.CountryCodeJson;
import com.solnorel.procg.db.entity.JsonResult;
import com.solnorel.procg.db.entity.UserInfo;
import com.solnorel.procg.common.SingleLiveEvent;
import com.solnorel.procg.net.SessionHolder;
import com.solnorel.procg.net.api.AccountApi;
import com.solnorel.procg.network.ApiObserver;
import com.solnorel.procg.network.RequestTransformer;
import com.solnorel.procg.network.exception.ApiException;
import com.solnorel.procg.repository.UserInfoRepository;
import com.solnorel.procg.utils.Md5Util;
import com.vellanix.mvvm.base.viewModel.BaseViewModel;

import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;

import javax.inject.Inject;

/**
 * Holds one event per account flow. Callers observe the event and trigger requests; nothing is
 * returned directly from the request methods.
 */
public class AccoountViewModel extends BaseViewModel {

    /**
     * Every request method calls this field, so it must be set by the constructor's injection
     * before any request runs.
     */
    @Inject
    AccountApi apiService;

    /**
     * Both login and loginWithEncryptedPassword post here, so an observer cannot tell from the
     * event alone which of the two produced it.
     */
    private SingleLiveEvent<JsonResult<UserInfo>> loginSubject = null;

    private SingleLiveEvent<JsonResult<CountryCodeJson>> countryCodeSubject = null;

    private SingleLiveEvent<JsonResult<Object>> sendCodeSubject = null;

    private SingleLiveEvent<JsonResult<Object>> resetPwdSubject = null;

    /**
     * Only loginWithWechat posts here; bindWechat uses its own event even though it calls
     * loginByWechat on the API.
     */
    private SingleLiveEvent<JsonResult<UserInfo>> loginByWxSubject = null;

    private SingleLiveEvent<JsonResult<Object>> bindWxSubject = null;

    private SingleLiveEvent<JsonResult<Object>> bindPhoneSubject = null;

    /**
     * Injection happens here rather than lazily, so apiService is already set when any request
     * method is first called.
     */
    public AccoountViewModel() {
        // injects apiService
        AppApplication.getInstance().getComponentProvider().inject(this);
    }

    /**
     * Creates the event on first call and returns the same instance after that. fetchCountryCodes
     * posts straight to the field, not through this getter, so this must run before the request
     * completes or the callback finds null.
     */
    public SingleLiveEvent<JsonResult<CountryCodeJson>> getCountryCodeSubject() {
        if (countryCodeSubject == null) {
            countryCodeSubject = new SingleLiveEvent<>();
        }
        return countryCodeSubject;
    }

    public SingleLiveEvent<JsonResult<UserInfo>> getLoginByWxSubject() {
        if (loginByWxSubject == null) {
            loginByWxSubject = new SingleLiveEvent<>();
        }
        return loginByWxSubject;
    }

    public SingleLiveEvent<JsonResult<UserInfo>> getLoginSubject() {
        if (loginSubject == null) {
            loginSubject = new SingleLiveEvent<>();
        }
        return loginSubject;
    }

    public SingleLiveEvent<JsonResult<Object>> getResetPwdSubject() {
        if (resetPwdSubject == null) {
            resetPwdSubject = new SingleLiveEvent<>();
        }
        return resetPwdSubject;
    }

    public SingleLiveEvent<JsonResult<Object>> getSendCodeSubject() {
        if (sendCodeSubject == null) {
            sendCodeSubject = new SingleLiveEvent<>();
        }
        return sendCodeSubject;
    }

    /**
     * Sends the session user ID with all three password strings unchanged; no local check compares
     * newPassword with confirmPassword, so any such rule is left to the server's JsonResult.
     */
    public void resetPassword(String oldPassword, String newPassword, String confirmPassword) {
        // Only one reset request is live at a time: an earlier one still running under "resetPwd"
        // is cancelled, so a double tap delivers only the later result.
        Disposable disposable = getDisposables().get("resetPwd");
        if (disposable != null && !disposable.isDisposed()){
            disposable.dispose();
        }
        RequestTransformer.getInstance().applyWithLifecycle(getLifecycleOwner(), apiService.changePassword(SessionHolder.getUserId(), oldPassword, newPassword, confirmPassword)).subscribe(new ApiObserver<JsonResult<Object>>() {
            @Override
            public void onSubscribed(DisposableObserver disposable) {
                // Storing the observer under the same key is what lets the next call find and
                // cancel it.
                getDisposables().put("resetPwd", disposable);
            }

            @Override
            public void onSuccess(JsonResult<Object> resultResponse) {
                resetPwdSubject.postValue(resultResponse);
            }

            @Override
            public void onApiError(ApiException apiException) {
                // Errors are folded into the same type the success path posts, so observers handle
                // both in one place by checking status -1.
                JsonResult<Object> errorRsp = new JsonResult<Object>(-1, apiException.getDisplayMessage());
                resetPwdSubject.postValue(errorRsp);
            }
        });
    }


    /**
     * Sends the password as typed to loginByPhone; loginWithEncryptedPassword is the variant that
     * hashes it first.
     */
    public void login(String mobile, String password) {
        Disposable disposable = getDisposables().get("login");
        if (disposable != null && !disposable.isDisposed()){
            disposable.dispose();
        }
        RequestTransformer.getInstance().applyWithLifecycle(getLifecycleOwner(), apiService.loginByPhone(mobile, password)).subscribe(new ApiObserver<JsonResult<UserInfo>>() {
            @Override
            public void onSubscribed(DisposableObserver disposable) {
                getDisposables().put("login", disposable);
            }

            @Override
            public void onSuccess(JsonResult<UserInfo> resultResponse) {
                int status = resultResponse.status;
                // Only status 1 saves the returned user and resets the session. Saving happens
                // before posting, so an observer reacting to the event already reads the new user
                // from UserInfoRepository. Any other status is posted unchanged and leaves stored
                // data alone.
                if (status == 1) {
                    UserInfoRepository.getInstance().save(resultResponse.data);
                    SessionHolder.resetSession();
                }
                loginSubject.postValue(resultResponse);
            }

            @Override
            public void onApiError(ApiException apiException) {
                JsonResult<UserInfo> errorRsp = new JsonResult<UserInfo>(-1, apiException.getDisplayMessage());
                loginSubject.postValue(errorRsp);
            }
        });
    }


    /**
     * Hashes the password with Md5Util before calling loginByPassword. It uses the same "login"
     * disposable key as login, so starting either one cancels a pending request from the other.
     */
    public void loginWithEncryptedPassword(String mobile, String password) {
        Disposable disposable = getDisposables().get("login");
        if (disposable != null && !disposable.isDisposed()){
            disposable.dispose();
        }
        String encryptedPwd = Md5Util.getInstance().md5(password);
        RequestTransformer.getInstance().applyWithLifecycle(getLifecycleOwner(), apiService.loginByPassword(mobile, encryptedPwd)).subscribe(new ApiObserver<JsonResult<UserInfo>>() {
            @Override
            public void onSubscribed(DisposableObserver disposable) {
                getDisposables().put("login", disposable);
            }

            @Override
            public void onSuccess(JsonResult<UserInfo> resultResponse) {
                int status = resultResponse.status;
                if (status == 1) {
                    UserInfoRepository.getInstance().save(resultResponse.data);
                    SessionHolder.resetSession();
                }
                loginSubject.postValue(resultResponse);
            }

            @Override
            public void onApiError(ApiException apiException) {
                JsonResult<UserInfo> errorRsp = new JsonResult<UserInfo>(-1, apiException.getDisplayMessage());
                loginSubject.postValue(errorRsp);
            }
        });
    }

    /**
     * Passes verificationType and mobile through unchanged; the result goes to sendCodeSubject,
     * which must already exist through getSendCodeSubject.
     */
    public void sendVerificationCode(String verificationType, String mobile) {
        Disposable disposable = getDisposables().get("sendCode");
        if (disposable != null && !disposable.isDisposed()){
            disposable.dispose();
        }
        RequestTransformer.getInstance().applyWithLifecycle(getLifecycleOwner(), apiService.sendSmsCode(verificationType, mobile)).subscribe(new ApiObserver<JsonResult<Object>>() {
            @Override
            public void onSubscribed(DisposableObserver disposable) {
                getDisposables().put("sendCode", disposable);
            }

            @Override
            public void onSuccess(JsonResult<Object> resultResponse) {
                sendCodeSubject.postValue(resultResponse);
            }

            @Override
            public void onApiError(ApiException apiException) {
                JsonResult<Object> errorRsp = new JsonResult<Object>(-1, apiException.getDisplayMessage());
                sendCodeSubject.postValue(errorRsp);
            }
        });
    }

    /**
     * Lazily created like the other getters; bindPhone posts to the field directly, so this must
     * be called first.
     */
    public SingleLiveEvent<JsonResult<Object>> getBindPhoneSubject() {
        if (bindPhoneSubject == null) {
            bindPhoneSubject = new SingleLiveEvent<>();
        }
        return bindPhoneSubject;
    }

    public SingleLiveEvent<JsonResult<Object>> getBindWxSubject() {
        if (bindWxSubject == null) {
            bindWxSubject = new SingleLiveEvent<>();
        }
        return bindWxSubject;
    }

    /**
     * No user ID is sent, so this can run before login. The earlier call under "getCountryCode" is
     * cancelled if still running.
     */
    public void fetchCountryCodes() {
        Disposable disposable = getDisposables().get("getCountryCode");
        if (disposable != null && !disposable.isDisposed()){
            disposable.dispose();
        }
        RequestTransformer.getInstance().applyWithLifecycle(getLifecycleOwner(), apiService.getCountryCodes()).subscribe(new ApiObserver<JsonResult<CountryCodeJson>>() {
            @Override
            public void onSubscribed(DisposableObserver disposable) {
                getDisposables().put("getCountryCode", disposable);
            }

            @Override
            public void onSuccess(JsonResult<CountryCodeJson> resultResponse) {
                countryCodeSubject.postValue(resultResponse);
            }

            @Override
            public void onApiError(ApiException apiException) {
                JsonResult<CountryCodeJson> errorRsp = new JsonResult<CountryCodeJson>(-1, apiException.getDisplayMessage());
                countryCodeSubject.postValue(errorRsp);
            }
        });
    }

    /**
     * Calls loginByWechat with the literal "bind_user", the current session user ID and the given
     * openId. The result is posted unchanged, and the repository is not updated even on success.
     */
    public void bindWechat(String openId) {
        Disposable disposable = getDisposables().get("bindWx");
        if (disposable != null && !disposable.isDisposed()){
            disposable.dispose();
        }
        RequestTransformer.getInstance().applyWithLifecycle(getLifecycleOwner(), apiService.loginByWechat("bind_user", SessionHolder.getUserId(), openId)).subscribe(new ApiObserver<JsonResult<Object>>() {
            @Override
            public void onSubscribed(DisposableObserver disposable) {
                getDisposables().put("bindWx", disposable);
            }

            @Override
            public void onSuccess(JsonResult<Object> resultResponse) {
                bindWxSubject.postValue(resultResponse);
            }

            @Override
            public void onApiError(ApiException apiException) {
                JsonResult<Object> errorRsp = new JsonResult<Object>(-1, apiException.getDisplayMessage());
                bindWxSubject.postValue(errorRsp);
            }
        });
    }

    /**
     * Sends the code with the literal "wx_login". Like login, status 1 saves the user and resets
     * the session before posting, but the event goes to loginByWxSubject and the disposable key is
     * "loginByWx". So this does not cancel a phone login in flight.
     */
    public void loginWithWechat(String code) {
        Disposable disposable = getDisposables().get("loginByWx");
        if (disposable != null && !disposable.isDisposed()){
            disposable.dispose();
        }
        RequestTransformer.getInstance().applyWithLifecycle(getLifecycleOwner(), apiService.loginByWechatCode("wx_login", code)).subscribe(new ApiObserver<JsonResult<UserInfo>>() {
            @Override
            public void onSubscribed(DisposableObserver disposable) {
                getDisposables().put("loginByWx", disposable);
            }

            @Override
            public void onSuccess(JsonResult<UserInfo> resultResponse) {
                int status = resultResponse.status;
                if (status == 1) {
                    UserInfoRepository.getInstance().save(resultResponse.data);
                    SessionHolder.resetSession();
                }
                loginByWxSubject.postValue(resultResponse);
            }

            @Override
            public void onApiError(ApiException apiException) {
                JsonResult<UserInfo> errorRsp = new JsonResult<UserInfo>(-1, apiException.getDisplayMessage());
                loginByWxSubject.postValue(errorRsp);
            }
        });
    }

    /**
     * Sends the literal "bind_mob", the session user ID, the mobile number and its code. The
     * result is posted as returned, so a caller wanting fresh user data must fetch it separately.
     */
    public void bindPhone(String mobile, String code) {
        Disposable disposable = getDisposables().get("bindPhone");
        if (disposable != null && !disposable.isDisposed()){
            disposable.dispose();
        }
        RequestTransformer.getInstance().applyWithLifecycle(getLifecycleOwner(), apiService.bindWechatPhone("bind_mob", SessionHolder.getUserId(), mobile, code)).subscribe(new ApiObserver<JsonResult<Object>>() {
            @Override
            public void onSubscribed(DisposableObserver disposable) {
                getDisposables().put("bindPhone", disposable);
            }

            @Override
            public void onSuccess(JsonResult<Object> resultResponse) {
                bindPhoneSubject.postValue(resultResponse);
            }

            @Override
            public void onApiError(ApiException apiException) {
                JsonResult<Object> errorRsp = new JsonResult<Object>(-1, apiException.getDisplayMessage());
                bindPhoneSubject.postValue(errorRsp);
            }
        });
    }

}
