/*
 * Wraps a privilege bit mask and answers tests on its bits.
 */
package com.belrazo.binder.model.vo;

/**
 * What the org lets a binder role (owner, editor, viewer) do, as the bits of the group caps'
 * "board_*_privileges".
 */
public class BinderMemberPrivileges {
    private static final long PRIVILEGE_ANNOTATE = 0x1;

    private final long privileges;

    public BinderMemberPrivileges(long privileges) {
        this.privileges = privileges;
    }

    public boolean canAnnotate() {
        // Bit 0 decides the answer: 0x3 gives true, and 0x2 gives false.
        return (privileges & PRIVILEGE_ANNOTATE) != 0;
    }
}
