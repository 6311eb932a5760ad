/*
 * Shows the signed-in user's own profile screen and routes its taps to other screens: avatar and
 * name, presence status, out-of-office, invitation message, password change, policies, logout and
 * a powered-by logo. A presenter created in onCreate owns the data. onViewCreated binds every view
 * and click handler and only then hands itself to the presenter, which calls back showUserInfo and
 * showPresenceInfo to fill them. The presenter is released in two steps that follow the fragment
 * lifecycle: onViewDestroy when the view goes and cleanup when the fragment goes. Logout goes
 * through a confirmation dialog that defers to a host-registered listener when one exists.
 */
package com.belrazo.mepsdk.profile;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.google.android.material.snackbar.Snackbar;
import com.belrazo.binder.model.entity.Me;
import com.belrazo.binder.model.interactor.PresenceInteractor;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.base.LazyFragment;
import com.belrazo.binder.ui.branding.OrgBranding;
import com.belrazo.binder.ui.common.Navigator;
import com.belrazo.binder.ui.customization.Branding;
import com.belrazo.binder.ui.util.SPUtils;
import com.belrazo.binder.ui.util.UserNameUtil;
import com.belrazo.mepsdk.FeatureConfig;
import com.belrazo.mepsdk.MEPClient;
import com.belrazo.mepsdk.MEPClientDelegateImpl;
import com.belrazo.mepsdk.MEPClientInternal;
import com.belrazo.mepsdk.R;
import com.belrazo.mepsdk.dashboard.QuickLinkData;
import com.belrazo.mepsdk.helper.MXCoverViewHelper;
import com.belrazo.mepsdk.profile.password.ChangePasswordActivity;
import com.belrazo.mepsdk.profile.presence.EditPresenceActivity;
import com.belrazo.mepsdk.util.MEPUIUtil;
import com.belrazo.mepsdk.util.PoweredByUtil;
import com.belrazo.mepsdk.util.PresenceUtil;
import com.belrazo.mepsdk.widget.MXCoverView;
import com.belrazo.mepsdk.widget.MXPresenceTextView;
import com.belrazo.mepsdk.widget.MXProfileItemView;
import com.belrazo.sdk.common.ActionListener;
import com.belrazo.util.Log;

public class MyProfileFragment extends LazyFragment implements MyProfileContract.View {
    private static final String TAG = MyProfileFragment.class.getSimpleName();
    private ImageView poweredByLogoView;
    /**
     * Out-of-office row; its info text is rewritten on every showPresenceInfo call.
     */
    private MXProfileItemView presenceOooItem;

    @Override
    public void clearData() {
        SPUtils.put(getContext(), "tag_sso_login", false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the one the change-password row starts ChangePasswordActivity with, so
        // only a successful return from that screen shows the confirmation; cancelled or other
        // results are ignored.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                // The snackbar is anchored to the snackBarPlacement view found in the hosting
                // activity, so that activity's layout must contain it.
                Snackbar snackbar = Snackbar.make(
                        getActivity().findViewById(R.id.snackBarPlacement),
                        R.string.Password_successfully_changed,
                        Snackbar.LENGTH_LONG);
                snackbar.addCallback(new Snackbar.Callback() {
                    @Override
                    public void onDismissed(Snackbar sb, int event) {
                    }
                });
                // A non-null click listener is what makes Snackbar show the Dismiss action;
                // tapping the action closes the bar through Snackbar's own handling, so the empty
                // body is enough.
                snackbar.setAction(R.string.Dismiss, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                snackbar.show();
            }
        }
    }

