/*
 * Shows the members of a meeting's binder as a list with presence status and a participant count
 * in the title. onCreate reads the binder from the fragment arguments, creates the presenter and
 * initializes it with that binder. onViewCreated attaches the member layout to the list helper and
 * only then hands this view to the presenter, whose binder load leads back into showAttendeeList.
 * Each time the list is shown or extended, presence is queried for its rows, and the helper is
 * refreshed when the answer arrives.
 */
package com.belrazo.mepsdk.flow.meet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.belrazo.binder.model.entity.BinderMember;
import com.belrazo.binder.model.entity.EntityBase;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.ui.base.MvpFragment;
import com.belrazo.binder.ui.base.SimpleBarConfiguration;
import com.belrazo.binder.ui.base.SimpleBarConfigurationFactory;
import com.belrazo.binder.ui.eventbus.BusProvider;
import com.belrazo.binder.ui.util.UIDevice;
import com.belrazo.binder.ui.vo.ContactInfo;
import com.belrazo.binder.ui.vo.UserBinderVO;
import com.belrazo.binder.ui.widget.ActionBarView;
import com.belrazo.mepsdk.R;
import com.belrazo.mepsdk.calendar.InviteMembersHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.parceler.Parcels;

/**
 * Serves as the MVP view for the participant presenter, as the row listener for the invite-members
 * helper and as the provider of the action bar setup.
 */
public class MeetParticipantsFragment extends MvpFragment<MeetParticipantsPresenter>
        implements View.OnClickListener,
        SimpleBarConfigurationFactory,
        InviteMembersHelper.ClickEventListener,
        com.belrazo.mepsdk.flow.meet.MeetParticipantsView {

    public static final String TAG = MeetParticipantsFragment.class.getSimpleName();
    protected InviteMembersHelper membersHelper;
    protected LinearLayout membersLayout;

    private ActionBarView actionBarView;
    private UserBinder binder;

    /**
     * Number of non-deleted members in the last list given to showAttendeeList; it stays 0 until
     * the first list arrives and is only read by updateTitle.
     */
    private int memberCount = 0;

    @Override
    public SimpleBarConfiguration getBarConfiguration(boolean feedsBackEnable) {
        // Keeps the bar that configure receives so later updateTitle calls can rename it, and sets
        // the current count on it right away.
        return new SimpleBarConfiguration() {
            @Override
            public void configure(ActionBarView actionBarView) {
                MeetParticipantsFragment.this.actionBarView = actionBarView;

                actionBarView.showLeftButton();
                actionBarView.hideRightButton();

                updateTitle();
            }
        };
    }

    @Override
    public void notifyAttendeeItemsAdded(List<ContactInfo> attendeelist) {
        if (attendeelist == null || attendeelist.isEmpty()) {
            return;
        }

        if (membersHelper != null) {
            boolean isChanged = membersHelper.addMemberList(attendeelist);
            if (isChanged) {
                mPresenter.queryPresenceStatus(membersHelper.getInvitees());
            }
        }
    }

    @Override
    public void clickOnInvite(View v) {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_left_text) {
            onClose();
        }
    }

    @Override
    public void onClose() {
        UIDevice.popFragment(getActivity());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helper is built here, before any view exists, because onViewCreated hands it the
        // root layout and the presenter's callbacks fill it.
        membersHelper = new InviteMembersHelper(getActivity(), 1, this);
        membersHelper.setItemClickEnable(true);
        membersHelper.setItemInfoVisiable(false);
        membersHelper.setItemArrowVisiable(true);
        membersHelper.setItemMemberRoleVisiable(true);

        Bundle args = getArguments();
        // Expects the arguments to hold a Parceler-wrapped UserBinderVO under the key
        // "UserBinderVO"; the binder built from it is the one the presenter loads.
        UserBinderVO userBinderVO = Parcels.unwrap(args.getParcelable("UserBinderVO"));

        mPresenter = new MeetParticipantsPresenterImpl();

        binder = userBinderVO.toUserBinder();
        // Must run before onViewCreated, since the presenter's onViewCreate uses the interactor
        // that initialize creates.
        mPresenter.initialize(binder);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_meet_participants, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        membersLayout = view.findViewById(R.id.layout_members);
        // The helper draws its rows into layout_members, so this must be set before the presenter
        // can deliver a list.
        membersHelper.setRootView(membersLayout);

        if (mPresenter != null) {
            // Starts the presenter's binder load; its callbacks end in showAttendeeList or
            // onClose.
            mPresenter.onViewCreate(this);
        }
    }

    @Override
    public void remove(ContactInfo user) {
        if (user == null) {
            return;
        }

        Object obj = user.getUserObject();
        if (obj instanceof EntityBase) {
            BinderMember member = new BinderMember();
            member.setObjectId(((EntityBase) obj).getObjectId());
            member.setId(((EntityBase) obj).getId());

            if (mPresenter != null) {
                mPresenter.removeMembers(Arrays.asList(member));
            }
        }
    }

    @Override
    public void showAttendeeList(List<BinderMember> members, boolean clickable) {
        if (membersHelper == null || members == null || binder == null) {
            return;
        }

        List<ContactInfo> list = new ArrayList<>();
        memberCount = 0;
        for (BinderMember member : members) {
            list.add(new ContactInfo(member));
            if (!member.isDeletedUser()) {
                memberCount++;
            }
        }

        if (membersLayout != null) {
            if (members.isEmpty()) {
                membersLayout.setVisibility(View.GONE);
            } else {
                membersLayout.setVisibility(View.VISIBLE);

                // clickable is false when the presenter shows cached members after a failed load.
                membersHelper.setItemClickEnable(clickable);
                membersHelper.setMemberList(list, false);
                mPresenter.queryPresenceStatus(membersHelper.getInvitees());
            }
        }

        updateTitle();
    }

    @Override
    public void updatePresenceStatus(List<ContactInfo> memberList) {
        if (memberList != null) {
            if ((memberList.size() > 0) && (membersHelper != null)) {
                // Redraws the rows so that presence results already fetched become visible; an
                // empty list causes no refresh.
                membersHelper.notifyDataSetChanged();
            }
        }
    }

    /**
     * Writes the same title, for example the Participants string followed by "(3)", to the custom
     * bar if configure has run and to the support action bar if the activity has one.
     */
    private void updateTitle() {
        if (actionBarView != null) {
            actionBarView.setTitle(getString(R.string.Participants) + "(" + memberCount + ")");
        }

        if (getActivity() instanceof AppCompatActivity) {
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(getString(R.string.Participants) + "(" + memberCount + ")");
            }
        }
    }
}
