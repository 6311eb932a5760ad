/*
 * Shows pending invitations in a list whose adapter is in send mode (100) with no resend listener.
 * The presenter is created with the fragment, attached in onViewCreated after the list is wired,
 * and detached in onDestroyView. showInvitations sets a plural title and fills the adapter. If the
 * list is empty it finishes the activity instead. Both the back press and the remind button call
 * presenter.remind; the button also finishes the activity.
 */
package com.belrazo.mepsdk.contact;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrazo.binder.model.entity.UserRelation;
import com.belrazo.binder.ui.base.MXActivity;
import com.belrazo.binder.ui.base.MXFragment;
import com.belrazo.mepsdk.R;

import java.util.List;

public class PopupInvitationsFragment extends MXFragment
        implements PopupInvitationsContract.View, MXActivity.IBackPressedListener {

    private TextView titleView;
    private InvitationsListAdapter adapter;

    private final PopupInvitationsContract.Presenter presenter = new PopupInvitationsPresenter();

    @Override
    public boolean onBack() {
        presenter.remind();
        // Calls remind before back handling goes on, so leaving by back reminds just as the button
        // does.
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is built in onCreate, before any view exists, so onViewCreated can attach it
        // and it outlives view recreation.
        adapter = new InvitationsListAdapter(getActivity(), 100, null);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mep_fragment_popup_invitations, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.onViewDestroy();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleView = view.findViewById(R.id.popup_invitation_title);
        RecyclerView listView = view.findViewById(R.id.popup_invitation_list);
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        listView.setAdapter(adapter);
        View btnRemind = view.findViewById(R.id.popup_invitation_remind);
        btnRemind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.remind();
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
        // Attached last because the presenter at once loads and calls showInvitations, which needs
        // titleView and the adapter to be in place.
        presenter.onViewCreate(this);
    }

    @Override
    public void showInvitations(List<UserRelation> relations) {
        // An empty list closes the popup rather than showing zero users.
        int count = relations.size();
        if (count == 0) {
            if (getActivity() != null) {
                getActivity().finish();
            }
        } else {
            // count is both the plural selector and the format argument, so 3 picks the plural
            // form and fills in 3.
            titleView.setText(getResources().getQuantityString(R.plurals.x_Users_Waiting, count, count));
            adapter.setData(relations);
        }
    }
}
