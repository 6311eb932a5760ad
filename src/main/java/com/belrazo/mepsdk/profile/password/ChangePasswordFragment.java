/*
 * Second step of the flow: the user enters a new password in an MXPasswordView. That view's
 * validation callbacks enable or disable the change button. When its view is created, the fragment
 * asks its listener for password rules, which come back via setPasswordRules. On click, it sends
 * the old password from its arguments plus the new one to the listener. setListener must be called
 * before the view is created and before any click, because those paths use the listener without a
 * null check.
 */
package com.belrazo.mepsdk.profile.password;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.belrazo.binder.model.interactor.MyProfileInteractorImpl;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.base.MXFragment;
import com.belrazo.binder.ui.util.AndroidUtils;
import com.belrazo.binder.ui.util.UIDevice;
import com.belrazo.isdk.protocol.JsonResponseData;
import com.belrazo.mepsdk.R;
import com.belrazo.mepsdk.widget.MXPasswordView;

public class ChangePasswordFragment
        extends MXFragment
        implements View.OnClickListener,
        MXPasswordView.OnPasswordVerifyListener {

    interface ChangePasswordFragmentListener {
        void changePassword(String oldPassword, String newPassword);
        void onPasswordRuleRequested();
        void onCloseRequested();
    }

    /**
     * Set by ChangePasswordActivity, both when the fragment is created and when it is restored
     * after recreation.
     */
    private ChangePasswordFragmentListener listener;
    private MXPasswordView passwordView;
    private Button changeButton;

    void setListener(ChangePasswordFragmentListener listener) {
        this.listener = listener;
    }

    public void onClick(View view) {
        if (view.getId() == R.id.changePasswordButton) {
            // Stops silently when AndroidUtils.checkNetwork returns false; nothing is submitted.
            if (!AndroidUtils.checkNetwork(getContext())) {
                return;
            }
            UIDevice.hideSoftKeyboard(getActivity(), passwordView);
            // The old password comes from ARG_PASSWORD, which the activity stores only after
            // verification succeeded.
            listener.changePassword(getArguments().getString(ChangePasswordActivity.ARG_PASSWORD), passwordView.getPassword());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mep_fragment_change_password,
                container,
                false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow asks the listener to close, which finishes the whole activity
            // rather than stepping back.
            case android.R.id.home: {
                if (listener != null) {
                    listener.onCloseRequested();
                }
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The button state follows MXPasswordView's own validation; null checks cover callbacks that
     * arrive before the button is found.
     */
    @Override
    public void onVerifyFailed() {
        if (changeButton != null) {
            changeButton.setEnabled(false);
        }
    }

    @Override
    public void onVerifySuccess() {
        if (changeButton != null) {
            changeButton.setEnabled(true);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AppCompatActivity activity = (AppCompatActivity) getActivity();
        if (null != activity) {
            Toolbar toolbar = view.findViewById(R.id.changePasswordToolbar);
            // Replaces the verify fragment's toolbar as the activity's action bar while this
            // fragment is on top.
            activity.setSupportActionBar(toolbar);
            ActionBar actionBar = activity.getSupportActionBar();
            if (null != actionBar) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                setHasOptionsMenu(true);
            }
        }

        passwordView = view.findViewById(R.id.password_view);
        passwordView.setHintText(ApplicationDelegate.getString(R.string.Hint_New_Password));
        passwordView.setOnPasswordVerifyListener(this);
        changeButton = view.findViewById(R.id.changePasswordButton);
        changeButton.setOnClickListener(this);

        TextView orgNameView = view.findViewById(R.id.changePasswordTextView2);
        orgNameView.setText(
                getString(
                        R.string.Choose_a_new_password_for_signing_into,
                        MyProfileInteractorImpl.getInstance().getOrgName()
                )
        );

        // Starts the rule fetch; the result returns asynchronously through setPasswordRules.
        listener.onPasswordRuleRequested();
    }

    public void setPasswordRules(JsonResponseData jsonRulesData) {
        // Ignores rules that arrive before the view exists.
        if (passwordView != null) {
            passwordView.setPasswordRuleVos(jsonRulesData);
        }
    }
}
