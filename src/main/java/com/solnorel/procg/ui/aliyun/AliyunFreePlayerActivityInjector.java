package com.solnorel.procg.ui.aliyun;

import com.solnorel.procg.net.api.CourseApi;

/**
 * Injects the API service into the activity.
 */
public final class AliyunFreePlayerActivityInjector implements d.b_2<AliyunFreePlayerActivity> {
  /**
   * Writes the field directly, replacing any earlier value; it must not be private.
   */
  public static void injectApiService(AliyunFreePlayerActivity target, CourseApi apiService) {
    target.apiService = apiService;
  }
}
