/*
 * Immutable presence status entry that moves between screens as a Bundle. An index of 0 or more
 * marks a predefined entry built by createOooMessage or createStatusMessage. An index of -1 marks
 * one built from a customized message; hasIndex and matchesCustomized depend on that split.
 */
package com.belrazo.mepsdk.profile.presence;

import android.os.Bundle;

import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.core.PresenceManager;
import com.belrazo.mepsdk.R;

public final class PresenceMessage {
    final int status;
    final String title;
    final String content;
    final int index;

    /**
     * Normalizes input so title and content are never null and any negative index becomes -1.
     * hasIndex and the equals calls in matchesCustomized rely on this.
     */
    private PresenceMessage(final int status, final String title,
                            final String content, final int index) {
        this.status = status;
        this.title = (title == null) ? "" : title;
        this.content = (content != null) ? content : "";
        this.index = (index < 0) ? -1 : index;
    }

    /**
     * Out-of-office entries always carry status 400. Index 1 gives the default title and text; any
     * other index gives the none entry.
     */
    static PresenceMessage createOooMessage(final int index) {
        String title;
        String content;

        switch (index) {
            case 1:
                title = ApplicationDelegate.getString(R.string.Default);
                content = ApplicationDelegate.getString(R.string.Im_currently_out_of_office);
                break;
            default:
                title = ApplicationDelegate.getString(R.string.None);
                content = ApplicationDelegate.getString(R.string.No_message_will_be_displayed);
                break;
        }
        return new PresenceMessage(400, title, content, index);
    }

    /**
     * Index 0 maps to 100 with the available title, 1 to 200 with busy, and any other index to 300
     * with invisible; content is empty.
     */
    static PresenceMessage createStatusMessage(final int index) {
        String title;
        int status;

        switch (index) {
            case 0:
                status = 100;
                title = ApplicationDelegate.getString(R.string.Presence_Available);
                break;
            case 1:
                status = 200;
                title = ApplicationDelegate.getString(R.string.Presence_Busy);
                break;
            default:
                status = 300;
                title = ApplicationDelegate.getString(R.string.Presence_Invisible);
                break;
        }
        return new PresenceMessage(status, title, "", index);
    }

    /**
     * Matches createOooMessage's content for index 1, but returns an empty string instead of the
     * none text for any other index.
     */
    public static String getDefaultOOOMessage(final int index) {
        switch (index) {
            case 1:
                return ApplicationDelegate.getString(R.string.Im_currently_out_of_office);
            default:
                return "";
        }
    }

    @Override
    public String toString() {
        return "PresenceMessage{" +
                "mStatus=" + status +
                ", mTitle='" + title + '\'' +
                ", mContent='" + content + '\'' +
                ", mIndex=" + index +
                '}';
    }

    /**
     * Returns null when the bundle is missing or lacks status or title, which callers treat as no
     * message. Otherwise the keys written by toBundle are read back, with index defaulting to -1.
     */
    static PresenceMessage fromBundle(final Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        if (!bundle.containsKey("status") || !bundle.containsKey("title")) {
            return null;
        }
        final int status = bundle.getInt("status", 300);
        final String title = bundle.getString("title", "");
        final String content = bundle.getString("content", "");
        final int index = bundle.getInt("index", -1);
        return new PresenceMessage(status, title, content, index);
    }

    static PresenceMessage fromCustomized(final PresenceManager.CustomizedMessage customized) {
        return new PresenceMessage(customized.mStatus, customized.mTitle, customized.mDescription, -1);
    }

    Bundle toBundle() {
        final Bundle bundle = new Bundle();

        bundle.putInt("status", status);
        bundle.putString("title", title);
        bundle.putString("content", content);
        bundle.putInt("index", index);

        return bundle;
    }

    boolean hasIndex() {
        return index >= 0;
    }

    /**
     * Predefined entries never match. Otherwise status, title and content must all equal the
     * customized fields.
     */
    boolean matchesCustomized(final PresenceManager.CustomizedMessage customized) {
        if (hasIndex()) {
            return false;
        }
        if (status != customized.mStatus) {
            return false;
        }
        if (!title.equals(customized.mTitle)) {
            return false;
        }
        if (!content.equals(customized.mDescription)) {
            return false;
        }
        return true;
    }
}
