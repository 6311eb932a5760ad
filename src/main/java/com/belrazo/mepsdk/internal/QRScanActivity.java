/*
 * Builds a vertical layout in code with a text field above an OK button. Pressing OK trims the
 * typed text and, if anything remains, sets RESULT_OK with the text under the "result" extra. The
 * activity finishes either way, so empty input returns without setting a result.
 */
package com.belrazo.mepsdk.internal;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.belrazo.binder.ui.base.MXActivity;

/**
 * Reads a QR code's text and returns it under the "result" extra. With no camera at hand the text
 * is typed in.
 */
public class QRScanActivity extends MXActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Final so the click listener below can read it.
        final EditText resultView = new EditText(this);
        Button doneButton = new Button(this);
        doneButton.setText(android.R.string.ok);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String result = resultView.getText().toString().trim();
                // For example, "  abc " is returned as "abc", while "   " trims to empty and sets
                // no result.
                if (!TextUtils.isEmpty(result)) {
                    setResult(RESULT_OK, new Intent().putExtra("result", result));
                }
                // Runs on both paths, so the screen closes even when nothing was typed.
                finish();
            }
        });
        layout.addView(resultView);
        layout.addView(doneButton);
        setContentView(layout);
    }
}
