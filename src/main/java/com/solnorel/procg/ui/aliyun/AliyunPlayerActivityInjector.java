/*
 * Hands a CourseApi to an AliyunPlayerActivity through Dagger's MembersInjector. The constructor
 * keeps the instance, and injectMembers writes it into the activity's playAuthApi field through
 * the static injectPlayAuthApi, which callers may also use directly.
 */
package com.solnorel.procg.ui.aliyun;

import com.solnorel.procg.net.api.CourseApi;

import dagger.MembersInjector;

public final class AliyunPlayerActivityInjector implements MembersInjector<AliyunPlayerActivity> {
  private final CourseApi playAuthApi;

  public AliyunPlayerActivityInjector(CourseApi playAuthApi) {
    this.playAuthApi = playAuthApi;
  }

  @Override public void injectMembers(AliyunPlayerActivity instance) {
    injectPlayAuthApi(instance, playAuthApi);
  }

  public static void injectPlayAuthApi(AliyunPlayerActivity target, CourseApi playAuthApi) {
    target.playAuthApi = playAuthApi;
  }
}
