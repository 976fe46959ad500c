package com.solnorel.procg.ui.download;

import com.solnorel.procg.net.api.CourseApi;

/**
 * Assigns vodApiService directly, so that field must not be private.
 */
public final class DownloadSecondActivity_MembersInjector implements d.b_2<DownloadSecondActivity> {

  public static void injectVodApiService(DownloadSecondActivity instance, CourseApi vodApiService) {
    instance.vodApiService = vodApiService;
  }
}
