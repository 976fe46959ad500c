/*
 * Holds one CourseApi from its constructor and writes it into the vodApiService field of each
 * DownloadSecondActivity handed to injectMembers; the static injectVodApiService performs that
 * same assignment for any instance and value it is given.
 */
package com.solnorel.procg.ui.download;

import com.solnorel.procg.net.api.CourseApi;

import dagger.MembersInjector;

public final class DownloadSecondActivity_MembersInjector implements MembersInjector<DownloadSecondActivity> {
  private final CourseApi vodApiService;

  public DownloadSecondActivity_MembersInjector(CourseApi vodApiService) {
    this.vodApiService = vodApiService;
  }

  @Override public void injectMembers(DownloadSecondActivity instance) {
    injectVodApiService(instance, vodApiService);
  }

  public static void injectVodApiService(DownloadSecondActivity instance, CourseApi vodApiService) {
    instance.vodApiService = vodApiService;
  }
}
