/*
 * RecyclerView adapter for pending conversations, each with a resend control whose state is
 * tracked per binder. The full list changes in three ways: rows are prepended by
 * addPendingConversations, removed by binder id in deletePendingConversations, or replaced through
 * setUserBinders, which also re-runs the stored query. Filtering works as in the new-client
 * adapter, but results are copied into the existing shown list. setSentState records each binder's
 * sending or sent state and redraws shortly after. Each bind then shows a progress bar, a Resend
 * button or a disabled Sent button, and hides the resend group entirely when no resend listener is
 * registered.
 */
package com.belrazo.mepsdk.inbox;

import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belrazo.binder.model.entity.BinderMember;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.branding.widget.BrandingTextView;
import com.belrazo.binder.ui.util.AndroidUtils;
import com.belrazo.binder.ui.util.BinderUtil;
import com.belrazo.binder.ui.util.DateFormatUtil;
import com.belrazo.core.RelationManager;
import com.belrazo.mepsdk.MEPClient;
import com.belrazo.mepsdk.MEPClientDelegate;
import com.belrazo.mepsdk.MEPClientDelegateImpl;
import com.belrazo.mepsdk.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PendingConversationAdapter extends RecyclerView.Adapter<PendingConversationAdapter.BinderViewHolder> {
    private String query;
    private boolean clearOnEmpty;
    private List<UserBinder> allBinders = new ArrayList<>();
    private List<UserBinder> showBinders = new ArrayList<>();
    private InboxEntryFragment.PendingConversationActionListener actionListener;
    protected Filter filter;
    protected final Object lock = new Object();
    /**
     * Keyed by the UserBinder object, so lookups rely on UserBinder equality and hashing; only
     * states 1 and 3 are ever stored.
     */
    private Map<UserBinder, Integer> sentStates = new HashMap<>();//state for sent button, 0 normal, 1: sending, 3: sent

    class BinderViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private TextView subtitle;
        private BrandingTextView resendButton;
        private final ViewGroup resendGroup;
        private ProgressBar progressBar;

        public BinderViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.pending_conversation_title);
            subtitle = itemView.findViewById(R.id.pending_conversation_subtitle);
            resendButton = itemView.findViewById(R.id.tv_resend);
            resendGroup = itemView.findViewById(R.id.group_resend);
            progressBar = itemView.findViewById(R.id.pb_resend);
        }
    }

    /**
     * Prepends to both the full and the shown lists without checking the current query, so new
     * rows appear even when they would not match the search. The reported count is the full list
     * size, not the number shown.
     */
    public void addPendingConversations(List<UserBinder> binders) {
        allBinders.addAll(0, binders);
        showBinders.addAll(0, binders);
        notifyDataSetChanged();
        if (actionListener != null) {
            actionListener.onCountChanged(allBinders.size(), false);
        }
    }

    /**
     * Binders are matched by binder id rather than object identity. Only when something is removed
     * is the shown list rebuilt from the full list, which drops any active search filter.
     */
    public void deletePendingConversations(List<UserBinder> binders) {
        Iterator<UserBinder> iterator = allBinders.iterator();
        boolean changed = false;
        while (iterator.hasNext()) {
            UserBinder binder = iterator.next();
            for (UserBinder target : binders) {
                if (binder.getBinderId().equals(target.getBinderId())) {
                    changed = true;
                    iterator.remove();
                }
            }
        }
        if (changed) {
            showBinders.clear();
            showBinders.addAll(allBinders);
            notifyDataSetChanged();
            if (actionListener != null) {
                actionListener.onCountChanged(allBinders.size(), false);
            }
        }
    }

    public Filter getFilter() {
        if (filter == null) {
            filter = new BinderFilter();
        }
        return filter;
    }

    class BinderFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            List<UserBinder> filtered = new ArrayList<>();
            // Empty or null constraint: no rows if clearOnEmpty is set, otherwise a copy of the
            // full list.
            if (constraint == null || constraint.length() == 0) {
                synchronized (lock) {
                    if (clearOnEmpty) {//and search box is empty,clear the list.
                        filtered.clear();
                    } else {
                        filtered.clear();
                        filtered.addAll(allBinders);
                    }
                }
                // The result is a separate list; the shown rows change only in publishResults.
                results.values = filtered;
                results.count = filtered.size();
            } else {
                filtered.clear();
                for (int i = 0; i < allBinders.size(); i++) {
                    UserBinder binder = allBinders.get(i);

                    if (matchesQuery(binder)) {
                        filtered.add(binder);
                    }
                }
                results.values = filtered;
                results.count = filtered.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Copies into the existing shown list instead of replacing it, so a reference obtained
            // from getShowBinders stays the live list.
            showBinders.clear();
            if (results.values != null) {
                showBinders.addAll((List<UserBinder>) results.values);
            }
            notifyDataSetChanged();
            if (actionListener != null) {
                // Second argument is true only for zero matches under a non-empty query, the same
                // rule as in the new-client adapter.
                actionListener.onCountChanged(results.count, results.count == 0 && !TextUtils.isEmpty(query));
            }
        }
    }

    @Override
    public int getItemCount() {
        return showBinders != null ? showBinders.size() : 0;
    }

    public List<UserBinder> getShowBinders() {
        return showBinders;
    }

    public void search(String query, boolean clearOnEmpty) {
        this.query = query;
        this.clearOnEmpty = clearOnEmpty;
        Filter filter = getFilter();
        if (filter != null) {
            filter.filter(this.query);
        }
    }

    public void setPendingConversationActionListener(InboxEntryFragment.PendingConversationActionListener listener) {
        this.actionListener = listener;
    }

    public void setUserBinders(List<UserBinder> binders) {
        // The full list is held by reference and re-filtered with clearOnEmpty false, so an empty
        // query shows every binder.
        this.allBinders = binders;
        search(query, false);
    }

    protected boolean matchesQuery(UserBinder binder) {
        if (TextUtils.isEmpty(query)) {
            return true;
        }
        // A binder with no display title never matches a non-empty query.
        String title = BinderUtil.getDisplayTitle(binder);
        if (TextUtils.isEmpty(title)) {
            return false;
        }
        return AndroidUtils.match(title, query);
    }

    @Override
    public void onBindViewHolder(@NonNull BinderViewHolder holder, int position) {
        final UserBinder binder = showBinders.get(position);
        String title = BinderUtil.getDisplayTitle(binder);
        holder.title.setText(title);

        // The member is dereferenced without a check, so every shown binder must have a client
        // member for the invited-time subtitle to bind.
        BinderMember member = RelationManager.findClientMember(binder);
        holder.subtitle.setText(ApplicationDelegate.getString(R.string.Last_invitation_sent_x, DateFormatUtil.formatMMMddyyyy(member.getInvitedTime())));
        holder.resendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    // The click only reports the binder to the listener; the button state changes
                    // only when setSentState is called.
                    actionListener.resend(binder);
                }
            }
        });
        updateResendButton(holder, binder);
    }

    @NonNull
    @Override
    public BinderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_item_pending_conversation, parent, false);
        return new BinderViewHolder(view);
    }

    /**
     * set the state of "Sent" button
     *
     * @param state  0 normal, 1: sending, 3: sent; only 1 and 3 are kept
     */
    void setSentState(@NonNull UserBinder binder, int state) {
        // Any state other than 1 or 3, such as 0, removes the entry, so updateResendButton then
        // treats the binder as normal.
        if (state == 1 || state == 3) {
            sentStates.put(binder, state);
        } else {
            sentStates.remove(binder);
        }
        // The no-argument Handler binds to the calling thread's looper, so this must be called on
        // a thread with a Looper; the delayed notify redraws every row, not only this binder's.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //postpone 200ms to execute notify
                notifyDataSetChanged();
            }
        }, 200);

    }

    private void updateResendButton(@NonNull BinderViewHolder holder, @NonNull UserBinder binder) {
        //resend is only offered when a resend invitation listener is set
        MEPClientDelegateImpl delegate = (MEPClientDelegateImpl) MEPClient.getClientDelegate();
        MEPClientDelegate.OnResendInvitationListener listener = delegate.getResendInvitationListener();
        holder.resendGroup.setVisibility(listener != null ? View.VISIBLE : View.GONE);

        // A missing entry means normal state 0. Results per state: 1 shows the progress bar and
        // hides the button; 3 shows a disabled Sent button; 0 shows an enabled Resend button.
        Integer state = sentStates.get(binder);
        if (state == null) {
            state = 0;
        } else if (state == 0) {
            sentStates.remove(binder);
        }
        holder.progressBar.setVisibility(state == 1 ? View.VISIBLE : View.GONE);
        holder.resendButton.setVisibility(state == 1 ? View.GONE : View.VISIBLE);
        holder.resendButton.setText(state == 3 ? R.string.Sent : R.string.Resend);
        holder.resendButton.setEnabled(state != 3);//3: sent, disable the btn
    }
}
