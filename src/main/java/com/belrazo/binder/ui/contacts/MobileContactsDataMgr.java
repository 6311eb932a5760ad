/*
 * A single, eagerly created holder of a contact list; here the list is only ever cleared, and
 * clear is synchronized on the instance.
 */
package com.belrazo.binder.ui.contacts;

import com.belrazo.binder.ui.vo.ContactInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the phone's contacts once read for the contact pickers; clear drops them when the user
 * signs out.
 */
public class MobileContactsDataMgr {
    private static final MobileContactsDataMgr instance = new MobileContactsDataMgr();
    private final List<ContactInfo> contacts = new ArrayList<>();

    public static MobileContactsDataMgr getInstance() {
        return instance;
    }

    public synchronized void clear() {
        contacts.clear();
    }
}
