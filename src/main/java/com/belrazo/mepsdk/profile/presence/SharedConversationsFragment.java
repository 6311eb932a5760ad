/*
 * Screen listing the conversations shared with one user. onCreate unwraps the "user" argument,
 * which may be a UserRelationVO or a UserObjectVO, and initializes the presenter with it.
 * onViewCreated builds the toolbar and list and only then attaches the view, so results can reach
 * the adapter. A tapped row's binder goes to OpenChat, and the close icon calls back to the host's
 * ActionListener. The presenter is detached in onDestroyView and cleaned up in onDestroy.
 */
package com.belrazo.mepsdk.profile.presence;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.entity.UserObject;
import com.belrazo.binder.ui.base.MXFragment;
import com.belrazo.binder.ui.vo.UserObjectVO;
import com.belrazo.binder.ui.vo.UserRelationVO;
import com.belrazo.mepsdk.R;
import com.belrazo.mepsdk.domain.OpenChat;

import org.parceler.Parcels;

import java.util.List;

/**
 * All conversations shared with the user passed in the "user" argument.
 */
public class SharedConversationsFragment extends MXFragment implements SharedConversationsContract.View {
    public interface ActionListener {
        void onBackClicked();
    }

    private ActionListener actionListener;
    /**
     * Created with the fragment and kept across view recreation, so initialize runs once per
     * fragment while onViewCreate and onViewDestroy pair with each view.
     */
    private final SharedConversationsPresenter presenter = new SharedConversationsPresenter();
    private SharedConversationsAdapter adapter;

    public void setActionListener(ActionListener listener) {
        this.actionListener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stays null when there are no arguments or the wrapped object is of neither type; the
        // presenter then receives null.
        UserObject user = null;
        Bundle args = getArguments();
        if (args != null) {
            Object obj = Parcels.unwrap(args.getParcelable("user"));
            if (obj instanceof UserRelationVO) {
                user = ((UserRelationVO) obj).toUserRelation();
            } else if (obj instanceof UserObjectVO) {
                user = ((UserObjectVO) obj).toUserObject();
            }
        }
        presenter.initialize(user);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mep_fragment_shared_conversations, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Toolbar toolbar = view.findViewById(R.id.shared_conversations_toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_close);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    // With no listener set, the close icon does nothing.
                    actionListener.onBackClicked();
                }
            }
        });
        RecyclerView list = view.findViewById(R.id.shared_conversations_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new SharedConversationsAdapter(new SharedConversationsAdapter.ActionListener() {
            @Override
            public void onItemClick(View v, UserBinder userBinder) {
                new OpenChat(getActivity(), null).execute(userBinder);
            }
        });
        list.setAdapter(adapter);
        // Must follow creating the adapter, since showSharedBinders uses it and may be called once
        // the view is attached.
        presenter.onViewCreate(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.onViewDestroy();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.cleanup();
    }

    @Override
    public void showSharedBinders(List<UserBinder> binders) {
        // A null list, which signals a failed load, leaves the list empty.
        adapter.setData(binders);
        adapter.notifyDataSetChanged();
    }
}
