/*
 * Stores the SettingsApi given at construction and, through the static injectMembers, writes it
 * into the apiService field of each SettingViewModel passed in; the instance method just delegates
 * to the static one.
 */
package com.solnorel.procg.viewmodels;

import com.solnorel.procg.net.api.SettingsApi;

import dagger.MembersInjector;

public final class SettingViewModelInjector  implements MembersInjector<SettingViewModel> {
    private final SettingsApi apiService;

    public SettingViewModelInjector(SettingsApi apiService) {
        this.apiService = apiService;
    }

    @Override
    public void injectMembers(SettingViewModel instance) {
        injectMembers(instance, apiService);
    }

    public static void injectMembers(SettingViewModel instance, SettingsApi apiService) {
        instance.apiService = apiService;
    }
}
