/*
 * Starts a meet outside a dedicated screen by acting as the CallNowView of a new
 * CallNowPresenterImpl. The constructor creates the presenter, initializes it and attaches this
 * object, so start can pass the title, the config's original binder, the config and the contacts
 * to presenter.startMeet. Calls from the presenter then arrive at the view methods here, which
 * show or dismiss the progress HUD, show an alert or toast, or open the meet or call screen; the
 * attendee, presence and close callbacks do nothing.
 */
package com.belrazo.mepsdk.calendar;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.belrazo.binder.model.entity.UserObject;
import com.belrazo.binder.model.interactor.MyProfileInteractorImpl;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.call.CallModel;
import com.belrazo.binder.ui.common.MXProgressHUD;
import com.belrazo.binder.ui.common.Navigator;
import com.belrazo.binder.ui.meet.LiveMeetManager;
import com.belrazo.binder.ui.util.MXAlertDialog;
import com.belrazo.binder.ui.util.permission.PermissionHelper;
import com.belrazo.binder.ui.vo.ContactInfo;
import com.belrazo.mepsdk.R;
import com.belrazo.sdk.common.impl.UserImpl;

import java.util.ArrayList;
import java.util.List;

public class MeetStarterWrapper implements CallNowView {

    private Activity activity;
    private String title;
    private CallModel.CallConfig callConfig;
    private List<ContactInfo> contacts;
    private CallNowPresenter presenter;


    public MeetStarterWrapper(Activity activity, String title, CallModel.CallConfig callConfig, List<ContactInfo> contacts) {
        this.activity = activity;
        // A null title is replaced with the _Meet string formatted with the current user's name.
        this.title = (title == null) ? ApplicationDelegate.getString(R.string._Meet, MyProfileInteractorImpl.getInstance().getCurrentUser().getName()) : title;
        this.callConfig = callConfig;
        this.contacts = contacts;
        this.presenter = new CallNowPresenterImpl();
        this.presenter.initialize(null);
        this.presenter.onViewCreate(this);
    }

    /**
     * Requests only what the config needs, RECORD_AUDIO when audio is on and CAMERA when video is
     * on, under request code 8210. The meet is started only from onAllPermissionsGranted, with the
     * default title, and nothing happens when activity or permissionHelper is null.
     */
    public static void startMeetWithPermissions(Activity activity, PermissionHelper permissionHelper, CallModel.CallConfig callConfig, List<ContactInfo> contacts) {
        if (activity != null && permissionHelper != null) {
            List<String> list = new ArrayList<>();
            if (callConfig.isAudioOn) {
                list.add("android.permission.RECORD_AUDIO");
            }

            if (callConfig.isVideoOn) {
                list.add("android.permission.CAMERA");
            }

            permissionHelper.checkAndRequestPermissions(activity, list.toArray(new String[0]), 8210, new PermissionHelper.ResultListener() {
                @Override
                public void onAllPermissionsGranted(int requestCode) {
                    MeetStarterWrapper starter = new MeetStarterWrapper(activity, null, callConfig, contacts);
                    starter.start();
                }
            });
        }
    }

    @Override
    public void hideProgress() {
        MXProgressHUD.dismiss();
    }

    @Override
    public void navigateToCall(UserObject object) {
        Bundle args = new Bundle();
        // The peer is wrapped in UserImpl so it can travel in the Bundle as a Parcelable under
        // call_peer_user.
        args.putParcelable("call_peer_user", new UserImpl(object));
        Navigator.navigateToAudioCall(activity.getApplicationContext(), null, args);
    }

    @Override
    public void navigateToMeet() {
        // Stores the audio and video choices on the live-meet manager before opening the meet
        // screen.
        LiveMeetManager.getInst().setMeetFlags(callConfig.isAudioOn, callConfig.isVideoOn);
        Navigator.navigateToMeet(ApplicationDelegate.getContext(), null);
    }

    @Override
    public void onClose() {

    }

    @Override
    public void setAttendeeItems(List<ContactInfo> attendees) {
    }

    @Override
    public void showAlert() {
        MXAlertDialog.showAlert(activity.getApplicationContext(),
                activity.getString(R.string.There_is_a_problem_connecting_to_the_network_Please_check_your_network_connectivity_and_try_again), null);
    }

    @Override
    public void showAudioCallProgress() {
        MXProgressHUD.show(activity, ApplicationDelegate.getString(R.string.Connecting));
    }

    @Override
    public void showError(String message) {
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showProgress() {
        MXProgressHUD.show(activity);
    }

    @Override
    public void showStartMeetProgress() {
        MXProgressHUD.show(activity, ApplicationDelegate.getString(R.string.Starting));
    }

    @Override
    public void updatePresenceStatus(List<ContactInfo> users) {
    }

    public void start() {
        this.presenter.startMeet(this.title, this.callConfig.originalBinder, this.callConfig, this.contacts);
    }


}
