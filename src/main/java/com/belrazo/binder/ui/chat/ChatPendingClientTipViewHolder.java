/*
 * Shows the status banner for a chat client who has not joined or has left. init finds the
 * indicator, status text, send time, resend text and progress bar inside the given view. It sends
 * resend clicks to the listener and observes the view model's integer LiveData, so each change
 * re-renders through updateClientStatus. setButtonType and switchToInProgress write that LiveData,
 * and updateResendButton then reads it back to choose between the resend text and the progress
 * bar. Until init has run the view model is null, so the public methods return without doing
 * anything.
 */
package com.belrazo.binder.ui.chat;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.belrazo.binder.ui.util.DateFormatUtil;
import com.belrazo.common.framework.R;

public class ChatPendingClientTipViewHolder {
    private Context context;
    private ChatClientPendingViewModel viewModel;
    private OnActionListener actionListener;
    /**
     * Only the value 10 is treated differently: when the channel is not in status 10, it selects
     * the unfollowed-account wording instead of the left-conversation wording.
     */
    private int clientType = 0;

    private ImageView indicatorView;
    private TextView statusView;
    private TextView sendTimeView;
    public TextView mResendTv;
    private ProgressBar progressBar;

    /**
     * These are the values stored in the view model's LiveData. updateResendButton maps 0 to an
     * enabled resend label, 100 to the progress bar alone, and 200 to a disabled label reading
     * Invite_Sent. Any other value leaves the button as updateClientStatus set it.
     */
    public interface SendButtonType {
        int TYPE_ENABLE = 0;
        int TYPE_PROGRESS = 100;
        int TYPE_DISABLE = 200;
    }

    public void init(Activity activity, ChatClientPendingViewModel viewModel,
                     View pendingView, int clientType, OnActionListener actionListener) {
        this.context = activity;
        this.viewModel = viewModel;
        this.actionListener = actionListener;
        this.clientType = clientType;

        indicatorView = (ImageView) pendingView.findViewById(R.id.iv_indicator);
        statusView = (TextView) pendingView.findViewById(R.id.tv_status);
        sendTimeView = (TextView) pendingView.findViewById(R.id.tv_send_time);
        mResendTv = (TextView) pendingView.findViewById(R.id.tv_resend);
        progressBar = (ProgressBar) pendingView.findViewById(R.id.progressBar);

        // The click is forwarded only while a listener is set; a null listener makes the tap do
        // nothing.
        mResendTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ChatPendingClientTipViewHolder.this.actionListener != null) {
                    ChatPendingClientTipViewHolder.this.actionListener.onSendInvitation(v);
                }
            }
        });

        // The observer lives as long as the activity's lifecycle, and the cast makes init fail
        // with a ClassCastException if the activity is not a LifecycleOwner. The new value is
        // ignored because updateClientStatus reads it back from the view model.
        this.viewModel.getInfo().observe((LifecycleOwner) activity, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer integer) {
                updateClientStatus();
            }
        });
    }

    public void setButtonType(int type) {
        if (viewModel != null) {
            viewModel.getInfo().setValue(type);
        }
    }

    public void switchToInProgress() {
        if (viewModel != null) {
            viewModel.getInfo().setValue(SendButtonType.TYPE_PROGRESS);
        }
    }

    public void updateClientStatus() {
        if (this.viewModel == null) {
            return;
        }

        // update status
        if (viewModel.getChannelStatus() == 10) {
            if (indicatorView != null) {
                indicatorView.setColorFilter(
                        context.getResources().getColor(R.color.color_chat_pending_client_warn));
            }
            if (statusView != null) {
                statusView.setText(
                        context.getString(R.string.Waiting_for_Client_to_Join));
            }
            if (sendTimeView != null) {
                sendTimeView.setText(context.getString(R.string.Last_invitation_sent,
                        DateFormatUtil.formatDate(viewModel.getClientInvitedTime(),
                                false, false)));
            }
            if (mResendTv != null) {
                mResendTv.setVisibility(View.VISIBLE);
                mResendTv.setText(context.getString(R.string.Resend_Invite));
            }
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
        } else {
            // client left conversation or unfollow
            if (indicatorView != null) {
                indicatorView.setColorFilter(
                        context.getResources().getColor(R.color.color_chat_unfollow_client_warn));
            }
            if (statusView != null) {
                if(clientType != 10){
                    statusView.setText(
                            context.getString(R.string.Client_Left_Conversation));
                }else{
                    statusView.setText(
                            context.getString(R.string.Client_Unfollowed_Account));
                }
            }
            if (sendTimeView != null) {
                if(clientType != 10) {
                    sendTimeView.setText(
                            context.getString(R.string.To_reactivate_send_an_invitation_with_a_link_to_join_the_conversation_again));
                }else{
                    sendTimeView.setText(
                            context.getString(R.string.asking_follow_account));
                }
            }
            if (mResendTv != null) {
                mResendTv.setVisibility(View.VISIBLE);
                mResendTv.setText(context.getString(R.string.Send_Invite));
            }
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
        }
        // This must run last. Both branches above make the resend label visible and hide the
        // progress bar, and this call then overrides them from the button type. For example, type
        // 200 replaces Resend_Invite with Invite_Sent and disables the label.
        updateResendButton();
    }

    private void updateResendButton() {
        // With no view model the type stays 0, which gives the enabled resend state.
        int type = 0;
        if (viewModel != null) {
            type = viewModel.getInfo().getValue();
        }
        if (type == SendButtonType.TYPE_ENABLE) {
            mResendTv.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            mResendTv.setEnabled(true);
        } else if (type == SendButtonType.TYPE_PROGRESS) {
            mResendTv.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        } else if (type == SendButtonType.TYPE_DISABLE) {
            mResendTv.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            mResendTv.setEnabled(false);
            mResendTv.setText(context.getString(R.string.Invite_Sent));
        }
    }

    public interface OnActionListener {
        void onSendInvitation(View view);
    }
}
