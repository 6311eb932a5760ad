/*
 * Static holder for the binder SDK. The SDK is created on the first request and then reused, so
 * every entity talks to the same instance.
 */
package com.belrazo.binder.model;

import com.belrazo.isdk.MxBinderSdk;
import com.belrazo.isdk.impl.MxBinderSdkImpl;

/**
 * Hands out the one binder SDK instance that the entities and interactors share.
 */
public class SdkFactory {
    private static MxBinderSdk binderSdk;
    private static String userAgent;

    /**
     * Synchronized so that two threads asking at the same time cannot each build an SDK.
     */
    public static synchronized MxBinderSdk getBinderSdk() {
        if (binderSdk == null) {
            binderSdk = new MxBinderSdkImpl();
        }
        return binderSdk;
    }

    public static void setUserAgent(String agent) {
        userAgent = agent;
    }
}
