/*
 * Builds alert dialogs whose negative, positive and neutral button text takes the organization
 * branding color. The tinting happens in show(), after super.show(), so getButton reads the
 * buttons of the dialog now on screen. create() only delegates, so a dialog made with create() and
 * shown later keeps its theme colors.
 */
package com.belrazo.binder.ui.common;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.belrazo.binder.ui.branding.OrgBranding;

public class BrandingAlertDialog extends AlertDialog {

    protected BrandingAlertDialog(@NonNull Context context) {
        super(context);
    }

    protected BrandingAlertDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder extends AlertDialog.Builder {

        public Builder(@NonNull Context context) {
            super(context);
        }

        public Builder(@NonNull Context context, int themeResId) {
            super(context, themeResId);
        }

        /**
         * Reads the color from the OrgBranding singleton on each call. The instanceof test also
         * skips a null dialog, and each button is null-checked on its own.
         */
        private void tintButtons(Dialog dialog) {
            int color = OrgBranding.getInstance().getBrandingColor();
            if (dialog instanceof AlertDialog) {
                Button negativeButton =
                        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE);
                Button positiveButton =
                        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
                Button neutralButton =
                        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEUTRAL);
                if (negativeButton != null) {
                    negativeButton.setTextColor(color);
                }
                if (positiveButton != null) {
                    positiveButton.setTextColor(color);
                }
                if (neutralButton != null) {
                    neutralButton.setTextColor(color);
                }
            }
        }

        @Override
        public AlertDialog create() {
            return super.create();
        }

        @Override
        public AlertDialog show() {
            AlertDialog dialog = super.show();
            // Must come after super.show() so that the buttons being tinted are the ones now
            // displayed.
            tintButtons(dialog);
            return dialog;
        }
    }
}
