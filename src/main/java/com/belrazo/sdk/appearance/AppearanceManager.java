/*
 * Gives out two Appearance objects, chat and meet, which callers edit in place.
 */
package com.belrazo.sdk.appearance;

import com.belrazo.sdk.appearance.model.Appearance;

/**
 * Holds the appearance of the chat and meet screens; change the returned objects to customize.
 */
public interface AppearanceManager {
    Appearance getChatAppearance();

    Appearance getMeetAppearance();
}
