/*
 * On each roster event, sorts the meet's people into three lists. The first holds participants
 * whose invite state is JOINED, the second every other current participant, and the third the left
 * roster from LiveMeetManager. These lists live in groups and back an inner
 * GroupedRecyclerViewAdapter, which shows a titled header over each non-empty list and one name
 * row per person. The fragment is registered on the meet bus only while its view exists.
 */
package com.belrazo.binder.ui.meet.participant;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrazo.binder.model.entity.SessionRoster;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.base.MXFragment;
import com.belrazo.binder.ui.meet.LiveMeetManager;
import com.belrazo.binder.ui.meet.MxMeetBusProvider;
import com.belrazo.meetsdk.Participant;
import com.belrazo.mepsdk.R;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * The meet's participants in three groups: those in the meet, those invited who have not joined,
 * and those who left.
 */
public class ParticipantListFragment extends MXFragment {
    /**
     * Header titles are read by group position, so this order must match the order in which
     * refresh adds the three lists.
     */
    private static final int[] TITLES = {R.string.In_Meet, R.string.Invited, R.string.Left_Meet};
    /**
     * After refresh this always holds exactly three lists, and the adapter reads them by index.
     */
    private final List<List<SessionRoster>> groups = new ArrayList<>();
    private GroupedRecyclerViewAdapter adapter;

    /**
     * The participant's name with the role it has in the meet.
     */
    static String describe(SessionRoster roster) {
        String name = roster.getName();
        if (roster.isMyself()) {
            // For the current user, the name is passed as the argument of the x_Me format string.
            name = ApplicationDelegate.getString(R.string.x_Me, name);
        }
        // The host suffix wins over the presenter one. Someone who is both host and presenter
        // shows as "name - Host".
        if (roster.isHost()) {
            name += " - " + ApplicationDelegate.getString(R.string.Host);
        } else if (roster.isPresenter()) {
            name += " - " + ApplicationDelegate.getString(R.string.Presenter);
        }
        return name;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        adapter = new ParticipantsAdapter(inflater.getContext());
        list.setAdapter(adapter);
        refresh();
        MxMeetBusProvider.register(this);
        return list;
    }

    @Override
    public void onDestroyView() {
        MxMeetBusProvider.unregister(this);
        super.onDestroyView();
    }

    @Subscribe
    public void onRosterEvent(MxMeetBusProvider.MeetRosterEvent event) {
        refresh();
    }

    private void refresh() {
        List<SessionRoster> joined = new ArrayList<>();
        List<SessionRoster> invited = new ArrayList<>();
        List<Participant> participants = LiveMeetManager.getInst().getAllParticipants();
        if (participants != null) {
            for (Participant participant : participants) {
                SessionRoster roster = (SessionRoster) participant;
                // Any invite state other than JOINED puts the participant in the invited group.
                if (roster.getInvitedState() == SessionRoster.InviteState.JOINED) {
                    joined.add(roster);
                } else {
                    invited.add(roster);
                }
            }
        }
        // People who left come from their own list, not from the participant list.
        List<SessionRoster> left = LiveMeetManager.getInst().getLeftRoster();
        groups.clear();
        groups.add(joined);
        groups.add(invited);
        // A null left roster becomes an empty list, so the adapter can always index three groups.
        groups.add(left != null ? left : new ArrayList<SessionRoster>());
        // One full rebind, done only after all three groups are in place.
        adapter.changeDataSet();
    }

    private class ParticipantsAdapter extends GroupedRecyclerViewAdapter {
        ParticipantsAdapter(Context context) {
            super(context);
        }

        @Override
        public int getGroupCount() {
            return groups.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return groups.get(groupPosition).size();
        }

        @Override
        public boolean hasHeader(int groupPosition) {
            // An empty group gets no header, so it takes no rows and its title is not shown.
            return !groups.get(groupPosition).isEmpty();
        }

        @Override
        public boolean hasFooter(int groupPosition) {
            return false;
        }

        @Override
        public int getHeaderLayout(int groupPosition) {
            return R.layout.row_participant_header;
        }

        @Override
        public int getFooterLayout(int groupPosition) {
            // hasFooter is always false, so the base adapter never asks for this layout.
            return 0;
        }

        @Override
        public int getChildLayout(int viewType) {
            return R.layout.row_participant;
        }

        @Override
        public void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition) {
            TextView title = holder.get(R.id.tv_title);
            // TITLES holds string resource ids, so setText(int) looks up the text.
            title.setText(TITLES[groupPosition]);
        }

        @Override
        public void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition) {
        }

        @Override
        public void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition) {
            TextView name = holder.get(R.id.tv_name);
            // childPosition already leaves out the header, because the base adapter takes it away
            // before calling.
            name.setText(describe(groups.get(groupPosition).get(childPosition)));
        }
    }
}
