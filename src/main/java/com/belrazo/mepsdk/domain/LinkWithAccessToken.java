/*
 * Logs in with an access token and, when the resulting profile has an org id, subscribes once to
 * that org's group before reporting success. Cached org branding is cleaned up after each
 * successful login. Login errors are converted to MEP error codes, while the outcome of the group
 * subscription never becomes an error.
 */
package com.belrazo.mepsdk.domain;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.belrazo.binder.model.SdkFactory;
import com.belrazo.binder.model.entity.GroupObject;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.model.interactor.MyProfileInteractorImpl;
import com.belrazo.binder.ui.branding.OrgBranding;
import com.belrazo.mepsdk.MEPClientInternal;
import com.belrazo.sdk.common.ApiCallback;
import com.belrazo.sdk.common.impl.ErrorCodeUtils;
import com.belrazo.sdk.common.impl.InteractorFactory;
import com.belrazo.util.Log;

public class LinkWithAccessToken extends UseCase<String, Void> {
    private ApiCallback<Void> callback;

    public LinkWithAccessToken(@NonNull ApiCallback<Void> callback) {
        super(null); // callback will be executed in this class, so we won't have this callback executed in super class.
        this.callback = callback;
    }

    @Override
    public void execute(String accessToken) {
        InteractorFactory.getInstance().makeLoginInteractor().loginWithAccessToken(accessToken, new Interactor.Callback<Void>() {
            @Override
            public void onCompleted(Void ret) {
                // Runs before any completion is reported, on both the group path and the no-org
                // path.
                OrgBranding.getInstance().cleanup();
                Log.i("LinkWithAccessToken", "linkWithAccessToken: success");
                if (!TextUtils.isEmpty(MyProfileInteractorImpl.getInstance().getOrgId())) {
                    final GroupObject group = new GroupObject(SdkFactory.getBinderSdk(), MyProfileInteractorImpl.getInstance().getOrgId());
                    // The GroupObject is temporary: both onSubscribed and onError clean it up
                    // before reporting success. onUpdated does nothing, so later updates never
                    // call the callback again.
                    group.subscribe(new GroupObject.OnSubscribeListener() {
                        @Override
                        public void onSubscribed() {
                            group.cleanup();
                            if (callback != null) {
                                callback.onCompleted(null);
                            }
                        }

                        @Override
                        public void onError(int code, String msg) {
                            group.cleanup();
                            // a failed group subscription still completes the link
                            if (callback != null) {
                                callback.onCompleted(null);
                            }
                        }

                        @Override
                        public void onUpdated() {
                            // ignore
                        }
                    });
                } else {
                    // With an empty org id there is no group to subscribe to, so the link
                    // completes at once.
                    if (callback != null) {
                        callback.onCompleted(null);
                    }
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                Log.e("LinkWithAccessToken", "linkWithAccessToken: onError() called with: errorCode = {}, errorMsg = {}", errorCode, errorMessage);
                if (callback != null) {
                    // The raw login code is converted to an SDK code and then to a MEP code; the
                    // message is passed on unchanged.
                    callback.onError(MEPClientInternal.toMEPErrorCode(ErrorCodeUtils.convertToSDKErrorCode(errorCode)), errorMessage);
                }
            }
        });
    }

    @Override
    public void dispose() {

    }
}
