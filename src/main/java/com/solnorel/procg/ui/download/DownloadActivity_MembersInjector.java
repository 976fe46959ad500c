package com.solnorel.procg.ui.download;

import com.solnorel.procg.net.api.CourseApi;

/**
 * Assigns apiService directly, so that field must not be private.
 */
public final class DownloadActivity_MembersInjector implements d.b_2<DownloadActivity> {

  public static void injectApiService(DownloadActivity instance, CourseApi apiService) {
    instance.apiService = apiService;
  }
}
