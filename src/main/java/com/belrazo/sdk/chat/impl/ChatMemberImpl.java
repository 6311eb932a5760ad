/*
 * Presents a binder member as a chat member, taking all user behavior from UserImpl unchanged.
 */
package com.belrazo.sdk.chat.impl;

import com.belrazo.binder.model.entity.BinderMember;
import com.belrazo.sdk.chat.model.ChatMember;
import com.belrazo.sdk.common.impl.UserImpl;

public class ChatMemberImpl extends UserImpl implements ChatMember {

    public ChatMemberImpl(BinderMember member) {
        super(member);
    }
}
