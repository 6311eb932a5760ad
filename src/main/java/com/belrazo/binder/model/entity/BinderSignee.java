/*
 * One signer of a signature file, whose counts and flags are read from the core on each call.
 */
package com.belrazo.binder.model.entity;

import android.text.TextUtils;

/**
 * One signer of a signature file.
 */
public class BinderSignee extends EntityBase {
    /**
     * The last actor handed out, kept so that repeated calls return the same object.
     */
    private BinderMember actor;

    /** The member who signs. */
    public BinderMember getActor() {
        String actorId = super.getProperty("actor");
        // Rebuilt only when the actor id in the core differs from the kept one, so a change of
        // signer is picked up.
        if (actor == null || !TextUtils.equals(actor.getId(), actorId)) {
            actor = new BinderMember(mObjectId, actorId);
        }
        return actor;
    }

    /** The number of fields the signee has to fill in. */
    public int getElementCount() {
        return super.getPropertyIntValue("element_count");
    }

    public boolean isCompleted() {
        return super.getPropertyBoolValue("is_completed");
    }

    public boolean isAnonymousSignee() {
        return super.getPropertyBoolValue("is_anonymous");
    }

    public int getStatus() {
        return super.getPropertyIntValue("status");
    }

    /** Whether the signee has sent in the signed fields. */
    public boolean isSubmitted() {
        return super.getPropertyBoolValue("is_submitted");
    }
}
