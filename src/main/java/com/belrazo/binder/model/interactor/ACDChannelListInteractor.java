/*
 * retrieveChannels and subscribe take no group id, so init must run first to supply the object id
 * and the change callback; subscribe's own callback receives a channel list, while creations,
 * updates and deletions arrive through OnACDChannelCallback.
 */
package com.belrazo.binder.model.interactor;

import androidx.annotation.NonNull;

import com.belrazo.binder.model.entity.ACDChannel;

import java.util.List;

/**
 * The routing channels of an org group: a one-shot list, and a subscription whose changes go to the
 * OnACDChannelCallback given to init.
 */
public interface ACDChannelListInteractor extends Interactor {

    void cleanup();

    void init(String objectId, OnACDChannelCallback callback);

    void retrieveChannels(@NonNull Callback<List<ACDChannel>> callback);

    void subscribe(@NonNull Callback<List<ACDChannel>> callback);

    interface OnACDChannelCallback {
        void onACDChannelCreated(List<ACDChannel> channels);

        void onACDChannelUpdated(List<ACDChannel> channels);

        void onACDChannelDeleted(List<ACDChannel> channels);
    }
}
