/*
 * Shows the signed-in client's profile. onViewCreated wires the toolbar and every row and button,
 * then hands this view to the presenter, whose user data arrives through showUserInfo. Back and
 * edit clicks are passed to an ActionListener set by the host. Change password and QR scan start
 * activities whose results come back to onActivityResult under request codes 1 and 1001. Logout
 * asks for confirmation before calling presenter.logout. clearData resets the stored
 * "tag_sso_login" flag, which decides whether the change-password row is shown the next time the
 * view is built.
 */
package com.belrazo.mepsdk.profile;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.belrazo.binder.model.entity.Me;
import com.belrazo.binder.model.entity.UserObject;
import com.belrazo.binder.model.interactor.PresenceInteractor;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.base.MXFragment;
import com.belrazo.binder.ui.branding.OrgBranding;
import com.belrazo.binder.ui.customization.Branding;
import com.belrazo.binder.ui.util.SPUtils;
import com.belrazo.binder.ui.util.UserNameUtil;
import com.belrazo.binder.ui.util.permission.PermissionHelper;
import com.belrazo.core.MEPCoreManager;
import com.belrazo.mepsdk.MEPClientInternal;
import com.belrazo.mepsdk.R;
import com.belrazo.mepsdk.dashboard.QuickLinkData;
import com.belrazo.mepsdk.helper.MXCoverViewHelper;
import com.belrazo.mepsdk.internal.QRScanActivity;
import com.belrazo.mepsdk.profile.password.ChangePasswordActivity;
import com.belrazo.mepsdk.util.GroupJoinLinkHandler;
import com.belrazo.mepsdk.util.PoweredByUtil;
import com.belrazo.mepsdk.verified.EmailVerifiedActivity;
import com.belrazo.mepsdk.widget.MXCoverView;
import com.belrazo.mepsdk.widget.MXProfileDetailItemView;
import com.belrazo.util.Log;

public class MyClientProfileFragment extends MXFragment implements MyProfileContract.View {
    private static final String TAG = "MyClientProfileFragment";
    /**
     * Created in the constructor, so it already exists before any lifecycle callback. cleanup is
     * called in onDestroy.
     */
    private MyProfileContract.Presenter presenter;

    /**
     * Last user passed to showUserInfo. While it is null, taps on the verify-email link do
     * nothing.
     */
    private UserObject currentUser = null;

    private MXCoverView avatarView;
    private TextView nameView;
    private TextView titleView;
    private MXProfileDetailItemView emailItem;
    private TextView verifyEmailView;
    private MXProfileDetailItemView phoneItem;
    private View changePasswordView;
    private FloatingActionButton editButton;
    private View logoutView;

    private View policiesView;

    /**
     * May be null, in which case back and edit taps are consumed without effect.
     */
    private ActionListener actionListener;

    private ImageView poweredByLogo;

    public MyClientProfileFragment() {
        presenter = new MyProfilePresenterImpl();
    }

