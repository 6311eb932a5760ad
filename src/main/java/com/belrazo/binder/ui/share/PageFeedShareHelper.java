/*
 * A process-wide singleton that offers sharing for whichever screen configured it last; a second
 * screen that sets it up overwrites the first screen's provider, activity and source.
 * showShareOptions builds a dialog of only the options that apply. The dialog either shares the
 * link as text or saves the source page's downloaded image into the device's image store.
 */
package com.belrazo.binder.ui.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.belrazo.binder.model.entity.BinderPage;
import com.belrazo.binder.model.entity.EntityBase;
import com.belrazo.binder.ui.files.PageElementsDataProvider;
import com.belrazo.binder.ui.util.UIDevice;
import com.belrazo.common.framework.R;
import com.belrazo.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The one share helper of the page, file and chat screens. A caller cleans it up, then sets the
 * data provider, its activity and the source (page, file or resource), then shows the options:
 * share the public view link, or save a page's image to the album.
 */
public class PageFeedShareHelper {
    private static final String TAG = "PageFeedShareHelper";
    /**
     * Created lazily on the first getInstance call and never released, so the activity it holds
     * stays referenced until cleanup.
     */
    private static PageFeedShareHelper sInstance;

    private PageElementsDataProvider mDataProvider;
    private Activity mActivity;
    private EntityBase mSource;

    public static synchronized PageFeedShareHelper getInstance() {
        if (sInstance == null) {
            sInstance = new PageFeedShareHelper();
        }
        return sInstance;
    }

    public void cleanup() {
        mDataProvider = null;
        mActivity = null;
        mSource = null;
    }

    public void setDataProvider(PageElementsDataProvider dataProvider) {
        mDataProvider = dataProvider;
    }

    public void setAttachedActivity(Activity activity) {
        mActivity = activity;
    }

    public void setSource(EntityBase source) {
        mSource = source;
    }

    /**
     * @param canShareLink   whether the link may be shared
     * @param hasAnnotations whether the source's pages carry annotations
     * @param url            the public view link
     * @param type           1 a page, 2 a resource, 3 a file
     */
    public void showShareOptions(boolean canShareLink, boolean hasAnnotations, final String url, int type) {
        // With no activity there is no dialog: the helper was cleaned up or never set up.
        if (mActivity == null) {
            return;
        }
        final List<Integer> options = new ArrayList<>();
        // For example, canShareLink true, a non-empty url, type 1 and a BinderPage source give two
        // rows, Share then Save to Album. With type 3 only Share remains. If the link may not be
        // shared either, the method returns without a dialog.
        if (canShareLink && !TextUtils.isEmpty(url)) {
            options.add(R.string.Share);
        }
        if (type == 1 && mSource instanceof BinderPage) {
            options.add(R.string.Save_to_Album);
        }
        if (options.isEmpty()) {
            return;
        }
        CharSequence[] items = new CharSequence[options.size()];
        for (int i = 0; i < items.length; i++) {
            // The options hold string resource ids, so the same list both labels the rows and
            // tells clicks apart.
            items[i] = mActivity.getString(options.get(i));
        }
        new AlertDialog.Builder(mActivity).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the row index, matching options; any row other than Share means saving.
                if (options.get(which) == R.string.Share) {
                    UIDevice.shareText(mActivity, null, url);
                } else {
                    saveToAlbumWithOptions();
                }
            }
        }).show();
    }

    /**
     * Saves the image of the source page, once downloaded, to the album.
     */
    public void saveToAlbumWithOptions() {
        if (mActivity == null || !(mSource instanceof BinderPage)) {
            return;
        }
        String path = ((BinderPage) mSource).getBackgroundPath();
        // Saving needs the page image already on disk; otherwise the method only logs.
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            Log.w(TAG, "saveToAlbumWithOptions(), page image not downloaded");
            return;
        }
        try {
            // Inserts the file into the device's image store under its own file name, with no
            // description; failures are logged, not shown.
            MediaStore.Images.Media.insertImage(mActivity.getContentResolver(), path, new File(path).getName(), null);
        } catch (Exception e) {
            Log.e(TAG, "saveToAlbumWithOptions()", e);
        }
    }
}
