/*
 * Lets the user reorder and delete pages of a file in a two-column draggable grid and save the
 * result under a new name. onCreate rebuilds the file from the "vo" argument and gives it to the
 * presenter, onViewCreated passes this view to the presenter, and setListItems builds a
 * DragPagesAdapter over the given pages. Selection changes reach the count label, delete button
 * and Finish button through onPageSelected or through dataObserver when the adapter notifies.
 * Finish compares the adapter's list with the original pages, asks for a name, checks with the
 * presenter whether that name exists and only then asks it to create the new file.
 */
package com.belrazo.binder.ui.rearrange;

import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrazo.binder.model.entity.BinderFile;
import com.belrazo.binder.model.entity.BinderPage;
import com.belrazo.binder.model.entity.SignatureFile;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.model.util.CoreFileUtil;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.base.MvpFragment;
import com.belrazo.binder.ui.base.SimpleBarConfiguration;
import com.belrazo.binder.ui.base.SimpleBarConfigurationFactory;
import com.belrazo.binder.ui.common.AlertDialogFragment;
import com.belrazo.binder.ui.util.AndroidUtils;
import com.belrazo.binder.ui.util.BinderPageUtil;
import com.belrazo.binder.ui.util.UIDevice;
import com.belrazo.binder.ui.vo.BinderFileVO;
import com.belrazo.binder.ui.vo.EntityVO;
import com.belrazo.binder.ui.widget.ActionBarView;
import com.belrazo.common.framework.R;
import com.belrazo.util.Log;
import com.wonshinhyo.dragrecyclerview.DragRecyclerView;
import com.wonshinhyo.dragrecyclerview.g;

import java.util.List;

import org.apache.commons.io.FilenameUtils;
import org.parceler.Parcels;

/**
 * 文件排序 Fragment
 */

