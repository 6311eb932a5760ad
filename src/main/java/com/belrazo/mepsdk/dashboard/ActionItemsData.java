package com.belrazo.mepsdk.dashboard;

import com.belrazo.binder.model.entity.UserBinderTransaction;

import java.util.List;

/**
 * The user's transactions sorted into action, pending and closed items, with their new and unread
 * counts.
 */
public class ActionItemsData {
    public int actionNewCount;
    public int pendingNewCount;
    public int actionUnreadCount;
    public int pendingUnreadCount;
    public List<UserBinderTransaction> allTransaction;
    public List<UserBinderTransaction> actionList;
    public List<UserBinderTransaction> pendingList;
    public List<UserBinderTransaction> closedList;
    public List<UserBinderTransaction> unreadList;
}
