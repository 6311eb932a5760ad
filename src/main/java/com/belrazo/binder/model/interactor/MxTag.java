/*
 * Reads a tag's key, value and sequence from entity properties and caches the sequence; a stored
 * sequence of 0 is re-read on every call.
 */
package com.belrazo.binder.model.interactor;

import com.belrazo.binder.model.entity.EntityBase;

public class MxTag extends EntityBase {

    private long cachedSequence = 0L;

    public String getKey() {
        return getProperty("key");
    }

    public long getSequence() {
        if (this.cachedSequence == 0L) {
            this.cachedSequence = getPropertyLongValue("sequence");
        }
        return this.cachedSequence;
    }

    public String getValue() {
        return getProperty("value");
    }
}
