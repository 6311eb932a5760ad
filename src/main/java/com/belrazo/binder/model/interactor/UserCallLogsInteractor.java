package com.belrazo.binder.model.interactor;

/**
 * The signed-in user's call logs. The factory hands out one shared instance.
 */
public interface UserCallLogsInteractor extends Interactor {
}
