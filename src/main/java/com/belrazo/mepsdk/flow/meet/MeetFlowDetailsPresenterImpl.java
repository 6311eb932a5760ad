package com.belrazo.mepsdk.flow.meet;

import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.interactor.BinderInteractor;
import com.belrazo.binder.model.interactor.BinderInteractorImpl;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.model.interactor.OnRequestPublicViewUrlCallback;
import com.belrazo.binder.model.interactor.UserMeetsInteractor;
import com.belrazo.binder.model.interactor.UserMeetsInteractorImpl;
import com.belrazo.binder.model.vo.InviteesVO;
import com.belrazo.binder.ui.flow.AbsFlowDetailsPresenter;

/**
 * Presenter of a meet's details: shows its owner, participants and recordings, and answers,
 * declines or deletes it through the user's meets.
 */
public class MeetFlowDetailsPresenterImpl extends AbsFlowDetailsPresenter<MeetFlowDetailsView, UserBinder> {
    private final UserMeetsInteractor userMeetsInteractor = new UserMeetsInteractorImpl();
    private BinderInteractor binderInteractor;

    /**
     * Shows the meet, then loads its binder for the recordings and the auto-recording flag.
     */
    public void setMeetData(final UserBinder meet) {
        mBaseObject = meet;
        if (mView == null || meet == null) {
            return;
        }
        mView.updateMeetOwner(meet.getOwner());
        mView.showMeetParticipant(meet.getMeetMembers());
        if (binderInteractor != null) {
            binderInteractor.cleanup();
        }
        binderInteractor = new BinderInteractorImpl();
        binderInteractor.init(null);
        binderInteractor.load(meet, new Interactor.Callback<com.belrazo.binder.model.Constants.BinderState>() {
            @Override
            public void onCompleted(com.belrazo.binder.model.Constants.BinderState state) {
                if (mView != null && binderInteractor != null) {
                    mView.updateAutoRecordingState(binderInteractor.getAllMeetRecordResources(),
                            binderInteractor.isMeetAutoRecordingEnabled());
                }
            }

            @Override
            public void onError(int errorCode, String message) {
            }
        });
    }

    public void acceptMeet(UserBinder meet) {
        userMeetsInteractor.acceptMeet(meet, new Interactor.Callback<UserBinder>() {
            @Override
            public void onCompleted(UserBinder result) {
                if (mView != null) {
                    mView.updateUI();
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                if (mView != null) {
                    mView.showErrorDialog();
                }
            }
        });
    }

    public void declineMeet(UserBinder meet, InviteesVO owner) {
        userMeetsInteractor.declineMeet(meet, new Interactor.Callback<UserBinder>() {
            @Override
            public void onCompleted(UserBinder result) {
                if (mView != null) {
                    mView.updateUI();
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                if (mView != null) {
                    mView.showErrorDialog();
                }
            }
        });
    }

    public void deleteMeet() {
        userMeetsInteractor.deleteMeet(mBaseObject, new Interactor.Callback<UserBinder>() {
            @Override
            public void onCompleted(UserBinder result) {
                if (mView != null) {
                    mView.showMeetErrorDialog();
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                if (mView != null) {
                    mView.showErrorDialog();
                }
            }
        });
    }

    public void shareRecordUrl(String recordId) {
        if (binderInteractor == null) {
            return;
        }
        binderInteractor.fetchMeetRecordingPublicViewUrl(new OnRequestPublicViewUrlCallback() {
            @Override
            public void onRequestPublicViewUrlSuccess(String viewUrl, String pictureUrl, String downloadUrl) {
                if (mView != null) {
                    mView.onPublicViewUrlSuccess(viewUrl);
                }
            }

            @Override
            public void onRequestPublicViewUrlFailed(int errorCode, String message) {
                if (mView != null) {
                    mView.onPublicViewUrlFailed();
                }
            }
        });
    }

    @Override
    public void cleanup() {
        super.cleanup();
        userMeetsInteractor.cleanup();
        if (binderInteractor != null) {
            binderInteractor.cleanup();
            binderInteractor = null;
        }
    }
}
