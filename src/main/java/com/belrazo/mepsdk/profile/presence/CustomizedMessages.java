/*
 * Static helpers over the presence manager's customized messages. list filters them by their OOO
 * flag and wraps each as a PresenceMessage. replace removes the first entry matching an edited
 * message, appends the new one, and writes the whole list back through updateCustomizedMessages.
 * Every call fetches the manager afresh from the MEPCoreManager singleton, so no state is held
 * here.
 */
package com.belrazo.mepsdk.profile.presence;

import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.core.MEPCoreManager;
import com.belrazo.core.PresenceManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Reads and rewrites the user's customized presence messages for the presence presenters.
 */
final class CustomizedMessages {
    private CustomizedMessages() {
    }

    /**
     * The customized messages whose OOO flag equals ooo, as presence messages.
     */
    static List<PresenceMessage> list(boolean ooo) {
        List<PresenceMessage> result = new ArrayList<>();
        for (PresenceManager.CustomizedMessage customized : manager().getCustomizedMessages()) {
            if (customized.isOOOMessage() == ooo) {
                result.add(PresenceMessage.fromCustomized(customized));
            }
        }
        return result;
    }

    /**
     * Drops the customized message matching old (if any) and adds replacement (if not null).
     */
    static void replace(PresenceMessage old, PresenceManager.CustomizedMessage replacement,
                        Interactor.Callback<Void> callback) {
        List<PresenceManager.CustomizedMessage> messages = manager().getCustomizedMessages();
        if (old != null) {
            Iterator<PresenceManager.CustomizedMessage> it = messages.iterator();
            while (it.hasNext()) {
                if (old.matchesCustomized(it.next())) {
                    it.remove();
                    // The loop stops at the first match, so any later duplicates of the same
                    // message stay in the list.
                    break;
                }
            }
        }
        if (replacement != null) {
            messages.add(replacement);
        }
        // The whole list is sent even when nothing matched and replacement is null; in that case
        // it goes back exactly as it was fetched.
        manager().updateCustomizedMessages(messages, callback);
    }

    static PresenceManager manager() {
        return MEPCoreManager.getInstance().getPresenceManager();
    }
}
