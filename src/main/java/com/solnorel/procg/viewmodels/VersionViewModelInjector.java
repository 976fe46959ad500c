/*
 * Stores the VersionApi given at construction and writes it into the versionService field of each
 * VersionViewModel passed in; the instance method delegates to the static one.
 */
package com.solnorel.procg.viewmodels;

import com.solnorel.procg.net.api.VersionApi;

import dagger.MembersInjector;

public final class VersionViewModelInjector implements MembersInjector<VersionViewModel>
{
	private final VersionApi versionService;

	public VersionViewModelInjector(VersionApi versionService)
	{
		this.versionService = versionService;
	}

	@Override
	public void injectMembers(VersionViewModel instance)
	{
		injectMembers(instance, versionService);
	}

	public static void injectMembers(VersionViewModel instance, VersionApi versionService)
	{
		instance.versionService = versionService;
	}
}
