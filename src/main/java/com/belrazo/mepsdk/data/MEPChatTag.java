package com.belrazo.mepsdk.data;

import com.belrazo.binder.model.entity.BinderTag;

/**
 * A name/value tag of a chat, as handed to the host app.
 */
public class MEPChatTag {

    private final String name;
    private final String value;

    public MEPChatTag(BinderTag tag) {
        name = tag.getName();
        value = tag.getValue();
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
