/*
 * Extends the library's DatePickerDialog with an optional Remove button below the calendar;
 * pressing it reports the dialog's tag to a listener set in code and dismisses the dialog.
 */
package com.belrazo.binder.ui.flow.todo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.belrazo.common.framework.R;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

/**
 * The date picker of the todo screens. With the argument "showCustomButton" set it shows a
 * Remove button under the picker, which hands the dialog's tag to the OnCustomButtonListener (the
 * caller clears that date) and closes the dialog.
 */
public class TodoDatePickerDialog extends DatePickerDialog {

    public interface OnCustomButtonListener {
        void onCustomButtonClick(String tag, View v);
    }

    /**
     * Set in code rather than kept in the arguments, so a dialog the system recreates has no
     * listener until the caller sets it again.
     */
    private OnCustomButtonListener mCustomButtonListener;

    public void setOnCustomButtonListener(OnCustomButtonListener listener) {
        mCustomButtonListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View picker = super.onCreateView(inflater, container, savedInstanceState);
        // Without arguments, or with the flag off, the library's own view is returned untouched.
        if (getArguments() == null || !getArguments().getBoolean("showCustomButton", false)) {
            return picker;
        }
        // A vertical wrapper puts the button under the picker.
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(picker);
        Button button = new Button(inflater.getContext());
        button.setText(R.string.Remove);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCustomButtonListener != null) {
                    // The tag given at show() lets one listener tell several date dialogs apart.
                    mCustomButtonListener.onCustomButtonClick(getTag(), v);
                }
                // The dialog closes even when no listener is set.
                dismiss();
            }
        });
        root.addView(button);
        return root;
    }
}
