/*
 * Shows the dial-in details for the current meet: a call-in location and number, the meet id and
 * the participant number, with the values pushed in by DialInPresenterImpl. Tapping the location
 * opens a region selector for a result; the chosen pair is saved through LiveMeetManager and
 * displayed. Tapping the number asks for confirmation, the presenter builds the full dial string
 * and calls dial, which requests call permission and then starts a phone call. The presenter is
 * created with the saved call-in data in onCreate, attached in onViewCreated, detached in
 * onDestroyView and cleaned up in onDestroy.
 */
package com.belrazo.binder.ui.meet.telephony;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.base.MXFragment;
import com.belrazo.binder.ui.base.SimpleBarConfiguration;
import com.belrazo.binder.ui.base.SimpleBarConfigurationFactory;
import com.belrazo.binder.ui.common.Navigator;
import com.belrazo.binder.ui.meet.LiveMeetManager;
import com.belrazo.binder.ui.util.MXAlertDialog;
import com.belrazo.binder.ui.util.UIDevice;
import com.belrazo.binder.ui.util.permission.PermissionHelper;
import com.belrazo.binder.ui.widget.ActionBarView;
import com.belrazo.common.framework.R;
import com.belrazo.isdk.util.TextUtils;
import com.belrazo.meetsdk.ApiCallback;
import com.belrazo.meetsdk.SessionError;

import org.apache.commons.lang3.StringUtils;

public class DialInFragment extends MXFragment implements DialInView, SimpleBarConfigurationFactory, View.OnClickListener {

    /**
     * Used both as arguments to the region selector and as keys of the extras it returns.
     */
    public static final String EXTRA_KEY_LOCATION = "extra_key_location";
    public static final String EXTRA_KEY_NUMBER = "extra_key_number";

    private DialInPresenter presenter;
    private TextView locationView;
    private TextView numberView;
    private TextView meetIdView;
    private TextView participantNumberView;
    private TextView meetInfoView;

