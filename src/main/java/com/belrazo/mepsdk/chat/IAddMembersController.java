/*
 * Exposes the picked contacts and whether the selection is valid, and registers a listener that
 * receives contacts through addMembers.
 */
package com.belrazo.mepsdk.chat;

import com.belrazo.binder.ui.vo.ContactInfo;

import java.util.List;

/**
 * A page that picks members to add; it hands the picked contacts to its OnDataChangeListener.
 */
public interface IAddMembersController {
    List<ContactInfo> getSelectedMembers();

    boolean isDataValid();

    void setOnDataChangeListener(OnDataChangeListener listener);

    interface OnDataChangeListener {
        void addMembers(List<ContactInfo> contacts);
    }
}
