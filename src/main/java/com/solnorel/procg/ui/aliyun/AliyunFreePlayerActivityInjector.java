/*
 * Hands a CourseApi to an AliyunFreePlayerActivity through Dagger's MembersInjector. The
 * constructor keeps the instance, and injectMembers writes it into the activity's apiService field
 * through the static injectApiService, which callers may also use directly.
 */
package com.solnorel.procg.ui.aliyun;

import com.solnorel.procg.net.api.CourseApi;

import dagger.MembersInjector;

public final class AliyunFreePlayerActivityInjector implements MembersInjector<AliyunFreePlayerActivity> {
  private final CourseApi apiService;

  public AliyunFreePlayerActivityInjector(CourseApi apiService) {
    this.apiService = apiService;
  }

  @Override public void injectMembers(AliyunFreePlayerActivity instance) {
    injectApiService(instance, apiService);
  }

  public static void injectApiService(AliyunFreePlayerActivity target, CourseApi apiService) {
    target.apiService = apiService;
  }
}
