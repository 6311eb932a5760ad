/*
 * Every entity is a handle made of an object id, an item id and the SDK, and each getter asks the
 * core for one property. The typed readers go through read, which can keep values in an optional
 * per-entity cache. getPropertyValueAsync starts a RETRIEVE_PROPERTY request whose progress and
 * result go to a response listener such as DownloadAdapter. Equality uses only the class and the
 * two ids, so separate handles to one item compare equal.
 */
package com.belrazo.binder.model.entity;

import com.belrazo.binder.model.SdkFactory;
import com.belrazo.isdk.MxBinderSdk;
import com.belrazo.isdk.protocol.JsonRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Base of all entities: an item (mId) inside a core object (mObjectId) whose properties are read
 * from the core through the SDK on each call.
 */
public class EntityBase {

    /**
     * Callbacks for a property download, where the request id tells parallel downloads apart.
     */
    public interface OnDownloadListener {
        void onProgressUpdate(String requestId, long bytes, long total);

        void onComplete(String requestId, String path);

        void onError(String requestId, int code, String description);
    }

    protected String mId;
    protected String mObjectId;
    /**
     * The SDK that all property reads and requests go through. The shorter constructors use the
     * shared one from SdkFactory.
     */
    protected MxBinderSdk mBinderSdk;

    /** Property values read while caching is on (e.g. during a sort); null while it is off. */
    private Map<String, Object> cache;

    public EntityBase() {
        // Both ids stay null until setId and setObjectId are called, and property reads before
        // then pass nulls to the SDK.
        this(SdkFactory.getBinderSdk(), null, null);
    }

    public EntityBase(String objectId, String id) {
        this(SdkFactory.getBinderSdk(), objectId, id);
    }

    public EntityBase(MxBinderSdk sdk, String objectId, String id) {
        mBinderSdk = sdk;
        mObjectId = objectId;
        mId = id;
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getObjectId() {
        return mObjectId;
    }

    public void setObjectId(String objectId) {
        mObjectId = objectId;
    }

    /**
     * While on, each property is read from the core once and then served from memory; turning
     * it off drops what was kept.
     */
    public void setCacheEnabled(boolean enabled) {
        // Turning caching on again starts an empty map, so values read earlier are fetched again.
        cache = enabled ? new HashMap<String, Object>() : null;
    }

    private interface Reader {
        Object read();
    }

    private Object read(String cacheKey, Reader reader) {
        if (cache == null) {
            return reader.read();
        }
        // Uses containsKey rather than a null check, so a null value read once stays cached and is
        // not fetched again.
        if (!cache.containsKey(cacheKey)) {
            cache.put(cacheKey, reader.read());
        }
        return cache.get(cacheKey);
    }

    public long getCreatedTime() {
        return getPropertyLongValue("created_time");
    }

    public long getUpdatedTime() {
        return getPropertyLongValue("updated_time");
    }

    protected String getProperty(String key) {
        // The key's prefix keeps types apart, so "s:name" and "l:name" are separate cache entries
        // if one property is read both ways.
        return (String) read("s:" + key, () -> mBinderSdk.getPropertyStringValue(mObjectId, mId, key));
    }

    protected boolean getPropertyBoolValue(String key) {
        return (Boolean) read("b:" + key, () -> mBinderSdk.getPropertyBoolValue(mObjectId, mId, key));
    }

    protected int getPropertyIntValue(String key) {
        return (Integer) read("i:" + key, () -> mBinderSdk.getPropertyIntValue(mObjectId, mId, key));
    }

    protected long getPropertyLongValue(String key) {
        return (Long) read("l:" + key, () -> mBinderSdk.getPropertyLongValue(mObjectId, mId, key));
    }

    @SuppressWarnings("unchecked")
    protected ArrayList<String> getPropertyStringArrayValue(String key) {
        return (ArrayList<String>) read("a:" + key, () -> mBinderSdk.getPropertyStringArrayValue(mObjectId, mId, key));
    }

    protected float getPropertyFloatValue(String key, float defValue) {
        String value = getProperty(key);
        // Example: "1.5" gives 1.5, while a missing, empty or non-numeric value such as "abc"
        // gives defValue.
        if (value == null || value.isEmpty()) {
            return defValue;
        }
        try {
            return Float.parseFloat(value);
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    /**
     * Asks the core for one property of this entity; the listener gets the progress and the
     * result (a downloaded file's path for the path properties).
     */
    protected void getPropertyValueAsync(String key, String requestId, MxBinderSdk.OnResponseListener listener) {
        JsonRequest request = new JsonRequest("RETRIEVE_PROPERTY");
        request.setRequestId(requestId);
        request.setObjectId(mObjectId);
        request.setItemId(mId);
        // The properties item is a list that holds just this key.
        request.addDataItem("properties", Arrays.asList(key));
        // Asks for pending progress responses before the final one; DownloadAdapter turns these
        // into onProgressUpdate calls.
        request.setReportProgress(true);
        mBinderSdk.sendRequest(request, listener);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Because classes are compared, a BinderFile and a BinderPage with the same ids are not
        // equal.
        if (o == null || getClass() != o.getClass()) return false;
        EntityBase that = (EntityBase) o;
        return Objects.equals(mId, that.mId) && Objects.equals(mObjectId, that.mObjectId);
    }

    @Override
    public int hashCode() {
        // Built from the same two ids as equals, so equal handles hash alike.
        return Objects.hash(mId, mObjectId);
    }

    @Override
    public String toString() {
        return "EntityBase{" + "mId='" + mId + '\'' + ", mObjectId='" + mObjectId + '\'' + '}';
    }
}
