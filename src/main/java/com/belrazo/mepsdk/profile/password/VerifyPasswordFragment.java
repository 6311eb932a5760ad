/*
 * First step of the flow: asks for the current password and shows a forgot-password link. The
 * verify button is enabled only while the field has text. Clicks go to a listener that the
 * activity sets. Typing clears any error left by showPasswordError.
 */
package com.belrazo.mepsdk.profile.password;

import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputLayout;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.base.MXFragment;
import com.belrazo.binder.ui.branding.widget.BrandingTextView;
import com.belrazo.mepsdk.R;

public class VerifyPasswordFragment
        extends MXFragment
        implements View.OnClickListener, TextWatcher {

    interface VerifyPasswordFragmentListener {
        void verifyPassword(String password);
        void onForgotPassword();
        void onCloseRequested();
    }

    /**
     * Set by the activity; onClick uses it without a null check, so it must be set before the view
     * can be clicked.
     */
    private VerifyPasswordFragmentListener listener;
    private TextInputLayout inputLayout;
    private EditText passwordEditText;
    private Button verifyButton;
    private BrandingTextView forgotPasswordView;

    void setListener(VerifyPasswordFragmentListener listener) {
        this.listener = listener;
    }

    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.verifyPasswordButton) {
            // Sends the raw field text, untrimmed; the result comes back through the activity's
            // verifyPasswordResult.
            listener.verifyPassword(passwordEditText.getText().toString());
        } else if (viewId == R.id.verifyForgotPassword) {
            listener.onForgotPassword();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mep_fragment_verify_password,
                container,
                false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow asks the listener to close, which finishes the activity.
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

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any edit clears an error shown by showPasswordError, so the message disappears as soon
        // as the user retypes.
        if (inputLayout != null) {
            inputLayout.setErrorEnabled(false);
        }
        // Deleting the last character disables the button, and typing one character enables it
        // again. The isEnabled checks skip redundant setEnabled calls.
        if (TextUtils.isEmpty(passwordEditText.getText()) ||
            TextUtils.isEmpty(passwordEditText.getText())) {
            if (verifyButton.isEnabled()) {
                verifyButton.setEnabled(false);
            }
        } else {
            if (!verifyButton.isEnabled()) {
                verifyButton.setEnabled(true);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AppCompatActivity activity = (AppCompatActivity) getActivity();
        if (null != activity) {
            Toolbar toolbar = view.findViewById(R.id.verifyPasswordToolbar);
            // Makes this fragment's toolbar the action bar; ChangePasswordFragment replaces it
            // when pushed on top.
            activity.setSupportActionBar(toolbar);
            ActionBar actionBar = activity.getSupportActionBar();
            if (null != actionBar) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                setHasOptionsMenu(true);
            }
        }

        inputLayout = view.findViewById(R.id.verifyPasswordTextLayout);
        passwordEditText = view.findViewById(R.id.verifyPasswordEditText);
        // Registered before the button is looked up, but text callbacks only come from later
        // edits, by which time verifyButton is set.
        passwordEditText.addTextChangedListener(this);
        verifyButton = view.findViewById(R.id.verifyPasswordButton);
        verifyButton.setOnClickListener(this);
        forgotPasswordView = view.findViewById(R.id.verifyForgotPassword);
        forgotPasswordView.setOnClickListener(this);
    }

    /**
     * Called by the activity when verification fails; it does nothing if the view has not been
     * created.
     */
    void showPasswordError() {
        if (inputLayout != null) {
            // The leading "icon" placeholder is replaced by the error icon span
            String content = "icon  " +
                    ApplicationDelegate.getString(R.string.Password_is_incorrect);
            SpannableString string = new SpannableString(content);
            ImageSpan imageSpan = new ImageSpan(getContext(), R.drawable.verify_password_error_icon,
                    ImageSpan.ALIGN_BASELINE);
            // The span covers indexes 0 to 4, exactly the four characters of "icon", so the image
            // replaces them. The two spaces that follow remain as a gap before the message.
            string.setSpan(imageSpan,
                    0,
                    4,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            // The error text appearance is set before the error so it applies to the new message.
            inputLayout.setErrorTextAppearance(R.style.TextInputErrorTextAppearance);
            inputLayout.setError(string);
        }
    }
}
