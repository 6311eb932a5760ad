/*
 * Passes the SDK to SRManager with the fixed key "acd_boards"; all of its behavior lives in
 * SRManager.
 */
package com.belrazo.core;

import androidx.annotation.NonNull;

import com.belrazo.isdk.MxBinderSdk;

/**
 * Caches the current user's ACD boards, kept under "acd_boards".
 */
public class ACDManager extends SRManager {

    public ACDManager(@NonNull MxBinderSdk binderSdk) {
        super(binderSdk, "acd_boards");
    }
}
