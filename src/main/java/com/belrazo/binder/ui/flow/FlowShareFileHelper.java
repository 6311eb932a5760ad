package com.belrazo.binder.ui.flow;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.belrazo.binder.ui.task.ImageProcessor;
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

    public void setBinderId(String binderId) {
        mBinderId = binderId;
    }

    public void showFileSelector() {
        String[] items = {mFragment.getString(R.string.Add_File)};
        new AlertDialog.Builder(mFragment.requireContext()).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE);
                mFragment.startActivityForResult(intent, REQUEST_PICK_FILE);
            }
        }).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mSelectorListener.onFileSelectorHidden();
            }
        }).show();
        mSelectorListener.onFileSelectorShown();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICK_FILE || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Message msg = Message.obtain(null, 1011);
        msg.arg1 = 6;
        msg.obj = new ImageProcessor.BitmapInfo();
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", data);
        msg.setData(bundle);
        new ImageProcessor(mFragment.requireContext()) {
            @Override
            protected void onPostExecute(Message message) {
                ImageProcessor.BitmapInfo info = (ImageProcessor.BitmapInfo) message.obj;
                if (info.path != null) {
                    mCallback.uploadFile(mBinderId, Collections.singletonList(info.path));
                }
            }
        }.execute(msg);
    }
}
