/*
 * Holds the profile interactor it was built with; its constructor is package-private, so it is
 * created only within its own package.
 */
package com.belrazo.core.webapp;

import com.belrazo.binder.model.interactor.MyProfileInteractor;

/**
 * The embedded web apps of the current user's org.
 */
public class EmbeddedAppManager {
    private final MyProfileInteractor profileInteractor;

    EmbeddedAppManager(MyProfileInteractor profileInteractor) {
        this.profileInteractor = profileInteractor;
    }
}
