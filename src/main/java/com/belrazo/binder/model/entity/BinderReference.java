/*
 * A reference entity that turns its file and page id lists into entity handles in the same binder.
 */
package com.belrazo.binder.model.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A file or page attached to a todo, flow or transaction.
 */
public class BinderReference extends EntityBase {
    public BinderReference() {
    }

    public BinderReference(String objectId, String id) {
        super(objectId, id);
    }

    /** The attached files, then the attached pages. */
    public List<EntityBase> getFiles() {
        List<EntityBase> files = new ArrayList<>();
        // Either list may be absent, and a missing list just adds nothing. Example: files f1 and
        // f2 with page p1 give BinderFile f1, BinderFile f2, then BinderPage p1.
        List<String> fileIds = super.getPropertyStringArrayValue("files");
        if (fileIds != null) {
            for (String id : fileIds) {
                BinderFile file = new BinderFile();
                file.setId(id);
                file.setObjectId(mObjectId);
                files.add(file);
            }
        }
        List<String> pageIds = super.getPropertyStringArrayValue("pages");
        if (pageIds != null) {
            for (String id : pageIds) {
                BinderPage page = new BinderPage();
                page.setId(id);
                page.setObjectId(mObjectId);
                files.add(page);
            }
        }
        return files;
    }

    public boolean isDeleted() {
        return super.getPropertyBoolValue("is_deleted");
    }

    public boolean isOriginalFileDeleted() {
        return super.getPropertyBoolValue("is_original_file_deleted");
    }
}
