package com.belrazo.binder.model.entity;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class BinderTodo extends AbsTodo {

    public String getName() {
        return super.getProperty("name");
    }

    public String getNote() {
        return super.getProperty("note");
    }

    public String getBinderId() {
        return super.getProperty("binder_id");
    }

    public long getCreatedTime() {
        return super.getPropertyLongValue("created_time");
    }

    public long getDueDate() {
        return super.getPropertyLongValue("due_date");
    }

    public long getReminderTime() {
        return super.getPropertyLongValue("my_reminder_time");
    }

    public int getCommentCount() {
        return super.getPropertyIntValue("comment_count");
    }

    public boolean isCompleted() {
        return super.getPropertyBoolValue("is_completed");
    }

    public boolean isMarked() {
        return super.getPropertyBoolValue("is_marked");
    }

    public boolean isDeleted() {
        return super.getPropertyBoolValue("is_deleted");
    }

    /** Null when nobody is assigned. */
    public BinderMember getAssignee() {
        return member(super.getProperty("assignee"));
    }

    public BinderMember getCreator() {
        // Like the assignee, this is null when the property is missing or empty.
        return member(super.getProperty("creator"));
    }

    /** The feed that created the todo, or null. */
    public BinderFeed getOriginalFeed() {
        String feedId = super.getProperty("base_object_feed");
        // An empty feed id counts as no feed.
        if (TextUtils.isEmpty(feedId)) {
            return null;
        }
        BinderFeed feed = new BinderFeed();
        feed.setId(feedId);
        feed.setObjectId(mObjectId);
        return feed;
    }

    /** The files and pages attached to the todo. */
    public List<BinderReference> getReferences() {
        List<BinderReference> references = new ArrayList<>();
        // Each id becomes a BinderReference. A missing references list gives an empty list, never
        // null.
        List<String> ids = super.getPropertyStringArrayValue("references");
        if (ids != null) {
            for (String id : ids) {
                references.add(new BinderReference(mObjectId, id));
            }
        }
        return references;
    }

    private BinderMember member(String memberId) {
        if (TextUtils.isEmpty(memberId)) {
            return null;
        }
        BinderMember member = new BinderMember();
        member.setId(memberId);
        member.setObjectId(mObjectId);
        return member;
    }
}
