// Stand-in for com.baoyz.actionsheet.ActionSheet (baoyz ActionSheet for Android, not on Maven
// Central), with the shortened member names the app calls: a bottom sheet listing actions over a
// cancel button. a(context, fm) gives the builder; the listener hears the chosen index or the
// dismissal.
package com.baoyz.actionsheet;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import net.londatiga.android.ActionItem;

import java.util.ArrayList;
import java.util.List;

public class ActionSheet extends DialogFragment {
    private String cancelTitle;
    private List<ActionItem> items = new ArrayList<>();
    private b_2 listener;
    private boolean cancelled = true;

    /** Hears the sheet: a button picked by index, and its dismissal (isCancel when none was). */
    public interface b_2 {
        void onDismiss(ActionSheet actionSheet, boolean isCancel);

        void onOtherButtonClick(ActionSheet actionSheet, int index);
    }

    /** The builder of a sheet shown in the fragment manager. */
    public static class d {
        private final Context context;
        private final FragmentManager fragmentManager;
        private final ActionSheet sheet = new ActionSheet();
        private String tag = "actionSheet";

        d(Context context, FragmentManager fragmentManager) {
            this.context = context;
            this.fragmentManager = fragmentManager;
        }

        /** The cancel button's title. */
        public d a(String cancelTitle) {
            sheet.cancelTitle = cancelTitle;
            return this;
        }

        /** Whether a touch outside the sheet closes it. */
        public d a(boolean cancelableOnTouchOutside) {
            sheet.setCancelable(cancelableOnTouchOutside);
            return this;
        }

        public d a(b_2 listener) {
            sheet.listener = listener;
            return this;
        }

        /** The actions, one button each. */
        public d a(List<ActionItem> items) {
            sheet.items = new ArrayList<>(items);
            return this;
        }

        /** The fragment tag. */
        public d b(String tag) {
            this.tag = tag;
            return this;
        }

        /** Shows the sheet. */
        public ActionSheet b() {
            sheet.show(fragmentManager, tag);
            return sheet;
        }
    }

    public static d a(Context context, FragmentManager fragmentManager) {
        return new d(context, fragmentManager);
    }

    /** Closes the sheet, such as one left from before its host was recreated. */
    public void c() {
        dismissAllowingStateLoss();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = requireContext();
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < items.size(); i++) {
            final int index = i;
            Button button = new Button(context);
            button.setText(items.get(i).b());
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelled = false;
                    if (listener != null) {
                        listener.onOtherButtonClick(ActionSheet.this, index);
                    }
                    dismiss();
                }
            });
            layout.addView(button);
        }
        Button cancel = new Button(context);
        cancel.setText(cancelTitle);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        layout.addView(cancel);
        // The sheet here is its own dialog window at the bottom, with no slide animation; the
        // library's sheet is a plain fragment that adds its view, animated, into the activity's
        // decor view.
        Dialog dialog = new Dialog(context);
        dialog.setContentView(layout);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setGravity(Gravity.BOTTOM);
        }
        return dialog;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onDismiss(this, cancelled);
        }
    }
}
