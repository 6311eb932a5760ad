package com.belrazo.binder.model.entity;

/**
 * A todo of a binder; TodoFactory makes the entity that fits its "todo_type".
 */
public abstract class AbsTodo extends EntityBase {
    public long getSequence() {
        return super.getPropertyLongValue("sequence");
    }
}
