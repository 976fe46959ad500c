/*
 * Stores the AccountApi given at construction and, through the static injectMembers, writes it
 * into the apiService field of each AccoountViewModel passed in; the instance method just
 * delegates to the static one.
 */
package com.solnorel.procg.viewmodels;

import com.solnorel.procg.net.api.AccountApi;

import dagger.MembersInjector;

public final class AccountViewModelInjector  implements MembersInjector<AccoountViewModel> {
    private final AccountApi apiService;

    public AccountViewModelInjector(AccountApi apiService) {
        this.apiService = apiService;
    }

    @Override
    public void injectMembers(AccoountViewModel instance) {
        injectMembers(instance, apiService);
    }

    public static void injectMembers(AccoountViewModel instance, AccountApi apiService) {
        instance.apiService = apiService;
    }
}
