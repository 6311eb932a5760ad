/*
 * Shows a dialog that cannot be cancelled, telling the user that the company account has expired.
 * Its wording is picked from the current user's role and from the expiry type passed to
 * newInstance. newInstance stores the type in the arguments, and onCreate reads it back.
 * onViewCreated then binds the views and calls updateContent to fill them. The support button
 * opens an email app addressed to the group's support address, and the logout button either
 * unlinks the client or notifies the dismiss listener and closes the dialog.
 */
package com.belrazo.mepsdk.internal.landing;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.button.MaterialButton;
import com.belrazo.binder.model.entity.Me;
import com.belrazo.binder.model.interactor.MyProfileInteractorImpl;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.core.MEPCoreManager;
import com.belrazo.mepsdk.MEPClient;
import com.belrazo.mepsdk.R;

public class BillingExpiredDialog extends DialogFragment implements View.OnClickListener {
    public static final String TAG = BillingExpiredDialog.class.getSimpleName();
    /**
     * Bundle key under which newInstance stores the expiry type and from which onCreate reads it.
     */
    public static final String ARG_TYPE = "arg_type";

    /**
     * Expiry types. updateContent uses the two unlink types only as fallbacks when the user's role
     * flags have not already picked a branch, and TYPE_LINK selects no branch of its own.
     */
    public static final int TYPE_UNLINK_INTERNAL = 1;
    public static final int TYPE_UNLINK_CLIENT = 2;
    public static final int TYPE_LINK = 3;

    private AppCompatTextView titleView;
    private AppCompatTextView contentView;

    private MaterialButton contactSupportButton;
    private MaterialButton logoutButton;

    /**
     * Optional callback that runs just before the dialog closes itself in the unlinked case of
     * logoutOrDismiss; it is not called when the client gets unlinked instead.
     */
    private OnDismissListener dismissListener;

    /**
     * Replaced in onCreate by the argument value; a bundle without the key yields 0, which matches
     * none of the types.
     */
    private int expiryType = TYPE_LINK;

    public interface OnDismissListener {
        void onDismiss();
    }

    /**
     * Picks title, body and button text in priority order: org admins first (with no button), then
     * internal users or TYPE_UNLINK_INTERNAL, then external users or TYPE_UNLINK_CLIENT. For
     * example, a user who is neither admin nor internal, shown with TYPE_UNLINK_CLIENT, gets the
     * third branch even if not flagged external. When no branch matches, all three strings stay
     * empty and the button stays visible with blank text.
     */
    private void updateContent() {
        String title = "";
        String content = "";
        String button = "";

        boolean showButton = true;

        Me user = MyProfileInteractorImpl.getInstance().getCurrentUser();
        if (user.isOrgAdmin()) {
            title = ApplicationDelegate.getString(R.string.Your_companys_account_has_expired);
            content = ApplicationDelegate.getString(R.string.Please_access_your_admin_portal_on_the_web_for_more_information);
            showButton = false;
        } else if (user.isInternalUser() || expiryType == TYPE_UNLINK_INTERNAL) {
            title = ApplicationDelegate.getString(R.string.Your_companys_account_has_expired);
            content = ApplicationDelegate.getString(R.string.Please_contact_your_administrator_for_more_information);
            button = ApplicationDelegate.getString(R.string.Contact_Administrator);
        } else if (user.isExternalUser() || expiryType == TYPE_UNLINK_CLIENT) {
            title = ApplicationDelegate.getString(R.string.This_companys_account_has_expired);
            content = ApplicationDelegate.getString(R.string.Please_contact_the_business_for_more_information);
            button = ApplicationDelegate.getString(R.string.Contact_Business);
        }

        if (titleView != null) {
            titleView.setText(title);
        }

        if (contentView != null) {
            contentView.setText(content);
        }

        if (contactSupportButton != null) {
            contactSupportButton.setVisibility(showButton ? View.VISIBLE : View.GONE);
            contactSupportButton.setText(button);
        }
    }

    /**
     * Builds a mailto URI from the current group's support email and sends ACTION_SENDTO. The
     * resolveActivity check skips startActivity when no app can handle it, since startActivity
     * would then throw ActivityNotFoundException.
     */
    private void contactSupport() {
        final Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:"
                + MEPCoreManager.getInstance().getGroupManager().getGroupObject().getGroupSupportEmail()));
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    /**
     * When the client is linked, unlinks it with no callback and does not dismiss the dialog here.
     * Otherwise it notifies the listener first and then dismisses.
     */
    private void logoutOrDismiss() {
        if (MEPClient.isLinked()) {
            MEPClient.unlink(null);
        } else {
            if (dismissListener != null) {
                dismissListener.onDismiss();
            }

            this.dismiss();
        }
    }

    /**
     * Puts the type in the arguments so it survives fragment recreation. onCreate reads the
     * arguments without a null check, so create the dialog through this method.
     */
    public static BillingExpiredDialog newInstance(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_TYPE, type);
        BillingExpiredDialog billingTipDialog = new BillingExpiredDialog();
        billingTipDialog.setArguments(bundle);
        return billingTipDialog;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_billing_expired) {
            contactSupport();
        } else if (v.getId() == R.id.button_billing_expired_logout) {
            logoutOrDismiss();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.MXBillingExpired);
        // Not cancelable, so back presses and outside taps do not close it. Within this class, the
        // dialog is dismissed only from the unlinked path of logoutOrDismiss.
        setCancelable(false);

        Bundle arguments = getArguments();
        expiryType = arguments.getInt(ARG_TYPE);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.billing_expired_layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        titleView = view.findViewById(R.id.tv_billing_expired_title);
        contentView = view.findViewById(R.id.tv_billing_expired_content);

        contactSupportButton = view.findViewById(R.id.button_billing_expired);
        contactSupportButton.setOnClickListener(this);

        logoutButton = view.findViewById(R.id.button_billing_expired_logout);
        logoutButton.setOnClickListener(this);

        // Runs after every view is bound, so updateContent can fill all of them.
        updateContent();
    }

    public void setDismissListener(OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * Shows the dialog under TAG, so callers can find it again with findFragmentByTag.
     */
    public void show(FragmentManager manager) {
        show(manager, TAG);
    }
}