public class RearrangeFileFragment extends MvpFragment<RearrangeFileContract.PresenterImpl>
        implements RearrangeFileContract.View, SimpleBarConfigurationFactory,
        DragPagesAdapter.OnItemClickListener, View.OnClickListener {

    /**
     * Stored from getBarConfiguration; updateSelectionUi enables Finish only while the adapter has
     * pages.
     */
    private ActionBarView actionBar;
    private DragPagesAdapter pagesAdapter;

    private DragRecyclerView recyclerView;
    private TextView selectedCountText;
    private ImageView deleteButton;
    private BinderFile file;
    /**
     * Pages as received in onCreate, the baseline hasChanges compares against.
     */
    private List<BinderPage> pages;

    /**
     * Fires on the adapter's notifyDataSetChanged, such as after setSelectable or
     * deleteSelectedPages; registered in setListItems and removed in onDestroyView.
     */
    private RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateDeleteButton();
            updateSelectionUi();
        }
    };

    private void updateSelectionUi() {
        int totalSelected = 0;
        if (pagesAdapter != null) {
            totalSelected = pagesAdapter.getSelectedCount();
        }
        if (selectedCountText != null) {
            // For example, 3 selected pages give "3 " followed by the SELECTED string.
            selectedCountText.setText(String.format("%d %s", totalSelected, ApplicationDelegate.getString(R.string.SELECTED)));
        }
        if (actionBar != null) {
            actionBar.enableRightButton(pagesAdapter != null && pagesAdapter.getItemCount() > 0);
        }
    }

    @Override
    public SimpleBarConfiguration getBarConfiguration(boolean isOpenFromMyProfile) {
        return new SimpleBarConfiguration() {
            @Override
            public void configure(ActionBarView actionBarView) {
                RearrangeFileFragment.this.actionBar = actionBarView;

                actionBarView.setTitle(R.string.rearrange_pages);
                actionBarView.showLeftButtonAsNormal(R.string.Cancel);
                actionBarView.showRightButtonAsNormal(R.string.Finish);
            }
        };
    }

    @Override
    public View getView(AlertDialogFragment dlg) {
        // Only the rename dialog gets a custom body; any other tag returns null.
        if ("rename_dlg".equals(dlg.getTag())) {
            View v = getActivity().getLayoutInflater().inflate(R.layout.dialog_with_edit, null, false);
            EditText editText = (EditText) v.findViewById(R.id.editText);
            editText.setSingleLine();
            Bundle args = dlg.getArguments();
            if (args != null) {
                String defaultContent = args.getString("defaultText", "");
                editText.setText(defaultContent);
            }
            // Selecting the prefilled text lets typing replace the whole name at once.
            editText.selectAll();
            return v;
        }
        return null;
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.btn_left_text) {
            UIDevice.destroyAdaptiveUI(getActivity());
        } else if (viewId == R.id.btn_file_delete) {
            deleteSelectedPages();
        } else if (viewId == R.id.btn_right_text) {
            // Finish asks for a name only when hasChanges finds a difference; otherwise it just
            // closes the screen.
            if (hasChanges()) {
                showRenameDialog(null, false);
            } else {
                UIDevice.destroyAdaptiveUI(getActivity());
            }
        }
    }

    @Override
    public void onClickNegative(AlertDialogFragment dlg) {
        if ("rename_dlg".equals(dlg.getTag())) {
            EditText editText = (EditText) dlg.getDialog().findViewById(R.id.editText);
            AndroidUtils.hideSoftKeyboard(getContext(), editText);
        }
    }

    @Override
    public void onClickPositive(AlertDialogFragment dlg) {
        if ("rename_dlg".equals(dlg.getTag())) {
            EditText editText = (EditText) dlg.getDialog().findViewById(R.id.editText);
            UIDevice.hideSoftKeyboard(getActivity(), editText);

            String newContent = editText.getText().toString();
            // A blank or all-space name reopens the rename dialog with the original name instead
            // of saving.
            if (TextUtils.isEmpty(newContent.trim())) {
                showRenameDialog(null, false);
                return;
            }

            Bundle args = dlg.getArguments();
            if (args != null) {
                Parcelable entityParcel = args.getParcelable("entity");
                Object entity = Parcels.unwrap(entityParcel);
                // Proceeds only when the entity extra unwraps to a BinderFileVO, which
                // showRenameDialog stores only when file is non-null; the trimmed name goes to
                // performFinish.
                if (entity instanceof BinderFileVO) {
                    BinderFile info = new BinderFile();
                    EntityVO entityVO = (BinderFileVO) entity;
                    info.setId(entityVO.getItemId());
                    info.setObjectId(entityVO.getObjectId());
                    performFinish(newContent.trim());
                }
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Pages are captured once here; the presenter is initialized even when file is null.
        file = getFileFromArguments();
        if (file != null) {
            pages = file.getPages();
        }
        mPresenter = new RearrangeFileContract.PresenterImpl();
        mPresenter.initialize(file);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_rearrange_file, container, false);
        return mRootView;
    }

    @Override
    public void onDestroy() {
        if (mPresenter != null) {
            mPresenter.cleanup();
            mPresenter = null;
        }

        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        if (mPresenter != null) {
            mPresenter.onViewDestroy();
        }
        if (pagesAdapter != null) {
            // Unregistering keeps later adapter notifications from updating views of a destroyed
            // layout.
            pagesAdapter.unregisterAdapterDataObserver(dataObserver);
        }
        super.onDestroyView();
    }

    @Override
    public void onPageSelected(View view, int position, long itemId, boolean selected) {
        // Called from PageViewHolder after a selection tap, which makes no adapter notification
        // itself, so both the labels and the delete button are refreshed here.
        updateSelectionUi();
        updateDeleteButton();
    }

    @Override
    public void onPageClick(View view, int position, long itemId) {

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        selectedCountText = (TextView) view.findViewById(R.id.tv_selected_items);

        recyclerView = (DragRecyclerView) view.findViewById(R.id.rv_pages);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(layoutManager);

        deleteButton = (ImageView) view.findViewById(R.id.btn_file_delete);
        deleteButton.setOnClickListener(this);

        // Runs after recyclerView is assigned, which setListItems needs to attach the adapter.
        mPresenter.onViewCreate(this);
    }

    @Override
    public void setListItems(List<BinderPage> list) {
        pagesAdapter = new DragPagesAdapter(getContext(), this, list);
        // The two-position callback clears all selections and redraws every cell, which also fires
        // dataObserver; the single-position one does nothing.
        pagesAdapter.a(new g() {
            @Override
            public void a(int fromPosition, int toPosition) {
                pagesAdapter.deselectAll();
                pagesAdapter.notifyDataSetChanged();
            }

            @Override
            public void b(int deletePosition) {
            }
        });
        // Registered before setSelectable below, so a change of selectability already refreshes
        // the labels through the observer.
        pagesAdapter.registerAdapterDataObserver(dataObserver);
        recyclerView.setAdapter(pagesAdapter);

        pagesAdapter.b(true);
        pagesAdapter.a(false);
        pagesAdapter.c(false);
        pagesAdapter.setSelectable(true);
    }

    @Override
    public void showProcessingTip() {
        UIDevice.showLongToast(getContext(), R.string.rearrange_pages_tip);
        UIDevice.destroyAdaptiveUI(getActivity());
    }

    private boolean hasChanges() {
        boolean hasChanged = false;
        if (pagesAdapter != null) {
            // False when the adapter or original list is missing or the current list is empty.
            // Different sizes count as changed, such as 5 original pages against 4 after a delete;
            // equal sizes compare in order with equals, so the same pages in a new order count as
            // changed.
            List<BinderPage> currentPages = pagesAdapter.a();
            boolean hasPages = currentPages != null && currentPages.size() > 0;
            if (hasPages && pages != null) {
                hasChanged = pages.size() == currentPages.size();
                if (hasChanged) {
                    hasChanged = !pages.equals(currentPages);
                } else {
                    hasChanged = true;
                }
            }
        }
        return hasChanged;
    }

    private void deleteSelectedPages() {
        if (pagesAdapter != null) {
            pagesAdapter.deleteSelectedPages();
        }
    }

    private void updateDeleteButton() {
        int selectedCount = pagesAdapter != null ? pagesAdapter.getSelectedCount() : 0;
        // Enabled only for a partial selection: 3 of 5 pages enables it, while 0 or all 5 disables
        // it.
        boolean enable = selectedCount > 0 && selectedCount != pagesAdapter.getItemCount();
        if (deleteButton != null) {
            deleteButton.setEnabled(enable);
        }
    }

    private void performFinish(String fileName) {
        // A file already marked deleted closes the screen instead of saving.
        if (file != null && file.isDeleted()) {
            Log.w("RearrangeFileFragment", "performFinish: the original file is deleted!");
            UIDevice.destroyAdaptiveUI(getActivity());
            return;
        }
        // The new name keeps the original extension: "Report" with an original "scan.docx" becomes
        // "Report.docx", and with no original name it becomes "Report.pdf". Only this full name is
        // checked, while createNewFile receives the bare name.
        String origFileName = BinderPageUtil.getPageName(file);
        String suggestFileName = "";
        if (!TextUtils.isEmpty(origFileName)) {
            suggestFileName = String.format("%s.%s", fileName, FilenameUtils.getExtension(origFileName));
        } else {
            suggestFileName = String.format("%s.pdf", fileName);
        }
        mPresenter.checkFileExists(suggestFileName, new Interactor.Callback<Boolean>() {
            @Override
            public void onCompleted(Boolean exists) {
                Log.i("RearrangeFileFragment", "checkFileExists: {}", exists);
                // A free name with pages in the adapter makes the presenter create the file from
                // the adapter's list; an existing name reopens the dialog prefilled with it and a
                // conflict message.
                if (pagesAdapter != null && !exists) {
                    List<BinderPage> pages = pagesAdapter.a();
                    if (pages != null && pages.size() > 0) {
                        mPresenter.createNewFile(pages, fileName);
                    } else {
                        Log.w("RearrangeFileFragment", "performFinish: cannot create a file with empty pages!");
                    }
                } else if (exists) {
                    showRenameDialog(fileName, true);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // A 404 error reopens the plain rename dialog; other errors leave the screen as it
                // is.
                if (errorCode == 404) {
                    showRenameDialog(null, false);
                }
            }
        });
    }

    /**
     * The dialog carries the file's id, object id and signature flag as the "entity" extra, plus
     * the default text and original extension; onClickPositive reads the entity back.
     */
    private void showRenameDialog(String defaultFileName, boolean fileConflict) {
        AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(getActivity());
        builder.setPositiveButton(R.string.Save, this);
        builder.setNegativeButton(R.string.Cancel, this);
        Bundle extras = new Bundle();
        if (file != null) {
            BinderFileVO fileVO = new BinderFileVO();
            fileVO.setItemId(file.getId());
            fileVO.setObjectId(file.getObjectId());
            fileVO.setSignFile(file instanceof SignatureFile);
            Parcelable entityParcelable = Parcels.wrap(fileVO);
            extras.putParcelable("entity", entityParcelable);
        }
        String origFileName = BinderPageUtil.getPageName(file);
        if (fileConflict) {
            // The conflict message needs a non-empty name, but the name is used as default text
            // either way.
            if (!TextUtils.isEmpty(defaultFileName)) {
                builder.setMessage(ApplicationDelegate.getString(R.string.file_name_conflict, defaultFileName));
            }
            extras.putString("defaultText", defaultFileName);
        } else {
            builder.setMessage(R.string.rearrange_rename_dlg_content);
            // Without a conflict the default is the original name minus its extension.
            extras.putString("defaultText", CoreFileUtil.getFileNameNoExtend(origFileName));
        }
        extras.putString("extension", FilenameUtils.getExtension(origFileName));
        builder.setExtras(extras);
        builder.setView(this);
        builder.setTitle(R.string.rearrange_rename_dlg_title);
        super.showDialog(builder.create(), "rename_dlg");
    }

    private BinderFile getFileFromArguments() {
        if (getArguments() == null) {
            return null;
        }
        Parcelable voParcelable = getArguments().getParcelable("vo");
        BinderFileVO binderFileVO = (BinderFileVO) Parcels.unwrap(voParcelable);
        if (binderFileVO != null) {
            // Signature files are rebuilt as SignatureFile, matching the flag showRenameDialog
            // sets from instanceof SignatureFile.
            return binderFileVO.isSignFile() ? binderFileVO.toSignatureFile() : binderFileVO.toBinderFile();
        }
        return null;
    }
}