    @Override
    public void clearData() {
        // Setting the flag to false makes the change-password row visible the next time
        // onViewCreated runs.
        SPUtils.put(getContext(), "tag_sso_login", false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Failed or cancelled results are only logged and are not passed to super.
        if(resultCode != Activity.RESULT_OK) {
            Log.d(TAG, "Activity request[{}] receive failure result[{}]", requestCode, resultCode);
        }else {
            Activity activity = getActivity();
            if(activity == null) {
                super.onActivityResult(requestCode, resultCode, data);
                return;
            }

            // Code 1 matches the change-password launch below. The snackbar is placed on the
            // activity's snackBarPlacement view, and its Dismiss action has an empty handler
            // because Snackbar closes itself when its action is tapped.
            if (requestCode == 1) {
                Snackbar.make(activity.findViewById(R.id.snackBarPlacement), R.string.Password_successfully_changed, Snackbar.LENGTH_LONG)
                        .setAction(R.string.Dismiss, new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                            }

                        }).show();
            } else if (requestCode == 1001) {
                // Code 1001 matches startQrScan. The scanned text in the "result" extra is parsed
                // as a Uri and handed to the group-join handler.
                String result = data.getStringExtra("result");
                Log.d(TAG, "scan result: {}", result);
                Uri uri = Uri.parse(result);
                GroupJoinLinkHandler.handleScanResult(activity, uri);
            }else {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mep_fragment_my_client_profile, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.cleanup();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        presenter.onViewDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up is always reported as handled, even when no listener is set.
        if (item.getItemId() == android.R.id.home) {
            if (actionListener != null) {
                actionListener.onBackClicked();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AppCompatActivity activity = (AppCompatActivity) getActivity();
        if(activity != null) {
            Toolbar toolbar = view.findViewById(R.id.ext_profile_toolbar);
            activity.setSupportActionBar(toolbar);

            ActionBar ab = activity.getSupportActionBar();
            if (ab != null) {
                ab.setDisplayHomeAsUpEnabled(true);
                ab.setDisplayShowTitleEnabled(false);
                // The options-menu callbacks are enabled only when both the activity and its
                // action bar are present.
                setHasOptionsMenu(true);
            }
        }

        avatarView = view.findViewById(R.id.ext_profile_avatar);
        nameView = view.findViewById(R.id.ext_profile_name);
        titleView = view.findViewById(R.id.ext_profile_title);
        emailItem = view.findViewById(R.id.ext_profile_email);
        phoneItem = view.findViewById(R.id.ext_profile_phone);
        changePasswordView = view.findViewById(R.id.ext_profile_change_password);
        // Read once for each view creation and defaults to false, so the row shows unless the flag
        // was stored as true.
        boolean isFromSSO = (boolean)SPUtils.get(getContext(), "tag_sso_login", false);
        changePasswordView.setVisibility(isFromSSO ? View.GONE : View.VISIBLE);
        changePasswordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), ChangePasswordActivity.class);
                startActivityForResult(intent, 1);
            }
        });

        // The verify link is the email row's right-hand text view. If there is none, no click
        // handler is attached.
        verifyEmailView = emailItem.getRightTextView();
        if (verifyEmailView != null) {
            verifyEmailView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (currentUser != null) {
                        EmailVerifiedActivity.actionStart(getActivity(), currentUser);
                    }
                }
            });
        }

        policiesView = view.findViewById(R.id.ext_profile_policies);
        policiesView.setVisibility(View.VISIBLE);
        policiesView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Wraps the terms-of-service and privacy-policy URL in a quick link and passes it
                // to the host's quick-link listener. Nothing opens if no listener is registered.
                QuickLinkData quickLinkData = new QuickLinkData();
                quickLinkData.setIdentity("default");
                quickLinkData.setShow_screenshot(1);

                String policyUrl = ApplicationDelegate.getInstance().getTermsOfServiceAndPrivacyPolicyUrl().toString();
                quickLinkData.setUrl(policyUrl);
                MEPClientInternal.QuickLinkListener mepdkQuickLinkListener = MEPClientInternal.getQuickLinkListener();
                if (mepdkQuickLinkListener != null) {
                    mepdkQuickLinkListener.onQuickLinkClick(null, null, quickLinkData, null);
                }
            }
        });

        View scanView = view.findViewById(R.id.ext_profile_scan);
        // The scan row appears only when the current group object enables QR codes.
        if (MEPCoreManager.getInstance().getGroupManager().getGroupObject().enableQrCode()) {
            scanView.setVisibility(View.VISIBLE);
            scanView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startQrScan();
                }
            });
        } else {
            scanView.setVisibility(View.GONE);
        }

        logoutView = view.findViewById(R.id.ext_profile_logout);
        logoutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLogoutDialog();
            }
        });

        editButton = view.findViewById(R.id.ext_profile_edit);
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onEditClicked();
                }
            }
        });

        poweredByLogo = view.findViewById(R.id.powered_by_belrazo);
        PoweredByUtil.showPoweredLogo(poweredByLogo, ApplicationDelegate.getContext());
        poweredByLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PoweredByUtil.openUrlByBrowser(getActivity(), true);
            }
        });
        // The logo is loaded first, and the branding setting then decides whether it stays
        // visible.
        poweredByLogo.setVisibility(Branding.getInstance().shouldHideBelrazoLogo() ?
                                        View.GONE : View.VISIBLE);
        // Called last, so every view used by showUserInfo has already been looked up.
        presenter.onViewCreate(this);
    }

    public void setActionListener(ActionListener listener) {
        this.actionListener = listener;
    }

    @Override
    public void showUserInfo(Me me) {
        // Kept so the verify-email tap can pass this user to the verification screen.
        currentUser = me;
        MXCoverViewHelper.loadAvatar(avatarView, me, false);

        String jobTitle = me.getJobTitle();
        String phone = me.getPhoneNum();
        String email = me.getEmail();
        boolean isExtUser = me.isExternalUser();

        // The verify link is hidden on every refresh.
        verifyEmailView.setVisibility(View.GONE);

        nameView.setText(UserNameUtil.getActorFullName(me));
        // The job title is shown only for non-external users with a non-empty title and is hidden
        // in every other case.
        if (!isExtUser && !TextUtils.isEmpty(jobTitle)) {
            if (!TextUtils.isEmpty(jobTitle)) {
                titleView.setText(jobTitle);
                titleView.setVisibility(View.VISIBLE);
            }
        } else {
            titleView.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(email)) {
            emailItem.setVisibility(View.GONE);
        } else {
            emailItem.setVisibility(View.VISIBLE);
            emailItem.setSubtitle(email);
        }

        if (TextUtils.isEmpty(phone)) {
            phoneItem.setVisibility(View.GONE);
        } else {
            phoneItem.setSubtitle(phone);
            phoneItem.setVisibility(View.VISIBLE);
            // The phone row gets a top border only when the email row is hidden. For example, with
            // email "" and phone "123", the phone row is the first one shown.
            phoneItem.showTopBorder(TextUtils.isEmpty(email));
        }
    }

    @Override
    public void showPresenceInfo(PresenceInteractor.PresenceData presenceData) {
    }

    /**
     * Asks for confirmation before logout, and Cancel just closes the dialog. The button colours
     * are set after show() because AlertDialog creates its buttons only once it is shown.
     */
    private void showLogoutDialog() {
        AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setMessage(R.string.Are_you_sure_you_want_to_log_out)
                .setPositiveButton(R.string.Log_Out, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        if (presenter != null) {
                            presenter.logout();
                        }
                    }
                })
                .setNegativeButton(R.string.Cancel, null)
                .create();
        dialog.show();

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ApplicationDelegate.getColor(R.color.mxRed));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(OrgBranding.getInstance().getBrandingColor());
    }

    /**
     * Does nothing when the fragment is not attached. Otherwise it asks for the camera permission
     * through mPermissionHelper and starts the scanner only after the permission is granted. Code
     * 1001 serves as both the permission request code and the activity result code.
     */
    private void startQrScan() {
        final Activity activity = getActivity();
        if(activity == null) {
            return;
        }

        mPermissionHelper.checkAndRequestPermissions(activity,
                new String[]{Manifest.permission.CAMERA},
                1001,
                new PermissionHelper.ResultListener() {
                    @Override
                    public void onAllPermissionsGranted(int requestCode) {
                        Intent intent = new Intent(activity, QRScanActivity.class);
                        startActivityForResult(intent, 1001);
                    }
                }
        );
    }

    /**
     * Implemented by the host to handle the Up arrow and the edit button on this screen.
     */
    public interface ActionListener {
        void onBackClicked();
        void onEditClicked();
    }
}
