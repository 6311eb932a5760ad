/*
 * Screen for starting an instant meet: the user edits a meet name prefilled from their own name,
 * adds invitees and presses Start. onCreate reads the arguments and builds the InviteMembersHelper
 * and presenter; onViewCreated binds the name field and member list, then attaches the presenter,
 * which calls back through CallNowView methods such as setAttendeeItems, updatePresenceStatus and
 * the navigation and progress methods. Start checks for a meet already in progress and requests
 * microphone and camera permissions. Only then are the name, binder, call settings and invitees
 * passed to presenter.startMeet. Invitees picked in InviteActivity come back through
 * onActivityResult and trigger a new presence query.
 */
package com.belrazo.mepsdk.calendar;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.entity.UserObject;
import com.belrazo.binder.model.interactor.MyProfileInteractorImpl;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.base.MXFragment;
import com.belrazo.binder.ui.base.SimpleBarConfiguration;
import com.belrazo.binder.ui.base.SimpleBarConfigurationFactory;
import com.belrazo.binder.ui.call.CallModel;
import com.belrazo.binder.ui.common.MXProgressHUD;
import com.belrazo.binder.ui.common.Navigator;
import com.belrazo.binder.ui.meet.LiveMeetManager;
import com.belrazo.binder.ui.util.MXAlertDialog;
import com.belrazo.binder.ui.util.UIDevice;
import com.belrazo.binder.ui.util.permission.PermissionHelper;
import com.belrazo.binder.ui.vo.ContactInfo;
import com.belrazo.binder.ui.vo.EntityVO;
import com.belrazo.binder.ui.vo.UserBinderVO;
import com.belrazo.binder.ui.widget.ActionBarView;
import com.belrazo.core.MEPCoreManager;
import com.belrazo.mepsdk.R;
import com.belrazo.mepsdk.invitation.InviteActivity;
import com.belrazo.sdk.common.impl.UserImpl;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcels;

