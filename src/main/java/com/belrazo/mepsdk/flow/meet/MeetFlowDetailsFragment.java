/*
 * Shows the details of one scheduled meeting and handles what the user does with it: joining,
 * starting, editing, deleting, accepting or declining it, playing recordings and copying a
 * recording elsewhere. The meeting arrives as a parcelled UserBinderVO under
 * "arg_meet_from_calendar" and becomes mBaseObject in onCreate. onViewCreated re-applies it when
 * no flow was set, which pushes it to the header view holder, the presenter and the adapter. The
 * presenter reports back through the MeetFlowDetailsView callbacks, and the header reports clicks
 * through OnMeetFlowListener. Join, start and edit first defer to listeners registered on the MEP
 * client delegate. Without those, the fragment either runs the action itself (handler mode) or
 * finishes the host activity with a result intent that carries the meeting.
 */
package com.belrazo.mepsdk.flow.meet;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.belrazo.binder.model.entity.BinderMember;
import com.belrazo.binder.model.entity.BinderResource;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.interactor.MyProfileInteractorImpl;
import com.belrazo.binder.model.vo.InviteesVO;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.chooser.binder.SelectBinderFragment;
import com.belrazo.binder.ui.common.AlertDialogFragment;
import com.belrazo.binder.ui.common.BrandingAlertDialog;
import com.belrazo.binder.ui.common.MXProgressHUD;
import com.belrazo.binder.ui.common.MXStackActivity;
import com.belrazo.binder.ui.common.Navigator;
import com.belrazo.binder.ui.eventbus.ActionEvent;
import com.belrazo.binder.ui.flaggr.Flaggr;
import com.belrazo.binder.ui.flow.AbsFlowDetailsFragment;
import com.belrazo.binder.ui.meet.LiveMeetManager;
import com.belrazo.binder.ui.share.ShareMenuHelper;
import com.belrazo.binder.ui.util.MXAlertDialog;
import com.belrazo.binder.ui.util.UIDevice;
import com.belrazo.binder.ui.vo.UserBinderVO;
import com.belrazo.mepsdk.MEPClient;
import com.belrazo.mepsdk.MEPClientDelegateImpl;
import com.belrazo.mepsdk.R;
import com.belrazo.mepsdk.internal.JoinMeetAction;
import com.belrazo.mepsdk.internal.StartMeetAction;
import com.belrazo.sdk.common.ActionListener;
import com.belrazo.sdk.common.impl.UserImpl;
import com.belrazo.sdk.meet.impl.MeetImpl;
import com.belrazo.sdk.meet.model.Meet;
import com.belrazo.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcels;

/**
 * The generic arguments bind the base flow-details screen to this presenter, a UserBinder base
 * object and the meeting header holder. The class is both the presenter's view and the header's
 * click listener.
 */
