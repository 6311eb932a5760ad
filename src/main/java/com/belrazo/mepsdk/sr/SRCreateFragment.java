/*
 * Builds the screen where a user types a title and description, collects attachment file paths,
 * and submits all three to the presenter to create a request binder. onCreate makes the presenter
 * and the file-selector helper. onViewCreated binds the views and only then hands the fragment to
 * the presenter, so presenter callbacks cannot reach unbound views. Typing in either field sets
 * the submit item's state. Picked files come back through uploadFile, createImageFiles and
 * createVideoFile, which only append paths to the attachment list. On submit the presenter calls
 * showProgress, then either hideProgress, which closes the activity, or showError, which unlocks
 * the inputs.
 */
package com.belrazo.mepsdk.sr;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.belrazo.binder.model.entity.BinderFile;
import com.belrazo.binder.model.entity.BinderFolder;
import com.belrazo.binder.model.entity.Entry;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.entity.XeAgent;
import com.belrazo.binder.sdk.MXUIFeatureConfig;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.base.MvpFragment;
import com.belrazo.binder.ui.branding.OrgBranding;
import com.belrazo.binder.ui.branding.widget.BrandingOutlinedButton;
import com.belrazo.binder.ui.branding.widget.BrandingTextInputEditText;
import com.belrazo.binder.ui.branding.widget.BrandingTextInputLayout;
import com.belrazo.binder.ui.task.ImageProcessor;
import com.belrazo.binder.ui.util.MXAlertDialog;
import com.belrazo.binder.ui.util.MXFileUtil;
import com.belrazo.binder.ui.util.UIDevice;
import com.belrazo.mepsdk.R;
import com.belrazo.mepsdk.widget.FixedLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class SRCreateFragment extends MvpFragment<SRCreateContract.SRCreatePresenter>
        implements View.OnClickListener, SRShareFileHelper.OnShareFileCallback,
        SRShareFileHelper.OnFileSelectorListener, SRCreateContract.View, TextWatcher {

    public static final String TAG = SRCreateFragment.class.getSimpleName();
    /**
     * Null until onCreateOptionsMenu inflates the menu, which is why updateSubmitButton and
     * setInputsEnabled check it first.
     */
    MenuItem submitMenuItem;
    private BrandingTextInputEditText titleEditText;
    private BrandingTextInputEditText descEditText;
    private BrandingTextInputLayout titleLayout;
    private BrandingTextInputLayout descLayout;
    private BrandingOutlinedButton attachButton;
    private LinearLayout chatButtonsLayout;
    private ImageView closeAddFileButton;
    private RecyclerView attachmentRecyclerView;
    private AttachmentAdapter attachmentAdapter;
    private SRShareFileHelper shareFileHelper;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter's interactors exist after initialize, but it has no view until
        // onViewCreated calls onViewCreate.
        mPresenter = new SRCreatePresentImpl();
        mPresenter.initialize(null);

        // File Selector Helper
        shareFileHelper = new SRShareFileHelper(this, mPermissionHelper, this, this);
        shareFileHelper.setBinderId(null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_sr_create, container, false);
        return mRootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_create_sr_submit, menu);
        submitMenuItem = menu.findItem(R.id.menu_item_sr_submit);
        // The submit item starts enabled only if both fields already hold text. onTextChanged
        // keeps it in step after that.
        updateSubmitButton(titleEditText != null && descEditText != null
                && !TextUtils.isEmpty(titleEditText.getText())
                && !TextUtils.isEmpty(descEditText.getText()));
    }

    /**
     * Acts only when the item exists and is visible. Besides toggling enabled, it rebuilds the
     * title as a span over the whole Submit string, so the text color follows the state: branding
     * color when enabled, disabled color otherwise.
     */
    private void updateSubmitButton(boolean enabled) {
        if (submitMenuItem != null && submitMenuItem.isVisible()) {
            submitMenuItem.setEnabled(enabled);

            SpannableString spannableString =
                    new SpannableString(ApplicationDelegate.getString(R.string.Submit));
            spannableString.setSpan(
                    new ForegroundColorSpan(
                            enabled
                                    ? OrgBranding.getInstance().getBrandingColor()
                                    : OrgBranding.getInstance().getDisabledColor()),
                    0,
                    spannableString.length(),
                    0);
            submitMenuItem.setTitle(spannableString);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Home is the close icon set in onViewCreated; it finishes the activity without
        // submitting.
        if (id == android.R.id.home) {
            getActivity().finish();
        } else if (id == R.id.menu_item_sr_submit) {
            if (mPresenter != null) {
                // Reads the current text and the adapter's live list; the presenter keeps that
                // list reference as its pending files.
                mPresenter.createSRBinder(
                        titleEditText.getText().toString(),
                        descEditText.getText().toString(),
                        attachmentAdapter.getFiles());
            }
        }
        // Both handled branches still fall through to the superclass.
        return super.onOptionsItemSelected(item);
    }

    /**
     * While disabled, the submit item shows the progress layout as its action view in place of its
     * title; setting null restores the title. The fields and the attach button follow the same
     * flag. Each view is null-checked because this can run before the views are bound.
     */
    private void setInputsEnabled(boolean enabled) {
        if (submitMenuItem != null) {
            if (enabled) {
                submitMenuItem.setActionView(null);
            } else {
                submitMenuItem.setActionView(R.layout.toolbar_item_progress);
            }
        }
        if (titleEditText != null) {
            titleEditText.setEnabled(enabled);
        }
        if (descEditText != null) {
            descEditText.setEnabled(enabled);
        }
        if (attachButton != null) {
            attachButton.setEnabled(enabled);
        }
    }

    /**
     * The presenter calls this when a submit is over. That covers creation without files and the
     * last upload callback. The screen therefore always closes here; a creation error goes to
     * showError instead.
     */
    @Override
    public void hideProgress() {
        super.hideProgress();
        setInputsEnabled(true);
        getActivity().finish();
    }

    @Override
    public void showProgress() {
        // Locks input for the whole create-and-upload sequence, until hideProgress or showError.
        setInputsEnabled(false);
    }

    @Override
    public void showError(String errString) {
        super.showError(errString);
        // Unlocks input so the user can submit again; unlike hideProgress, the screen stays open.
        setInputsEnabled(true);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The layout's toolbar becomes the action bar with a close icon as its up indicator.
        // setHasOptionsMenu is called only when an action bar was obtained; otherwise no submit
        // item is ever created.
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        AppCompatActivity activity = ((AppCompatActivity) getActivity());
        if (activity != null) {
            activity.setSupportActionBar(toolbar);
            ActionBar ab = activity.getSupportActionBar();
            if (ab != null) {
                ab.setDisplayHomeAsUpEnabled(true);
                ab.setHomeAsUpIndicator(R.drawable.ic_close);
                setHasOptionsMenu(true);
            }
        }

        chatButtonsLayout = view.findViewById(R.id.layout_chat_buttons);
        closeAddFileButton = view.findViewById(R.id.sr_close_add_file);
        // Tinted with the organization's branding color filter.
        closeAddFileButton.setColorFilter(OrgBranding.getInstance().getBrandingColorFilter());
        closeAddFileButton.setOnClickListener(this);
        titleLayout = view.findViewById(R.id.ti_sr_title);
        // Clicks on the two input layouts and their edit texts all go to onClick, where they hide
        // the file selector.
        titleLayout.setOnClickListener(this);
        descLayout = view.findViewById(R.id.ti_sr_desc);
        descLayout.setOnClickListener(this);
        titleEditText = view.findViewById(R.id.et_sr_title);
        // Both fields share this watcher; onTextChanged ignores which one changed and rechecks
        // both.
        titleEditText.addTextChangedListener(this);
        titleEditText.setOnClickListener(this);
        descEditText = view.findViewById(R.id.et_sr_desc);
        descEditText.addTextChangedListener(this);
        descEditText.setOnClickListener(this);
        attachButton = view.findViewById(R.id.sr_add_attachment_button);
        attachButton.setOnClickListener(this);
        attachmentRecyclerView = view.findViewById(R.id.sr_attachment_recyclerview);
        attachmentRecyclerView.setLayoutManager(new FixedLinearLayoutManager(getContext()));
        // Starts empty; rows come only from the file callbacks below.
        attachmentAdapter = new AttachmentAdapter();
        attachmentRecyclerView.setAdapter(attachmentAdapter);
        // Called last, after every view field above is set.
        mPresenter.onViewCreate(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.sr_add_attachment_button) {
            // The keyboard is hidden before the selector opens.
            UIDevice.hideSoftKeyboard(getActivity());

            if (chatButtonsLayout != null) {
                shareFileHelper.showFileSelector(getChildFragmentManager(), null);
            }

            // Read right after showFileSelector returns: if onFileSelectorShown has already made
            // chatButtonsLayout visible, the close button stays visible; otherwise it is hidden.
            if (closeAddFileButton != null) {
                closeAddFileButton.setVisibility(
                        chatButtonsLayout.getVisibility() == View.VISIBLE
                                ? View.VISIBLE
                                : View.GONE);
            }
        } else if (v.getId() == R.id.sr_close_add_file
                || v.getId() == R.id.et_sr_title
                || v.getId() == R.id.et_sr_desc
                || v.getId() == R.id.ti_sr_title
                || v.getId() == R.id.ti_sr_desc) {
            shareFileHelper.hideFileSelector();
            closeAddFileButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are dropped here, so the helper only sees successful picks.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        shareFileHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onFileSelectorShown() {
        // The selector's button row and the close button are always shown together, and hidden
        // together below.
        chatButtonsLayout.setVisibility(View.VISIBLE);
        closeAddFileButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFileSelectorHidden() {
        chatButtonsLayout.setVisibility(View.GONE);
        closeAddFileButton.setVisibility(View.GONE);
    }

    @Override
    public void showContentSizeNotAllowed() {
        // The configured maximum file size is formatted into readable text and placed into the
        // message. The listener's cancel handler does nothing.
        final String formattedMaxSize =
                MXFileUtil.formatFileSize(
                        MXUIFeatureConfig.getFileEntryOptions().getMaxFileSize());
        MXAlertDialog.showAlert(
                getContext(),
                getString(R.string.file_size_not_allowed, formattedMaxSize),
                new MXAlertDialog.OnAlertDialogListener() {
                    @Override
                    public void onCancelled() {}
                });
    }

    @Override
    public void showContentTypeNotAllowed() {
        // Same alert pattern as the size case, with a fixed message.
        MXAlertDialog.showAlert(
                getContext(),
                getString(R.string.file_type_not_allowed),
                new MXAlertDialog.OnAlertDialogListener() {
                    @Override
                    public void onCancelled() {}
                });
    }

    /**
     * Empty here; the presenter calls this before large uploads and the dismiss method below when
     * the count reaches zero.
     */
    @Override
    public void showLargerFileUploadAlert() {

    }

    @Override
    public void dismissLargerFileAlertDialog() {

    }

    @Override
    public void showUploadFileErrorDialog(int errorCode, String errorMessage) {

    }

    @Override
    public void setSRBinder(UserBinder srBinder) {

    }

    @Override
    public void uploadFile(BinderFolder binderFolder, List<String> list, boolean comment) {
        // Both overloads ignore the folder and the comment flag and only append paths; nothing is
        // uploaded until submit.
        attachmentAdapter.addFiles(list);
    }

    @Override
    public void uploadFile(BinderFolder binderFolder, List<String> list) {
        attachmentAdapter.addFiles(list);
    }

    @Override
    public void onCopyBinderFiles(String objectId, List<BinderFile> binderFileIds) {

    }

    @Override
    public void createImageFiles(List<ImageProcessor.BitmapInfo> images) {
        // Only each image's path is kept, appended in the order received.
        List<String> files = new ArrayList<>();
        for (ImageProcessor.BitmapInfo info : images) {
            files.add(info.path);
        }
        attachmentAdapter.addFiles(files);
    }

    @Override
    public void createWhiteboardFile() {

    }

    @Override
    public void createVideoFile(ImageProcessor.VideoInfo info) {
        // A video with a null or empty path adds no row.
        if (TextUtils.isEmpty(info.path)) {
            return;
        }
        attachmentAdapter.addFile(info.path);
    }

    @Override
    public void createGeoLocation(ImageProcessor.BitmapInfo bitmapInfo, String info) {

    }

    @Override
    public void createUrlFile(String url, String title) {

    }

    @Override
    public void createWebNote(String title, String body) {

    }

    @Override
    public void createRemoteDesktopFile(XeAgent xeAgent, Entry entry) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Submit turns on only when both fields hold text; for example, title "A" with an empty
        // description disables it and colors it gray.
        if (!TextUtils.isEmpty(titleEditText.getText().toString())
                && !TextUtils.isEmpty(descEditText.getText().toString())) {
            updateSubmitButton(true);
        } else {
            updateSubmitButton(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {}

    /**
     * Holds raw paths in the order added, duplicates included. getFiles returns the live list
     * itself, so the presenter uploads exactly what the rows show.
     */
    private class AttachmentAdapter
            extends RecyclerView.Adapter<AttachmentAdapter.AttachmentViewHolder> {
        private List<String> files = new ArrayList<>();

        public void addFiles(List<String> pendingFiles) {
            files.addAll(pendingFiles);
            // Every add redraws all rows rather than only the inserted ones.
            notifyDataSetChanged();
        }

        public void addFile(String filePath) {
            files.add(filePath);
            notifyDataSetChanged();
        }

        /**
         * Returns the text after the last slash, e.g. "/sdcard/a/b.pdf" gives "b.pdf". A path
         * without a slash, or one ending in a slash, gives an empty name.
         */
        public String getFileNameFromPath(String path) {
            if (TextUtils.isEmpty(path)) {
                return "";
            }
            int index = path.lastIndexOf("/");
            if (index == -1) {
                return "";
            } else {
                return path.substring(index + 1);
            }
        }

        public List<String> getFiles() {
            return files;
        }

        @Override
        public int getItemCount() {
            return files.size();
        }

        @NonNull
        @Override
        public AttachmentAdapter.AttachmentViewHolder onCreateViewHolder(
                @NonNull ViewGroup parent, int viewType) {
            View itemView =
                    LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.sr_item_attachment, parent, false);
            return new AttachmentViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(
                @NonNull AttachmentAdapter.AttachmentViewHolder holder, int position) {
            // Each row shows only the file name, not the full path.
            holder.nameView.setText(getFileNameFromPath(files.get(position)));
        }

        class AttachmentViewHolder extends RecyclerView.ViewHolder {
            private TextView nameView;

            public AttachmentViewHolder(@NonNull View itemView) {
                super(itemView);
                // The view holder caches the name view so binding does no lookup.
                nameView = itemView.findViewById(R.id.attachment_name);
            }
        }
    }
}
