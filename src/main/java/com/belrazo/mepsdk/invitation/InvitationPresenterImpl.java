/*
 * Registers the presenter on the shared event bus in initialize and removes it in cleanup, so
 * cleanup belongs after initialize. The view callbacks do nothing.
 */
package com.belrazo.mepsdk.invitation;

import com.belrazo.binder.ui.eventbus.BusProvider;

public class InvitationPresenterImpl implements InvitationPresenter {

    public InvitationPresenterImpl() {
    }

    @Override
    public void initialize(Void param) {
        BusProvider.getInstance().register(this);
    }

    @Override
    public void cleanup() {
        BusProvider.getInstance().unregister(this);
    }

    @Override
    public void onViewCreate(InvitationView view) {
    }

    @Override
    public void onViewDestroy() {
    }

}
