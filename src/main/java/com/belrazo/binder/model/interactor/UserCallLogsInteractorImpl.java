package com.belrazo.binder.model.interactor;

/**
 * Created once by InteractorFactory; nothing calls a member of it yet.
 */
public class UserCallLogsInteractorImpl implements UserCallLogsInteractor {
}
