/*
 * Declares the calls through which a meet's details screen is driven. It covers loading and
 * refreshing the meet, showing its owner, participants and auto-recording state, error and
 * progress dialogs, opening a call or a meet, and paired success and failure outcomes for two
 * requests.
 */
package com.belrazo.mepsdk.flow.meet;

import com.belrazo.binder.model.entity.BinderMember;
import com.belrazo.binder.model.entity.BinderResource;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.ui.flow.FlowDetailsView;

import java.util.List;

/**
 * View of a meet's details.
 */
public interface MeetFlowDetailsView extends FlowDetailsView {
    void setBaseObject(UserBinder meet);

    void updateUI();

    void updateMeetOwner(BinderMember member);

    void showMeetParticipant(List<BinderMember> members);

    /**
     * The auto-recording flag comes as its own argument beside the resource list rather than being
     * read from it.
     */
    void updateAutoRecordingState(List<BinderResource> resources, boolean isAutoRecording);

    void showMeetErrorDialog();

    void showErrorDialog();

    void showCallFailedAlert();

    void showProgressWithMsg();

    void navigateToCall(BinderMember member);

    /**
     * Takes a session key rather than a UserBinder, unlike setBaseObject.
     */
    void navigateToMeet(String sessionKey);

    void onCopyBoardResourceSuccess();

    /**
     * Gets the failure's error code and message, while the matching success call takes no
     * arguments.
     */
    void onCopyBoardResourceFailed(int code, String msg);

    void onPublicViewUrlSuccess(String publicViewUrl);

    void onPublicViewUrlFailed();
}
