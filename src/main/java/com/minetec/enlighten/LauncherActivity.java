/*
 * Sign-in screen that steps aside when the SDK already reports a linked user. Otherwise it links
 * with the typed email and password. On success it opens the SDK's main window and closes itself;
 * on failure it shows the server's error message under the form.
 */
package com.minetec.enlighten;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.belrazo.mepsdk.MEPClient;
import com.belrazo.sdk.common.ApiCallback;

/**
 * Sign-in screen: links with email and password, then opens the SDK's main window.
 */
public class LauncherActivity extends AppCompatActivity {

    private EditText emailView;
    private EditText passwordView;
    private TextView errorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A linked user goes straight to the main window.
        if (MEPClient.isLinked()) {
            openMainWindow();
            // Returning before setContentView leaves the view fields null. That holds up only
            // because signIn is reached solely through the button listener set up below.
            return;
        }
        setContentView(R.layout.activity_launcher);
        emailView = findViewById(R.id.et_email);
        passwordView = findViewById(R.id.et_password);
        errorView = findViewById(R.id.tv_error);
        findViewById(R.id.btn_sign_in).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn();
            }
        });
    }

    private void signIn() {
        // Clears the last error so a stale message is not shown while the new attempt runs.
        errorView.setText(null);
        // The email is trimmed but the password is passed exactly as typed, so leading or trailing
        // spaces in it count.
        MEPClient.linkWithEmail(emailView.getText().toString().trim(), passwordView.getText().toString(),
                null, new ApiCallback<Void>() {
                    @Override
                    public void onCompleted(Void result) {
                        openMainWindow();
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        errorView.setText(errorMsg);
                    }
                });
    }

    private void openMainWindow() {
        MEPClient.showMEPWindow(this);
        // Finishing removes the sign-in screen from the back stack, so leaving the main window
        // does not land here again.
        finish();
    }
}
