package com.solnorel.procg.ui.aliyun.c;

import com.solnorel.procg.net.api.CourseApi;

/**
 * Injects the course API into the download manager.
 */
public final class DownloadListenerInjector implements d.b_2<DownloadManager2> {
  /**
   * Writes the field directly; it must not be private.
   */
  public static void injectCourseApi(DownloadManager2 target, CourseApi courseApi) {
    target.courseApi = courseApi;
  }
}
