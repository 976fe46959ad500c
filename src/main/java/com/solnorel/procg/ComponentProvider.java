/*
 * AppApplication.onCreate creates it. It builds a single Retrofit on the ApiClient OkHttp client,
 * with Gson conversion and RxJava2 call adapters, and creates five API proxies from it that last
 * for the process. Each inject call wraps one proxy in a new injector and fills the target's
 * members at once, so a target must be injected before it uses those fields. CourseApi serves six
 * targets, while CourseService serves only CourseViewModel.
 */
package com.solnorel.procg;

import android.content.Context;

import com.solnorel.procg.data.api.CourseService;
import com.solnorel.procg.net.api.AccountApi;
import com.solnorel.procg.net.api.CourseApi;
import com.solnorel.procg.net.api.SettingsApi;
import com.solnorel.procg.net.api.VersionApi;
import com.solnorel.procg.network.ApiClient;
import com.solnorel.procg.viewmodels.AccoountViewModel;
import com.solnorel.procg.viewmodels.AccountViewModelInjector;
import com.solnorel.procg.viewmodels.SettingViewModel;
import com.solnorel.procg.viewmodels.SettingViewModelInjector;
import com.solnorel.procg.ui.aliyun.AliyunFreePlayerActivity;
import com.solnorel.procg.ui.aliyun.AliyunFreePlayerActivityInjector;
import com.solnorel.procg.ui.aliyun.AliyunPlayerActivity;
import com.solnorel.procg.ui.aliyun.AliyunPlayerActivityInjector;
import com.solnorel.procg.ui.aliyun.c.DownloadListenerInjector;
import com.solnorel.procg.ui.aliyun.c.DownloadManager2;
import com.solnorel.procg.ui.download.DownloadActivity;
import com.solnorel.procg.ui.download.DownloadActivity_MembersInjector;
import com.solnorel.procg.ui.download.DownloadSecondActivity;
import com.solnorel.procg.ui.download.DownloadSecondActivity_MembersInjector;
import com.solnorel.procg.viewmodels.CourseViewModel;
import com.solnorel.procg.viewmodels.CourseViewModelInjector;
import com.solnorel.procg.viewmodels.UserViewModel;
import com.solnorel.procg.viewmodels.UserViewModelInjector;
import com.solnorel.procg.viewmodels.VersionViewModel;
import com.solnorel.procg.viewmodels.VersionViewModelInjector;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the one Retrofit client and hands its APIs to the members injectors.
 */
public class ComponentProvider {
    /**
     * CourseApi and CourseService are separate interfaces sharing the same base URL and HTTP
     * client.
     */
    private final CourseApi courseApi;
    private final VersionApi versionApi;
    private final AccountApi accountApi;
    private final SettingsApi settingsApi;
    private final CourseService courseService;

    /**
     * Package-private, so only classes in com.solnorel.procg can build one.
     */
    ComponentProvider(Context context, String baseUrl) {
        // Retrofit rejects a base URL without a trailing slash; NetworkConfig.getBaseUrl always
        // appends one.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(ApiClient.create(context))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        // The proxies are created once here and then reused by every inject call below.
        courseApi = retrofit.create(CourseApi.class);
        versionApi = retrofit.create(VersionApi.class);
        accountApi = retrofit.create(AccountApi.class);
        settingsApi = retrofit.create(SettingsApi.class);
        courseService = retrofit.create(CourseService.class);
    }

    public void inject(UserViewModel target) {
        // A fresh injector is made per call and holds nothing but the shared proxy.
        new UserViewModelInjector(courseApi).injectMembers(target);
    }

    public void inject(AliyunFreePlayerActivity target) {
        new AliyunFreePlayerActivityInjector(courseApi).injectMembers(target);
    }

    public void inject(AliyunPlayerActivity target) {
        new AliyunPlayerActivityInjector(courseApi).injectMembers(target);
    }

    public void inject(VersionViewModel target) {
        new VersionViewModelInjector(versionApi).injectMembers(target);
    }

    public void inject(AccoountViewModel target) {
        new AccountViewModelInjector(accountApi).injectMembers(target);
    }

    public void inject(SettingViewModel target) {
        new SettingViewModelInjector(settingsApi).injectMembers(target);
    }

    public void inject(DownloadManager2 target) {
        new DownloadListenerInjector(courseApi).injectMembers(target);
    }

    public void inject(DownloadActivity target) {
        new DownloadActivity_MembersInjector(courseApi).injectMembers(target);
    }

    public void inject(DownloadSecondActivity target) {
        new DownloadSecondActivity_MembersInjector(courseApi).injectMembers(target);
    }

    public void inject(CourseViewModel target) {
        new CourseViewModelInjector(courseService).injectMembers(target);
    }
}
