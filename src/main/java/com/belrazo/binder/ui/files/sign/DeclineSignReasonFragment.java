/*
 * The whole view is one multi-line EditText, and the action bar gets a title, a Cancel button on
 * the left and a bold Submit button on the right. onClick tells the two buttons apart by their
 * ids. Cancel closes the screen with no result, and Submit closes it with RESULT_OK and the typed
 * text.
 */
package com.belrazo.binder.ui.files.sign;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.belrazo.binder.ui.base.MXFragment;
import com.belrazo.binder.ui.base.SimpleBarConfiguration;
import com.belrazo.binder.ui.base.SimpleBarConfigurationFactory;
import com.belrazo.binder.ui.util.UIDevice;
import com.belrazo.binder.ui.widget.ActionBarView;
import com.belrazo.common.framework.R;

/**
 * Asks a signee why they decline to sign; Submit returns the reason in "KEY_DECLINE_REASON".
 */
public class DeclineSignReasonFragment extends MXFragment implements SimpleBarConfigurationFactory, View.OnClickListener {

    private EditText mReasonInput;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mReasonInput = new EditText(inflater.getContext());
        // The field is at least four lines tall and its text starts in the top start corner.
        mReasonInput.setMinLines(4);
        mReasonInput.setGravity(android.view.Gravity.TOP | android.view.Gravity.START);
        // The EditText is the root view, so mRootView and mReasonInput refer to the same view.
        mRootView = mReasonInput;
        return mRootView;
    }

    @Override
    public SimpleBarConfiguration getBarConfiguration(boolean isLandscape) {
        return new SimpleBarConfiguration() {
            @Override
            public void configure(ActionBarView actionBarView) {
                actionBarView.setTitle(R.string.Decline_to_sign);
                actionBarView.showLeftButtonAsNormal(R.string.Cancel);
                actionBarView.showRightButtonAsBold(R.string.Submit);
            }
        };
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_left_text) {
            UIDevice.destroyAdaptiveUI(getActivity());
        } else if (v.getId() == R.id.btn_right_text) {
            Intent data = new Intent();
            // The text is trimmed, so input made only of spaces comes back as an empty string,
            // never null.
            data.putExtra("KEY_DECLINE_REASON", mReasonInput.getText().toString().trim());
            UIDevice.destroyAdaptiveUIForResult(getActivity(), Activity.RESULT_OK, data);
        }
    }
}
