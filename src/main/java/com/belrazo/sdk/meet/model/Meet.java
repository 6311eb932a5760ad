package com.belrazo.sdk.meet.model;

/**
 * A scheduled or live meet.
 */
public interface Meet {
}