    /**
     * Closes the adaptive UI that hosts this fragment.
     */
    private void onClose() {
        // close itself
        UIDevice.destroyAdaptiveUI(getActivity());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 11 matches the one used when the selector is opened in onClick; the
        // selected pair is saved so the next onCreate starts from it.
        if (resultCode == Activity.RESULT_OK && requestCode == 11) {
            String location = (String) data.getExtras().get(EXTRA_KEY_LOCATION);
            String number = (String) data.getExtras().get(EXTRA_KEY_NUMBER);
            LiveMeetManager.writeLastCallInData(getContext(), location, number);
            setLocationNumber(location, number);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_right_text) {
            onClose();
        } else if (id == R.id.layout_location) {
            // Passes the currently shown location and number so the selector can start from them.
            Bundle args = new Bundle();
            if (locationView != null) {
                args.putString(EXTRA_KEY_LOCATION, locationView.getText().toString());
                args.putString(EXTRA_KEY_NUMBER, numberView.getText().toString());
            }
            UIDevice.showAdaptiveUIForResult(getActivity(), this, 11, Navigator.getActivity(8), SelectRegionFragment.class.getName(), args, null);
        } else if (id == R.id.tv_number) {
            onNumberClicked(v);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new DialInPresenterImpl();
        // The saved data is the location and number pair that findIndex matches against.
        presenter.initialize(LiveMeetManager.readLastCallInData(getContext()));
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // mRootView was set in onCreateView, which runs before this method.
        mRootView.findViewById(R.id.layout_location).setOnClickListener(this);
        locationView = (TextView) mRootView.findViewById(R.id.tv_location);
        numberView = (TextView) mRootView.findViewById(R.id.tv_number);
        numberView.setOnClickListener(this);
        meetIdView = (TextView) mRootView.findViewById(R.id.tv_meet_id);
        participantNumberView = (TextView) mRootView.findViewById(R.id.tv_participant_number);
        meetInfoView = (TextView) mRootView.findViewById(R.id.tv_meet_info);
        meetInfoView.setText(ApplicationDelegate.getString(R.string.information));
        // The presenter is null after onDestroy, so no view is attached to a released presenter.
        if (presenter != null) {
            presenter.onViewCreate(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_dial_in, container, false);
        return mRootView;
    }

    @Override
    public void onDestroy() {
        // Cleared after cleanup so onDestroyView and click handlers skip the released presenter.
        if (presenter != null) {
            presenter.cleanup();
            presenter = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        if (presenter != null) {
            // Detaches the view so the presenter stops calling into widgets that are being
            // destroyed.
            presenter.onViewDestroy();
        }
        super.onDestroyView();
    }

    @Override
    public void setLocationNumber(String location, String number) {
        // An empty or null value leaves the current text in place rather than blanking it.
        if (locationView != null && !StringUtils.isEmpty(location)) {
            locationView.setText(location);
        }
        if (numberView != null && !StringUtils.isEmpty(number)) {
            numberView.setText(number);
        }
    }

    @Override
    public void setMeetId(String meetId) {
        if (meetIdView != null && !TextUtils.isEmpty(meetId)) {
            // For example "123456789" becomes "123 456 789 " and "1234" becomes "123 4".
            meetId = meetId.replaceAll("(.{3})", "$1 "); // insert a space after every 3 characters
            meetIdView.setText(meetId);
        }
    }

    @Override
    public void setParticipantNumber(String participantNumber) {
        if (participantNumberView != null && !StringUtils.isEmpty(participantNumber)) {
            participantNumberView.setText(participantNumber);
        }
    }

    @Override
    public SimpleBarConfiguration getBarConfiguration(boolean attachedDrawer) {
        return new SimpleBarConfiguration() {

            @Override
            public void configure(ActionBarView actionBarView) {
                // Title only, no back button, and a Close button on the right.
                actionBarView.setTitle(R.string.Dial_in);
                actionBarView.hideLeftButton();
                actionBarView.showRightButtonAsNormal(R.string.Close);
            }
        };
    }

    public void onNumberClicked(View v) {
        // Does nothing for a null view or an empty number.
        if (v == null) {
            return;
        }
        final String number = ((TextView) v).getText().toString();
        if (StringUtils.isEmpty(number)) {
            return;
        }
        // The app's display label fills the placeholder in the second line of the confirmation
        // message.
        String appName = ApplicationDelegate.getContext().getPackageManager().getApplicationLabel(ApplicationDelegate.getContext().getApplicationInfo()).toString();
        String info = getString(R.string.Dial_confirm) + "\n" + String.format(getString(R.string.Dial_return), appName);
        MXAlertDialog.showConfirmDialog(getActivity(), null, info, R.string.Dial, new MXAlertDialog.OnConfirmDialogListener() {
            @Override
            public void onConfirmed() {
                if (presenter != null) {
                    // Only the bare number is passed on; the presenter appends the meet id and
                    // participant number before calling dial.
                    presenter.onSelectPhoneNumber(number);
                }
            }

            @Override
            public void onCancelled() {
            }
        });
    }

    /**
     * Start activity with android.intent.action.CALL once the call permission is granted.
     *
     * @param phoneNumber phone number
     */
    @Override
    public void dial(final String phoneNumber) {
        if (!TextUtils.isEmpty(phoneNumber)) {
            // The dial string, with its commas and encoded number signs, goes into a tel: URI, and
            // the intent gets NEW_TASK before it is started.
            final Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
            callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The call starts only once permission is granted; a refusal is ignored.
            requestCallPermission(new ApiCallback<Void>() {
                @Override
                public void onCompleted(Void aVoid) {
                    startActivity(callIntent);
                }

                @Override
                public void onFailed(SessionError sessionError) {

                }
            });
        }
    }

    @Override
    public void requestCallPermission(final @Nullable ApiCallback<Void> callback) {
        FragmentActivity activty = getActivity();
        // Without an attached activity no request is made and the callback is never called.
        if (activty == null) {
            return;
        }
        // With no callback there is nothing to notify, so the helper gets a null listener.
        PermissionHelper.ResultListener resultListener = callback != null ? new PermissionHelper.ResultListener() {
            @Override
            public void onAllPermissionsGranted(int requestCode) {
                callback.onCompleted(null);
            }
        } : null;
        mPermissionHelper.checkAndRequestPermissions(activty, 20230, resultListener);
    }
}
