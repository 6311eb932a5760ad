/*
 * Creates one Appearance for chat and one for meet when it is constructed, and returns those same
 * instances on every call, so changes made through a getter stay for later readers.
 */
package com.belrazo.sdk.appearance.impl;

import com.belrazo.sdk.appearance.AppearanceManager;
import com.belrazo.sdk.appearance.model.Appearance;

public class AppearanceManagerImpl implements AppearanceManager {
    private final Appearance chatAppearance = new Appearance();
    private final Appearance meetAppearance = new Appearance();

    @Override
    public Appearance getChatAppearance() {
        return chatAppearance;
    }

    @Override
    public Appearance getMeetAppearance() {
        return meetAppearance;
    }
}
