/*
 * Carries one to-do from the presenter to the screen, with one setter per field. It also switches
 * editing on or off, adapts the controls to the user's write and manage rights, asks for a
 * destination binder when copying or moving, and reports the outcome with a success message or
 * closeView.
 */
package com.belrazo.binder.ui.flow.todo;

/**
 * View side of TodoFlowEditorPresenterImpl: the to-do's fields in the editor, and the results of
 * copy, move and delete.
 */
public interface TodoFlowEditorView {
    void setTitle(String title);

    void setDescription(String desc);

    void setDueDate(long timestamp);

    void setMarked(boolean mark);

    void setRemindOn(long timestamp);

    void setAssigneeName(String name);

    void setTotalAttachmentCount(int count);

    void enableEditing(boolean enabled);

    void updateViewsAfterRoleChange(boolean canWrite, boolean canManage);

    /** Asks the user for the binder to copy (bCopy) or move the to-do to. */
    void selectTargetBinder(boolean bCopy);

    void showCopySuccessMessage();

    void showMoveSuccessMessage();

    void closeView();
}
