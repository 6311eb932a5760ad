/*
 * A bare AppCompatDialog; isShown answers through Dialog.isShowing, true from show until it is
 * dismissed or hidden.
 */
package com.belrazo.binder.ui.widget;

import android.content.Context;

import androidx.appcompat.app.AppCompatDialog;

/**
 * Dialog for picking a date and time.
 */
public class DateTimePicker extends AppCompatDialog {

    public DateTimePicker(Context context) {
        super(context);
    }

    public boolean isShown() {
        return isShowing();
    }
}
