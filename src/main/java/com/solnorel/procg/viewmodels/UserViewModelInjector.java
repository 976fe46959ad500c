/*
 * Stores the CourseApi given at construction and writes it into the courseService field of each
 * UserViewModel passed in, the instance method delegating to the static one.
 */
package com.solnorel.procg.viewmodels;

import com.solnorel.procg.net.api.CourseApi;

import dagger.MembersInjector;

public final class UserViewModelInjector  implements MembersInjector<UserViewModel>
{


	private final CourseApi courseService;

	public UserViewModelInjector(CourseApi courseService)
	{
		this.courseService = courseService;
	}

	@Override
	public void injectMembers(UserViewModel instance)
	{
		injectMembers(instance, courseService);
	}

	public static void injectMembers(UserViewModel instance, CourseApi courseService)
	{
		instance.courseService = courseService;
	}


}
