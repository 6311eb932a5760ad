/*
 * A binder resource whose name, content type, size and status come from the core. The file made
 * from it is returned as a handle in the same binder.
 */
package com.belrazo.binder.model.entity;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import org.apache.commons.io.FilenameUtils;

/**
 * An uploaded resource (original document, recording, attachment) of a binder.
 */
public class BinderResource extends EntityBase {
    public String getName() {
        return super.getProperty("name");
    }

    public String getOriginalName() {
        return super.getProperty("original_name");
    }

    /** The name with the extension of the content type when the name has none. */
    public String getNameWithExt() {
        String name = getName();
        // A null or empty name, or one that already has an extension such as "a.txt", is returned
        // as it is.
        if (TextUtils.isEmpty(name) || !TextUtils.isEmpty(FilenameUtils.getExtension(name))) {
            return name;
        }
        // Example: the name "report" with type "application/pdf" gives "report.pdf". A type that
        // MimeTypeMap does not know leaves the name unchanged.
        String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(getContentType());
        return TextUtils.isEmpty(ext) ? name : name + "." + ext;
    }

    public String getContentType() {
        return super.getProperty("type");
    }

    public long getContentLength() {
        return super.getPropertyLongValue("content_length");
    }

    public long getSequence() {
        return super.getPropertyLongValue("sequence");
    }

    public int getStatus() {
        return super.getPropertyIntValue("status");
    }

    public String getUrl() {
        return super.getProperty("url");
    }

    /** The file made from the resource, or null. */
    public BinderFile getFile() {
        String fileId = super.getProperty("resource_file");
        // An empty id counts as no file.
        if (TextUtils.isEmpty(fileId)) {
            return null;
        }
        BinderFile file = new BinderFile();
        file.setId(fileId);
        file.setObjectId(mObjectId);
        return file;
    }
}
