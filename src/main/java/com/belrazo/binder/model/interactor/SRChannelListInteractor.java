/*
 * Declares fetching an organization's channel list through a callback, plus cleanup.
 */
package com.belrazo.binder.model.interactor;

import com.belrazo.binder.model.entity.ACDChannel;

import java.util.List;

public interface SRChannelListInteractor {

    void retrieveSRChannels(String orgId, Interactor.Callback<List<ACDChannel>> callback);

    void cleanup();

}
