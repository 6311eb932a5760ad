/*
 * Reads a bit mask from the arguments and builds a vertical list with one padded text row for each
 * tool whose bit is set, always in the order text, laser pointer, image. The rows are labels only.
 * The bar's Close button is the one action and just closes the screen.
 */
package com.belrazo.binder.ui.pageview.annotation.tools;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.belrazo.binder.ui.base.MXFragment;
import com.belrazo.binder.ui.base.SimpleBarConfiguration;
import com.belrazo.binder.ui.base.SimpleBarConfigurationFactory;
import com.belrazo.binder.ui.util.UIDevice;
import com.belrazo.binder.ui.widget.ActionBarView;
import com.belrazo.common.framework.R;

/**
 * Lists the annotation tools that the chat allows (argument "extra_annotation_config", a bit mask
 * of text 1, laser pointer 2 and image 4; -1 or no argument allows all).
 */
public class ToolsFragment extends MXFragment implements SimpleBarConfigurationFactory, View.OnClickListener {
    /**
     * Parallel to TOOL_NAMES: index i of both arrays describes the same tool, so the two must keep
     * the same length and order.
     */
    private static final int[] TOOL_BITS = {1, 2, 4};
    private static final int[] TOOL_NAMES = {R.string.Text, R.string.Laser_Pointer, R.string.Image};

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // -1 has every bit set, so when the arguments are absent all three tools show.
        int config = getArguments() != null ? getArguments().getInt("extra_annotation_config", -1) : -1;
        LinearLayout list = new LinearLayout(inflater.getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        // 16 dp of padding converted to pixels, e.g. 32 at density 2.
        int pad = (int) (16 * inflater.getContext().getResources().getDisplayMetrics().density);
        for (int i = 0; i < TOOL_BITS.length; i++) {
            // A mask of 5 (binary 101) shows Text and Image and skips Laser Pointer; a mask of 0
            // leaves the list empty.
            if ((config & TOOL_BITS[i]) != 0) {
                TextView row = new TextView(inflater.getContext());
                row.setPadding(pad, pad, pad, pad);
                row.setText(TOOL_NAMES[i]);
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
                actionBarView.setTitle(R.string.Tools);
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
