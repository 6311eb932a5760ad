/*
 * Runs the waiting screen for a personal meet room. It reads the binder and session code from its
 * arguments and hands the work to a WaitingRoomPresenter. The presenter calls back through the
 * view methods: joinMeetRoom creates a room user, enterWaitingRoom subscribes to room users, and
 * joinMeet or autoJoinMeet join the meet, with success opening the meet screen. A shared
 * MeetWaitingBarManager owns the timeout and the minimized bar, so both a successful join and a
 * timeout clear its timer and its bar.
 */
package com.belrazo.binder.ui.meet.meetroom;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.interactor.MyProfileInteractorImpl;
import com.belrazo.binder.ui.base.MvpFragment;
import com.belrazo.binder.ui.common.Navigator;
import com.belrazo.binder.ui.util.UIDevice;
import com.belrazo.binder.ui.vo.BinderObjectVO;
import com.belrazo.mepsdk.R;

import org.parceler.Parcels;

/**
 * The waiting room of a personal meet room whose host has not joined yet. It waits for the host
 * (at most MeetWaitingBarManager.TIMEOUT), joins once the host is in, and can be minimized to a
 * floating badge or left. With type 2 it only says that the host is not available.
 */
public class AnonymousWaitingRoomFragment extends MvpFragment<WaitingRoomPresenter> implements WaitingRoomView, View.OnClickListener {
    private BinderObject binder;
    private String meetId;
    private TextView statusView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // The arguments bundle must be present. The binder arrives wrapped in a parcel and may be
        // null, in which case the presenter is initialized with null.
        BinderObjectVO binderVO = Parcels.unwrap(args.getParcelable("BinderObjectVO"));
        binder = binderVO != null ? binderVO.toBinderObject() : null;
        meetId = args.getString("sessioncode");
        mPresenter = new WaitingRoomPresenterImpl();
        mPresenter.initialize(binder);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_waiting_room, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        statusView = view.findViewById(R.id.tv_status);
        view.findViewById(R.id.btn_leave).setOnClickListener(this);
        view.findViewById(R.id.btn_minimize).setOnClickListener(this);
        // Any bar left from an earlier minimize is removed, since this screen now shows the wait
        // in full.
        MeetWaitingBarManager.getInstance().removeWaitingBar();
        mPresenter.onViewCreate(this);
        // Type 2 only shows the not-available message; it starts no timer and no host check.
        if (getArguments().getInt("type") == 2) {
            showNotAvailable();
            return;
        }
        statusView.setText(R.string.Waiting_for_host);
        // The timeout listener and timer are set before the host check, so a timeout during the
        // check still leaves the room.
        MeetWaitingBarManager.getInstance().setWaitingJoinTimeOutListener(new MeetWaitingBarManager.WaitingJoinTimeOutListener() {
            @Override
            public void waitingJoinTimeOut() {
                leaveMeetingRoom();
            }
        });
        MeetWaitingBarManager.getInstance().handlerTimeOut();
        mPresenter.checkHostExist(meetId);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_leave) {
            mPresenter.leaveMeetRoom();
        } else if (v.getId() == R.id.btn_minimize) {
            MeetWaitingBarManager.getInstance().showWaitingBar(getArguments());
            // Minimizing gives the bar the same arguments this screen was started with and closes
            // the activity. The waiting timer is left running.
            getActivity().finish();
        }
    }

    @Override
    public void joinMeetRoom(String meetId, BinderObject binderObject) {
        // Joins under the current user's profile name.
        mPresenter.createRoomUser(meetId, binderObject, MyProfileInteractorImpl.getInstance().getCurrentUser().getName());
    }

    @Override
    public void enterWaitingRoom(BinderObject binderObject, String meetId) {
        statusView.setText(R.string.Waiting_for_host);
        mPresenter.subscribeRoomUsers(binderObject);
    }

    @Override
    public void joinMeet(String meetId) {
        // Uses the id passed in, while autoJoinMeet uses the session code read from the arguments;
        // both end in the same presenter call.
        mPresenter.autoJoinMeet(meetId);
    }

    @Override
    public void autoJoinMeet() {
        mPresenter.autoJoinMeet(meetId);
    }

    @Override
    public void joinMeetSuccess() {
        // The timer is cleared first, so the timeout cannot leave the room after the join has
        // succeeded.
        MeetWaitingBarManager.getInstance().removeWaitingTimer();
        MeetWaitingBarManager.getInstance().removeWaitingBar();
        Navigator.navigateToMeet(getActivity(), null);
        getActivity().finish();
    }

    @Override
    public void leaveMeetingRoom() {
        MeetWaitingBarManager.getInstance().removeWaitingTimer();
        MeetWaitingBarManager.getInstance().removeWaitingBar();
        // Guarded because the timeout can fire once the fragment no longer has an activity.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void showJoinError(int errorCode, String message) {
        UIDevice.showToastMessage(getActivity(), getString(R.string.Msg_Unable_Join_Meet));
    }

    @Override
    public void showJoinErrorLimit() {
        UIDevice.showToastMessage(getActivity(), getString(R.string.Msg_Unable_Join_Meet));
    }

    @Override
    public void showNotAvailable() {
        statusView.setText(R.string.Host_not_available);
        // Also puts the message on the waiting bar, so a minimized room shows it too.
        MeetWaitingBarManager.getInstance().setWaitingMessage(R.string.Host_not_available);
    }
}
