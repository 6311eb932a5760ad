/*
 * Holds one audit event as values fixed at construction, and the getters hand them back unchanged.
 * The extra-info map is stored by reference, not copied, so changes the caller makes to it show
 * through getExtraInfo.
 */
package com.belrazo.sdk.chat.model;

import java.util.Map;

/**
 * An audit log event of the linked user's org.
 */
public class AuditEvent {
    private final String orgId;
    private final String loginName;
    private final String chatId;
    private final long feedId;
    private final int actionId;
    /**
     * Null if the creator passed null; nothing here substitutes an empty map.
     */
    private final Map<String, String> extraInfo;

    public AuditEvent(String orgId, String loginName, String chatId, long feedId, int actionId,
                      Map<String, String> extraInfo) {
        this.orgId = orgId;
        this.loginName = loginName;
        this.chatId = chatId;
        this.feedId = feedId;
        this.actionId = actionId;
        this.extraInfo = extraInfo;
    }

    public String getOrgId() {
        return orgId;
    }

    public String getLoginName() {
        return loginName;
    }

    public String getChatId() {
        return chatId;
    }

    public long getFeedId() {
        return feedId;
    }

    public int getActionId() {
        return actionId;
    }

    public Map<String, String> getExtraInfo() {
        return extraInfo;
    }
}
