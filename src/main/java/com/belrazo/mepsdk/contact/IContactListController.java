package com.belrazo.mepsdk.contact;

/**
 * This interface provide all function belong to contact list
 */
public interface IContactListController {

    enum ContactType {
        ALL,
        EXTERNAL,
        INTERNAL
    }

    /**
     * Distinct powers of two (1, 2, 4), so types can be OR-combined.
     */
    int CONTACT_TYPE_ALL = 1;
    int CONTACT_TYPE_INTERNAL = 1 << 1;
    int CONTACT_TYPE_EXTERNAL = 1 << 2;

    void reload();
}
