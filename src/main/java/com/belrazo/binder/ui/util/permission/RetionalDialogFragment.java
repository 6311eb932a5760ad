/*
 * Shows a rationale message in a BrandingAlertDialog. Its Settings button opens this app's system
 * details page, and its Dismiss button just closes it. The message travels through the fragment
 * arguments, so newInstance is the way to create it.
 */
package com.belrazo.binder.ui.util.permission;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.belrazo.binder.ui.common.BrandingAlertDialog;
import com.belrazo.common.framework.R;

public class RetionalDialogFragment extends DialogFragment {

    public static RetionalDialogFragment newInstance(String retional) {
        RetionalDialogFragment fragment = new RetionalDialogFragment();
        Bundle args = new Bundle();
        // Keeping the text in the arguments rather than in a field means it is restored when the
        // fragment is recreated.
        args.putString("rational", retional);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();
        Bundle args = getArguments();
        // Without an activity or arguments, it falls back to the default DialogFragment dialog
        // instead of failing.
        if (activity == null || args == null) {
            return super.onCreateDialog(savedInstanceState);
        }

        BrandingAlertDialog.Builder builder = new BrandingAlertDialog.Builder(activity);
        builder.setMessage(args.getString("rational"))
                .setPositiveButton(R.string.Settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Looked up again at click time, because the fragment may have been
                        // detached after the dialog was built.
                        FragmentActivity activity = getActivity();
                        if (activity == null) {
                            return;
                        }

                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                        intent.setData(uri);
                        activity.startActivity(intent);
                    }
                })
                .setNegativeButton(R.string.Dismiss, null);
        return builder.create();
    }
}
