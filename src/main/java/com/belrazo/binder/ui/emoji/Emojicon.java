/*
 * Stores one code point as a string, with Character.toChars giving a surrogate pair above the BMP.
 */
package com.belrazo.binder.ui.emoji;

/**
 * One emoji of the emoji panel.
 */
public class Emojicon {
    private final String emoji;

    public Emojicon(int codePoint) {
        emoji = new String(Character.toChars(codePoint));
    }

    public String getEmoji() {
        return emoji;
    }
}
