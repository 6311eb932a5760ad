/*
 * Collects one invite value on a single screen, switched between email and phone by a boolean
 * extra that getStartPhoneIntent sets. onCreate reads that extra once and sets the title, keyboard
 * type and click handler. onClick trims and checks the input, then either shows an error on the
 * field or returns the value and finishes.
 */
package com.belrazo.mepsdk.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.belrazo.mepsdk.R;

/**
 * Asks for one email address or phone number to invite and hands it back to the caller under the
 * "email" or "phone" extra with RESULT_OK; a value that is not an email address (or a phone number)
 * is not taken.
 */
public class InviteViaEmailActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String EXTRA_PHONE = "invite_via_phone";

    private EditText mInput;
    private boolean mPhone;

    public static Intent getStartEmailIntent(Context context) {
        return new Intent(context, InviteViaEmailActivity.class);
    }

    public static Intent getStartPhoneIntent(Context context) {
        return new Intent(context, InviteViaEmailActivity.class).putExtra(EXTRA_PHONE, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mep_activity_invite_via_email);
        // A missing extra means email mode, which getStartEmailIntent relies on.
        mPhone = getIntent().getBooleanExtra(EXTRA_PHONE, false);
        setTitle(mPhone ? R.string.conversation_invite_phone : R.string.conversation_invite_email);
        mInput = findViewById(R.id.et_invite_value);
        mInput.setInputType(mPhone ? InputType.TYPE_CLASS_PHONE
                : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        findViewById(R.id.btn_invite).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String value = mInput.getText().toString().trim();
        boolean valid = !TextUtils.isEmpty(value)
                && (mPhone ? Patterns.PHONE : Patterns.EMAIL_ADDRESS).matcher(value).matches();
        if (!valid) {
            mInput.setError(getString(mPhone ? R.string.Invalid_phone_number : R.string.Invalid_email_address));
            return;
        }
        // The result key is "phone" or "email", not the start extra's key, so callers read the key
        // that matches the mode.
        setResult(RESULT_OK, new Intent().putExtra(mPhone ? "phone" : "email", value));
        finish();
    }
}
