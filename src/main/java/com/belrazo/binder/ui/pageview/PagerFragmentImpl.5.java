package com.belrazo.binder.ui.pageview;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.baoyz.actionsheet.ActionSheet;
import com.belrazo.binder.model.entity.BinderFile;
import com.belrazo.binder.model.entity.BinderMember;
import com.belrazo.binder.model.entity.BinderPage;
import com.belrazo.binder.model.entity.BinderPositionComment;
import com.belrazo.binder.model.entity.Bot;
import com.belrazo.binder.model.entity.EntityBase;
import com.belrazo.binder.model.entity.SignatureFile;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.ui.adapter.MentionedPeopleAdapter;
import com.belrazo.binder.ui.annotation.model.AnnotationDataMgr;
import com.belrazo.binder.ui.annotation.model.ShapeDrawStyle;
import com.belrazo.binder.ui.annotation.pageview.layer.PositionCommentLayer;
import com.belrazo.binder.ui.annotation.pageview.undo.UndoRedoManager;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.app.PdfViewFragment;
import com.belrazo.binder.ui.clip.BelrazoClipClient;
import com.belrazo.binder.ui.clip2.FloatingWindowService;
import com.belrazo.binder.ui.clip2.RecordService;
import com.belrazo.binder.ui.common.AlertDialogFragment;
import com.belrazo.binder.ui.common.GlobalSettings;
import com.belrazo.binder.ui.common.MXStackActivity;
import com.belrazo.binder.ui.files.PageElementsDataProvider;
import com.belrazo.binder.ui.page.PageFragment;
import com.belrazo.binder.ui.pager.CorePagerAdapter;
import com.belrazo.binder.ui.pageview.sign.SigneeListAdapter;
import com.belrazo.binder.ui.pageview.widget.OnRecordStatusListener;
import com.belrazo.binder.ui.share.PageFeedShareHelper;
import com.belrazo.binder.ui.util.AndroidUtils;
import com.belrazo.binder.ui.util.BinderFileUtil;
import com.belrazo.binder.ui.util.DownloadUtils;
import com.belrazo.binder.ui.util.MXAlertDialog;
import com.belrazo.binder.ui.util.MentionedPeopleUtil;
import com.belrazo.binder.ui.util.UIDevice;
import com.belrazo.binder.ui.vo.BinderPageVO;
import com.belrazo.binder.ui.vo.EntityVO;
import com.belrazo.common.framework.R;
import com.belrazo.meetsdk.CameraCapture;
import com.belrazo.sdk.chat.controller.ChatConfig;
import com.belrazo.util.Log;
import it.sephiroth.android.library.widget.a_2;
import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcels;

