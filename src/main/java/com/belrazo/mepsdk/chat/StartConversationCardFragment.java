/*
 * Shows a card for a user relation with an avatar, name, job title and a line naming the
 * organization's brand, plus a button that starts a conversation with that user. `onCreate` reads
 * the relation from the arguments and creates and initializes the presenter. `onViewCreated` fills
 * the widgets and attaches the fragment as the presenter's view. `onDestroyView` detaches it, and
 * `onDestroy` cleans the presenter up. Opening the resulting conversation is delegated by posting
 * an OpenBinderEvent on the default EventBus.
 */
package com.belrazo.mepsdk.chat;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.entity.UserRelation;
import com.belrazo.binder.ui.base.MvpFragment;
import com.belrazo.binder.ui.eventbus.OpenBinderEvent;
import com.belrazo.binder.ui.util.MXAlertDialog;
import com.belrazo.binder.ui.util.UserNameUtil;
import com.belrazo.binder.ui.vo.UserRelationVO;
import com.belrazo.core.MEPCoreManager;
import com.belrazo.mepsdk.R;
import com.belrazo.mepsdk.helper.MXCoverViewHelper;
import com.belrazo.mepsdk.widget.MXCoverView;

import org.greenrobot.eventbus.EventBus;
import org.parceler.Parcels;

public class StartConversationCardFragment extends MvpFragment<StartConversationCardContract.Presenter> implements
        StartConversationCardContract.View, View.OnClickListener {

    private StartConversationCardContract.Presenter presenter;
    private MXCoverView avatarView;
    private TextView nameView;
    private TextView titleView;
    private TextView contentView;
    /**
     * Taken from the "UserRelationVO" argument in `onCreate`; stays null when that key is absent.
     */
    private UserRelation relation;

    /**
     * Only the start-conversation button is handled; the click passes the card's relation to the
     * presenter.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_start_conversation) {
            if (presenter != null) {
                presenter.createBelrazoChannel(relation);
            }
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The argument is a Parcels-wrapped UserRelationVO, unwrapped and converted to a
        // UserRelation.
        if (getArguments().containsKey("UserRelationVO")) {
            UserRelationVO vo = Parcels.unwrap(getArguments().getParcelable("UserRelationVO"));
            this.relation = vo.toUserRelation();
        }
        // Created in `onCreate` rather than `onCreateView`, so the presenter lives across view
        // recreation and is cleaned up only in `onDestroy`.
        this.presenter = new StartConversationCardContract.Presenter();
        this.presenter.initialize(this.relation);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated root goes into the `mRootView` field inherited from MvpFragment. It is not
        // attached to the container here, because the fragment manager attaches it.
        this.mRootView = inflater.inflate(R.layout.fragment_start_conversation_card, container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        avatarView = (MXCoverView) view.findViewById(R.id.profile_detail_avatar);
        nameView = (TextView) view.findViewById(R.id.profile_detail_name);
        titleView = (TextView) view.findViewById(R.id.profile_detail_title);
        contentView = (TextView) view.findViewById(R.id.profile_detail_content);
        view.findViewById(R.id.btn_start_conversation).setOnClickListener(this);

        MXCoverViewHelper.loadAvatar(avatarView, this.relation, false);
        String name = UserNameUtil.getActorFullName(this.relation);
        nameView.setText(name);
        String brandName = MEPCoreManager.getInstance().getGroupManager().getGroupObject().getBrandNameOrName();
        // The format string takes the name followed by the brand name twice, and falls back to the
        // group's name when no brand name is set.
        contentView.setText(getString(R.string.has_been_added_to_your_belrazo_team, name, brandName, brandName));
        String title = this.relation.getJobTitle();
        titleView.setText(title);
        // `TextUtils.isEmpty` covers both null and empty titles, hiding the row in either case.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);

        // The fragment is attached only after the widgets are filled, so presenter callbacks act
        // on a complete view.
        presenter.onViewCreate(this);
    }

    @Override
    public void onDestroyView() {
        // Detaching before `super` means callbacks that arrive later find no view and skip UI
        // work.
        presenter.onViewDestroy();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        presenter.cleanup();
        super.onDestroy();
    }

    @Override
    public void openBinder(UserBinder binder) {
        // This fragment does not navigate itself; whatever subscribes to OpenBinderEvent opens the
        // conversation.
        EventBus.getDefault().post(new OpenBinderEvent(binder));
    }

    @Override
    public void showNetworkError() {
        // Closing the alert needs no follow-up, so the cancel callback does nothing.
        MXAlertDialog.showAlert(getActivity(), getString(R.string.Something_went_wrong), getString(R.string.We_re_not_sure_what_happened_but_retrying_may_solve_the_issue), R.string.OK, new MXAlertDialog.OnAlertDialogListener() {
            @Override
            public void onCancelled() {

            }
        });
    }


}
