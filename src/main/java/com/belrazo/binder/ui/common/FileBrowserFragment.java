/*
 * Abstract multi-select browser over a folder hierarchy of T entries, with one FileBrowserAdapter
 * per visited level kept on the mEntries stack. navigateTo builds the next level's adapter through
 * createAdapter, pushes it and shows it, and fillIntoTopEntry loads entries into the shown
 * adapter. Clicking a folder row records it in topEntry and calls listFolder; clicking a file row
 * keeps its check only if it passes the type and size tests. onBack pops a level and leaves the
 * fragment once no level remains. The right bar button reads Cancel when nothing is checked and
 * Import otherwise, and the left button switches between Back and sign-out through view tags.
 */
package com.belrazo.binder.ui.common;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.belrazo.binder.ui.adapter.FileBrowserAdapter;
import com.belrazo.binder.ui.base.MXListFragment;
import com.belrazo.binder.ui.base.SimpleBarConfiguration;
import com.belrazo.binder.ui.base.SimpleBarConfigurationFactory;
import com.belrazo.binder.ui.util.UIDevice;
import com.belrazo.binder.ui.widget.ActionBarView;
import com.belrazo.common.framework.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public abstract class FileBrowserFragment<T> extends MXListFragment implements View.OnClickListener, SimpleBarConfigurationFactory {

    protected ActionBarView mActionBarView;
    /**
     * The top of the stack is the level on screen. The stack is set to null in onDestroy, which is
     * why most methods check it first.
     */
    protected Stack<FileBrowserAdapter<T>> mEntries;
    /**
     * The last folder clicked. navigateTo hands it to the new adapter through setFolderEntry, so
     * it is null for any level created before the first folder click.
     */
    protected T topEntry;
    protected FileBrowserAdapter<T> topAdapter;

    public FileBrowserFragment() {
        mEntries = new Stack<FileBrowserAdapter<T>>();
    }

    /**
     * Override this method to list the root folder contents in the initialization of
     * {@link #onViewCreated}.
     */
    protected abstract void listRootFolder();

    /**
     * Children class need to override this to create specific
     * {@link com.belrazo.binder.ui.adapter.FileBrowserAdapter}.
     */
    protected abstract FileBrowserAdapter<T> createAdapter(String title);

    /**
     * Hook run after navigation, clicks, resume and bar configuration, and after updateLeftButton,
     * so it can override that result. Subclasses may call checkLeftButtonWithSignOut here.
     */
    protected void checkLeftButton() {
        // do nothing
    }

    protected void checkLeftButtonWithSignOut(boolean show) {
        // Two or more levels means there is a parent to go back to. For example, with only the
        // root level and show true, the sign-out button appears.
        if (mEntries != null && mEntries.size() >= 2) {
            mActionBarView.showDefaultBackButton(LeftButtonState.BACK, R.string.Back);
        } else {
            if (show) {
                mActionBarView.showLeftButtonAsNormal(getSignOutRes(), LeftButtonState.SIGN_OUT);
            } else {
                mActionBarView.hideLeftButton();
            }
        }
    }

    private void updateLeftButton() {
        if (mActionBarView == null) {
            return;
        }
        // Shows Back whenever any level exists, even when the root is the only one.
        if (isEmpty()) {
            mActionBarView.hideLeftButton();
        } else {
            mActionBarView.showDefaultBackButton(LeftButtonState.BACK, R.string.Back);
        }
    }

    private void updateRightButton() {
        List<T> selectedItems = getCheckedItems();
        if (mActionBarView == null) {
            return;
        }
        if (selectedItems == null || selectedItems.isEmpty()) {
            mActionBarView.showRightButtonAsNormal(R.string.Cancel, RightButtonAction.CANCEL);
        } else {
            mActionBarView.showRightButtonAsNormal(R.string.Import, RightButtonAction.UPLOAD);
        }
    }

    protected void navigateTo(String title) {
        // Empty titles, and any call made after onDestroy, are ignored without pushing a level.
        if (TextUtils.isEmpty(title)) {
            return;
        }
        if (mEntries == null) {
            return;
        }
        if (mActionBarView != null) {
            mActionBarView.setTitle(title);
            // A new level starts with nothing checked, so the right button goes back to Cancel.
            mActionBarView.showRightButtonAsNormal(R.string.Cancel, RightButtonAction.CANCEL);
        }
        FileBrowserAdapter<T> entry = createAdapter(title);
        topAdapter = entry;
        topAdapter.setFolderEntry(topEntry);
        mEntries.push(entry);
        getListView().setAdapter(entry);
    }

    protected void fillIntoTopEntry(List<T> entries) {
        // Does nothing until navigateTo has set a top adapter. Existing rows are replaced, not
        // merged.
        if (topAdapter != null) {
            topAdapter.clear();
            topAdapter.addAll(entries);
            updateRightButton();
        }
    }

    protected boolean isEmpty() {
        if (mEntries == null) {
            return true;
        }
        return mEntries.isEmpty();
    }

    public boolean isOnTop() {
        // True when the fragment can go back a level by itself rather than being popped;
        // MXFileBrowserActivity checks this when back is pressed.
        return mEntries != null && mEntries.size() > 1;
    }

    @Override
    public SimpleBarConfiguration getBarConfiguration(boolean left) {
        // The left flag and the barView argument are not used; both buttons are refreshed through
        // mActionBarView.
        return new SimpleBarConfiguration() {
            @Override
            public void configure(ActionBarView barView) {
                checkLeftButton();
                updateRightButton();
            }
        };
    }

    /**
     * For example, with levels [root, docs], docs is popped and root is shown again with its
     * adapter and title. With only [root], the pop empties the stack and the fragment itself is
     * popped.
     */
    public void onBack() {
        if (mEntries == null) {
            return;
        }
        if (mActionBarView != null) {
            mActionBarView.showRightButtonAsNormal(R.string.Cancel, RightButtonAction.CANCEL);
        }
        if (mEntries.isEmpty()) {
            UIDevice.popFragment(getActivity());
        } else {
            mEntries.pop();
            if (!mEntries.isEmpty()) {
                updateLeftButton();
                checkLeftButton();
                FileBrowserAdapter<T> entry = mEntries.peek();
                topAdapter = entry;
                super.getListView().setAdapter(entry);
                if (mActionBarView != null) {
                    mActionBarView.setTitle(entry.getEntryName());
                }
            } else {
                UIDevice.popFragment(getActivity());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_file_browser, container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The host must be an MXStackActivity, otherwise this cast throws ClassCastException.
        MXStackActivity activity = (MXStackActivity) getActivity();
        mActionBarView = activity.getActionBarView();

        // Multiple choice makes row clicks toggle check states, which getCheckedItems reads.
        getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listRootFolder();
    }

    @Override
    public void onResume() {
        super.onResume();
        checkLeftButton();
        updateRightButton();
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // With no level yet, any click loads the root instead of acting on the row.
        if (isEmpty()) {
            listRootFolder();
        } else {
            if (topAdapter != null) {
                T entry = (T) l.getAdapter().getItem(position);
                if (isFile(entry)) {
                    // Rejected files are unchecked again, so they never reach onUpload. The type
                    // test runs before the size test, so at most one toast shows.
                    if (!isSupportedFileType(entry)) {
                        l.setItemChecked(position, false);
                        UIDevice.showToastMessage(getActivity(),
                                getString(R.string.This_file_format_is_not_currently_supported));
                    } else if (isExceededSizeLimit(entry)) {
                        l.setItemChecked(position, false);
                        UIDevice.showToastMessage(getActivity(),
                                getString(R.string.You_have_exceeded_the_limit_on_file_size));
                    } else {
                        updateRightButton();
                    }
                } else {
                    // Set before listFolder so that the next navigateTo can attach this folder to
                    // its adapter.
                    topEntry = entry;
                    listFolder(entry);
                }
            }
        }

        updateLeftButton();
        checkLeftButton();
    }

    protected abstract void reload();

    protected abstract void listFolder(T entry);

    public ListView getListView() {
        return super.getListView();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_left_text) {
            // The tag on the button decides between signing out and going back a level.
            LeftButtonState state = (LeftButtonState) v.getTag();
            if (state == LeftButtonState.SIGN_OUT) {
                onSignOut();
            } else if (state == LeftButtonState.BACK) {
                onBack();
            }
        } else if (id == R.id.btn_right_text) {
            RightButtonAction action = (RightButtonAction) v.getTag();
            if (action == RightButtonAction.CANCEL) {
                // Cancel ends the flow with RESULT_CANCELED and no result data.
                UIDevice.destroyAdaptiveUIForResult(getActivity(), Activity.RESULT_CANCELED, null);
            } else if (action == RightButtonAction.UPLOAD) {
                onUpload(getCheckedItems());
            }
        }
    }

    protected abstract void onUpload(List<T> entries);

    protected abstract boolean isSupportedFileType(T entry);

    protected abstract boolean isExceededSizeLimit(T entry);

    protected abstract boolean isFile(T entry);

    protected abstract void onSignOut();

    protected int getSignOutRes() {
        return R.string.Sign_Out;
    }

    private SparseBooleanArray getCheckedPositions() {
        // Returns an empty array, not null, when there is no list view. getCheckedItemPositions
        // itself can return null, which getCheckedItems handles.
        if (getListView() != null)
            return getListView().getCheckedItemPositions();
        else
            return new SparseBooleanArray();
    }

    /**
     * Never returns null. It takes only positions whose value is true and that fall inside the
     * adapter count; for example, checks {0: true, 2: false, 5: true} over 4 rows yield just row
     * 0.
     */
    protected List<T> getCheckedItems() {
        List<T> selectedItems = new ArrayList<>();
        SparseBooleanArray actualSelectedPos = getCheckedPositions();
        if (actualSelectedPos == null || actualSelectedPos.size() == 0 || topAdapter == null) {
            return selectedItems;
        }
        for (int i = 0; i < actualSelectedPos.size(); i++) {
            boolean isSelected = actualSelectedPos.valueAt(i);
            if (isSelected) {
                int position = actualSelectedPos.keyAt(i);
                if (position < getListView().getAdapter().getCount()) {
                    T entry = (T) getListView().getAdapter().getItem(position);
                    selectedItems.add(entry);
                }
            }
        }
        return selectedItems;
    }

    /**
     * position indexes the checked items, not the list rows. With rows 1 and 3 checked, position 1
     * returns row 3's item; out-of-range values give null.
     */
    protected T getSelectedItem(int position) {
        List<T> list = getCheckedItems();
        if (list == null) {
            return null;
        }
        if (position >= list.size() || position < 0) {
            return null;
        }
        return list.get(position);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulling the stack and topAdapter turns later navigation, back and fill calls into no-ops
        // through their null checks.
        if (mEntries != null) {
            mEntries.clear();
            mEntries = null;
        }
        topAdapter = null;
    }

    private enum RightButtonAction {
        CANCEL,
        UPLOAD
    }

    public enum LeftButtonState {
        BACK,
        SIGN_OUT
    }
}
