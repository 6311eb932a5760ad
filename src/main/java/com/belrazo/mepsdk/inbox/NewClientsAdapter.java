/*
 * RecyclerView adapter for new-client rows that holds the full client list and a separately
 * filtered list of the rows shown. setNewClients replaces the full list and re-runs the stored
 * query through an android Filter. performFiltering builds a fresh list, and publishResults swaps
 * it into the shown list, redraws and reports the count to the action listener. Each row shows the
 * avatar, an "added to your contacts" title and the created date, and its button forwards the
 * relation to the listener.
 */
package com.belrazo.mepsdk.inbox;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belrazo.binder.model.entity.UserRelation;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.branding.widget.BrandingMaterialButton;
import com.belrazo.binder.ui.util.DateFormatUtil;
import com.belrazo.mepsdk.R;
import com.belrazo.mepsdk.helper.MXCoverViewHelper;
import com.belrazo.mepsdk.widget.MXCoverView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class NewClientsAdapter extends RecyclerView.Adapter<NewClientsAdapter.ClientViewHolder> {

    /**
     * Last query passed to search; matchesQuery reads this field rather than the filter's
     * constraint argument.
     */
    private String query;
    /**
     * When true, an empty query yields no rows instead of all clients.
     */
    private boolean clearOnEmpty;
    /**
     * Held by reference from setNewClients, so later changes to the caller's list are seen by the
     * next filter pass.
     */
    private List<UserRelation> allClients = new ArrayList<>();
    private List<UserRelation> showClients = new ArrayList<>();
    private InboxEntryFragment.NewClientActionListener actionListener;
    protected Filter filter;
    /**
     * Guards only the copy of allClients made for an empty query; the non-empty branch reads
     * allClients without it.
     */
    protected final Object lock = new Object();

    class ClientViewHolder extends RecyclerView.ViewHolder {
        private BrandingMaterialButton button;
        private MXCoverView avatar;
        private TextView title;
        private TextView subtitle;

        public ClientViewHolder(@NonNull View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.new_client_cover);
            title = itemView.findViewById(R.id.new_client_title);
            subtitle = itemView.findViewById(R.id.new_client_subtitle);
            button = itemView.findViewById(R.id.new_client_button);
        }
    }

    public Filter getFilter() {
        if (filter == null) {
            filter = new ClientFilter();
        }
        return filter;
    }

    class ClientFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            List<UserRelation> filtered = new ArrayList<>();
            // Empty or null constraint: result is empty if clearOnEmpty is set, otherwise a copy
            // of every client.
            if (constraint == null || constraint.length() == 0) {
                synchronized (lock) {
                    if (clearOnEmpty) {//and search box is empty,clear the list.
                        filtered.clear();
                    } else {
                        filtered.clear();
                        filtered.addAll(allClients);
                    }
                }
                // The result is a new list, so the bound rows change only in publishResults.
                results.values = filtered;
                results.count = filtered.size();
            } else {
                filtered.clear();
                // Non-empty constraint keeps clients whose name contains the query, ignoring case.
                for (int i = 0; i < allClients.size(); i++) {
                    UserRelation relation = allClients.get(i);

                    if (matchesQuery(relation)) {
                        filtered.add(relation);
                    }
                }
                results.values = filtered;
                results.count = filtered.size();
            }
            return results;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The shown list is replaced by the filter's list, not copied, so getShowClients
            // returns a different object after each filter pass.
            showClients = (List<UserRelation>) results.values;
            notifyDataSetChanged();
            if (actionListener != null) {
                // The second argument is true only when no rows matched a non-empty query: query
                // "zz" with no match reports (0, true), while an empty query with clearOnEmpty set
                // reports (0, false).
                actionListener.onCountChanged(results.count, results.count == 0 && !TextUtils.isEmpty(query));
            }
        }
    }

    @Override
    public int getItemCount() {
        return showClients != null ? showClients.size() : 0;
    }

    public List<UserRelation> getShowClients() {
        return showClients;
    }

    public void search(String query, boolean clearOnEmpty) {
        this.query = query;
        this.clearOnEmpty = clearOnEmpty;
        Filter filter = getFilter();
        if (filter != null) {
            filter.filter(this.query);
        }
    }

    public void setNewClientActionListener(InboxEntryFragment.NewClientActionListener listener) {
        this.actionListener = listener;
    }

    public void setNewClients(List<UserRelation> clients) {
        this.allClients = clients;
        // Always re-filters with clearOnEmpty false, so new data under an empty query shows every
        // client even if the previous search cleared on empty.
        search(query, false);
    }

    protected boolean matchesQuery(UserRelation relation) {
        if (TextUtils.isEmpty(query)) {
            return true;
        }
        String title = relation.getName();
        if (TextUtils.isEmpty(title)) {
            return false;
        }
        // Both sides are lowercased with the English locale, so name "Anna Lee" matches query
        // "LEE"; a missing or empty name never matches a non-empty query.
        return title.toLowerCase(Locale.ENGLISH).contains(query.toLowerCase(Locale.ENGLISH));
    }

    @Override
    public void onBindViewHolder(@NonNull ClientViewHolder holder, int position) {
        final UserRelation relation = showClients.get(position);
        MXCoverViewHelper.loadAvatar(holder.avatar, relation, false);
        holder.title.setText(ApplicationDelegate.getString(R.string.x_has_been_added_to_your_contacts, relation.getName()));
        holder.subtitle.setText(ApplicationDelegate.getString(R.string.Added_on_x, DateFormatUtil.formatMMMddyyyy(relation.getCreatedTime())));
        // The click listener captures this row's relation, so it is reattached on every bind and a
        // recycled row never reports a stale relation.
        holder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onNewClientSelected(relation);
                }
            }
        });
    }

    @NonNull
    @Override
    public ClientViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_item_inbox_entry, parent, false);
        return new ClientViewHolder(view);
    }
}
