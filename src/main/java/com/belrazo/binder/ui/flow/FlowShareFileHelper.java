/*
 * Opens a one-item selector that offers to add a file; choosing it starts the system picker. The
 * result comes back through onActivityResult, is copied by PageSourceHelper and is sent to the
 * callback with the binder id set through setBinderId. The selector listener hears when the dialog
 * opens and when it closes, whether by a pick or by dismissal. The owning fragment must forward
 * its onActivityResult here, because the picker is started from that fragment.
 */
package com.belrazo.binder.ui.flow;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.belrazo.binder.ui.task.ImageProcessor;
import com.belrazo.binder.ui.util.PageSourceHelper;
import com.belrazo.binder.ui.util.permission.PermissionHelper;
import com.belrazo.common.framework.R;

import java.util.Collections;
import java.util.List;

/**
 * Lets a flow details screen attach a file from the device: the picked file is copied into the
 * temp folder and handed to OnShareFileCallback.uploadFile; OnFileSelectorListener hears when the
 * selector opens and closes.
 */
public class FlowShareFileHelper {
    public interface OnShareFileCallback {
        void uploadFile(String binderId, List<String> filePaths);
    }

    public interface OnFileSelectorListener {
        void onFileSelectorShown();

        void onFileSelectorHidden();
    }

    /**
     * The request code the instance method picks with, and the only one onActivityResult accepts.
     */
    private static final int REQUEST_PICK_FILE = 2402;

    private final Fragment mFragment;
    private final OnShareFileCallback mCallback;
    private final OnFileSelectorListener mSelectorListener;
    private String mBinderId;

    public FlowShareFileHelper(Fragment fragment, PermissionHelper<?> permissionHelper,
            OnShareFileCallback callback, OnFileSelectorListener selectorListener) {
        mFragment = fragment;
        mCallback = callback;
        mSelectorListener = selectorListener;
    }

    /**
     * Must be set before a pick returns; uploadFile gets whatever is stored, null included.
     */
    public void setBinderId(String binderId) {
        mBinderId = binderId;
    }

    public void showFileSelector() {
        showFileSelector(mFragment, REQUEST_PICK_FILE, mSelectorListener);
    }

    /**
     * Offers to add a file; choosing it opens the system file picker under requestCode. Returns the
     * shown selector.
     */
    public static AlertDialog showFileSelector(final Fragment fragment, final int requestCode, final OnFileSelectorListener listener) {
        String[] items = {fragment.getString(R.string.Add_File)};
        AlertDialog selector = new AlertDialog.Builder(fragment.requireContext()).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Any MIME type, limited to content that can be opened as a stream.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE);
                fragment.startActivityForResult(intent, requestCode);
            }
        }).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Clicking a list item also dismisses an AlertDialog, so this fires after a pick
                // as well as on cancel; the listener must not be null.
                listener.onFileSelectorHidden();
            }
        }).show();
        // Called after show(), so the shown notice always comes before the hidden one.
        listener.onFileSelectorShown();
        return selector;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other requests, or with no picked URI, are ignored; resultCode is left for
        // PageSourceHelper to judge.
        if (requestCode != REQUEST_PICK_FILE || data == null || data.getData() == null) {
            return;
        }
        // PageSourceHelper's request 2 copies the picked file into the temp folder.
        PageSourceHelper.onActivityResult(mFragment.requireContext(), message -> {
            // The handler message is expected to carry an ImageProcessor.BitmapInfo; a null path
            // means nothing is uploaded.
            String path = ((ImageProcessor.BitmapInfo) message.obj).path;
            if (path != null) {
                // Each pick uploads exactly one file.
                mCallback.uploadFile(mBinderId, Collections.singletonList(path));
            }
        }, 2, resultCode, data);
    }
}
