package com.belrazo.mepsdk.domain;

import com.belrazo.binder.model.vo.InviteesVO;

/**
 * The name and the members of a group chat to create.
 */
public class CreateGroupChatRequest {

    private String name;

    private InviteesVO members;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public InviteesVO getMembers() {
        return members;
    }

    public void setMembers(InviteesVO members) {
        this.members = members;
    }
}
