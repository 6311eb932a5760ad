/*
 * A screen whose action bar carries the document-sent title and whose finish button closes the
 * adaptive UI that hosts it. onCreateView inflates the layout into mRootView, and onViewCreated
 * then looks up the button on that view, so the lifecycle order is what makes the lookup work.
 */
package com.belrazo.binder.ui.pageview.sign;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrazo.binder.ui.base.MXFragment;
import com.belrazo.binder.ui.base.SimpleBarConfiguration;
import com.belrazo.binder.ui.base.SimpleBarConfigurationFactory;
import com.belrazo.binder.ui.branding.widget.BrandingBgButton;
import com.belrazo.binder.ui.util.UIDevice;
import com.belrazo.binder.ui.widget.ActionBarView;
import com.belrazo.common.framework.R;

public class SignSendFragment extends MXFragment implements SimpleBarConfigurationFactory {

    private BrandingBgButton finishButton;

    @Override
    public SimpleBarConfiguration getBarConfiguration(boolean isLandscape) {
        // A fresh configuration is returned on every call, and isLandscape is ignored, so both
        // orientations get the same title.
        return new SimpleBarConfiguration() {
            @Override
            public void configure(ActionBarView actionBarView) {
                actionBarView.setTitle(R.string.Document_Sent);
            }

        };
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is not attached here because the fragment manager attaches the returned view
        // itself.
        mRootView = inflater.inflate(R.layout.sign_field_send, container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        finishButton = mRootView.findViewById(R.id.send_finish);
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tearing down the adaptive UI through the activity closes this screen together
                // with whatever container shows it.
                UIDevice.destroyAdaptiveUI(getActivity());
            }
        });
    }

}
