/*
 * Numeric call statuses, 110 and 120 for a call under way and 200 to 240 for its end states;
 * getValue and valueOf convert both ways.
 */
package com.belrazo.sdk2.meet.model;

/**
 * The state of a call: the two states of a call under way that the meet screen shows, and the end
 * states from its call log's status.
 */
public enum CallState {
    CONNECTING(110),
    CONNECTED(120),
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
     * Null for a status that names none of these.
     */
    public static CallState valueOf(int value) {
        // Overloads the enum's name-based valueOf: 230 gives DECLINED and 150 gives null.
        for (CallState state : values()) {
            if (state.value == value) {
                return state;
            }
        }
        return null;
    }
}
