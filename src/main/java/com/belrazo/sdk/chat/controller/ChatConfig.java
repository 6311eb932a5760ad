/*
 * Supplies a chat screen's settings through overridable getters that keep no fields, so each
 * getter returns a constant until a subclass overrides it.
 */
package com.belrazo.sdk.chat.controller;

/**
 * What a chat screen offers. Every feature is on, no expiry time (-1) and no colour (0) is set;
 * extend this class and override a getter to change one.
 */
public class ChatConfig {

    /**
     * The two input bar layouts; getInputLayout picks STYLE_DEFAULT unless it is overridden.
     */
    public enum InputLayout {
        STYLE_DEFAULT,
        STYLE_CLASSIC
    }

    public InputLayout getInputLayout() {
        return InputLayout.STYLE_DEFAULT;
    }

    /**
     * Bit mask of the annotation tools shown; -1 shows all.
     */
    public int getAnnotationToolsConfig() {
        return -1;
    }

    /**
     * The three colour getters return 0, the no-colour value, so an override returns a colour int
     * in its place.
     */
    public int getChatBackgroundColor() {
        return 0;
    }

    public int getIncomingChatMessageBackgroundColor() {
        return 0;
    }

    public int getIncomingChatMessageTextColor() {
        return 0;
    }

    /**
     * The three expiry getters return long and default to -1 for no expiry, so an override can
     * return limits beyond the int range.
     */
    public long getDeleteExpireTime() {
        return -1;
    }

    public long getFileDeleteExpireTime() {
        return -1;
    }

    public long getModifyExpireTime() {
        return -1;
    }

    /**
     * Every boolean getter from here to the end returns true, so a subclass overrides only the
     * features it wants to turn off.
     */
    public boolean isAddFileEnabled() {
        return true;
    }

    public boolean isAnnotationEnabled() {
        return true;
    }

    public boolean isChatCreationFeedEnabled() {
        return true;
    }

    public boolean isDownloadEnabled() {
        return true;
    }

    public boolean isESignEnabled() {
        return true;
    }

    public boolean isEmojiEnabled() {
        return true;
    }

    public boolean isFavoriteEnabled() {
        return true;
    }

    public boolean isForwardMessageEnabled() {
        return true;
    }

    public boolean isLocationEnabled() {
        return true;
    }

    public boolean isMessageFeedMenuEnabled() {
        return true;
    }

    public boolean isPositionCommentEnabled() {
        return true;
    }

    public boolean isShareFileEnabled() {
        return true;
    }

    public boolean isTodoEnabled() {
        return true;
    }

    public boolean isVoiceMessageEnabled() {
        return true;
    }
}
