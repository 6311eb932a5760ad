package com.belrazo.binder.ui.pageview;
import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.am.svg.SvgElement;
import com.google.android.cameraview.CameraView;
import com.belrazo.binder.model.entity.BinderFile;
import com.belrazo.binder.model.entity.BinderPage;
import com.belrazo.binder.model.entity.BinderPageElement;
import com.belrazo.binder.model.entity.BinderSignee;
import com.belrazo.binder.model.entity.EntityBase;
import com.belrazo.binder.model.entity.SignatureFile;
import com.belrazo.binder.model.vo.BinderMemberPrivileges;
import com.belrazo.binder.ui.adapter.MentionedPeopleAdapter;
import com.belrazo.binder.ui.annotation.model.AnnotationDataMgr;
import com.belrazo.binder.ui.annotation.pageview.layer.PositionCommentLayer;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.app.SdkIntent;
import com.belrazo.binder.ui.branding.OrgBranding;
import com.belrazo.binder.ui.branding.widget.BrandingButtonWithBorder;
import com.belrazo.binder.ui.clip.BelrazoClipClient;
import com.belrazo.binder.ui.clip2.FloatingWindowService;
import com.belrazo.binder.ui.clip2.RecordService;
import com.belrazo.binder.ui.common.AlertDialogFragment;
import com.belrazo.binder.ui.flaggr.Flaggr;
import com.belrazo.binder.ui.page.image.ImagePageContainer;
import com.belrazo.binder.ui.page.sign.SignUtils;
import com.belrazo.binder.ui.pageview.sign.SignFieldButton;
import com.belrazo.binder.ui.pageview.sign.SigneeListAdapter;
import com.belrazo.binder.ui.pageview.widget.OnRecordStatusListener;
import com.belrazo.binder.ui.util.AndroidUtils;
import com.belrazo.binder.ui.util.BinderPageUtil;
import com.belrazo.binder.ui.util.BinderUtil;
import com.belrazo.binder.ui.util.UIDevice;
import com.belrazo.binder.ui.widget.AutoMentionedTextView;
import com.belrazo.binder.ui.widget.EmojiconAutoMentionedTextView;
import com.belrazo.common.framework.R;
import com.belrazo.sdk.chat.controller.ChatConfig;
import com.belrazo.sdk.chat.impl.ChatControllerImpl;
import com.belrazo.util.Log;
import it.sephiroth.android.library.widget.a_2;

