/*
 * Shows a conversation's members in a RecyclerView and lets a host react to the add-member button.
 * The binder goes into the arguments as a parcelled UserBinderVO, but the initial members are kept
 * only in an instance field. onCreate makes and initializes the presenter, and onViewCreated
 * attaches the view and then sets it visible. After that the presenter pushes new lists into
 * updateMembersView. onDestroyView detaches the view and onDestroy cleans the presenter up.
 */
package com.belrazo.mepsdk.chat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrazo.binder.model.entity.BinderMember;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.ui.base.MXFragment;
import com.belrazo.binder.ui.util.UIDevice;
import com.belrazo.binder.ui.vo.UserBinderVO;
import com.belrazo.mepsdk.R;

import org.parceler.Parcels;

import java.util.ArrayList;
import java.util.List;

/**
 * All members of a conversation, with an add-member action when the user may invite.
 */
public class ConversationSettingMembersFragment extends MXFragment implements ConversationSettingMembersContract.View {
    private static final String ARG_USER_BINDER = "UserBinderVO";

    /**
     * Feeds the adapter. updateMembersView replaces its contents in place, and it is copied before
     * it goes to the listener.
     */
    private final List<BinderMember> members = new ArrayList<>();
    private ConversationSettingMembersContract.Presenter presenter;
    private ConversationSettingsMemberAdapter adapter;
    private ActionListener actionListener;

    public interface ActionListener {
        void onAddMemberClicked(List<BinderMember> existingMembers);
    }

    public static ConversationSettingMembersFragment newInstance(UserBinder binder, List<BinderMember> members) {
        ConversationSettingMembersFragment fragment = new ConversationSettingMembersFragment();
        UserBinderVO vo = new UserBinderVO();
        // The binder is copied into a parcelable value object so it can be stored in the fragment
        // arguments.
        vo.copyFrom(binder);
        Bundle args = new Bundle();
        args.putParcelable(ARG_USER_BINDER, Parcels.wrap(vo));
        fragment.setArguments(args);
        // With null members the list stays empty until the presenter sends one.
        if (members != null) {
            fragment.members.addAll(members);
        }
        return fragment;
    }

    public void setActionListener(ActionListener listener) {
        actionListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserBinderVO vo = Parcels.unwrap(requireArguments().getParcelable(ARG_USER_BINDER));
        presenter = new ConversationSettingMembersPresenterImpl();
        // The presenter gets a UserBinder rebuilt from the arguments, not the instance that was
        // passed to newInstance.
        presenter.initialize(vo.toUserBinder());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mep_fragment_conversation_setting_members, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new ConversationSettingsMemberAdapter(true);
        RecyclerView list = view.findViewById(R.id.rv_conversation_members);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
        adapter.setMembers(members);
        TextView addView = view.findViewById(R.id.tv_add_conversation_member);
        // Decided once when the view is made; a later change in invite rights is not shown until
        // the view is created again.
        addView.setVisibility(presenter.canInvite() ? View.VISIBLE : View.GONE);
        addView.setOnClickListener(v -> {
            if (actionListener != null) {
                // Hands over a copy, so later updates from the presenter do not change the list
                // the listener holds.
                actionListener.onAddMemberClicked(new ArrayList<>(members));
            }
        });
        // Attached after the adapter exists, so updateMembersView calls from the presenter reach
        // the list.
        presenter.onViewCreate(this);
        presenter.setVisible(true);
    }

    @Override
    public void onDestroyView() {
        presenter.onViewDestroy();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        presenter.cleanup();
        super.onDestroy();
    }

    @Override
    public void showPendingInviteTip() {
        UIDevice.showLongToast(getContext(), R.string.FR_Tip_invite_sent);
    }

    @Override
    public void updateMembersView(List<BinderMember> list) {
        members.clear();
        members.addAll(list);
        // Before onViewCreated the adapter is null; the members are still stored and appear once
        // the view is created.
        if (adapter != null) {
            adapter.setMembers(members);
        }
    }
}
