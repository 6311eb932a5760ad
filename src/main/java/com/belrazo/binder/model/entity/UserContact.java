/*
 * A UserObject that adds only constructors; the two-argument one forwards both ids.
 */
package com.belrazo.binder.model.entity;

public class UserContact extends UserObject {
    public UserContact() {
    }

    public UserContact(String objectId, String id) {
        super(objectId, id);
    }
}
