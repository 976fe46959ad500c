/*
 * Dagger MembersInjector that writes its CourseApi into the courseApi field of a DownloadManager2,
 * through injectMembers or the static injectCourseApi.
 */
package com.solnorel.procg.ui.aliyun.c;

import com.solnorel.procg.net.api.CourseApi;

import dagger.MembersInjector;

public final class DownloadListenerInjector implements MembersInjector<DownloadManager2> {
  private final CourseApi courseApi;

  public DownloadListenerInjector(CourseApi courseApi) {
    this.courseApi = courseApi;
  }

  @Override public void injectMembers(DownloadManager2 instance) {
    injectCourseApi(instance, courseApi);
  }

  public static void injectCourseApi(DownloadManager2 target, CourseApi courseApi) {
    target.courseApi = courseApi;
  }
}