public class PagerFragmentImpl extends AbsPagerFragment
        implements OnActionPanelListener, ActionPanelCallback, a_2.d, PagerView, AlertDialogFragment.ViewDelegate,
        SigneeListAdapter.OnItemClickListener, BelrazoClipClient.OnRecordListener,
        FloatingWindowService.OnFloatingWindowListener, OnRecordStatusListener,
        PositionCommentLayer.PositionCommentDragListener {
    private static final String FRAGMENT_TAG_ROTATE_PAGE = "rotate_page_dlg";
    private static final String FRAGMENT_TAG_FILE_DELETED = "delete_file_alert_dlg";

    private final Handler handler = new Handler();
    private boolean clipActionPending = false;

    private PagerPresenter presenter;
    private AlertDialogFragment alertDialog;

    private PopupWindow popupWindow;
    private PageDetailActionPanel actionPanel;
    private boolean editing = false;

    private LinearLayout bottomLayout;
    private LinearLayout assignFieldsLayout;
    private RecyclerView signeeRecyclerView;
    private SigneeListAdapter signeeAdapter;
    private View anchorView;

    private BelrazoClipClient clipClient;
    private ChatConfig chatConfig;

    private MentionedPeopleAdapter mentionedPeopleAdapter;
    private String creatorName;

    private int clipSizeLimitMode = 0;

    private String[] signerColors;
    private String[] signerHandlerColors;

    private boolean fullScreenCamera = false;
    private int cameraId;
    private FloatingWindowService floatingWindowService;

    private RecordService recordService;

    @Override
    public void onRecordTimeTick(int secondsElapsed) {
        // Size checks only run while the action panel reports an active recording; ticks without a
        // panel or recording are ignored.
        if (actionPanel != null && actionPanel.isRecStarted()) {
            // get size first
            long currentSize = clipClient.getRecordingFileSize();
            // Warning threshold: 471859200 bytes is 450 × 1048576, i.e. 450 MB. From here on,
            // every tick while recording refreshes the alert, which quotes 500MB as the limit.
            if (currentSize >= 471859200L) {
                // Counts whole 512 KB units, e.g. 471859200 / 524288 = 900 half-megabytes.
                int size = (int) (currentSize / (512 * 1024));
                // Halving and adding the remainder turns half-MB units into MB with any odd half
                // rounded up: 900 gives 450, 901 gives 451.
                size = size / 2 + size % 2; // round up to whole MB

                actionPanel.showRecordAlert(
                        ApplicationDelegate.getString(R.string.Clip_file_size_alert, String.format("%dMB", size),
                                String.format("%dMB", 500L)));

                Log.d("PageView", "current size = " + currentSize);
            }
            // Hard stop at 519045120 bytes, i.e. 495 × 1048576 (495 MB), below the 500MB shown to
            // the user. Recording is paused rather than stopped, and clipSizeLimitMode is set to 1
            // so the pause is marked as caused by the size cap.
            if (currentSize >= 519045120L) {
                onPauseRec();
                checkButtons(getCurrentPage());
                clipSizeLimitMode = 1;
                setRecording(false);
            }
        }
    }

    @Override
    public void onRequestDownloadUrlSuccess(String url, String fileName) {
        // The URL string is parsed into a Uri for the download.
        DownloadUtils.download(getActivity(), Uri.parse(url.toString()), fileName);
    }

    @Override
    public void onResourcePublicViewUrlRequestFailed(int errorCode, String errorMessage) {
        // A toast is shown only when the presenter exists and declines to handle the failure.
        if (presenter != null && !presenter.handleShareResourceFailed(errorCode, errorMessage)) {
            UIDevice.showLongToast(ApplicationDelegate.getContext(), R.string.Resource_are_not_ready_for_sharing_Please_try_again);
        }
    }

    @Override
    public void onResourcePublicViewUrlRequestSuccess(BinderFile resource, String previewUrl, String downloadUrl, String resourceName) {
        // The presenter gets the first chance to handle sharing. The shared helper is used only
        // when the presenter declines.
        if (presenter != null && !presenter.handleShareResource(previewUrl, downloadUrl, resourceName)) {
            // The helper is a singleton, so state from a previous share is cleared before data
            // provider, activity and source are set.
            PageFeedShareHelper.getInstance().cleanup();
            PageFeedShareHelper.getInstance().setDataProvider((PageElementsDataProvider) presenter);
            PageFeedShareHelper.getInstance().setAttachedActivity(getActivity());

            PageFeedShareHelper.getInstance().setSource(resource);
            // Signature files never offer annotation sharing. Other files offer it only when they
            // have annotations.
            if (resource instanceof SignatureFile) {
                PageFeedShareHelper.getInstance().showShareOptions(true, false, previewUrl, 2);
                return;
            } else {
                boolean hasAnnoation = BinderFileUtil.hasAnnotations((PageElementsDataProvider) presenter, resource);
                PageFeedShareHelper.getInstance().showShareOptions(true, hasAnnoation, previewUrl, 3);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("PageView", "onResume...");
        actionPanel.onResume();
    }

    @Override
    public void onResumeRec() {
        checkButtons(getCurrentPage());
        clipClient.resumeRecording();
    }

    @Override
    public void onSignButtonPressed() {
        // The sign flow is told whether the current page's file already carries annotations.
        if (!presenter.hasAnnotationOnFile(getCurrentPage())) {
            presenter.startSignWithAnnotation(getCurrentPage(), false);
        } else {
            presenter.startSignWithAnnotation(getCurrentPage(), true);
        }
    }

    @Override
    public void onSignCancel() {
        // Anonymous binders get a popup anchored at the bottom of the page background. Others get
        // a confirm dialog.
        if (mBinder.isAnonymousBinder()) {
            popupWindow = AndroidUtils.getAnonymousSignCancelPopupWindows(getActivity(), this);
            if (popupWindow != null) {
                View parent = mRootView.findViewById(R.id.fl_page_background);
                popupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        } else {
            MXAlertDialog.showConfirmDialog(ApplicationDelegate.getContext(), getString(R.string.Cancel_Signature), getString(R.string.Are_you_sure_you_want_to_leave_All_changes_will_be_lost), R.string.Leave,
                    R.string.Stay, new MXAlertDialog.OnConfirmDialogListener() {
                        @Override
                        public void onConfirmed() {
                            // On leaving, signed elements are reset before the page is closed and
                            // edit mode is turned off.
                            presenter.resetSignedElements();
                            onPageCloseClick(null);
                            onEditMode(false);
                        }

                        @Override
                        public void onCancelled() {
                        }
                    });
        }
    }

    @Override
    public void onSignConfirm() {
        // Confirming does nothing without network.
        if (!AndroidUtils.checkNetwork(getContext())) {
            return;
        }
        // A selected element must be committed before submitting. If committing fails, the error
        // is shown and submit is skipped.
        if (getPrimaryFragment().isElementSelected()) {
            showProgress();
            getPrimaryFragment().doneSelectedElement(new Interactor.Callback<Void>() {
                @Override
                public void onCompleted(Void result) {
                    hideProgress();
                    confirmSaveAndSubmit();
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    Log.e("PageView", "doneSelectedElement - onError() called with: errorCode = {}, message = {}", errorCode, errorMsg);
                    hideProgress();
                    showGenericError();
                }
            });
        } else {
            confirmSaveAndSubmit();
        }
    }

    @Override
    public void onSingleTapConfirmed(MotionEvent e) {
        super.onSingleTapConfirmed(e);
        // sign stages 1 and 4
        if (AnnotationDataMgr.getInstance().getSignStage() == 1
                || AnnotationDataMgr.getInstance().getSignStage() == 4) {
            if (!getPrimaryFragment().isElementSelected()) {
                getChildFragmentManager();
            }
        } else {
            doneCreatePositionComments();
            // anchorView is set in onViewCreated, so taps before the view exists would fail here.
            if (anchorView.getVisibility() == View.VISIBLE) {
                hideCommentsView();
            }
            if (actionPanel != null) {
                actionPanel.onSingleTap();
            }
        }
    }

    @Override
    public void onStartCamera(CameraCapture.VideoCaptureSource cameraId) {
        Log.i("PageView", "onStartCamera: cameraId={}", cameraId);
        this.cameraId = cameraId.getValue();
        fullScreenCamera = false;

        startFullscreenCameraWithPermission();
    }

    @Override
    public void onStartFullScreenCamera(CameraCapture.VideoCaptureSource cameraId) {
        Log.i("PageView", "onStartFullScreenCamera: cameraId={}", cameraId);
        this.cameraId = cameraId.getValue();
        fullScreenCamera = true;

        startFullscreenCameraWithPermission();
    }

    @Override
    public void onStopCamera() {
        Log.i("PageView", "onStopCamera");
        // Both the floating and the full-screen camera are stopped, whichever one is running.
        stopFloatingCamera();
        stopFullScreenCamera(false);
    }

    @Override
    public void onStopRec(View view) {
        // An explicit stop clears the size-cap marker set when the recording hit the 495 MB limit.
        clipSizeLimitMode = 0;

        checkButtons(getCurrentPage());
        setRecording(false);
    }

    @Override
    public void onStrokeSizeChanged(int colorIndex, int strokeSizeIndex) {
        if (getPrimaryFragment() != null) {
            getPrimaryFragment().setStrokeWidth(strokeSizeIndex);
        }
    }

    @Override
    public void onSwitchCamera(CameraCapture.VideoCaptureSource cameraId) {
        Log.i("PageView", "onSwitchCamera: cameraId={}", cameraId);
        if (floatingWindowService != null) {
            floatingWindowService.setFacing(cameraId.getValue());
        }
    }

    @Override
    public void onTitleBarClick(View view) {
        openCurrentFileInfo();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        anchorView = view.findViewById(R.id.layout_comments_layout);
        assignFieldsLayout = (LinearLayout) view.findViewById(R.id.assign_fields_layout);
        bottomLayout = (LinearLayout) view.findViewById(R.id.sign_filed_layout);

        signeeRecyclerView = (RecyclerView) view.findViewById(R.id.signee_recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(ApplicationDelegate.getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        signeeRecyclerView.setLayoutManager(layoutManager);

        signeeAdapter = new SigneeListAdapter();
        signeeAdapter.setOnItemClickListener(this);
        signeeRecyclerView.setAdapter(signeeAdapter);

        initSignBar(view);

        // init action panel
        ViewStub viewStub = (ViewStub) view.findViewById(R.id.MX_ActionPanel_Stub);
        // The action panel is inflated from its stub once per view creation. The stub is replaced
        // by the inflated layout.
        viewStub.setLayoutResource(R.layout.page_detail_action_panel);
        View inflatedView = viewStub.inflate();
        View actionPanelView = inflatedView.findViewById(R.id.MX_PageDetail_ActionPanel);
        actionPanel = (PageDetailActionPanel)actionPanelView;
        actionPanel.setOnActionPanelEventListener(this);

        boolean enableWhiteboard = canAddWhiteboard();
        actionPanel.showPageAnnotationButtonEnabled(enableWhiteboard, false);
        actionPanel.showPageRecButtonEnabled(canShowClip());
        actionPanel.showPageCommentsButtonEnabled(isNotSocialBinder());

        actionPanel.setCallback(this);

        // Default tool sizes and colours index into AnnotationDataMgr.COLORS, which must hold at
        // least 7 entries.
        actionPanel.setDefaultPenSize(4);
        actionPanel.setDefaultPenColor(AnnotationDataMgr.COLORS[3]);
        actionPanel.setDefaultHighlightSize(9);
        actionPanel.setDefaultHighlightColor(AnnotationDataMgr.COLORS[6]);
        actionPanel.setDefaultArrowSize(9);
        actionPanel.setDefaultArrowColor(AnnotationDataMgr.COLORS[6]);

        actionPanel.setOnRecordStatusListener(this);

        initEmojiconAutoMentionedTextView();
        // Clip-action state recorded before the view existed is applied to the new panel.
        actionPanel.setVideoClipEnabled(clipActionPending);

        if (null != chatConfig) {
            actionPanel.updateAnnotationTools(chatConfig.getAnnotationToolsConfig());
        }

        super.getCurrentItem();
        // Sign colours are handed to the presenter before it attaches to this view.
        if (null != presenter) {
            presenter.setSignColors(signerColors, signerHandlerColors);
            presenter.onViewCreate(this);
        }

        Fragment fragment = getFragmentManager().findFragmentByTag("action_sheet");

        // An ActionSheet restored under the "action_sheet" tag from an earlier view is passed
        // through c() when the view is recreated.
        if (fragment != null && fragment instanceof ActionSheet) {
            ActionSheet actionSheet = (ActionSheet) fragment;
            actionSheet.c();
        }

        // Each primary page change refreshes pagination and sign status.
        mPagerAdapter.setOnPrimaryItemChangedListener(new CorePagerAdapter.OnPrimaryItemChangedListener() {
            @Override
            public void onPrimaryItemChanged() {
                updatePagination();
                updateSignStatus();
            }
        });
    }

    @Override
    public void onWebPageEditStarted() {
        if (presenter != null) {
            EntityBase page = getCurrentPage();
            if (page instanceof BinderPage) {
                presenter.editWebNote((BinderPage) page);
            }
        }
    }

    @Override
    public void openPdf(BinderFile file, String filePath, String mPdfPassword) {
        Bundle args = new Bundle();
        args.putString("PDFPath", filePath);
        // The PDF password travels to the viewer in the fragment arguments.
        args.putString("PDFPwd", mPdfPassword);
        if (file != null) {
            args.putString("PDFName", file.getName());
        }

        Intent intent = new Intent(getContext(), MXStackActivity.class);
        intent.putExtra("force_fullscreen", true);
        intent.putExtra("primary_fragment_clazz", PdfViewFragment.class.getName());
        intent.putExtra("primary_fragment_args", args);
        // NEW_TASK allows starting the activity from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }

    @Override
    public void openWebEditor(BinderPage binderPage, String url) {
        if (presenter != null) {
            presenter.lockWebEditor(binderPage, url, true);
        }
    }

    @Override
    public void pickImage() {
        // Image picking is skipped when the last active tool is the image tool.
        if (!actionPanel.isLastActiveImage()) {
            super.pickImage();
        }
    }

    @Override
    public void redo(View view) {
        UndoRedoManager.getInstance().redo();
    }

    @Override
    public void refreshTitle() {
        EntityBase page = getCurrentPage();
        updatePageTitle(page);
    }

    @Override
    public void reloadBinderMembers(List<BinderMember> binderMembers) {
        MentionedPeopleUtil.addBinderMembers(mentionedPeopleAdapter, binderMembers);
    }

    @Override
    public void reloadBots(List<Bot> bots) {
        MentionedPeopleUtil.addBots(mentionedPeopleAdapter, bots);
    }

    @Override
    public void setBookmarkActivated(boolean marked) {
        // Bookmark and comment-count updates can arrive after the activity is gone.
        if ((getActivity() == null) || (getActivity() != null && getActivity().isFinishing())) {
            //In the case of Activity is null or to finish to return directly
            return;
        }
        if (actionPanel != null) {
            actionPanel.setBookmarkActivated(marked);
        }
    }

    @Override
    public void setCommentCount(int unread) {
        if ((getActivity() == null) || (getActivity() != null && getActivity().isFinishing())) {
            //In the case of Activity is null or to finish to return directly
            return;
        }
        if (actionPanel != null) {
            actionPanel.setCommentsCount(unread);
        }
    }

    @Override
    public void setRedoEnabled(boolean enabled) {
        actionPanel.setRedoEnabled(enabled);
    }

    @Override
    public void setShapeDrawTool(ShapeDrawStyle style) {
        actionPanel.setShapeDrawTool(style);
    }

    @Override
    public void setSignFileName(SignatureFile signFile) {
        if (actionPanel != null) {
            actionPanel.setTitle(signFile.getName());
            updateSignActionButtons(signFile);
        }
    }

    @Override
    public void setUndoEnabled(boolean enabled) {
        actionPanel.setUndoEnabled(enabled);
    }

    @Override
    public void sharePage(EntityBase page) {
        shareEntity(page);
    }

    @Override
    public void showActionBarRightButton(boolean visible) {
        // Stage 4 forces the first argument to true and passes the requested visibility. Stage 1
        // always shows the button. Stage 2 leaves it untouched. Any other stage uses the plain
        // visibility.
        if (AnnotationDataMgr.getInstance().getSignStage() == 4) {
            actionPanel.showActionBarRightButton(true, visible);
        } else if (AnnotationDataMgr.getInstance().getSignStage() == 1) {
            actionPanel.showActionBarRightButton(true, true);
        } else if (AnnotationDataMgr.getInstance().getSignStage() == 2) {
            // sign stage 2 leaves the button unchanged
        } else {
            actionPanel.showActionBarRightButton(visible);
        }
    }

    @Override
    public void showActionPanel() {
        actionPanel.showActionPanel();
    }

    @Override
    public void showBinderMemberPrivileges() {
        checkButtons(getCurrentPage());
    }

    @Override
    public void showFile(List<BinderFile> files) {
        Log.d("PageView", "showFile, count={}", files.size());

        // Pages of all files are flattened in file order into one pager list. An empty file list
        // still reloads an empty adapter and selects position 0.
        List<EntityBase> pages = new ArrayList<EntityBase>();
        for (BinderFile f : files) {
            pages.addAll(f.getPages());
        }

        // reload adapter
        mPager.disableAutoReload();
        mPagerAdapter.reload(pages);
        setCurrentItem(0);

        // Selection is notified explicitly so the first page gets its page-selected handling after
        // the reload.
        notifyPageSelected(0);

        if (isClipBinder()) {
            actionPanel.onClipFileOpened();
        }
    }

    @Override
    public boolean showFileDeleteDialog() {
        // The editing flag suppresses exactly one delete alert: the first call while editing
        // clears it and returns false, and later calls show the dialog.
        if (editing) {
            editing = false;
            return false;
        }

        // The dialog is built and shown only once per fragment. Repeat calls while alertDialog is
        // set show nothing new but still return true.
        if (alertDialog == null) {
            AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(getActivity());
            builder.setMessage(ApplicationDelegate.getString(R.string.This_file_has_been_deleted_its_not_available_anymore));
            builder.setPositiveButton(ApplicationDelegate.getString(R.string.OK), this);
            builder.setOnDismissListener(this);
            alertDialog = builder.create();

            super.showDialog(alertDialog, FRAGMENT_TAG_FILE_DELETED);
        }
        return true;
    }

    @Override
    public void showFileWasDeletedError(SignatureFile currentSignFile) {
        // With a known creator name, the named alert closes the view on cancel. Otherwise the
        // generic delete dialog is used, which may return early while editing.
        if (!TextUtils.isEmpty(creatorName)) {
            MXAlertDialog.showAlert(getContext(), getString(R.string.file_has_deleted, creatorName), R.string.OK, new MXAlertDialog.OnAlertDialogListener() {
                @Override
                public void onCancelled() {
                    closeView();
                }
            });
        } else {
            showFileDeleteDialog();
        }
    }

    @Override
    public void showGenericError() {
        Toast.makeText(getContext(), R.string.We_re_not_sure_what_happened_but_retrying_may_solve_the_issue, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showInvalidPassword(final BinderFile file) {
        // Posted to the handler so the dialog is shown after the current message. The activity may
        // be gone by then, hence the null check inside.
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null) {
                        Log.w("PageView", "showInvalidPassword: activity destroyed!");
                        return;
                    }
                    PageFragment primaryFragment = getPrimaryFragment();
                    if (primaryFragment != null) {
                        primaryFragment.notifyFileUpdated(file);
                    }
                    showPasswordDialog(file, ApplicationDelegate.getString(R.string.Title_Incorrect_Password),
                            ApplicationDelegate.getString(R.string.Msg_Try_Again));
                }
            });
        }
    }

    @Override
    public void showPagesForSign(List<EntityBase> pages) {
        // reload adapter
        mPager.disableAutoReload();
        mPagerAdapter.reload(pages);
        setCurrentItem(0);

        notifyPageSelected(0);
    }

    @Override
    public void showPositionComment(BinderPositionComment comment) {
        if (presenter != null) {
            presenter.preNavigateToFlow(comment, null, false);
        }
    }

    public void showPositionCommentTip() {
        // The tip is shown at most once. The persisted flag is only written when the tip actually
        // shows, so it is retried until there is no sign file and position comments are allowed.
        if (!GlobalSettings.read("ever_show_position_tips", false)) {
            if (presenter != null && presenter.getCurrentSignFile() == null && canCreatePositionComment()) {
                Toast toast = Toast.makeText(getContext(), R.string.tap_to_add_position_comment, Toast.LENGTH_LONG);
                TextView textView = (TextView) toast.getView().findViewById(android.R.id.message);
                textView.setGravity(Gravity.CENTER);
                toast.show();
                GlobalSettings.write("ever_show_position_tips", true);
            }
        }
    }

    @Override
    public void showRotatePageConfirm(BinderPage page) {
        AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(getActivity());
        builder.setMessage(ApplicationDelegate.getString(R.string.Rotate_Page_Warning));
        builder.setPositiveButton(ApplicationDelegate.getString(android.R.string.ok), this);
        builder.setNegativeButton(ApplicationDelegate.getString(R.string.Cancel));

        // The page's item and object ids travel in the dialog extras under "entity" so that this
        // fragment, as positive-button listener, can identify which page to rotate.
        Bundle extras = new Bundle();
        EntityVO entityVO = new BinderPageVO();
        entityVO.setItemId(page.getId());
        entityVO.setObjectId(page.getObjectId());
        extras.putParcelable("entity", Parcels.wrap(entityVO));
        builder.setExtras(extras);

        AlertDialogFragment dialogFragment = builder.create();
        super.showDialog(dialogFragment, FRAGMENT_TAG_ROTATE_PAGE);
    }

    @Override
    public void showSignOptionMenu() {
        createSignFileForCurrentPage();
    }

    @Override
    public void showValidatingPassword(BinderFile file) {
        super.showProgress();
    }

    @Override
    public void startAssignFields(final SignatureFile signFile) {
        // Without network nothing happens: no edit mode, no reload, no UI change.
        if (!AndroidUtils.checkNetwork(getContext())) {
            return;
        }
        adjustPagerTopMargin();
        onEditMode(true);
        initSignAssets();
        reloadSignature(signFile);
        // Assign-field UI setup is posted to run after edit mode and the signature reload in this
        // call. getPrimaryFragment() is not null-checked inside the runnable.
        handler.post(new Runnable() {
            @Override
            public void run() {
                getPrimaryFragment().startAssignFields();
                actionPanel.showSignPanel(true);
                actionPanel.setSignTitle(ApplicationDelegate.getString(R.string.Assign_Fields));
                actionPanel.hideActionPanel();
                updateSigneeList(false);
                // The right action-bar button stays disabled for an inactivated binder.
                boolean rightBtnEnabled = !mBinder.isInactivated();
                actionPanel.showActionBarRightButton(rightBtnEnabled);
                updatePagination();
            }
        });
    }

    public void startContinuePrepSign(SignatureFile file) {
        // The signature is reloaded here and again inside startAssignFields. If the network check
        // there fails, only this first reload takes effect.
        reloadSignature(file);
        startAssignFields(file);
    }

    public void startMySign(final SignatureFile signFile) {
        adjustPagerTopMargin();
        // Edit mode and sign assets are set up before the presenter calls, and this also happens
        // when presenter is null.
        onEditMode(true);
        initSignAssets();
        if (null != presenter) {
            presenter.getSigneeElements(signFile, signerColors, signerHandlerColors);
            // The callback can arrive after the fragment lost its activity, so completion work
            // stops when getActivity() is null. Errors are only logged and edit mode stays on.
            presenter.initSign(signFile, new Interactor.Callback<Void>() {
                @Override
                public void onCompleted(Void unused) {
                    Log.i("PageView", "startMySign: success");
                    if (getActivity() == null) {
                        return;
                    }
                    if (presenter != null) {
                        presenter.sumbitSigneeViewTime();
                    }
                    updateSignProgress();
                    reloadSignature(signFile);
                    showSign(signFile);
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    Log.e("PageView", "startMySign: errorCode={}, message={}", errorCode, errorMsg);
                }
            });
        }
    }

}
