/*
 * Opens the shared file selector for a service request screen and turns the picked file into an
 * upload. showFileSelector shows the dialog under this class's own request code. The hosting
 * fragment must forward onActivityResult. A path produced by PageSourceHelper then goes to the
 * callback's two-argument uploadFile with no folder. The dialog reference is kept so that
 * hideFileSelector can dismiss it.
 */
package com.belrazo.mepsdk.sr;

import android.content.Intent;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.belrazo.binder.model.entity.BinderFile;
import com.belrazo.binder.model.entity.BinderFolder;
import com.belrazo.binder.model.entity.Entry;
import com.belrazo.binder.model.entity.XeAgent;
import com.belrazo.binder.ui.flow.FlowShareFileHelper;
import com.belrazo.binder.ui.task.ImageProcessor;
import com.belrazo.binder.ui.util.PageSourceHelper;
import com.belrazo.binder.ui.util.permission.PermissionHelper;

import java.util.Collections;
import java.util.List;

/**
 * Lets a service request screen add a file from the device. The picked file is copied into the
 * temp folder and handed to OnShareFileCallback.uploadFile; OnFileSelectorListener hears when the
 * selector opens and closes.
 */
public class SRShareFileHelper {
    /**
     * Receives the content the screen should add; within this class only uploadFile(folder, paths)
     * is called, with a null folder and a single path.
     */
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

    public interface OnFileSelectorListener extends FlowShareFileHelper.OnFileSelectorListener {
    }

    /**
     * Passed to the selector and matched in onActivityResult; a result with any other request code
     * is ignored.
     */
    private static final int REQUEST_PICK_FILE = 2401;

    private final Fragment mFragment;
    private final OnShareFileCallback mCallback;
    private final OnFileSelectorListener mSelectorListener;
    /**
     * Set by setBinderId, or by showFileSelector when its binderId is non-null; a null argument
     * keeps the earlier value.
     */
    private String mBinderId;
    /**
     * The dialog last shown, or null once hideFileSelector has dismissed it.
     */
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
        mSelector = FlowShareFileHelper.showFileSelector(mFragment, REQUEST_PICK_FILE, mSelectorListener);
    }

    public void hideFileSelector() {
        if (mSelector != null) {
            // Clearing the reference after dismissing makes a second call do nothing.
            mSelector.dismiss();
            mSelector = null;
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result with no Intent or no URI is dropped before any copying starts.
        if (requestCode != REQUEST_PICK_FILE || data == null || data.getData() == null) {
            return;
        }
        // PageSourceHelper's request 2 copies the picked file into the temp folder.
        PageSourceHelper.onActivityResult(mFragment.requireContext(), message -> {
            // The handler's message object is cast to BitmapInfo; when its path is null, nothing
            // is uploaded.
            String path = ((ImageProcessor.BitmapInfo) message.obj).path;
            if (path != null) {
                mCallback.uploadFile(null, Collections.singletonList(path));
            }
        }, 2, resultCode, data);
    }
}
