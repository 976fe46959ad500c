package com.solnorel.procg.ui.aliyun;

import com.solnorel.procg.net.api.CourseApi;

/**
 * Injects the play-auth API into the activity.
 */
public final class AliyunPlayerActivityInjector implements d.b_2<AliyunPlayerActivity> {
  /**
   * Writes the field directly, replacing any earlier value; it must not be private.
   */
  public static void injectPlayAuthApi(AliyunPlayerActivity target, CourseApi playAuthApi) {
    target.playAuthApi = playAuthApi;
  }
}
