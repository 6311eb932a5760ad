/*
 * Holds the dialog's content in fields that the Builder fills before show, and rebuilds the
 * AlertDialog from those fields in onCreateDialog. Listeners and the view delegate are plain
 * objects, so onSaveInstanceState stores only a reference to each one. That reference is a flag
 * for the host activity or parent fragment, or a FragmentManager entry for a sibling fragment, and
 * onCreate resolves it back after recreation. Any other listener is not saved and is null after
 * recreation, so its button then only closes the dialog.
 */
package com.belrazo.binder.ui.common;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Alert dialog shown as a fragment. Its button clicks go to the listener given with each button
 * (a fragment or an activity that implements OnClickListener), its content view comes from a
 * ViewDelegate, and the extras given to the builder are the fragment's arguments.
 */
public class AlertDialogFragment extends DialogFragment {
    private CharSequence title;
    private CharSequence message;
    private CharSequence positiveText;
    private CharSequence negativeText;
    /**
     * Typed Object so that it can be saved by reference. A click calls it only if it implements
     * OnClickListener.
     */
    private Object positiveListener;
    private Object negativeListener;
    /**
     * 0 means the theme's button color is kept.
     */
    private int positiveColor;
    /**
     * Defaults to enabled. onShow applies it, because the button exists only once the dialog is
     * shown.
     */
    private boolean positiveEnable = true;
    private ViewDelegate viewDelegate;
    private OnDismissListener dismissListener;

    public interface OnClickListener {
        void onClickPositive(AlertDialogFragment dialog);

        void onClickNegative(AlertDialogFragment dialog);
    }

    public interface ViewDelegate {
        android.view.View getView(AlertDialogFragment dialog);
    }

    public interface OnDismissListener {
        void onDismiss(AlertDialogFragment dialog);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On first creation the fields already hold what the Builder set. Only after recreation
        // are they read back from the Bundle.
        if (savedInstanceState != null) {
            title = savedInstanceState.getCharSequence("adf_title");
            message = savedInstanceState.getCharSequence("adf_message");
            positiveText = savedInstanceState.getCharSequence("adf_positive_text");
            negativeText = savedInstanceState.getCharSequence("adf_negative_text");
            positiveColor = savedInstanceState.getInt("adf_positive_color");
            positiveEnable = savedInstanceState.getBoolean("adf_positive_enable", true);
            positiveListener = restoreTarget(savedInstanceState, "adf_positive_listener");
            negativeListener = restoreTarget(savedInstanceState, "adf_negative_listener");
            Object delegate = restoreTarget(savedInstanceState, "adf_view_delegate");
            // Restored objects are checked against the interface, so a host that does not
            // implement it gives null.
            viewDelegate = delegate instanceof ViewDelegate ? (ViewDelegate) delegate : null;
            Object dismiss = restoreTarget(savedInstanceState, "adf_dismiss_listener");
            dismissListener = dismiss instanceof OnDismissListener ? (OnDismissListener) dismiss : null;
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putCharSequence("adf_title", title);
        outState.putCharSequence("adf_message", message);
        outState.putCharSequence("adf_positive_text", positiveText);
        outState.putCharSequence("adf_negative_text", negativeText);
        outState.putInt("adf_positive_color", positiveColor);
        outState.putBoolean("adf_positive_enable", positiveEnable);
        saveTarget(outState, "adf_positive_listener", positiveListener);
        saveTarget(outState, "adf_negative_listener", negativeListener);
        saveTarget(outState, "adf_view_delegate", viewDelegate);
        saveTarget(outState, "adf_dismiss_listener", dismissListener);
    }

    /**
     * Checks are tried in order: the host activity, then the parent fragment, then any added
     * fragment in the same FragmentManager, which is stored with putFragment under key. Anything
     * else, such as an anonymous class, is not saved.
     */
    private void saveTarget(Bundle out, String key, Object target) {
        if (target == null) {
            return;
        }
        if (target == getActivity()) {
            out.putBoolean(key + "_activity", true);
        } else if (target == getParentFragment()) {
            out.putBoolean(key + "_parent", true);
        } else if (target instanceof Fragment && ((Fragment) target).isAdded()
                && ((Fragment) target).getParentFragmentManager() == getParentFragmentManager()) {
            // putFragment works only for a fragment registered with this manager, which is why
            // isAdded and the manager are checked first.
            getParentFragmentManager().putFragment(out, key, (Fragment) target);
        }
    }

