/*
 * Shows live chat channels as plain text rows, with the fragment's own toolbar as the action bar.
 * The list is read once from a MEPACDChannelRepo when the view is made, and the repo is cleaned up
 * right away, so channel changes after that are not shown until the view is created again. Tapping
 * a row opens that channel's live chat, and the home button finishes the host activity.
 */
package com.belrazo.mepsdk.dashboard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrazo.binder.model.entity.ACDChannel;
import com.belrazo.binder.ui.base.MXFragment;
import com.belrazo.mepsdk.MEPClientInternal;
import com.belrazo.mepsdk.R;
import com.belrazo.mepsdk.acd.MEPACDChannelRepo;

import java.util.List;

/**
 * Lists the live chat channels; tapping one opens its live chat.
 */
public class ACDChannelListFragment extends MXFragment {

    public static final String TAG = ACDChannelListFragment.class.getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_quick_link_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The host must be an AppCompatActivity, or the cast fails.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        activity.setSupportActionBar((Toolbar) view.findViewById(R.id.toolbar));
        activity.getSupportActionBar().setTitle(R.string.Live_Chat);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Needed so that onOptionsItemSelected receives the home button.
        setHasOptionsMenu(true);
        MEPACDChannelRepo repo = new MEPACDChannelRepo();
        // Read before cleanup. The adapter below keeps using this same list, and nothing here
        // refreshes it.
        final List<ACDChannel> channels = repo.getList();
        repo.cleanup();
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View item = LayoutInflater.from(parent.getContext())
                        .inflate(android.R.layout.simple_list_item_1, parent, false);
                // An empty anonymous subclass, because RecyclerView.ViewHolder is abstract.
                return new RecyclerView.ViewHolder(item) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                // The root of simple_list_item_1 is a TextView, and the cast on the next line
                // relies on that.
                final ACDChannel channel = channels.get(position);
                ((TextView) holder.itemView).setText(channel.getName());
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MEPClientInternal.openLiveChat(channel, null);
                    }
                });
            }

            @Override
            public int getItemCount() {
                return channels.size();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            getActivity().finish();
        }
        // Home finishes the activity but still falls through to the superclass, whose result is
        // returned for every item.
        return super.onOptionsItemSelected(item);
    }
}
