/*
 * Unwraps the Parceler-wrapped BinderFileVO from its arguments and shows the file's name in a
 * plain TextView.
 */
package com.belrazo.binder.ui.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.belrazo.binder.ui.vo.BinderFileVO;

import org.parceler.Parcels;

/**
 * Shows a shared contact card file (argument BinderFileVO) by its name.
 */
public class ContactFileDetailsFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requireArguments throws when the fragment has no arguments, and the parcelable must be
        // stored under the key "BinderFileVO".
        BinderFileVO vo = Parcels.unwrap(requireArguments().getParcelable("BinderFileVO"));
        TextView view = new TextView(inflater.getContext());
        view.setText(vo.toBinderFile().getName());
        return view;
    }
}
