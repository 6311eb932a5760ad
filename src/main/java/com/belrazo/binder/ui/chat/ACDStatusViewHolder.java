/*
 * Drives a support-chat banner in two steps. init wires the views and the request button once.
 * updateACDStatus then redraws the text and button from the conversation's routing status each
 * time it changes. setFromOpen must come before init, because init reads fromOpen only then.
 */
package com.belrazo.binder.ui.chat;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.common.framework.R;

/**
 * The ACD (routed support chat) banner: shows the routing status of the conversation and lets the
 * user ask for an agent again while no request is open.
 */
public class ACDStatusViewHolder {
    /** Routing status of an open request for an agent. */
    private static final long STATUS_REQUESTED = 10L;

    private boolean fromOpen;
    private TextView statusText;
    private Button actionButton;

    public void setFromOpen(boolean fromOpen) {
        this.fromOpen = fromOpen;
    }

    public void init(Activity activity, View banner, final ACDStatusListener listener) {
        // Without a banner the view fields stay null, and the null check in updateACDStatus then
        // turns every later update into a no-op.
        if (banner == null) {
            return;
        }
        statusText = banner.findViewById(R.id.tv_acd_status);
        actionButton = banner.findViewById(R.id.btn_acd_action);
        // A conversation just opened offers no request until its status is known.
        actionButton.setVisibility(fromOpen ? View.GONE : View.VISIBLE);
        // The tap only reports the wish to the listener and leaves the banner unchanged. The
        // banner changes only when updateACDStatus is called with the updated conversation.
        actionButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.updateACDStatus(STATUS_REQUESTED);
            }
        });
    }

    /**
     * statusText is null until init has run with a banner, and such calls are ignored.
     */
    public void updateACDStatus(BinderObject binder, boolean shouldAnim) {
        if (binder == null || statusText == null) {
            return;
        }
        // For example, a routing status of 10 shows the waiting text and hides the button. Any
        // other value, such as 0, shows the no-agent text and offers the button again.
        boolean requested = binder.getRoutingStatus() == STATUS_REQUESTED;
        statusText.setText(requested ? R.string.acd_waiting_for_agent : R.string.acd_no_agent);
        actionButton.setVisibility(requested ? View.GONE : View.VISIBLE);
    }

    public interface ACDStatusListener {
        void updateACDStatus(long status);
    }
}
