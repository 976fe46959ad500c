/*
 * Dagger member injector that puts the CourseService given to its constructor into a
 * CourseViewModel's api field, reusing that service for every model.
 */
package com.solnorel.procg.viewmodels;

import com.solnorel.procg.data.api.CourseService;

import dagger.MembersInjector;

public final class CourseViewModelInjector implements MembersInjector<CourseViewModel> {

    private final CourseService api;

    public CourseViewModelInjector(CourseService api) {
        this.api = api;
    }

    @Override
    public void injectMembers(CourseViewModel instance) {
        instance.api = api;
    }
}
