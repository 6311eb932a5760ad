/*
 * A binder entity that adds meeting-recording resources, a thumbnail sequence, an auto-recording
 * flag and a cached binder id. All are read from the binder's properties.
 */
package com.belrazo.binder.model.entity;

import androidx.annotation.NonNull;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class InnerBinder extends BinderObject {

    private AtomicReference<String> binderIdCache = new AtomicReference<>();

    @NonNull
    public List<BinderResource> getAllMeetRecordResources() {
        List<BinderResource> resources = new ArrayList<>();
        // Blank ids are skipped. Each resource is created here and carries this binder's object
        // id, so it resolves against the same object.
        List<String> resIds = getPropertyStringArrayValue("meet_record_all_resources");
        if (resIds != null) {
            for (String resId : resIds) {
                if (StringUtils.isEmpty(resId)) {
                    continue;
                }
                BinderResource res = new BinderResource();
                res.setId(resId);
                res.setObjectId(getObjectId());
                resources.add(res);
            }
        }
        return resources;
    }

    @Deprecated
    public String getBinderId() {
        // Caches board_id on the first read that returns a non-null value. While the property is
        // null, each call reads it again.
        if (binderIdCache.get() == null) {
            binderIdCache.set(super.getProperty("board_id"));
        }
        return binderIdCache.get();
    }

    public long getThumbnailSequence() {
        return super.getPropertyLongValue("thumbnail");
    }

    public boolean isMeetAutoRecordingEnabled() {
        return getPropertyBoolValue("auto_recording");
    }

}
