package com.solnorel.procg;

import android.content.Context;

import com.solnorel.procg.data.api.CourseService;
import com.solnorel.procg.net.api.CourseApi;
import com.solnorel.procg.net.api.VersionApi;
import com.solnorel.procg.network.ApiClient;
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
    private final CourseApi courseApi;
    private final VersionApi versionApi;
    private final CourseService courseService;

    ComponentProvider(Context context, String baseUrl) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(ApiClient.create(context))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        courseApi = retrofit.create(CourseApi.class);
        versionApi = retrofit.create(VersionApi.class);
        courseService = retrofit.create(CourseService.class);
    }

    public void inject(UserViewModel target) {
        new UserViewModelInjector(courseApi).injectMembers(target);
    }

    public void inject(VersionViewModel target) {
        new VersionViewModelInjector(versionApi).injectMembers(target);
    }

    public void inject(CourseViewModel target) {
        new CourseViewModelInjector(courseService).injectMembers(target);
    }
}
