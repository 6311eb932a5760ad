/*
 * Builds a two-column GridView in code, backed by an ArrayAdapter that holds one text label per
 * participant from LiveMeetManager. The fragment registers on the meet bus when its view is made
 * and unregisters when the view is destroyed. Each roster event clears the adapter and fills it
 * again. A tap on any cell goes to the optional single-tap listener.
 */
package com.belrazo.binder.ui.meet.participant;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrazo.binder.model.entity.SessionRoster;
import com.belrazo.binder.ui.base.MXFragment;
import com.belrazo.binder.ui.meet.LiveMeetManager;
import com.belrazo.binder.ui.meet.MxMeetBusProvider;
import com.belrazo.meetsdk.Participant;
import com.squareup.otto.Subscribe;

import java.util.List;

/**
 * The meet's participants as a grid of names, kept in step with the roster. A tap tells the
 * listener, which shows or hides the meet toolbars.
 */
public class ParticipantGridFragment extends MXFragment {
    public interface OnSingleTapListener {
        void onSingleTapConfirmed();
    }

    private OnSingleTapListener singleTapListener;
    private ArrayAdapter<String> adapter;

    public void setOnSingleTapListener(OnSingleTapListener listener) {
        singleTapListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        GridView grid = new GridView(inflater.getContext());
        grid.setNumColumns(2);
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (singleTapListener != null) {
                    singleTapListener.onSingleTapConfirmed();
                }
            }
        });
        // This runs after the adapter exists, which refresh needs, and before registering, so the
        // grid shows the current roster before any event arrives.
        refresh();
        MxMeetBusProvider.register(this);
        return grid;
    }

    @Override
    public void onDestroyView() {
        // After this, roster events no longer reach an adapter whose grid is gone. A later
        // onCreateView makes a new adapter and registers again.
        MxMeetBusProvider.unregister(this);
        super.onDestroyView();
    }

    @Subscribe
    public void onRosterEvent(MxMeetBusProvider.MeetRosterEvent event) {
        refresh();
    }

    private void refresh() {
        adapter.clear();
        List<Participant> participants = LiveMeetManager.getInst().getAllParticipants();
        if (participants != null) {
            for (Participant participant : participants) {
                // Every participant must be a SessionRoster or this cast throws. The label comes
                // from the list fragment's describe, so both views name people the same way. A
                // null participant list leaves the grid empty after the clear.
                adapter.add(ParticipantListFragment.describe((SessionRoster) participant));
            }
        }
    }
}
