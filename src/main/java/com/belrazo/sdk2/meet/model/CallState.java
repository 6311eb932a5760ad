package com.belrazo.sdk2.meet.model;

/**
 * The end state of a call, from its call log's status.
 */
public enum CallState {
    ENDED(200),
    CANCELED(210),
    NO_ANSWER(220),
    DECLINED(230),
    FAILED(240);

    private final int value;

    CallState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Null for a status of a call not yet ended.
     */
    public static CallState valueOf(int value) {
        for (CallState state : values()) {
            if (state.value == value) {
                return state;
            }
        }
        return null;
    }
}
