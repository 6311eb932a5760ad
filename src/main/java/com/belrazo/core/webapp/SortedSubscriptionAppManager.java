/*
 * Holds a profile interactor and a group-binders interactor, both final and set once by the
 * package-private constructor, so only classes in this package can create an instance.
 */
package com.belrazo.core.webapp;

import com.belrazo.binder.model.interactor.GroupBindersInteractor;
import com.belrazo.binder.model.interactor.MyProfileInteractor;

/**
 * The subscription web apps of the current user's org, in their order.
 */
public class SortedSubscriptionAppManager {
    private final MyProfileInteractor profileInteractor;
    private final GroupBindersInteractor groupBindersInteractor;

    SortedSubscriptionAppManager(MyProfileInteractor profileInteractor, GroupBindersInteractor groupBindersInteractor) {
        this.profileInteractor = profileInteractor;
        this.groupBindersInteractor = groupBindersInteractor;
    }
}