    private Object restoreTarget(Bundle in, String key) {
        // Reads the same keys saveTarget wrote: the key_activity and key_parent flags first, then
        // a fragment entry under key. If nothing was saved, the result is null.
        if (in.getBoolean(key + "_activity")) {
            return getActivity();
        }
        if (in.getBoolean(key + "_parent")) {
            return getParentFragment();
        }
        return in.containsKey(key) ? getParentFragmentManager().getFragment(in, key) : null;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        if (title != null) {
            builder.setTitle(title);
        }
        if (message != null) {
            builder.setMessage(message);
        }
        if (viewDelegate != null) {
            android.view.View view = viewDelegate.getView(this);
            if (view != null) {
                builder.setView(view);
            }
        }
        if (positiveText != null) {
            // A button is added only when its text was set. Clicking it with no
            // OnClickListener-typed listener just closes the dialog.
            builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (positiveListener instanceof OnClickListener) {
                        ((OnClickListener) positiveListener).onClickPositive(AlertDialogFragment.this);
                    }
                }
            });
        }
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (negativeListener instanceof OnClickListener) {
                        ((OnClickListener) negativeListener).onClickNegative(AlertDialogFragment.this);
                    }
                }
            });
        }
        final AlertDialog dialog = builder.create();
        // Enable state and color are applied on show, since getButton returns null until the
        // dialog is shown.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                if (button != null) {
                    button.setEnabled(positiveEnable);
                    if (positiveColor != 0) {
                        button.setTextColor(positiveColor);
                    }
                }
            }
        });
        return dialog;
    }

    /**
     * Enables or disables the positive button, also before the dialog is shown.
     */
    public void setPositiveEnable(boolean enable) {
        positiveEnable = enable;
        // Stores the flag for onShow, and also updates the button right away if the dialog is
        // already showing it.
        Button button = getButton(AlertDialog.BUTTON_POSITIVE);
        if (button != null) {
            button.setEnabled(enable);
        }
    }

    public Button getButton(int which) {
        Dialog dialog = getDialog();
        // null before the dialog exists, or when the dialog is not an AlertDialog.
        return dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(which) : null;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs on every dismissal, including button clicks and cancel.
        if (dismissListener != null) {
            dismissListener.onDismiss(this);
        }
    }

    public static class Builder {
        private final Context context;
        /**
         * One fragment per Builder. Each setter writes straight into it, so create and show return
         * that same instance.
         */
        private final AlertDialogFragment fragment = new AlertDialogFragment();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(int resId) {
            return setTitle(context.getString(resId));
        }

        public Builder setTitle(CharSequence title) {
            fragment.title = title;
            return this;
        }

        public Builder setMessage(int resId) {
            return setMessage(context.getString(resId));
        }

        public Builder setMessage(CharSequence message) {
            fragment.message = message;
            return this;
        }

        public Builder setPositiveButton(int resId, Object listener) {
            return setPositiveButton(context.getString(resId), listener);
        }

        /**
         * color is a color int, not a resource id. 0 leaves the theme's color.
         */
        public Builder setPositiveButton(int resId, Object listener, int color) {
            fragment.positiveColor = color;
            return setPositiveButton(context.getString(resId), listener);
        }

        public Builder setPositiveButton(CharSequence text, Object listener) {
            fragment.positiveText = text;
            fragment.positiveListener = listener;
            return this;
        }

        /**
         * A negative button with no listener only closes the dialog.
         */
        public Builder setNegativeButton(int resId) {
            return setNegativeButton(context.getString(resId), null);
        }

        public Builder setNegativeButton(int resId, Object listener) {
            return setNegativeButton(context.getString(resId), listener);
        }

        public Builder setNegativeButton(CharSequence text) {
            return setNegativeButton(text, null);
        }

        public Builder setNegativeButton(CharSequence text, Object listener) {
            fragment.negativeText = text;
            fragment.negativeListener = listener;
            return this;
        }

        public Builder setPositiveEnable(boolean enable) {
            fragment.positiveEnable = enable;
            return this;
        }

        public Builder setView(ViewDelegate delegate) {
            fragment.viewDelegate = delegate;
            return this;
        }

        public Builder setOnDismissListener(OnDismissListener listener) {
            fragment.dismissListener = listener;
            return this;
        }

        /**
         * Extras become the fragment's arguments, so they survive recreation and can be read back
         * with getArguments.
         */
        public Builder setExtras(Bundle extras) {
            fragment.setArguments(extras);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            fragment.setCancelable(cancelable);
            return this;
        }

        public AlertDialogFragment create() {
            return fragment;
        }

        /**
         * Shows the fragment under tag and returns it, so that setPositiveEnable can be called on
         * it later.
         */
        public AlertDialogFragment show(FragmentManager fm, String tag) {
            fragment.show(fm, tag);
            return fragment;
        }
    }
}
