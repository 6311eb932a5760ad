/*
 * subscribe takes no callback, so events reach only the one given to init, which has to come
 * first; each AuditLogEvent is a plain mutable holder of one event's fields.
 */
package com.belrazo.binder.model.interactor;

import java.util.Map;

/**
 * Subscribes to the signed-in user's audit log; each event goes to the OnAuditLogCallback given to
 * init.
 */
public interface AuditLogInteractor extends Interactor {

    void cleanup();

    void init(OnAuditLogCallback callback);

    void subscribe();

    interface OnAuditLogCallback {
        void onLogEvent(AuditLogEvent event);
    }

    class AuditLogEvent {
        public int actionId;
        public String binderId;
        public long feedId;
        public Map<String, String> extraInfo;
    }
}
