/*
 * Shows the rows of a cursor loader as a tickable grid and returns the chosen file paths to the
 * calling activity. Loading starts only after the read-storage permission is granted. When the
 * cursor arrives, an adapter is built on it and installed with item-click and scroll listeners.
 * Each tap toggles the adapter's tick map and updates the checkbox's size label. OK packs the
 * selected paths and the checkbox state into a result intent, and onDestroy recycles the adapter
 * and closes the cursor held by the loader callbacks.
 */
package com.belrazo.binder.ui.imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.base.MXActivity;
import com.belrazo.binder.ui.branding.OrgBranding;
import com.belrazo.binder.ui.util.ImageRecycler;
import com.belrazo.binder.ui.util.MXFileUtil;
import com.belrazo.binder.ui.util.permission.PermissionHelper;
import com.belrazo.common.framework.R;

import java.util.Locale;

public class MultiImagePickerActivity extends MXActivity {

    private GridView gridView;
    /**
     * Stays null until permission is granted, which is why onDestroy checks it before closing the
     * cursor.
     */
    private CursorLoaderCallbacks loaderCallbacks;
    /**
     * Null until a non-null cursor is delivered, and null again after onDestroy, so every listener
     * checks it first.
     */
    private PhotoSelectCursorAdapter adapter;
    private CheckBox originalSizeCheckBox;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_select_photos);
        mRootView = super.findViewById(R.id.MX_RootView);

        gridView = (GridView) findViewById(R.id.gridView);

        Button okButton = (Button) findViewById(R.id.buttonOk);
        okButton.setOnClickListener(new OkClickListener());

        Button cancelButton = (Button) findViewById(R.id.buttonCancel);
        cancelButton.setOnClickListener(new CancelClickListener());
        cancelButton.setTextColor(OrgBranding.getInstance().getNavFgColor());

        findViewById(R.id.linearlayoutTitle).setBackgroundColor(OrgBranding.getInstance().getNavBgColor());

        originalSizeCheckBox = (CheckBox) super.findViewById(R.id.chk_original_size);
        // If permission is never granted, no loader starts, the adapter stays null, and OK does
        // nothing.
        requestPermissionsAndLoad();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The adapter is released before the cursor it reads from is closed.
        ImageRecycler.recycleAdapterView(adapter);
        adapter = null;
        if (loaderCallbacks != null) {
            loaderCallbacks.closeCursor();
        }
    }

    private void requestPermissionsAndLoad() {
        mPermissionHelper.checkAndRequestPermissions(this, PermissionHelper.REQUEST_CODE_READ_EXTERNAL_STORAGE, new PermissionHelper.ResultListener() {
            @Override
            public void onAllPermissionsGranted(int requestCode) {
                loaderCallbacks = new CursorLoaderCallbacks();
                // initLoader with id 1 reconnects to an existing loader with that id, for example
                // after a configuration change, instead of creating a new one.
                getSupportLoaderManager().initLoader(1, null, loaderCallbacks);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // inflate nothing
        return true;
    }

    private final class OkClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // With nothing ticked, OK leaves the screen open and sets no result.
            if (adapter == null || !adapter.hasSelectedItems()) {
                return;
            }

            ChoosePhotosActivityIntentWrapper iw = new ChoosePhotosActivityIntentWrapper(new Intent());
            iw.setAssetPathList(adapter.getSelectedFilePaths());
            // The original-size flag is added only when the checkbox exists in the layout.
            if (null != originalSizeCheckBox) {
                iw.setOriginalSize(originalSizeCheckBox.isChecked());
            }

            setResult(Activity.RESULT_OK, iw.getIntent());
            finish();
        }
    }

    private final class CancelClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }

    private final class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            if (adapter == null) return;

            // The tick map is keyed by grid position, so tapping position 3 once adds key 3 and
            // tapping it again removes it.
            if (adapter.tick.containsKey(position)) {
                adapter.tick.remove(Integer.valueOf(position));
            }
            else {
                adapter.tick.put(position, adapter.getItem(position));
            }

            // When at least one file is selected and the default language is not "nl", the label
            // shows the total size of the selected files; otherwise it shows the plain text.
            if (adapter.getSelectedFilePaths().size() > 0 && !Locale.getDefault().getLanguage().equals("nl")) {
                Object fileSize = MXFileUtil.getFileSizes(MultiImagePickerActivity.this, adapter.getSelectedFilePaths());
                originalSizeCheckBox.setText(ApplicationDelegate.getString(R.string.ORIGINAL_SIZE_x, fileSize));
            }
            else {
                originalSizeCheckBox.setText(ApplicationDelegate.getString(R.string.ORIGINAL_SIZE));
            }
            // Redraws the grid so each cell's tick mark matches the updated map.
            adapter.notifyDataSetChanged();
        }
    }

    private final class CursorLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {
        private Cursor cursor;

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            return new CursorAsyncTaskLoader(getApplicationContext());
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            // A null cursor leaves the grid empty and the adapter null.
            if (data == null) return;
            // Kept so that closeCursor can release it when the activity is destroyed.
            this.cursor = data;
            adapter = new PhotoSelectCursorAdapter(MultiImagePickerActivity.this, data);
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new ItemClickListener());
            // The adapter also serves as the grid's scroll listener.
            gridView.setOnScrollListener(adapter);
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
        }

        public void closeCursor() {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

}