public class MeetFlowDetailsFragment extends AbsFlowDetailsFragment<MeetFlowDetailsPresenterImpl, UserBinder, MeetFlowViewHolder>
        implements MeetFlowDetailsView, MeetFlowViewHolder.OnMeetFlowListener {
    public static final String TAG = "MeetFlowDetailsFragment";

    /**
     * Created in createHeaderViewHolder and null before then, so every header update first checks
     * it.
     */
    private MeetFlowViewHolder headerViewHolder;

    /**
     * Fallback used in handler mode when the current user is not among the meeting members. It is
     * set only through setActionListener or newInstance, never from the arguments.
     */
    private ActionListener actionListener;

    /**
     * One-shot flag set by onMoreClick. The next base-object context menu reads it and clears it,
     * so "Copy to" appears only right after a record's more button.
     */
    private boolean copyMenuPending = false;
    /**
     * Id of the record whose more button was pressed last. The share and copy menu items act on
     * it.
     */
    private String selectedRecordId = null;

    /**
     * Set when onCreate finds no flow, so onViewCreated feeds mBaseObject through setBaseObject
     * once the views exist.
     */
    private boolean needsBaseObjectRefresh = false;

    /**
     * Read from "arg_handler". It chooses between running join/start here and returning a result
     * to the calling activity.
     */
    private boolean handlerMode = false;

    /**
     * Copies the binder into a UserBinderVO and stores it with Parceler so it can live in the
     * arguments bundle. The listener is kept only in a field.
     */
    public static Fragment newInstance(UserBinder bo, ActionListener listener, boolean handlerMode) {
        MeetFlowDetailsFragment f = new MeetFlowDetailsFragment();
        Bundle bundle = new Bundle();
        UserBinderVO userBinderVO = new UserBinderVO();
        userBinderVO.copyFrom(bo);
        bundle.putBoolean("arg_handler", handlerMode);
        bundle.putParcelable("arg_meet_from_calendar", Parcels.wrap(userBinderVO));
        f.setArguments(bundle);
        f.setActionListener(listener);
        return f;
    }

    @Override
    protected boolean canWrite() {
        // Any instance built by newInstance has this key, so such instances are always writable,
        // whatever the base class decides.
        if (getArguments().containsKey("arg_meet_from_calendar")) {
            return true;
        }

        return super.canWrite();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no flow, the base object is the only data source, and it can be applied only after
        // the header and adapter exist.
        if (mFlow == null) {
            needsBaseObjectRefresh = true;
        }
        if (getArguments().containsKey("arg_meet_from_calendar")) {
            // The argument copy replaces any base object the superclass may have set, so the
            // calendar data wins.
            UserBinderVO userBinderVO = Parcels.unwrap(getArguments().getParcelable("arg_meet_from_calendar"));
            mBaseObject = userBinderVO.toUserBinder();
        }
        if (getArguments().containsKey("arg_handler")) {
            handlerMode = getArguments().getBoolean("arg_handler");
        }

    }

    @Override
    protected void onCreateBaseObjectContextMenu(ContextMenu menu,
                                         View v,
                                         ContextMenu.ContextMenuInfo menuInfo) {
        // Clearing the flag right away means a later long-press shows no copy entry unless
        // onMoreClick runs again.
        if (copyMenuPending) {
            copyMenuPending = false;
            // Group 11 and item 2 must match the switch in onContextItemSelected, which treats 2
            // as "copy to".
            menu.add(11, 2, 0, R.string.Copy_to);
        }
    }


    @Override
    public boolean onContextItemSelected(MenuItem item) {

        // Only group 11 is handled here. Item 1 shares the selected record's URL, and item 2 opens
        // the binder chooser.
        switch (item.getGroupId()) {
            case 11:
                final int id = item.getItemId();
                switch (id) {
                    case 1:
                        if (mPresenter != null) {
                            mPresenter.shareRecordUrl(selectedRecordId);
                        }
                        break;
                    case 2:
                        Bundle bundle = new Bundle();
                        bundle.putInt("action_id", ActionEvent.ACTION_COPY_RECORD_TO);
                        bundle.putBoolean("only_show_folders", true);
                        bundle.putBoolean("show_current_binder", false);
                        bundle.putString("action_type", "action_copy");
                        Bundle arguments = getArguments();
                        // Whatever parcelable these arguments hold under "UserBinderVO" is passed
                        // to the chooser unchanged, together with the selected record id.
                        Parcelable userBinder = arguments.getParcelable("UserBinderVO");
                        bundle.putParcelable("UserBinderVO", userBinder);
                        bundle.putString("record_id", selectedRecordId);
                        UIDevice.showAdaptiveUI(getActivity(), Navigator.getActivity(8), SelectBinderFragment.class.getName(),
                                bundle, "select_binder_fragment");
                        break;
                }
                break;
            default:
                break;
        }
        // The superclass still gets every item, handled here or not.
        return super.onContextItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void showCallFailedAlert() {
        UIDevice.showCallFailedAlert(getContext());
    }

    @Override
    public void setBaseObject(UserBinder bo) {
        // Order matters: the header and presenter get the new meeting first, then the adapter data
        // is dropped so old items don't stay on screen, then the header gets the member list from
        // the inner binder.
        mBaseObject = bo;
        if (headerViewHolder != null) {
            headerViewHolder.setBaseObject(bo);
        }
        if (mPresenter != null) {
            mPresenter.setMeetData(bo);
        }
        if (mAdapter != null) {
            mAdapter.setData(null);
            mAdapter.notifyDataSetChanged();
        }
        if (headerViewHolder != null) {
            headerViewHolder.setMeetMembers(mBaseObject.getInnerBinder().getMembers());
        }
    }

    public void setActionListener(ActionListener listener) {
        actionListener = listener;
    }

    @Override
    public void showErrorDialog() {
    }

    @Override
    public void showMeetErrorDialog() {
        // The dialog can't be cancelled, so its only exit is OK, which closes the host activity.
        BrandingAlertDialog.Builder builder = new BrandingAlertDialog.Builder(getActivity());
        builder.setTitle(R.string.Error)
                .setMessage(R.string.The_meeting_has_been_canceled)
                .setCancelable(false)
                .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        getActivity().finish();
                    }
                });
        builder.show();
    }


    @Override
    public void updateAutoRecordingState(List<BinderResource> resources, boolean isAutoRecording) {
        if (headerViewHolder != null) {
            headerViewHolder.setMeetRecord(resources, isAutoRecording);
        }
    }

    @Override
    protected MeetFlowViewHolder createHeaderViewHolder() {
        // Inflated without a parent because the base class places the header view itself.
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_meet_details, null, false);
        headerViewHolder = new MeetFlowViewHolder(getContext(), headerView, this, this);
        return headerViewHolder;
    }

    @Override
    protected MeetFlowDetailsPresenterImpl getPresenter() {
        // Returns a new presenter on every call.
        return new MeetFlowDetailsPresenterImpl();
    }

    @Override
    protected String getBinderId() {
        // The binder id comes from the flow if there is one, otherwise from the base object, and
        // is an empty string when neither exists.
        if (mFlow != null) {
            return mFlow.getBinderId();
        } else if (mBaseObject != null) {
            return mBaseObject.getBinderId();
        } else {
            return "";
        }
    }

    @Override
    protected void updateInputBox() {
        // Comments on meetings depend on a feature flag. When it is off, the input area is hidden
        // instead of refreshed.
        if (Flaggr.getInstance().isEnabled(R.bool.enable_comment_on_meet)) {
            super.updateInputBox();
        } else {
            if (mInputLayout != null) {
                mInputLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void updateTitle() {
        if (mActionBarView != null) {
            mActionBarView.setTitle(R.string.Meeting_Details);
        }

        // The title is set both on the custom action bar view and on the support action bar,
        // whichever the host activity provides.
        if (getActivity() instanceof AppCompatActivity) {
            ActionBar ab = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (ab != null) {
                ab.setTitle(R.string.Meeting_Details);
            }
        }
    }

    @Override
    public void initActionViews(View view) {
        super.initActionViews(view);

        // Meetings can't be bookmarked, so the bookmark icon from the base layout is hidden.
        if (mBookmarkIv != null) {
            mBookmarkIv.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateMeetOwner(BinderMember member) {
        if (headerViewHolder != null) {
            headerViewHolder.setCreatorName(member);
        }
    }

    @Override
    public void navigateToCall(BinderMember member) {
        Bundle params = new Bundle();
        // The member is wrapped as a UserImpl so the audio call screen can take it as the peer.
        params.putParcelable("call_peer_user", new UserImpl(member));
        Navigator.navigateToAudioCall(getContext(), null, params);
    }

    @Override
    public void navigateToMeet(String sessionKey) {
        Bundle params = new Bundle();
        Navigator.navigateToMeet(getContext(), params);
    }

    @Override
    public void showProgressWithMsg() {
        // Skips the progress HUD once the fragment is detached, since it needs a live activity.
        if (!super.isDetached()) {
            MXProgressHUD.show(getActivity(), ApplicationDelegate.getString(R.string.Copying));
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mInputBoxHelper != null) {
            mInputBoxHelper.setAddButtonEnable(false);
        }
        if (needsBaseObjectRefresh && mBaseObject != null) {
            setBaseObject(mBaseObject);
        }

    }

    @Override
    public void onCopyBoardResourceSuccess() {
        Context context = ApplicationDelegate.getContext();
        UIDevice.showLongToast(context, R.string.Copied_Successfully);
    }

    @Override
    public void onCopyBoardResourceFailed(int code, String msg) {
        // Code 110 means the target binder has hit its page limit. Every other code shows the
        // generic forward-failure toast.
        switch (code) {
            case 110:
                UIDevice.showLongToast(ApplicationDelegate.getContext(), R.string.You_have_reached_the_limit_on_the_number_of_pages_allowed_in_a_binder);
                break;
            default:
                UIDevice.showLongToast(ApplicationDelegate.getContext(), R.string.Failed_to_forward);
                break;
        }
    }

    @Override
    public void onPublicViewUrlSuccess(final String publicViewUrl) {
        // The HUD shown while the link was fetched is dismissed before the share sheet opens.
        MXProgressHUD.dismiss();
        UIDevice.shareText(ApplicationDelegate.getContext(), null, publicViewUrl);
    }

    @Override
    public void onPublicViewUrlFailed() {
        MXProgressHUD.dismiss();
        UIDevice.showLongToast(ApplicationDelegate.getContext(), R.string.Public_share_link_is_not_ready_yet_please_try_later);
    }

    @Override
    public void onClickPositive(AlertDialogFragment dialog) {
        String tag = dialog.getTag();
        // Both delete dialogs end in the same presenter call. Recurring and single deletes differ
        // only in their confirmation text. The superclass is called afterwards in every case.
        if ("delete_confirm_dlg".equals(tag)) {
            if(mPresenter != null) {
                mPresenter.deleteMeet();
            }
        } else if ("delete_recurring_meet_confirm_dlg".equals(tag)) {
            if(mPresenter != null) {
                mPresenter.deleteMeet();
            }
        }
        super.onClickPositive(dialog);

    }

    @Override
    public void onParticipantCellClick() {
        boolean isSelfIncluded = false;
        // The participant list opens only when the client is linked and the current user's id
        // matches one of the inner binder's members.
        if (MEPClient.isLinked() && mBaseObject != null) {
            UserBinder ub = mBaseObject;
            if (ub != null) {
                List<BinderMember> members = ub.getInnerBinder().getMembers();
                for (BinderMember member : members) {
                    if (member.getUserId().equals(MyProfileInteractorImpl.getInstance().getCurrentUser().getUserId())) {
                        isSelfIncluded = true;
                        break;
                    }
                }
            }
        }

        if (isSelfIncluded) {
            Bundle bundle = new Bundle();
            UserBinderVO userBinderVO = new UserBinderVO();
            userBinderVO.copyFrom(mBaseObject);
            // The participants screen reads the meeting from the "UserBinderVO" key, not from the
            // calendar key.
            bundle.putParcelable("UserBinderVO", Parcels.wrap(userBinderVO));
            UIDevice.pushFragment(getActivity(), MeetParticipantsFragment.class, bundle, true, MeetParticipantsFragment.TAG);
        }
    }

    @Override
    public void showMeetParticipant(List<BinderMember> members) {
        if (headerViewHolder != null) {
            headerViewHolder.setMeetMembers(members);
        }
    }

    @Override
    public void acceptMeet() {
        MeetFlowDetailsPresenterImpl presenter = mPresenter;
        if (presenter != null) {
            presenter.acceptMeet(mBaseObject);
        }
    }

    @Override
    public void declineMeet() {
        InviteesVO inviteesVO = new InviteesVO();
        // The decline notice goes to the owner by email when it is non-empty, otherwise by user
        // id. With no owner the invitees object stays empty.
        BinderMember owner = mBaseObject.getInnerBinder().getOwner();
        if (owner != null) {
            if (!TextUtils.isEmpty(owner.getEmail())) {
                List<String> invitableUserEmailList = new ArrayList<>();
                invitableUserEmailList.add(owner.getEmail());
                inviteesVO.setEmails(invitableUserEmailList);
            } else {
                List<String> invitableUserIdList = new ArrayList<>();
                invitableUserIdList.add(owner.getUserId());
                inviteesVO.setUserIds(invitableUserIdList);
            }
        }
        MeetFlowDetailsPresenterImpl presenter = mPresenter;
        if (presenter != null) {
            presenter.declineMeet(mBaseObject, inviteesVO);
        }

    }

    @Override
    public void joinMeet() {
        // If the host app has registered a join listener, it gets the meeting and the built-in
        // join flow is skipped entirely.
        ActionListener<Meet> actionListener = ((MEPClientDelegateImpl)MEPClient.getClientDelegate()).getJoinMeetListener();

        if (actionListener != null) {
            Log.i(TAG, "Click join button: notify callback");
            actionListener.onAction(null, new MeetImpl(mBaseObject));
            return;
        }

        // Can not join the scheduled MEET when other MEET is in progress
        if (LiveMeetManager.isMeetInProgress() && !LiveMeetManager.isMeetRunning(mBaseObject.getSessionKey())) {
            showUnableToJoinOrStartAlert(true);
            return;
        }

        // In handler mode the meeting is joined here only if the current user is a member.
        // Otherwise the caller's listener decides what happens.
        if (handlerMode) {
            boolean isIncluded = false;
            if (MEPClient.isLinked()) {
                UserBinder ub = mBaseObject;
                List<BinderMember> members = ub.getMeetMembers();
                for (BinderMember member : members) {
                    if (member.isMyself()) {
                        isIncluded = true;
                        break;
                    }
                }
            }

            if (isIncluded) {
                JoinMeetAction joinMeetAction = new JoinMeetAction(getActivity(), mBaseObject);
                joinMeetAction.invoke();
            } else {
                if (this.actionListener != null) {
                    this.actionListener.onAction(null, mBaseObject);
                }
            }
        } else {
            // Outside handler mode the caller does the join. The result intent carries the meeting
            // and "join_meer_flag" set to true, and the presenter is cleaned up before the
            // activity finishes.
            Intent intent = new Intent();

            UserBinderVO vo = new UserBinderVO();
            vo.copyFrom(mBaseObject);
            Bundle args = new Bundle();
            args.putParcelable("arg_meet_from_calendar", Parcels.wrap(vo));
            intent.putExtra("join_meer_flag", true);
            intent.putExtras(args);
            if (mPresenter != null) {
                mPresenter.cleanup();
            }
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }

    public void showDeleteMeetAlertDialog() {
        // A recurring meeting that hasn't ended gets the recurring-delete wording. Ended or single
        // meetings get the scheduled-delete dialog.
        if (mBaseObject != null && mBaseObject.isRecurringMeet() && !mBaseObject.isMeetEnded()) {
            showDeleteRecurringMeetDialog();
        } else {
            showDeleteScheduledMeetDialog();
        }
    }


    @Override
    public void deleteMeet() {
        // A meeting that has started but not ended can't be deleted. The user only sees a toast.
        if (mBaseObject.isMeetStarted() && !mBaseObject.isMeetEnded()) {
            showMeetInProgressToast();
        } else {
            showDeleteMeetAlertDialog();
        }
    }

    public void showMeetInProgressToast() {
        String toast = getString(R.string.Meet_In_Progress);
        UIDevice.showToastMessage(getActivity(), toast);
    }

    @Override
    public void editMeet() {
        // Same precedence as join: a registered edit listener replaces the built-in edit screen.
        ActionListener<Meet> editMeetListener = ((MEPClientDelegateImpl)MEPClient.getClientDelegate()).getEditMeetListener();

        if (editMeetListener != null) {
            Log.i(TAG, "Click edit button: notify callback");
            editMeetListener.onAction(null, new MeetImpl(mBaseObject));
            return;
        }

        showEditMeetFragment();
    }

    @Override
    public void startMeet() {
        // Starting uses the same join listener as joinMeet, so a host app gets start and join
        // clicks through one callback.
        ActionListener<Meet> actionListener = ((MEPClientDelegateImpl)MEPClient.getClientDelegate()).getJoinMeetListener();

        if (actionListener != null) {
            Log.i(TAG, "Click start button: notify callback");
            actionListener.onAction(null, new MeetImpl(mBaseObject));
            return;
        }

        // Can not start the scheduled MEET when other MEET is in progress
        if (LiveMeetManager.isMeetInProgress()) {
            showUnableToJoinOrStartAlert(false);
            return;
        }

        if (handlerMode) {
            StartMeetAction startMeetAction = new StartMeetAction(getActivity(), mBaseObject);
            startMeetAction.invoke();
        } else {
            Intent intent = new Intent();

            UserBinderVO vo = new UserBinderVO();
            vo.copyFrom(mBaseObject);
            Bundle args = new Bundle();
            args.putParcelable("arg_meet_from_calendar", Parcels.wrap(vo));
            // false tells the caller to start the meeting rather than join it. The rest of the
            // result matches joinMeet.
            intent.putExtra("join_meer_flag", false);
            intent.putExtras(args);
            if (mPresenter != null) {
                mPresenter.cleanup();
            }
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }

    @Override
    public void updateUI() {
        // Only position 0 is refreshed. It holds the meeting header built by
        // createHeaderViewHolder.
        mAdapter.notifyItemChanged(0);
    }

    @Override
    public void onPlayRecord(View v, BinderResource record) {
        playRecording(record);
    }

    @Override
    public void onShareLinkClick(View v) {
        // The link to share is carried in the clicked view's tag.
        String toShareLink = (String)v.getTag();
        shareLinkText(toShareLink);
    }

    @Override
    public void onMoreClick(View v, String recordId) {
        // Nothing shows yet. The values are read when the context menu for the base object is
        // built.
        copyMenuPending = true;
        selectedRecordId = recordId;
    }

    private void showEditMeetFragment() {
        Bundle args = new Bundle();
        UserBinderVO userBinderVO = new UserBinderVO();
        userBinderVO.copyFrom(mBaseObject);
        args.putParcelable("UserBinderVO", Parcels.wrap(userBinderVO));
        UIDevice.showAdaptiveUI(getActivity(), MXStackActivity.class, MeetFlowEditFragment.class.getName(), args, MeetFlowEditFragment.TAG);
    }

    private void shareLinkText(String link) {
        // Null or empty links are ignored, so the share sheet never opens empty.
        if (!TextUtils.isEmpty(link)) {
            ShareMenuHelper.sharePlainText(link);
        }
    }

    private void playRecording(BinderResource record) {
        // A missing record or URL is only logged, and no player opens.
        if (record != null) {
            String recordingUrl = record.getUrl();
            if (recordingUrl != null) {
                UIDevice.playVideo(getActivity(), recordingUrl);
            } else {
                Log.e(TAG, "PLAY_MEET_RECORDING, uri is null");
            }
        } else {
            Log.e(TAG, "PLAY_MEET_RECORDING, recording is null");
        }
    }

    private void showDeleteScheduledMeetDialog() {
        AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(getActivity());

        String content = ApplicationDelegate.getString(R.string.Do_you_want_to_delete_this_scheduled_meeting_);
        builder.setMessage(content);
        builder.setPositiveButton(R.string.Delete, this);
        builder.setNegativeButton(R.string.Cancel, this);

        // This tag must match the one checked in onClickPositive, or confirming will not delete.
        super.showDialog(builder.create(), "delete_confirm_dlg");
    }

    private void showDeleteRecurringMeetDialog() {
        AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(getActivity());

        String content = ApplicationDelegate.getString(R.string.Msg_delete_recurring_meet);
        builder.setMessage(content);
        builder.setPositiveButton(R.string.Confirm, this);
        builder.setNegativeButton(R.string.Cancel, this);

        super.showDialog(builder.create(), "delete_recurring_meet_confirm_dlg");
    }

    private void showUnableToJoinOrStartAlert(boolean join) {
        // The join flag picks the message: true for "unable to join", false for "unable to start".
        String msg = ApplicationDelegate.getString(join ? R.string.Msg_Unable_Join_Meet : R.string.Msg_Unable_Start_Meet);
        MXAlertDialog.showAlert(ApplicationDelegate.getContext(), msg, null);
    }

}
