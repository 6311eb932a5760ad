/*
 * Keeps a local copy of the org's channels. The constructor binds the interactor to the user's
 * org, with this object as the change callback, and then subscribes. The first answer to the
 * subscription replaces the copy; later create and delete callbacks add to it or remove from it,
 * and each event is also passed to the listener when one is set. getList returns a snapshot, so
 * callers cannot change the internal list.
 */
package com.belrazo.mepsdk.acd;

import com.belrazo.binder.model.entity.ACDChannel;
import com.belrazo.binder.model.interactor.ACDChannelListInteractor;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.model.interactor.MyProfileInteractorImpl;
import com.belrazo.sdk.common.BaseRepo;
import com.belrazo.sdk.common.impl.InteractorFactory;
import com.belrazo.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * The live chat (ACD) channels of the user's org, kept up to date by a subscription that starts
 * when the repo is built.
 */
public class MEPACDChannelRepo implements BaseRepo, ACDChannelListInteractor.OnACDChannelCallback {

    private static final String TAG = "MEPACDChannelRepo";

    private final ACDChannelListInteractor interactor = InteractorFactory.getInstance().makeACDChannelListInteractor();
    private final List<ACDChannel> channels = new ArrayList<>();
    private OnRepoChangedListener<ACDChannel> listener;

    /**
     * The org id is read from the profile singleton only once, at construction, and
     * interactor.init gets it together with this callback before the subscription starts.
     */
    public MEPACDChannelRepo() {
        interactor.init(MyProfileInteractorImpl.getInstance().getOrgId(), this);
        init();
    }

    /**
     * (Re)subscribes to the channel list; the list is replaced when the first answer comes.
     */
    public void init() {
        interactor.subscribe(new Interactor.Callback<List<ACDChannel>>() {
            @Override
            public void onCompleted(List<ACDChannel> result) {
                // Clearing first means a repeated init replaces the list instead of adding to it;
                // the listener then gets the whole list as created.
                channels.clear();
                channels.addAll(result);
                if (listener != null) {
                    listener.onCreated(result);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // Errors are only logged: the list stays as it was and the listener is not told.
                Log.w(TAG, "subscribe: errorCode={}, errorMsg={}", errorCode, errorMsg);
            }
        });
    }

    public List<ACDChannel> getList() {
        return new ArrayList<>(channels);
    }

    public void setOnChangedListener(OnRepoChangedListener<ACDChannel> listener) {
        this.listener = listener;
    }

    /**
     * Dropping the listener means no later event reaches the one that was set before.
     */
    public void cleanup() {
        interactor.cleanup();
        listener = null;
    }

    @Override
    public void onACDChannelCreated(List<ACDChannel> list) {
        // Appends without a duplicate check, so a channel reported twice is listed twice.
        channels.addAll(list);
        if (listener != null) {
            listener.onCreated(list);
        }
    }

    @Override
    public void onACDChannelUpdated(List<ACDChannel> list) {
        if (listener != null) {
            listener.onUpdated(list);
        }
    }

    @Override
    public void onACDChannelDeleted(List<ACDChannel> list) {
        // removeAll matches by ACDChannel equality, and channels that are not in the list are
        // ignored.
        channels.removeAll(list);
        if (listener != null) {
            listener.onDeleted(list);
        }
    }
}
