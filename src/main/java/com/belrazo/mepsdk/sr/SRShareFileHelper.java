package com.belrazo.mepsdk.sr;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.belrazo.binder.model.entity.BinderFile;
import com.belrazo.binder.model.entity.BinderFolder;
import com.belrazo.binder.model.entity.Entry;
import com.belrazo.binder.model.entity.XeAgent;
import com.belrazo.binder.ui.task.ImageProcessor;
import com.belrazo.binder.ui.util.permission.PermissionHelper;
import com.belrazo.common.framework.R;

import java.util.Collections;
import java.util.List;

/**
 * Lets a service request screen add a file from the device. The picked file is copied into the
 * temp folder and handed to OnShareFileCallback.uploadFile; OnFileSelectorListener hears when the
 * selector opens and closes.
 */
public class SRShareFileHelper {
    public interface OnShareFileCallback {
        void onCopyBinderFiles(String binderId, List<BinderFile> files);

        void createWhiteboardFile();

        void createWebNote(String title, String body);

        void createRemoteDesktopFile(XeAgent agent, Entry agentFile);

        void createImageFiles(List<ImageProcessor.BitmapInfo> imageFiles);

        void createGeoLocation(ImageProcessor.BitmapInfo bitmapInfo, String address);

        void createVideoFile(ImageProcessor.VideoInfo videoInfo);

        void uploadFile(BinderFolder folder, List<String> filePaths, boolean copyToOrg);

        void uploadFile(BinderFolder folder, List<String> filePaths);

        void createUrlFile(String urlTitle, String urlLink);
    }

    public interface OnFileSelectorListener {
        void onFileSelectorShown();

        void onFileSelectorHidden();
    }

    private static final int REQUEST_PICK_FILE = 2401;

    private final Fragment mFragment;
    private final OnShareFileCallback mCallback;
    private final OnFileSelectorListener mSelectorListener;
    private String mBinderId;
    private AlertDialog mSelector;

    public SRShareFileHelper(Fragment fragment, PermissionHelper<?> permissionHelper,
            OnShareFileCallback callback, OnFileSelectorListener selectorListener) {
        mFragment = fragment;
        mCallback = callback;
        mSelectorListener = selectorListener;
    }

    public void setBinderId(String binderId) {
        mBinderId = binderId;
    }

    public void showFileSelector(FragmentManager fragmentManager, String binderId) {
        if (binderId != null) {
            mBinderId = binderId;
        }
        String[] items = {mFragment.getString(R.string.Add_File)};
        mSelector = new AlertDialog.Builder(mFragment.requireContext()).setItems(items, new DialogInterface.OnClickListener() {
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

    public void hideFileSelector() {
        if (mSelector != null) {
            mSelector.dismiss();
            mSelector = null;
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICK_FILE || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Message msg = Message.obtain(null, 1011);
        msg.arg1 = 6;
        msg.obj = new ImageProcessor.BitmapInfo();
        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putParcelable("data", data);
        msg.setData(bundle);
        new ImageProcessor(mFragment.requireContext()) {
            @Override
            protected void onPostExecute(Message message) {
                ImageProcessor.BitmapInfo info = (ImageProcessor.BitmapInfo) message.obj;
                if (info.path != null) {
                    mCallback.uploadFile(null, Collections.singletonList(info.path));
                }
            }
        }.execute(msg);
    }
}
