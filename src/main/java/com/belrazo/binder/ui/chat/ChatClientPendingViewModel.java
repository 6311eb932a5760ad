/*
 * Keeps one process-wide pending-client state holder, bound to a single binder object at a time
 * and handed out through getInstance. Asking for a different object, compared by object id, resets
 * the bound object, the subscriber count and the info value to 0. The same LiveData is kept
 * through a reset, so observers of getInfo stay attached. Callers pair subscribe with onCleared,
 * and when the count drops to zero the singleton is discarded.
 */
package com.belrazo.binder.ui.chat;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.ui.util.BinderUtil;

public class ChatClientPendingViewModel  extends ViewModel {

    private MutableLiveData<Integer> infoData;
    private int subscriberCount = 0;

    private BinderObject binderObject;
    /**
     * Static, so it outlives any single ViewModelStore; only getInstance and onCleared change it.
     */
    private static ChatClientPendingViewModel instance = null;

    private ChatClientPendingViewModel(BinderObject binderObject) {
        resetForObject(binderObject);
    }

    /**
     * LiveData.setValue must run on the main thread, so the constructor and getInstance inherit
     * that requirement.
     */
    private void resetForObject(BinderObject binderObject) {
        this.binderObject = binderObject;
        if (infoData == null) {
            infoData = new MutableLiveData<>();
        }
        infoData.setValue(0);
        subscriberCount = 0;
    }

    /**
     * A null on either side counts as different, so getInstance(null) always resets.
     */
    private boolean isSameObject(BinderObject binderObject) {
        if (binderObject == null || this.binderObject == null)
            return false;
        return TextUtils.equals(binderObject.getObjectId(), this.binderObject.getObjectId());
    }

    /**
     * Example: while bound to id A, getInstance with id B rebinds to B with count 0 and info 0,
     * while another object carrying id A keeps the current state.
     */
    public static synchronized ChatClientPendingViewModel getInstance(BinderObject binderObject) {
        if (instance == null) {
            instance = new ChatClientPendingViewModel(binderObject);
        } else {
            if (!instance.isSameObject(binderObject)) {
                instance.resetForObject(binderObject);
            }
        }
        return instance;
    }

    public int getChannelStatus() {
        if (this.binderObject != null) {
            return BinderUtil.getChannelStatus(this.binderObject);
        } else {
            // -1 signals that no object is bound.
            return -1;
        }
    }

    public long getClientInvitedTime() {
        if (this.binderObject != null) {
            return BinderUtil.getClientInvitedTime(this.binderObject);
        } else {
            return 0L;
        }
    }

    public MutableLiveData<Integer> getInfo() {
        if (infoData == null) {
            infoData = new MutableLiveData<>();
        }
        return infoData;
    }

    @Override
    public void onCleared() {
        // Example: after two subscribe calls, the first onCleared leaves 1 and keeps the instance;
        // the second reaches 0, unbinds the object and clears the singleton. Clamping to 0 covers
        // onCleared calls without a matching subscribe.
        subscriberCount--;
        if (subscriberCount <= 0) {
            subscriberCount = 0;
            binderObject = null;
            instance = null;
        }
    }

    public void subscribe() {
        subscriberCount++;
    }
}