public class CallNowFragment extends MXFragment
        implements SimpleBarConfigurationFactory, CallNowView, InviteMembersHelper.ClickEventListener, View.OnClickListener {

    public static String TAG = CallNowFragment.class.getName();
    public static final String ARG_VIDEO_ENABLED = "arg_video_enabled";

    private CallNowPresenter presenter;
    private InviteMembersHelper inviteHelper;

    private ActionBarView actionBar;
    private EditText numberEditText;
    protected LinearLayout membersLayout;

    private boolean videoEnabled;
    private String defaultMeetName;

    @Override
    public void clickOnInvite(View view) {
        // Hands the current invitees to the picker so it starts from them; request code 100 is the
        // one onActivityResult handles.
        startActivityForResult(InviteActivity.getStartIntent(getActivity(), inviteHelper.getInvitees(), true, presenter.isPrivateMeetingEnabled()), 100);
    }

    @Override
    public void remove(ContactInfo contactInfo) {

    }

    @Override
    public SimpleBarConfiguration getBarConfiguration(boolean isHomeAsUp) {
        return new SimpleBarConfiguration() {
            @Override
            public void configure(ActionBarView actionBar) {
                // Kept so onResume can enable Start later.
                CallNowFragment.this.actionBar = actionBar;
                actionBar.setTitle(R.string.Call);

                actionBar.showRightButtonAsNormal(R.string.Start);
                actionBar.showLeftButtonAsNormal(R.string.Cancel);
            }
        };
    }

    @Override
    public void navigateToCall(final UserObject userObject) {
        // The peer is wrapped in UserImpl and sent under the call_peer_user key to the audio call
        // screen.
        Bundle extras = new Bundle();
        extras.putParcelable("call_peer_user", new UserImpl(userObject));
        Navigator.navigateToAudioCall(getContext(), null, extras);
    }

    @Override
    public void navigateToMeet() {
        // The video choice from the arguments is stored on LiveMeetManager before the meet screen
        // opens.
        LiveMeetManager.getInst().setMeetFlags(true, videoEnabled);
        Navigator.navigateToMeet(ApplicationDelegate.getContext(), null);
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        // Only request 100 is handled here; picked contacts are merged into the helper, and
        // presence is queried again for the whole invitee list, not just the new ones.
        switch (requestCode) {
            case 100:
                if (Activity.RESULT_OK == resultCode) {
                    ArrayList<ContactInfo> contacts = data.getParcelableArrayListExtra("contacts");
                    if (contacts != null) {
                        inviteHelper.addMemberList(contacts);
                        presenter.queryPresenceStatus(inviteHelper.getInvitees());
                    }
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        // Routes the action bar's text buttons: the right one starts the meet and the left one
        // closes.
        int id = v.getId();
        if (R.id.btn_right_text == id) {
            onStartClicked();
        } else if (R.id.btn_left_text == id) {
            onClose();
        }
    }

    @Override
    public void onClose() {
        // Hides the keyboard, then finishes the host activity, so closing this screen ends the
        // whole activity.
        UIDevice.hideSoftKeyboard(getActivity(), numberEditText);
        getActivity().finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<EntityVO> entityVOS = null;
        if (getArguments() != null) {
            // videoEnabled defaults to false. Invitees, when present, are a Parcels-wrapped list
            // of EntityVO handed to presenter.initialize; otherwise it receives null.
            videoEnabled = getArguments().getBoolean(ARG_VIDEO_ENABLED, false);
            if (getArguments().containsKey("invitees")) {
                Parcelable wrap = getArguments().getParcelable("invitees");
                entityVOS = Parcels.unwrap(wrap);
            }
        }

        inviteHelper = new InviteMembersHelper(getActivity(),
                0,
                false,
                this);
        inviteHelper.setItemInfoVisible(false);

        String firstName = MyProfileInteractorImpl.getInstance().getCurrentUser().getFirstName();
        // Falls back to the full name when the first name is empty; the result fills the _Meet
        // string to form defaultMeetName.
        String name = TextUtils.isEmpty(firstName) ? MyProfileInteractorImpl.getInstance().getCurrentUser().getName() : firstName;

        defaultMeetName = ApplicationDelegate.getString(R.string._Meet, name);
        presenter = new CallNowPresenterImpl();
        // Initialized before any view exists; the view is attached later in onViewCreated.
        presenter.initialize(entityVOS);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.mep_fragment_call_now, container, false);
        return mRootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // The presenter is released only when the fragment itself is destroyed, after
            // onDestroyView has already detached its view.
            presenter.cleanup();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (presenter != null) {
            presenter.onViewDestroy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Start is enabled only when the name field has text; onViewCreated prefills
        // defaultMeetName, so the field is usually non-empty.
        if (numberEditText != null) {
            if (!TextUtils.isEmpty(numberEditText.getText().toString())) {
                actionBar.enableRightButton(true);
            }
        }
        UIDevice.showSoftKeyboardDelayed(numberEditText, getActivity(), 300);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        numberEditText = (EditText) view.findViewById(R.id.et_meet_number);
        // Prefilled so Start works without typing a name.
        numberEditText.setText(defaultMeetName);
        membersLayout = (LinearLayout) view.findViewById(R.id.layout_members);
        inviteHelper.setRootView(membersLayout);

        // Attached last, so numberEditText and the helper's root view already exist when the
        // presenter calls back.
        if (presenter != null) {
            presenter.onViewCreate(this);
        }
    }

    @Override
    public void setAttendeeItems(List<ContactInfo> attendeeItems) {
        // Replaces the helper's members and queries presence for them; the results come back
        // through updatePresenceStatus.
        inviteHelper.setMemberList(attendeeItems, true);
        presenter.queryPresenceStatus(inviteHelper.getInvitees());
    }

    @Override
    public void showAlert() {
        MXAlertDialog.showAlert(ApplicationDelegate.getContext(), ApplicationDelegate.getString(R.string.Msg_Unable_Start_Meet), null);
    }

    @Override
    public void showAudioCallProgress() {
        MXProgressHUD.show(getActivity(), ApplicationDelegate.getString(R.string.Connecting));
    }

    @Override
    public void showStartMeetProgress() {
        MXProgressHUD.show(getActivity(), ApplicationDelegate.getString(R.string.Starting));
    }

    @Override
    public void updatePresenceStatus(List<ContactInfo> attendeeItems) {
        // Null or empty results are ignored; the list is not stored, and only the helper's display
        // is refreshed.
        if (attendeeItems != null && attendeeItems.size() > 0) {
            if (inviteHelper != null) {
                inviteHelper.notifyDataSetChanged();
            }
        }
    }
    private void startMeetWithPermissions() {
        this.requestMeetPermissions(new PermissionHelper.ResultListener() {
            @Override
            public void onAllPermissionsGranted(int requestCode) {
                // Runs only once every requested permission is granted. An empty name falls back
                // to defaultMeetName; StringUtils.isEmpty treats only null or zero length as
                // empty, so a name made of spaces is kept.
                String meetName = numberEditText.getText().toString();
                if (StringUtils.isEmpty(meetName)) {
                    meetName = defaultMeetName;
                }

                UIDevice.hideSoftKeyboard(getActivity(), numberEditText);
                if (presenter != null && inviteHelper != null) {
                    // The meet starts with audio on and video off, and recording follows the ACL
                    // auto-record setting. The binder from the arguments, or null, goes both into
                    // originalBinder and into the separate binder argument.
                    CallModel.CallConfig callConfig = new CallModel.CallConfig();
                    callConfig.isAudioOn = true;
                    callConfig.isVideoOn = false;
                    callConfig.isRecordOn = MEPCoreManager.getInstance().getACLManager().autoRecordMeet();
                    callConfig.originalBinder =  getUserBinder();
                    presenter.startMeet(meetName, getUserBinder(), callConfig, inviteHelper.getInvitees());
                }
            }
        });

    }

    private void onStartClicked() {
        // A meet already in progress blocks a second one and shows the start-meet error.
        if (LiveMeetManager.isMeetInProgress()) {
            showMeetError(false);
        } else {
            startMeetWithPermissions();
        }
    }

    private UserBinder getUserBinder() {
        // Returns null when the arguments carry no UserBinderVO.
        if (getArguments() != null && getArguments().containsKey("UserBinderVO")) {
            Parcelable wrap = super.getArguments().getParcelable("UserBinderVO");
            UserBinderVO binderVO = Parcels.unwrap(wrap);
            return binderVO.toUserBinder();
        }
        return null;
    }

    private void showMeetError(boolean isJoinMeet) {
        String message = ApplicationDelegate.getString(isJoinMeet ? R.string.Msg_Unable_Join_Meet : R.string.Msg_Unable_Start_Meet);
        MXAlertDialog.showAlert(ApplicationDelegate.getContext(), message, null);
    }

    private void requestMeetPermissions(@NonNull PermissionHelper.ResultListener listener) {
        FragmentActivity activityCompat = getActivity();
        // When detached, returns without calling the listener, so nothing starts.
        if (activityCompat == null) {
            return;
        }

        List<String> requestedPermissions = new ArrayList<String>();
        // Both microphone and camera are requested, whatever the video choice.
        requestedPermissions.add(Manifest.permission.RECORD_AUDIO);
        requestedPermissions.add(Manifest.permission.CAMERA);
        mPermissionHelper.checkAndRequestPermissions(activityCompat, requestedPermissions.toArray(new String[0]), 8210, listener);
    }
}
