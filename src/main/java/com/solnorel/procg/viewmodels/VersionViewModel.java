/*
 * Fetches version information from VersionApi and delivers it through a lazily created
 * SingleLiveEvent. loadVersion disposes any still-running request stored under "getVersion", then
 * subscribes a new lifecycle-bound one. On a status of 1 it saves two ConfigInfo records through
 * ConfigInfoRepository before posting the response; on an error it posts a result built from -1
 * and the display message. getVersionInfo must run before the response arrives, since the
 * callbacks post to the field directly.
 */
package com.solnorel.procg.viewmodels;

import com.solnorel.procg.AppApplication;
import com.solnorel.procg.common.SingleLiveEvent;
import com.solnorel.procg.repository.ConfigInfoRepository;
import com.solnorel.procg.db.entity.ConfigInfo;
import com.solnorel.procg.db.entity.JsonResult;
import com.solnorel.procg.db.entity.VersionInfo;
import com.solnorel.procg.net.api.VersionApi;
import com.solnorel.procg.network.ApiObserver;
import com.solnorel.procg.network.RequestTransformer;
import com.solnorel.procg.network.exception.ApiException;
import com.solnorel.procg.utils.AppUtils;
import com.vellanix.mvvm.base.viewModel.BaseViewModel;

import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;

import javax.inject.Inject;

public class VersionViewModel extends BaseViewModel {

    /**
     * Filled in by the inject call in the constructor, before loadVersion can use it.
     */
    @Inject
    VersionApi versionService;

    private SingleLiveEvent<JsonResult<VersionInfo>> versionInfo = null;

    public VersionViewModel() {
        // 注入
        AppApplication.getInstance().getComponentProvider().inject(this);
    }

    public void loadVersion() {
        // disposable去重
        Disposable disposable = getDisposables().get("getVersion");
        if (disposable != null) {
            if (!disposable.isDisposed()) {
                disposable.dispose();
            }
        }
        RequestTransformer.getInstance()
                .applyWithLifecycle(getLifecycleOwner(), versionService.getVersionInfo())
                .subscribe(new ApiObserver<JsonResult<VersionInfo>>() {
                    @Override
                    public void onSubscribed(DisposableObserver disposable) {
                        getDisposables().put("getVersion", disposable);
                    }

                    @Override
                    public void onSuccess(JsonResult<VersionInfo> response) {
                        final int code = response.status;
                        // On status 1, record 2 gets the current time in milliseconds as text and
                        // record 1 gets the Android version code as text; for example, a version
                        // code of 57 is saved as "57". response.data is read only in this branch,
                        // so a status-1 reply must carry data.
                        if (code == 1) {

                            ConfigInfo info = new ConfigInfo(2L, "" + AppUtils.getCurrentTimeMillis());
                            ConfigInfoRepository.getInstance().save(info);

                            info = new ConfigInfo(1L, "" + response.data.getAndroid_version_code());
                            ConfigInfoRepository.getInstance().save(info);

                        }

                        // Posted after any saves, for every successful response whatever its
                        // status.
                        versionInfo.postValue(response);
                    }

                    @Override
                    public void onApiError(ApiException exception) {
                        JsonResult<VersionInfo> result = new JsonResult<>(-1, exception.getDisplayMessage());
                        versionInfo.postValue(result);
                    }

                });
    }

    public SingleLiveEvent<JsonResult<VersionInfo>> getVersionInfo() {
        if (versionInfo == null) {
            versionInfo = new SingleLiveEvent<>();
        }
        return versionInfo;
    }

}