public class PagerFragmentImpl extends AbsPagerFragment
        implements OnActionPanelListener, ActionPanelCallback, a_2.d, PagerView, AlertDialogFragment.ViewDelegate,
        SigneeListAdapter.OnItemClickListener, BelrazoClipClient.OnRecordListener, FloatingWindowService.OnFloatingWindowListener, OnRecordStatusListener,
        PositionCommentLayer.PositionCommentDragListener {
    public static final String TAG = "PageView";
    public static final int REQUEST_CODE_CHOOSE_WEB_NOTE = 102;
    public static final int WATERMARK_REQ_WIDTH = 320;
    public static final int WATERMARK_REQ_HEIGHT = 520;

    private final Handler handler = new Handler();

    private RecordService recordService;
    private boolean clipActionPending = false;

    private PopupWindow popupWindow;

    private boolean editing = false;

    private String[] signerColors;
    private String[] signerHandlerColors;

    private ConstraintLayout overlayLayout;
    private TextView fillCountText;
    private TextView signProgressText;
    private ProgressBar signProgressBar;
    private BrandingButtonWithBorder submitButton;

    private boolean dragging;

    private FloatingWindowService floatingWindowService;
    private ServiceConnection floatingServiceConnection;

    private String creatorName;
    private int cameraId;

    private EmojiconAutoMentionedTextView commentInput;
    private MentionedPeopleAdapter mentionedPeopleAdapter;
    private View commentInputContainer;

    private ChatControllerImpl chatController;
    private ChatConfig chatConfig;
    private AlertDialogFragment alertDialog;

    //sign
    private LinearLayout bottomLayout;
    private RecyclerView signeeRecyclerView;
    private SigneeListAdapter signeeAdapter;
    private LinearLayout assignFieldsLayout;
    private SignFieldButton firstSignFieldButton;
    private SignFieldButton initialsButton;
    private SignFieldButton signFieldButtonType90;
    private SignFieldButton dateButton;
    private SignFieldButton checkboxButton;

    private EntityBase currentEntity;
    private PageDetailActionPanel actionPanel;
    private View anchorView;
    private PagerPresenter presenter;
    private BelrazoClipClient clipClient;

    private ServiceConnection recordServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

            Log.i(TAG, "onServiceConnected");

            // If the activity is gone, the binder is ignored and recordService keeps its previous
            // value.
            if (getActivity() == null) {
                Log.w(TAG, "onServiceConnected: activity is destroyed!");
                return;
            }

            RecordService.RecordBinder binder = (RecordService.RecordBinder) service;
            recordService = binder.getRecordService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.i(TAG, "onServiceDisconnected");
            // This clears the reference when the service dies unexpectedly, so callers must expect
            // null.
            recordService = null;
        }
    };

    private CameraView cameraView = null;
    private int clipSizeLimitMode = 0;
    private boolean fullScreenCamera = false;

    private void updateSignStatus() {
        Log.i(TAG, "updateAccordingToSignStatus() called");

        // This is posted rather than run inline, so the stage switch happens after the current
        // message finishes. Stages other than 1, 2 and 4 do nothing here.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Stage 1 assigns fields. Stage 2 signs with false and stage 4 signs with true.
                if (AnnotationDataMgr.getInstance().getSignStage() == 1) {
                    getPrimaryFragment().startAssignFields();
                } else if (AnnotationDataMgr.getInstance().getSignStage() == 2) {
                    getPrimaryFragment().startSign(false);
                } else if (AnnotationDataMgr.getInstance().getSignStage() == 4) {
                    getPrimaryFragment().startSign(true);
                }
            }
        });
    }

    private void adjustPagerTopMargin() {
        // The margin is changed on the existing params object.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) (mPager.getLayoutParams());
        params.topMargin = (int) getResources().getDimension(R.dimen.action_bar_height);
    }

    private void updatePagination() {
        boolean enabled = true;
        int position = mPager.getCurrentItem();
        int count = mPagerAdapter.getCount();
        EntityBase entity = mPagerAdapter.getPage(position);
        if (entity instanceof BinderPage) {
            BinderPage page = (BinderPage) entity;
            BinderFile file = page.getFile();
            if (file != null) {
                int fileCount = file.getPageCount();
                if (fileCount > 0) {
                    // Inside a multi-page file, the position and count are relative to that file
                    // rather than the whole pager. For example, the third of five file pages reads
                    // as "3 of 5".
                    position = file.getPages().indexOf(page);
                    count = fileCount;
                }
            }
            actionPanel.showPaginationView(true);
        } else {
            actionPanel.showPaginationView(false);
        }
        int marginBottom = 0;
        // During signing (stage 2) or assigning fields (stage 1), the bar is lifted by a bottom
        // margin so it clears the sign panels below it.
        if (AnnotationDataMgr.getInstance().getSignStage() == 2) {
            marginBottom = ApplicationDelegate.getDimen(R.dimen.dimen_86);
        } else if (AnnotationDataMgr.getInstance().getSignStage() == 1) {
            marginBottom = ApplicationDelegate.getDimen(R.dimen.dimen_188);
        }
        // A single page has nowhere to go, so the pagination controls are disabled.
        if (count == 1) {
            enabled = false;
        }
        actionPanel.updatePaginationBar(getString(R.string.page_index_of_page_number, position + 1, count), enabled, marginBottom);
        actionPanel.updatePaginationButtons(position, count);
    }

    //更新签名进度
    private void updateSignProgress() {
        // Nothing is updated unless there is a current sign file and the user is one of its
        // signees.
        if (presenter != null && presenter.getCurrentSignFile() != null) {
            BinderSignee binderSignee = presenter.getCurrentSignFile().mySignee();
            if (binderSignee == null) {
                return;
            }
            // The overlay is shown only when it was GONE, so other visibility states are left
            // alone.
            if (overlayLayout != null && overlayLayout.getVisibility() == View.GONE) {
                overlayLayout.setVisibility(View.VISIBLE);
            }
            if (fillCountText != null) {
                fillCountText.setText(getResources().getQuantityString(R.plurals.number_items_to_fill_in, binderSignee.getElementCount(),
                        binderSignee.getElementCount()));
            }
            int signedCount = presenter.getSignedElementCount();
            if (signProgressText != null) {
                signProgressText.setText(ApplicationDelegate.getString(R.string.signed_count_format, signedCount, binderSignee.getElementCount()));
            }
            if (signProgressBar != null) {
                // The bar is scaled by 100 per element. With nothing signed it is set to the raw
                // element count, so a small sliver still shows. For example, 4 elements gives a
                // max of 400 and a progress of 4, which is 1%.
                signProgressBar.setMax(binderSignee.getElementCount() * 100);
                if (signedCount == 0) {
                    signProgressBar.setProgress(binderSignee.getElementCount());
                } else {
                    animateProgress(signProgressBar, signedCount);
                }
            }
            if (submitButton != null) {
                // Once every element is signed the button reads Submit. Until then it reads Next.
                if (signedCount == binderSignee.getElementCount()) {
                    submitButton.setText(ApplicationDelegate.getString(R.string.Submit));
                } else {
                    submitButton.setText(ApplicationDelegate.getString(R.string.Next));
                }
            }
        }
    }


    private boolean canWrite() {
        // Without a presenter, writing is never allowed.
        return (presenter != null) ? presenter.canWrite() : false;
    }

    @Override
    public boolean canCreateToDo() {
        // This parses as (hasWritePermission() && presenter != null) ? hasTodo : false, so it is
        // true only with write permission, a presenter and a to-do feature.
        return hasWritePermission() && presenter != null ? presenter.hasTodo() : false;
    }

    @Override
    public boolean canAddPage() {
        // Same shape as canCreateToDo: it is true only with write permission, a presenter and the
        // add-file feature.
        return hasWritePermission() && presenter != null ? presenter.hasAddFile() : false;
    }

    @Override
    public boolean canDeletePage() {
        return hasWritePermission();
    }

    @Override
    public boolean canRotatePage() {
        if (BinderUtil.isSocialConversation(mBinder)) {
            return false;
        }
        if (!hasWritePermission()) {
            return false;
        }
        EntityBase page = getCurrentPage();
        // Whole files are never rotated, only individual pages.
        if (page instanceof BinderFile) {
            return false;
        }
        return BinderPageUtil.canRotate((BinderPage) page);
    }

    protected void checkButtons(EntityBase page) {
        if (mBinder.isSR()) {
            actionPanel.showCropButton(false);
            actionPanel.showPageCommentsButtonEnabled(false);
            actionPanel.showPageRecButtonEnabled(false);
            actionPanel.showBookmarkButton(false);
            actionPanel.showPageAnnotationButtonEnabled(false, false);
            return;
        }
        if (actionPanel == null) {
            return;
        }
        BinderMemberPrivileges privileges = null;
        if (presenter != null) {
            privileges = presenter.getBinderMemberPrivileges();
        }

        boolean hasWritePermission = hasWritePermission();
        if (page == null) {
            actionPanel.showPageAnnotationButtonEnabled(false, false);
            actionPanel.showPageCommentsButtonEnabled(false);
            actionPanel.showPageRecButtonEnabled(false);
            actionPanel.showBookmarkButton(false);
            return;
        }
        //同步书签状态
        if (presenter != null) {
            presenter.checkBookmarkFlag(getSignTargetEntity());
        }
        if (page instanceof SignatureFile || presenter.getCurrentSignFile() != null) {
            //非匿名的sign文件可显示书签信息
            if (mBinder.isAnonymousBinder()) {
                actionPanel.showBookmarkButton(false);
            } else {
                actionPanel.showBookmarkButton(hasWritePermission && Flaggr.getInstance().isEnabled(R.bool.enable_bookmark));
            }
            // In sign stage 3 only the comment button may be enabled, and the rest of the checks
            // are skipped.
            if (AnnotationDataMgr.getInstance().getSignStage() == 3) {
                actionPanel.showPageAnnotationButtonEnabled(false, false);
                boolean canComment = Flaggr.getInstance().isEnabled(R.bool.enable_comment_on_sign_file) && isNotSocialBinder();
                actionPanel.showPageCommentsButtonEnabled(canComment);
                actionPanel.showPageRecButtonEnabled(false);
                actionPanel.showSignBtnEnabled(false);
                actionPanel.showCropButton(false);
                return;
            }
        } else {
            if (mBinder.isAnonymousBinder()) {
                actionPanel.showBookmarkButton(false);
            } else {
                actionPanel.showBookmarkButton(hasWritePermission && Flaggr.getInstance().isEnabled(R.bool.enable_bookmark));
            }
            // The sign button is left untouched while in stage 3.
            if (AnnotationDataMgr.getInstance().getSignStage() != 3) {
                boolean canSign = hasWritePermission && canCreateSign2();
                actionPanel.showSignBtnEnabled(canSign);
            }
        }
        if (page instanceof BinderFile && ((BinderFile) page).isResourceConverting()) {
            actionPanel.showPageCommentsButtonEnabled(false);
            actionPanel.showBookmarkButton(false);
        } else {
            actionPanel.showPageCommentsButtonEnabled(isNotSocialBinder());
        }

        //cannot annotation unavailable page
        boolean annotationEnabled = false;
        boolean laserEnabled = false;
        boolean cropAvailable = false;
        if (page instanceof BinderPage) {
            BinderPage pageEntity = (BinderPage) page;
            // Pages of type 20 are gated by the note permission, and all other pages by the
            // whiteboard permission.
            boolean canWrite = (pageEntity.getType() == 20) ? canAddNote() : canAddWhiteboard();

            if (null != privileges) {
                annotationEnabled = BinderPageUtil.isAnnotationAvailable(pageEntity) && privileges.canAnnotate() && canWrite;
                laserEnabled = BinderPageUtil.isLaserAvailable(pageEntity);
                cropAvailable = BinderPageUtil.isCropAvailable(pageEntity);
            } else {
                annotationEnabled = canWrite;
                laserEnabled = BinderPageUtil.isLaserAvailable(pageEntity);
                cropAvailable = BinderPageUtil.isCropAvailable(pageEntity);
            }
        }
        actionPanel.showPageAnnotationButtonEnabled(annotationEnabled, hasWritePermission && laserEnabled);
        actionPanel.showCropButton(hasWritePermission && cropAvailable);

        // canShowClip is reapplied only while no recording is running. The clip-support checks
        // below can still disable the button.
        if (!actionPanel.isRecStarted()) {
            actionPanel.showPageRecButtonEnabled(canShowClip());
        }

        if (page instanceof BinderPage && !BinderPageUtil.isAnnotationAvailable((BinderPage) page)) {
            if (isEditingMode()) {
                // If unavailable page is under annotation, close it.
                actionPanel.stopAnnotation();
            }
        }

        if (page instanceof BinderPage) {
            if (!presenter.isClipSupported((BinderPage) page)) {
                actionPanel.showPageRecButtonEnabled(false);
            }
        } else if (page instanceof BinderFile) {
            // A file's clip support is judged by its first page.
            BinderPage firstPage = ((BinderFile) page).getFirstPage();
            if (!presenter.isClipSupported(firstPage)) {
                actionPanel.showPageRecButtonEnabled(false);
            }
            if (!Flaggr.getInstance().isEnabled(R.bool.enable_comment_on_non_preview_file)) {
                actionPanel.showPageCommentsButtonEnabled(false);
                Log.w(TAG, "checkButtons: <enable_comment_on_non_preview_file> flag is disabled!");
            }
        }
        // Sign stages 1, 2 and 4 own the toolbar, so the main toolbar is refreshed only outside
        // them.
        if (AnnotationDataMgr.getInstance().getSignStage() != 2 && AnnotationDataMgr.getInstance().getSignStage() != 4 && AnnotationDataMgr.getInstance().getSignStage() != 1) {
            actionPanel.updateMainToolbar();
        }
    }

    /**
     * MediaProjectionManager exists only from Lollipop onward.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void startFullscreenClip() {
        // Screen capture is requested only when a clip action is pending and fullscreen clips are
        // enabled. In every other case recording starts directly.
        if (clipActionPending) {
            if (Flaggr.getInstance().isEnabled(R.bool.enable_fullscreen_clip)) {
                MediaProjectionManager mpm = (MediaProjectionManager) getContext().getSystemService(Context.MEDIA_PROJECTION_SERVICE);
                // This asks the user for screen-capture consent. The result comes back under
                // request code 129.
                startActivityForResult(mpm.createScreenCaptureIntent(), 129);
            } else {
                setRecording(true);
            }
        } else {
            setRecording(true);
        }
    }

    @Override
    public int getFloatingCameraFacing() {
        // This returns -1 while no floating window service is held.
        return floatingWindowService != null ? floatingWindowService.getCameraFacing() : -1;
    }

    @Override
    public String getSignaturePath() {
        return presenter.getMySignature();
    }

    @Override
    public String getInitialsPath() {
        return presenter.getMyInitials();
    }

    private void stopFloatingCamera() {
        if (floatingWindowService == null) {
            Log.w(TAG, "stopFloatingCamera: floating window service is not registered!");
            return;
        }
        Context context = getContext();
        if (context == null) {
            return;
        }
        // The connection is cleared after unbinding, so a second call skips unbindService.
        // Unbinding a connection that is no longer registered throws IllegalArgumentException.
        if (floatingServiceConnection != null) {
            // The camera is stopped while the service is still bound and reachable through
            // floatingWindowService.
            floatingWindowService.stopCamera();
            context.unbindService(floatingServiceConnection);
            floatingServiceConnection = null;
        }
        // A service that was both started and bound is destroyed only once it is unbound and also
        // stopped, so both calls are needed.
        context.stopService(new Intent(context, FloatingWindowService.class));
    }

    public String getBinderName() {
        return BinderUtil.getDisplayTitle(mBinder.getUserBinder());
    }

    @Override
    public int getBrandingColor() {
        return OrgBranding.getInstance().getBrandingColor();
    }

    @Override
    public void getSelectElement(SvgElement svgElement) {
        // Only sign elements update the signee selection. Any other element type is ignored.
        if (SignUtils.isSignElement(svgElement.getElementType())) {
            if (signeeAdapter != null) {
                signeeAdapter.checkSelectSignee(svgElement);
            }
        }
    }

    @Override
    public void addPositionComment(float x, float y) {
        // While the clip action panel is shown, the new position marker is hidden and no comment
        // input opens.
        if (actionPanel != null && actionPanel.isClipActionPanelShown()) {
            if (getPrimaryFragment().getPageContainer() instanceof ImagePageContainer) {
                ((ImagePageContainer) getPrimaryFragment().getPageContainer()).hiddenNewPositionCommets();
            }
            return;
        }
        Bundle data = new Bundle();
        // The binder, page and coordinates travel on the input's tag for later submission. Without
        // a binder the bundle stays empty.
        if (mBinder != null) {
            data.putString("binderId", mBinder.getObjectId());
            data.putString("pageId", getCurrentPage().getId());
            data.putFloat("x", x);
            data.putFloat("y", y);
        }
        if (commentInput != null && commentInputContainer != null) {
            commentInputContainer.setVisibility(View.VISIBLE);
            commentInput.requestFocus();
            commentInput.setTag(data);
            UIDevice.showSoftKeyboard(getActivity(), commentInput);
        }
    }

    @Override
    public void doneCreatePositionComments() {
        // This only acts while the input is visible, so repeated calls do nothing.
        if (commentInputContainer != null
                && commentInputContainer.getVisibility() == View.VISIBLE) {
            actionPanel.toggleActionPanelState(true);
            commentInput.setText("");
            AndroidUtils.hideSoftKeyboard(getActivity(), commentInput);
            commentInputContainer.setVisibility(View.GONE);
            if (getPrimaryFragment().getPageContainer() instanceof ImagePageContainer) {
                ((ImagePageContainer) getPrimaryFragment().getPageContainer()).hiddenNewPositionCommets();
            }
        }
    }

    @Override
    public void checkSigneeHasElement(BinderPageElement element) {
        if (signeeAdapter != null) {
            signeeAdapter.checkSigneeHasElement();
        }
    }

    @Override
    public void closeView() {
        // An anonymous signer closing the view is reported as a decline through a local broadcast
        // before the page closes.
        if (mBinder.isAnonymousBinder()) {
            Intent intent = new Intent(SdkIntent.ACTION_DECLINE_SIGN);
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
        }
        onPageCloseClick(null);
    }

    @Override
    public void doneSign() {
        if (assignFieldsLayout != null) {
            assignFieldsLayout.setVisibility(View.GONE);

        }
        if (overlayLayout != null) {
            overlayLayout.setVisibility(View.GONE);
        }
        // The sign panels are hidden before the page finishes signing and edit mode is turned off.
        getPrimaryFragment().doneSign();
        onEditMode(false);
    }

    public void confirmAssignFieldDone() {
        // Without a network connection the confirmation is silently dropped.
        if (!AndroidUtils.checkNetwork(getContext())) {
            return;
        }
        doneAssignFieldsConfirmed();
    }

    @Override
    public void doneAssignFieldsConfirmed() {
        if (!AndroidUtils.checkNetwork(getContext())) {
            return;
        }
        // The page stops assigning fields before the presenter is told the assignment is done.
        getPrimaryFragment().doneAssignFields();
        presenter.doneAssignField();
        onEditMode(false);
    }

    @Override
    public void hideCommentsView() {
        actionPanel.toggleActionPanelState(true);
        if (anchorView != null) {
            anchorView.setVisibility(View.GONE);
            AndroidUtils.hideSoftKeyboard(getActivity(), anchorView);
        }
    }

    @Override
    public void hideActionPanel() {
        actionPanel.hideActionPanel();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_page_view;
    }

    @Override
    public View getView(AlertDialogFragment dialog) {
        String tag = dialog.getTag();
        if ("rename_dlg".equals(tag)) {
            View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_with_edit, null);
            EditText editText = (EditText) view.findViewById(R.id.editText);
            editText.setSingleLine();
            Bundle args = dialog.getArguments();
            if (args != null) {
                String text = args.getString("defaultText", "");
                editText.setText(text);
            }
            // All of the default text is selected, so typing replaces it.
            editText.selectAll();
            return view;
        } else if ("add_to_do_dlg".equals(tag)) {
            View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_with_auto_mention_edit, null);
            AutoMentionedTextView inputAutoMentionedText = (AutoMentionedTextView) view.findViewById(R.id.editText);
            inputAutoMentionedText.setAdapter(mentionedPeopleAdapter);
            inputAutoMentionedText.setOnAutoMentionedListener(new AutoMentionedTextView.OnAutoMentionedListener() {
                @Override
                public void onPerformFiltering(CharSequence text) {
                    if (mentionedPeopleAdapter != null) {
                        mentionedPeopleAdapter.setFilterString(text.toString());
                    }
                }
            });
            Bundle args = dialog.getArguments();
            if (args != null) {
                String text = args.getString("defaultText", "");
                inputAutoMentionedText.setText(text);
            }
            // This listener is added after the default text is set, so only user edits toggle the
            // positive button. The button is enabled only when the trimmed text is non-empty.
            inputAutoMentionedText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (s.toString().trim().length() > 0) {
                        dialog.setPositiveEnable(true);
                    } else {
                        dialog.setPositiveEnable(false);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            return view;
        } else if ("enter_password_dlg".equals(tag)) {
            View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_with_password, null);
            EditText editText = (EditText) view.findViewById(R.id.editText);
            editText.setHint(R.string.Hint_Enter_Password);
            return view;
        }
        // Unknown dialog tags get no custom view.
        return null;
    }

}
