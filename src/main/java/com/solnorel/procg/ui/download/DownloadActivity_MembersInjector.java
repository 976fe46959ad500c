/*
 * Keeps the CourseApi given to its constructor and assigns it to the apiService field of each
 * DownloadActivity passed to injectMembers, using the static injectApiService, which also works on
 * its own with any instance and value.
 */
package com.solnorel.procg.ui.download;

import com.solnorel.procg.net.api.CourseApi;

import dagger.MembersInjector;

public final class DownloadActivity_MembersInjector implements MembersInjector<DownloadActivity> {
  private final CourseApi apiService;

  public DownloadActivity_MembersInjector(CourseApi apiService) {
    this.apiService = apiService;
  }

  @Override public void injectMembers(DownloadActivity instance) {
    injectApiService(instance, apiService);
  }

  public static void injectApiService(DownloadActivity instance, CourseApi apiService) {
    instance.apiService = apiService;
  }
}
