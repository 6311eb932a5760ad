/*
 * Maps the integer client type of a call's peer to an enum, with APP as 0 and PBX as 10.
 */
package com.belrazo.sdk2.meet.model;

/**
 * What a call's peer called from: the app, or a phone through the PBX.
 */
public enum CallClientType {
    APP(0),
    PBX(10);

    private final int value;

    CallClientType(int value) {
        this.value = value;
    }

    /**
     * Null for an unknown type.
     */
    public static CallClientType valueOf(int value) {
        // Linear scan: 10 gives PBX, and 5 matches nothing and gives null.
        for (CallClientType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
}