    private MyProfileContract.Presenter presenter;
    private MXCoverView coverView;
    private TextView nameView;
    private TextView titleView;
    private MXPresenceTextView presenceStatusView;
    private MXProfileItemView changePasswordItem;
    private View policiesView;
    private View abstractGroupView;
    private View logoutView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter lives as long as the fragment, not its view, so it is built once here and
        // reused each time the view is recreated; initialize takes no argument, hence null.
        presenter = new MyProfilePresenterImpl();
        presenter.initialize(null);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mep_fragment_profile, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Final release of the presenter; onDestroyView has already detached the view by the time
        // onDestroy runs.
        presenter.cleanup();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the view from the presenter so it stops pushing data into views that are gone;
        // a later onViewCreated attaches it again.
        presenter.onViewDestroy();
    }

    @Override
    public void onViewCreated(@NonNull View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        coverView = rootView.findViewById(R.id.profile_avatar);
        nameView = rootView.findViewById(R.id.profile_name);
        titleView = rootView.findViewById(R.id.profile_title);
        presenceOooItem = rootView.findViewById(R.id.profile_presence_ooo_group);
        abstractGroupView = rootView.findViewById(R.id.profile_abstract_group);
        abstractGroupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The details screen gets the presenter's current Me, read at tap time rather than
                // when the view was bound.
                Intent intent = ProfileDetailsActivity.getStartIntent(getActivity(), presenter.getMe());
                startActivity(intent);
            }
        });
        presenceStatusView = rootView.findViewById(R.id.profile_presence_status_text);
        View presenceGroupView = rootView.findViewById(R.id.profile_presence_status_group);
        Me me = presenter.getMe();
        // The presence row appears only when the feature is on and the user is known and internal;
        // a null Me hides it. The choice is made once per view creation.
        boolean enabled = FeatureConfig.isUserPresenceEnabled() && me != null && me.isInternalUser();
        presenceGroupView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        presenceGroupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 0 opens the presence status editor
                EditPresenceActivity.actionStart(getActivity(), 0);
            }
        });
        presenceOooItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 1 opens the out-of-office editor
                EditPresenceActivity.actionStart(getActivity(), 1);
            }
        });
        View invitationMsgGroup = rootView.findViewById(R.id.profile_invitation_msg_group);
        invitationMsgGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Navigator.navigateToStack(getActivity(), EditInvitationMessageFragment.class, null);
            }
        });
        changePasswordItem = rootView.findViewById(R.id.profile_change_password);
        // Starts hidden; its click handler still launches the password screen with request code 1,
        // which onActivityResult checks for.
        changePasswordItem.setVisibility(View.GONE);
        changePasswordItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), ChangePasswordActivity.class);
                startActivityForResult(intent, 1);
            }
        });
        policiesView = rootView.findViewById(R.id.profile_policies);
        policiesView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds a quick link pointing at the terms-of-service and privacy-policy URL,
                // with identity "default" and the screenshot flag set to 1. It is handed to the
                // host's quick link listener, and without one the tap does nothing.
                QuickLinkData quickLinkData = new QuickLinkData();
                quickLinkData.setIdentity("default");
                quickLinkData.setShow_screenshot(1);
                quickLinkData.setUrl(ApplicationDelegate.getInstance().getTermsOfServiceAndPrivacyPolicyUrl().toString());
                MEPClientInternal.QuickLinkListener quickLinkListener = MEPClientInternal.getQuickLinkListener();
                if (quickLinkListener != null) {
                    quickLinkListener.onQuickLinkClick(null, null, quickLinkData, null);
                }
            }
        });
        logoutView = rootView.findViewById(R.id.profile_logout);
        logoutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLogoutDialog();
            }
        });

        poweredByLogoView = (ImageView) rootView.findViewById(R.id.powered_by_belrazo);
        // The logo is loaded first and its visibility set afterwards, so the branding setting has
        // the last word on whether it shows.
        PoweredByUtil.showPoweredLogo(poweredByLogoView, ApplicationDelegate.getContext());
        poweredByLogoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PoweredByUtil.openUrlByBrowser(getActivity(), true);
            }
        });
        poweredByLogoView.setVisibility(Branding.getInstance().shouldHideBelrazoLogo() ? View.GONE : View.VISIBLE);
        // Called last so every view field above is assigned before the presenter can call
        // showUserInfo or showPresenceInfo back.
        presenter.onViewCreate(this);
    }


    @Override
    public void showPresenceInfo(PresenceInteractor.PresenceData data) {
        Log.d(TAG, "showPresenceInfo(), {}", data.toString());

        // A title is kept only when the user customized it; otherwise null is passed on to the
        // status view.
        String title = data.isCustomized ? data.title : null;
        // 300 is the invisible presence status
        if (data.status == 300 && TextUtils.isEmpty(data.title)) {
            title = ApplicationDelegate.getString(R.string.Presence_Invisible);
        }
        // The invisible fallback checks the raw data.title, not the customized one. So status 300
        // with a non-empty but uncustomized title ends up passing null.
        presenceStatusView.setStatus(data.status, title);

        // Currently out of office: an endTime of zero or less means no end is set and shows plain
        // On; a positive endTime shows On until that formatted date.
        if (data.isOOO()) {
            if (data.endTime <= 0) {
                this.presenceOooItem.setInfoText(getString(R.string.mep_On));
            } else {
                this.presenceOooItem.setInfoText(ApplicationDelegate.getString(R.string.On_Until_Date, PresenceUtil.formatDate(data.endTime)));
            }

        } else {
            // Not out of office: the start time comes from the presenter's Me, not from the
            // presence data. A start at or after the current time shows Starts with that date, so
            // a start exactly equal to now still counts as upcoming; any past start, including
            // zero, shows Off.
            long startTime = presenter.getMe().getOOOStartTime();
            if (startTime >= System.currentTimeMillis()) {
                this.presenceOooItem.setInfoText(ApplicationDelegate.getString(R.string.Starts_Date, PresenceUtil.formatDate(startTime)));
            } else {
                this.presenceOooItem.setInfoText(getString(R.string.mep_Off));
            }
        }

    }

    @Override
    public void showUserInfo(Me me) {
        // Header text comes from helper formatting: the full name via UserNameUtil and the
        // subtitle via MEPUIUtil.
        MXCoverViewHelper.loadAvatar(coverView, me, false);
        nameView.setText(UserNameUtil.getActorFullName(me));
        titleView.setText(MEPUIUtil.getSubtitle(me));
    }

    private void showLogoutDialog() {
        AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setMessage(R.string.Are_you_sure_you_want_to_log_out)
                .setPositiveButton(R.string.Log_Out, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The client delegate is cast to MEPClientDelegateImpl, so it must be that
                        // type here. When the host registered a logout-button listener, the tap is
                        // handed to it along with the logout view, and the presenter's logout is
                        // skipped.
                        MEPClientDelegateImpl delegate = (MEPClientDelegateImpl) MEPClient.getClientDelegate();
                        ActionListener<Void> logoutButtonListener = delegate.getOnLogoutButtonListener();
                        if (logoutButtonListener != null) {
                            Log.i(TAG, "on logout button clicked: callback to 3rd party");
                            logoutButtonListener.onAction(logoutView, null);
                        } else {
                            presenter.logout();
                        }
                    }
                })
                .setNegativeButton(R.string.Cancel, null)
                .create();
        // Shown before recoloring because AlertDialog only creates its buttons when shown;
        // getButton would return null earlier.
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ApplicationDelegate.getColor(R.color.mxRed));
        // Confirm is drawn in the mxRed color and Cancel in the organization's branding color.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(OrgBranding.getInstance().getBrandingColor());
    }
}
