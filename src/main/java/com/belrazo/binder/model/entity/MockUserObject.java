/*
 * User object built only from constructor values, with no SDK lookups. Every getter returns a
 * stored field or a fixed value, and picture download completes at once.
 */
package com.belrazo.binder.model.entity;

import java.util.UUID;

/**
 * This class is used to simulate a User object
 */
public class MockUserObject extends UserObject {
    private final String orgId;
    private final String firstName;
    private final String email;

    public MockUserObject(String orgId, String firstName) {
        this(orgId, firstName, "");
    }

    public MockUserObject(String orgId, String firstName, String email) {
        this(orgId, firstName, email, "", "");
    }

    /**
     * Only orgId, firstName and email are stored. The shorter constructors pass an empty email.
     */
    public MockUserObject(String orgId, String firstName, String email, String lastName, String picture) {
        this.orgId = orgId;
        this.firstName = firstName;
        this.email = email;
    }

    @Override
    public void downloadPicture(final OnDownloadListener listener) {
        if (listener != null) {
            // Completes synchronously with a fresh random id and a null second argument. A null
            // listener is skipped.
            listener.onComplete(UUID.randomUUID().toString(), null);
        }
    }

    @Override
    public String getEmail() {
        return email;
    }

    @Override
    public String getFirstName() {
        return firstName;
    }

    @Override
    public String getJobTitle() {
        return "";
    }

    @Override
    public String getLastName() {
        return "";
    }

    @Override
    public String getOrgId() {
        return orgId;
    }

    @Override
    public String getPicture() {
        return null;
    }

    @Override
    public String getUniqueId() {
        // The first name doubles as the unique id, so two mocks with the same first name share one
        // id.
        return firstName;
    }

    @Override
    public String getUserId() {
        return "";
    }

    @Override
    public boolean isMyself() {
        return false;
    }

    @Override
    public boolean isOnline() {
        return false;
    }
}
