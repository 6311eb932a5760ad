/*
 * Exposes one binder flow's properties and builds the entities it points to. Every getter reads
 * the core through EntityBase. The related objects are new handles that share this flow's object
 * id, so they read from the same binder.
 */
package com.belrazo.binder.model.entity;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The thread of comments and actions around one object of a binder (its base object).
 */
public class BinderFlow extends EntityBase {

    public String getName() {
        return super.getProperty("name");
    }

    public String getNote() {
        return super.getProperty("note");
    }

    public String getBinderId() {
        return super.getProperty("board_id");
    }

    public long getDueDate() {
        return super.getPropertyLongValue("due_date");
    }

    public int getTotalCommentCount() {
        return super.getPropertyIntValue("total_comments");
    }

    public boolean hasTodoFlag() {
        return super.getPropertyBoolValue("flow_is_todo");
    }

    public boolean isBookmarked() {
        return super.getPropertyBoolValue("is_bookmarked");
    }

    public boolean isMarked() {
        return super.getPropertyBoolValue("is_marked");
    }

    public int getBaseObjectType() {
        return super.getPropertyIntValue("base_object_type");
    }

    /**
     * The object the flow is about: type 10 a comment, 20 a page, 40 a todo, 70 a file; null for
     * other types or none.
     */
    public EntityBase getBaseObject() {
        String baseId = super.getProperty("base_object");
        // A missing or empty id means the flow has no base object, whatever its type.
        if (TextUtils.isEmpty(baseId)) {
            return null;
        }
        EntityBase base;
        // Example: base_object "p1" with type 20 gives a BinderPage with id p1, while type 30
        // gives null.
        switch (getBaseObjectType()) {
            case 10:
                base = new BinderComment();
                break;
            case 20:
                base = new BinderPage();
                break;
            case 40:
                base = new BinderTodo();
                break;
            case 70:
                base = new BinderFile();
                break;
            default:
                return null;
        }
        // Each call builds a new handle. Because equals compares class, id and object id, handles
        // from separate calls are equal.
        base.setId(baseId);
        base.setObjectId(mObjectId);
        return base;
    }

    /** The todo of a todo flow, or null. */
    public BinderTodo getTodo() {
        EntityBase base = getBaseObject();
        // Also null when the base object is of another type or is missing.
        return base instanceof BinderTodo ? (BinderTodo) base : null;
    }

    /** Null when nobody is assigned. */
    public BinderMember getAssignee() {
        String memberId = super.getProperty("assignee");
        if (TextUtils.isEmpty(memberId)) {
            return null;
        }
        // The member is addressed in the same binder as the flow.
        return new BinderMember(mObjectId, memberId);
    }

    public List<BinderReference> getReferences() {
        List<BinderReference> references = new ArrayList<>();
        // Each id becomes a reference handle. With no references property, the list is empty
        // rather than null.
        List<String> ids = super.getPropertyStringArrayValue("references");
        if (ids != null) {
            for (String id : ids) {
                references.add(new BinderReference(mObjectId, id));
            }
        }
        return references;
    }
}
