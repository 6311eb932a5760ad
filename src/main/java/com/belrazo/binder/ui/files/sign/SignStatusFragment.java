/*
 * Builds a padded vertical list with one TextView for each signee of the signature file taken from
 * the arguments. Each row fills the sign_status_row string with the signee's display name and a
 * Completed or Waiting label. The list is built once and does not refresh. The action bar has only
 * a Close button, and onClick closes the screen when it receives that button's id.
 */
package com.belrazo.binder.ui.files.sign;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.belrazo.binder.model.entity.BinderSignee;
import com.belrazo.binder.model.entity.SignatureFile;
import com.belrazo.binder.ui.base.MXFragment;
import com.belrazo.binder.ui.base.SimpleBarConfiguration;
import com.belrazo.binder.ui.base.SimpleBarConfigurationFactory;
import com.belrazo.binder.ui.util.UIDevice;
import com.belrazo.binder.ui.util.UserNameUtil;
import com.belrazo.binder.ui.vo.BinderFileVO;
import com.belrazo.binder.ui.widget.ActionBarView;
import com.belrazo.common.framework.R;

import org.parceler.Parcels;

/**
 * The signing status of a signature file (argument "BinderFileVO"): each signee in signing order
 * with whether they have signed.
 */
public class SignStatusFragment extends MXFragment implements SimpleBarConfigurationFactory, View.OnClickListener {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout list = new LinearLayout(inflater.getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        // 16 dp converted to pixels with the display density, e.g. 32 px at density 2.0; each row
        // uses half of it above and below.
        int pad = (int) (16 * inflater.getContext().getResources().getDisplayMetrics().density);
        list.setPadding(pad, pad, pad, pad);
        BinderFileVO vo = Parcels.unwrap(getArguments().getParcelable("BinderFileVO"));
        // When vo is null, no rows are added and the screen shows only its padding.
        SignatureFile file = vo != null ? vo.toSignatureFile() : null;
        if (file != null) {
            // Rows follow the order getOrderedSignees returns and are not re-sorted here.
            for (BinderSignee signee : file.getOrderedSignees()) {
                TextView row = new TextView(inflater.getContext());
                row.setPadding(0, pad / 2, 0, pad / 2);
                row.setText(getString(R.string.sign_status_row, UserNameUtil.getDisplayName(signee.getActor()),
                        getString(signee.isCompleted() ? R.string.Completed : R.string.Waiting)));
                list.addView(row);
            }
        }
        mRootView = list;
        return mRootView;
    }

    @Override
    public SimpleBarConfiguration getBarConfiguration(boolean isLandscape) {
        return new SimpleBarConfiguration() {
            @Override
            public void configure(ActionBarView actionBarView) {
                actionBarView.setTitle(R.string.Signature_Status);
                actionBarView.showLeftButtonAsNormal(R.string.Close);
            }
        };
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_left_text) {
            UIDevice.destroyAdaptiveUI(getActivity());
        }
    }
}
