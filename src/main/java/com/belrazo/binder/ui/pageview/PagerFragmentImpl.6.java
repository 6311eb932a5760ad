package com.belrazo.binder.ui.pageview;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupWindow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import com.belrazo.binder.model.entity.BinderFile;
import com.belrazo.binder.model.entity.BinderPage;
import com.belrazo.binder.model.entity.BinderResource;
import com.belrazo.binder.model.entity.BinderSignee;
import com.belrazo.binder.model.entity.EntityBase;
import com.belrazo.binder.model.entity.SignatureFile;
import com.belrazo.binder.ui.annotation.model.AnnotationDataMgr;
import com.belrazo.binder.ui.annotation.pageview.layer.PositionCommentLayer;
import com.belrazo.binder.ui.annotation.pageview.undo.UndoRedoManager;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.clip.BelrazoClipClient;
import com.belrazo.binder.ui.clip2.FloatingWindowService;
import com.belrazo.binder.ui.clip2.RecordService;
import com.belrazo.binder.ui.common.AlertDialogFragment;
import com.belrazo.binder.ui.common.MXStackActivity;
import com.belrazo.binder.ui.files.FileInfoFragment;
import com.belrazo.binder.ui.files.PageElementsDataProvider;
import com.belrazo.binder.ui.flaggr.Flaggr;
import com.belrazo.binder.ui.page.PageFragment;
import com.belrazo.binder.ui.page.image.ImagePageContainer;
import com.belrazo.binder.ui.pageview.sign.MXSignActivity;
import com.belrazo.binder.ui.pageview.sign.SelectSignersFragment;
import com.belrazo.binder.ui.pageview.sign.SignatureInitialsFragment;
import com.belrazo.binder.ui.pageview.sign.SigneeListAdapter;
import com.belrazo.binder.ui.pageview.widget.OnRecordStatusListener;
import com.belrazo.binder.ui.util.AndroidUtils;
import com.belrazo.binder.ui.util.BinderUtil;
import com.belrazo.binder.ui.util.DownloadUtils;
import com.belrazo.binder.ui.util.MXAlertDialog;
import com.belrazo.binder.ui.util.UIDevice;
import com.belrazo.binder.ui.util.UserNameUtil;
import com.belrazo.binder.ui.util.permission.PermissionHelper;
import com.belrazo.binder.ui.vo.BinderFileVO;
import com.belrazo.binder.ui.vo.BinderObjectVO;
import com.belrazo.binder.ui.vo.EntityVO;
import com.belrazo.common.framework.R;
import com.belrazo.core.MEPCoreManager;
import com.belrazo.sdk.chat.controller.ChatConfig;
import com.belrazo.util.Log;
import it.sephiroth.android.library.widget.a_2;

import java.io.File;
import java.util.List;

import org.parceler.Parcels;

/**
 * Fragment that shows binder pages in a view pager.
 */
public class PagerFragmentImpl extends AbsPagerFragment implements OnActionPanelListener, ActionPanelCallback,
        a_2.d, PagerView, AlertDialogFragment.ViewDelegate, SigneeListAdapter.OnItemClickListener,
        BelrazoClipClient.OnRecordListener, FloatingWindowService.OnFloatingWindowListener, OnRecordStatusListener,
        PositionCommentLayer.PositionCommentDragListener {
    private PagerPresenter presenter;
    private PageDetailActionPanel actionPanel;

    private RecordService recordService;


    private EntityBase currentEntity;

    private PopupWindow popupWindow;

    private ChatConfig chatConfig;

    /**
     * Created without a Looper, so it posts to the looper of the thread that constructs the
     * fragment.
     */
    private final Handler handler = new Handler();
    private boolean editing = false;
    private String[] signerColors;
    private String[] signerHandlerColors;
    private ConstraintLayout overlayLayout;

    @Override
    public void startSignNow(SignatureFile doc) {
        Log.i("PageView", "startSignNow() called with: doc = {}", doc);
        // Returns without opening the sign screen when there is no network.
        if (!AndroidUtils.checkNetwork(getContext())) {
            return;
        }
        Bundle arg = new Bundle();
        BinderObjectVO binderVO = new BinderObjectVO();
        binderVO.copyFrom(mBinder);
        EntityVO vo = new BinderFileVO();
        vo.setObjectId(presenter.getCurrentSignFile().getObjectId());
        vo.setItemId(presenter.getCurrentSignFile().getId());
        arg.putParcelable(BinderObjectVO.class.getSimpleName(), Parcels.wrap(binderVO));
        arg.putParcelable(BinderFileVO.class.getSimpleName(), Parcels.wrap(vo));
        // Opens the signature/initials screen in sign-now mode. The result comes back under
        // request code 139.
        arg.putBoolean("key_sign_now", true);
        UIDevice.showAdaptiveUIForResult(getActivity(), this, 139, MXSignActivity.class, SignatureInitialsFragment.class.getName(), arg);
    }


    /**
     * Enters view-sign mode by putting stage 3 on the shared AnnotationDataMgr; resetSignStage()
     * is the step that clears it back to 0 along with the flags set here.
     */
    public void startViewSignFile(final SignatureFile file) {
        //start sign
        AnnotationDataMgr.getInstance().setSignStage(3);
        // Status 40 marks this signing as declined for the annotation layer.
        if (file != null && file.getSignStatus() == 40) {
            //set current sign is declined
            AnnotationDataMgr.getInstance().setDeclined(true);
        }
        adjustPagerTopMargin();
        // Anonymous binders sign anonymously and never show the action panel.
        if (mBinder != null && mBinder.isAnonymousBinder()) {
            AnnotationDataMgr.getInstance().setAnonymousSign(true);
        }
        // Labels, density and checkbox image paths must be in AnnotationDataMgr before the
        // presenter builds signee elements from them.
        initSignAssets();
        if (presenter != null) {
            presenter.getSigneeElements(file, signerColors, signerHandlerColors);
        }
        if (file != null) {
            reloadSignature(file);
        }
        actionPanel.showSignPanel(true);
        actionPanel.showActionBarRightButton(false);

        updatePagination();
        actionPanel.setTitle(file.getName());
        if (mBinder != null && mBinder.isAnonymousBinder()) {
            actionPanel.hideActionPanel();
        } else {
            setIdleHandlerEnabled(true);
            checkButtons(file);
        }
        // Button state is refreshed again 100 ms later, after the sign panel and pagination above
        // have been applied.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateSignActionButtons(file);
            }
        }, 100);

        //hide overlay
        if (overlayLayout != null) {
            overlayLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Returns false when there is no action panel, or when always is false and the annotation bar
     * is hidden. It returns true even when the switch is only deferred.
     */
    public boolean switchToAnnotationTray(boolean always) {
        if (actionPanel == null) return false;
        if (!always && !actionPanel.isAnnotationBarShown()) {
            return false;
        }

        if (getPrimaryFragment() != null) {
            actionPanel.selectLastActiveTool();
            actionPanel.switchToAnnotationTray();
        } else {
            // With no primary fragment yet, the switch is retried once on the next message loop
            // pass. It starts editing first and forces the tray with always = true; if the pager
            // still has no primary item then, nothing happens.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (mPagerAdapter != null && mPagerAdapter.getPrimaryItem() != null) {
                        ((PageFragment) mPagerAdapter.getPrimaryItem()).startEdit();
                        switchToAnnotationTray(true);
                    }
                }
            });
        }

        return true;
    }

    @Override
    public void toChooseSignee(SignatureFile file) {
        // if is editing, done edit.
        getPrimaryFragment().doneSelectedElement();
        Bundle arg = new Bundle();
        arg.putString("binder_id", mBinder.getObjectId());
        // The file VO is added only when a sign file is open. The picker then gets just the binder
        // id.
        if (presenter != null && presenter.getCurrentSignFile() != null) {
            EntityVO vo = new BinderFileVO();
            vo.setObjectId(presenter.getCurrentSignFile().getObjectId());
            vo.setItemId(presenter.getCurrentSignFile().getId());
            arg.putParcelable(BinderFileVO.class.getSimpleName(), Parcels.wrap(vo));
        }
        UIDevice.showAdaptiveUIForResult(getActivity(), this,
                138, MXSignActivity.class, SelectSignersFragment.class.getName(), arg);
    }

    @Override
    public void undo(View v) {
        UndoRedoManager.getInstance().undo();
    }

    @Override
    public void updateSigner() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The runnable can run after the fragment has been detached, so it stops when
                // there is no activity.
                if (getActivity() == null) {
                    Log.w("PageView", "updateSigner: activity destoryed!");
                    return;
                }
                String signeeName = UserNameUtil.getDisplayName(AnnotationDataMgr.getInstance().getAssignee());
                // Falls back to the assignee's email when no display name resolves.
                if (TextUtils.isEmpty(signeeName)) {
                    signeeName = AnnotationDataMgr.getInstance().getAssigneeEmail();
                }
                Log.i("PageView", "signeeName==" + signeeName);
                actionPanel.setSignTitle(signeeName);
                updatePagination();
                getPrimaryFragment().invalidateSvgLayer();
            }
        });
    }

    @Override
    public void updateUIForSign(boolean done) {
        Log.i("PageView", "updateUIForSign() called with: isMySignDone = {}", done);
        updateSignProgress();
    }

    @Override
    public void updateViewsAfterRoleChange() {
        checkButtons(getCurrentPage());
        updatePositionComments();
        if (null != actionPanel) {
            // With a sign file open the right button is always enabled. Otherwise it follows write
            // access.
            if (presenter.getCurrentSignFile() != null) {
                actionPanel.showActionBarRightButton(true, true);
            } else {
                actionPanel.showActionBarRightButton(true, canWrite());
            }
        }
    }

    private void updatePageTitle(EntityBase entity) {
        String title = null;
        if (entity instanceof BinderPage) {
            BinderFile file = ((BinderPage) entity).getFile();
            if (file != null) {
                title = file.getName();
            }
        } else if (entity instanceof BinderFile) {
            BinderFile file = (BinderFile) entity;
            title = file.getName();
        }

        if (actionPanel != null) {
            if (!TextUtils.isEmpty(title)) {
                actionPanel.setPageTitle(title);
            } else {
                // A page with no file, or any other entity type, clears the title instead of
                // keeping the old one.
                actionPanel.setPageTitle("");
            }
        }
    }

    private void shareEntity(EntityBase entity) {
        if (presenter != null) {
            if (entity instanceof BinderPage) {
                BinderPage page = (BinderPage) entity;
                // A page that belongs to a file shares the whole file. Only a standalone page is
                // shared alone.
                if (page.getFile() != null) {
                    presenter.shareFile(page.getFile());
                } else {
                    presenter.sharePage(page);
                }
            } else if (entity instanceof BinderFile) {
                presenter.shareFile((BinderFile) entity);
            }
        }
    }

    private void downloadCurrentEntity() {
        FragmentActivity activity = getActivity();
        if (activity == null)
            return;
        PermissionHelper.ResultListener listener = new PermissionHelper.ResultListener() {

            @Override
            public void onAllPermissionsGranted(int requestCode) {
                EntityBase target = getCurrentPage();
                // In sign stage 3 the download covers the whole sign file instead of the page in
                // view.
                if (AnnotationDataMgr.getInstance().getSignStage() == 3) {
                    target = presenter.getCurrentSignFile();
                }
                if (target != null && target instanceof BinderPage) {
                    DownloadUtils.downloadByPage(getActivity(), (PageElementsDataProvider) presenter, (BinderPage) target, new DownloadUtils.OnDownloadCallback() {
                        @Override
                        public void onDownloadPages(String requestId, List<BinderPage> pages, boolean zip) {
                            // The URL request may complete after the fragment has lost its
                            // presenter, so it is checked again here.
                            if (presenter != null) {
                                presenter.requestDownloadUrl(requestId, pages, zip);
                            }
                        }

                        @Override
                        public void onDownloadResource(String requestId, BinderResource resource) {
                            if (presenter != null) {
                                presenter.requestDownloadUrl(requestId, resource);
                            }
                        }
                    });
                }
                if (target != null && target instanceof BinderFile) {
                    DownloadUtils.downloadByFile(getActivity(), (PageElementsDataProvider) presenter, (BinderFile) target, new DownloadUtils.OnDownloadCallback() {

                        @Override
                        public void onDownloadPages(String requestId, List<BinderPage> pages, boolean zip) {
                            if (presenter != null) {
                                presenter.requestDownloadUrl(requestId, pages, zip);
                            }
                        }

                        @Override
                        public void onDownloadResource(String requestId, BinderResource resource) {
                            if (presenter != null) {
                                presenter.requestDownloadUrl(requestId, resource);
                            }
                        }
                    });
                }
            }
        };
        mPermissionHelper.checkAndRequestPermissions(activity, 20160, listener);
    }

    /**
     * In sign stage 3 this gives the current sign file, which may be null. Otherwise it gives the
     * current page, falling back to the page the pager was opened with.
     */
    private EntityBase getSignTargetEntity() {
        EntityBase entity = null;
            if (AnnotationDataMgr.getInstance().getSignStage() == 3) {
                if (presenter != null) {
                    entity = presenter.getCurrentSignFile();
                }
            } else {
                entity = getCurrentPage();
                if (entity == null) {
                    entity = mOpenedPage;
                }
                // Comment on the next step: a file whose original resource has status 20 and no
                // first page yet gives null, so nothing is signed.
                if (entity instanceof  BinderFile) {
                    BinderFile file = (BinderFile) entity;
                    BinderResource resource = file.getOriginalResource();
                    if (resource != null && resource.getStatus() == 20 &&
                            file.getFirstPage() == null) {
                        //file has no pages yet
                        entity = null;
                    }
                }
            }
        return entity;
    }

    private Parcelable getFolderParcelable() {
        Bundle arguments = getArguments();
        // Null when the fragment has no arguments or no "folder" entry.
        return arguments != null ? arguments.getParcelable("folder") : null;
    }

    /**
     * Fills the process-wide AnnotationDataMgr used by the sign layers. The three PNGs are decoded
     * from resources only when missing from the temp folder, so later calls reuse the files. Their
     * paths are registered either way.
     */
    private void initSignAssets() {
        AnnotationDataMgr.getInstance().setLabelSignature(getContext().getString(R.string.Signature));
        AnnotationDataMgr.getInstance().setLabelInitials(getContext().getString(R.string.Initials));
        AnnotationDataMgr.getInstance().setLabelDate(getContext().getString(R.string.Date));
        AnnotationDataMgr.getInstance().setLabelText(getContext().getString(R.string.Text));
        AnnotationDataMgr.getInstance().setLabelCheckbox(getContext().getString(R.string.Checkbox));
        AnnotationDataMgr.getInstance().setLabelFontSize(12.0F);
        AnnotationDataMgr.getInstance().setDensity(getContext().getResources().getDisplayMetrics().density);
        AnnotationDataMgr.getInstance().setResources(getContext().getResources());
        final String checkedPath = ApplicationDelegate.getTempFolder() + "/signature_checkbox_empty.png";
        final String checkedPath2 = ApplicationDelegate.getTempFolder() + "/signature_checkbox_checked.png";
        final String resizePath = ApplicationDelegate.getTempFolder() + "/signature_resize_handler.png";
        File f = new File(checkedPath);
        File f2 = new File(checkedPath2);
        if (!f.isFile() || !f.exists()) {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.checkbox_preview);
            AndroidUtils.saveBitmapToPng(bitmap, f);
        }

        if (!f2.isFile() || !f2.exists()) {
            Bitmap bitmap2 = BitmapFactory.decodeResource(getResources(), R.drawable.checkbox_checked);
            AndroidUtils.saveBitmapToPng(bitmap2, f2);
        }

        File resizeFile = new File(resizePath);
        if (!resizeFile.isFile() || !resizeFile.exists()) {
            Bitmap bitmap3 = BitmapFactory.decodeResource(getResources(), R.drawable.resize_handler);
            AndroidUtils.saveBitmapToPng(bitmap3, resizeFile);
        }


        AnnotationDataMgr.getInstance().setCheckEmptyPath(checkedPath);
        AnnotationDataMgr.getInstance().setCheckCheckedPath(checkedPath2);
        AnnotationDataMgr.getInstance().setResizeHandlerPath(resizePath);
        //reset sign status in annotation cache
        AnnotationDataMgr.getInstance().resetSignStatus();
        if (mBinder != null && mBinder.isAnonymousBinder()) {
            AnnotationDataMgr.getInstance().setAnonymousTmpSvgPath(ApplicationDelegate.getTempFolder());
        }
    }

    private boolean isMySignPending() {
        SignatureFile signFile = presenter.getCurrentSignFile();
        if (signFile != null) {
            BinderSignee currentSignee = signFile.getCurrentSignee();
            BinderSignee me = signFile.mySignee();
            // True only when the current signee is this user and that signee has status 2. Any
            // other signee, or no sign file, gives false.
            if (currentSignee != null && me != null && currentSignee.equals(me)) {
                return signFile.getCurrentSignee().getStatus() == 2;
            }
        }
        return false;
    }

    private boolean isClipBinder() {
        Bundle arguments = getArguments();
        // Defaults to false when arguments or the key are absent.
        return arguments != null ? arguments.getBoolean("binder-clip", false) : false;
    }

    private boolean canCreateSign2() {
        // A null chatConfig adds no restriction and a missing ACL manager grants access, so both
        // checks default to allowed.
        boolean isSignEditorSuppt = presenter.isSignSupported(getCurrentPage());
        if (chatConfig != null) {
            isSignEditorSuppt = isSignEditorSuppt && chatConfig.isESignEnabled();
        }

        boolean hasACLAuth = true;
        if (MEPCoreManager.getInstance().getACLManager() != null) {
            hasACLAuth = MEPCoreManager.getInstance().getACLManager().canCreateSign();
        }
        return isSignEditorSuppt && hasACLAuth;
    }

    /**
     * Needs write access, the position-comment flag, chat send permission, and a chatConfig that
     * is null or has position comments enabled. Social conversations and SR binders are always
     * excluded.
     */
    private boolean canCreatePositionComment() {
        boolean canSendChat = MEPCoreManager.getInstance().getACLManager().canSendChatMessage();
        if (canWrite() && Flaggr.getInstance().isEnabled(R.bool.enable_position_comment)) {
            boolean canComment = (chatConfig == null || chatConfig.isPositionCommentEnabled()) && canSendChat &&
                    !BinderUtil.isSocialConversation(mBinder) && !mBinder.isSR();
            return canComment;
        }
        return false;
    }
    /**
     * Confirms the assigned fields, or shows an alert when they can't be done yet.
     */
    private void handleDoneAssignField() {
        if (presenter != null) {
            if (presenter.checkCanDoneAssignField()) {
                confirmAssignFieldDone();
            } else {
                //show alert
                MXAlertDialog.showAlert(ApplicationDelegate.getContext(),
                        ApplicationDelegate.getString(R.string.Add_fields_for_your_signers),
                        ApplicationDelegate.getString(R.string.Fields_show_your_signers_where_to_sign_or_enter_information),
                        R.string.Dismiss, null);
            }
        }
    }

    private void confirmSaveAndSubmit() {
        MXAlertDialog.showConfirmDialog(ApplicationDelegate.getContext(),
                null, getString(R.string.Do_you_want_to_save_and_submit),
                R.string.Submit, R.string.Cancel, new MXAlertDialog.OnConfirmDialogListener() {
                    @Override
                    public void onConfirmed() {
                        // Network is re-checked at the moment of confirmation. On failure the
                        // check runs again on the next message loop pass, and nothing is
                        // submitted.
                        if (!AndroidUtils.checkNetwork(ApplicationDelegate.getContext())) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    AndroidUtils.checkNetwork(ApplicationDelegate.getContext());
                                }
                            });
                            return;
                        }
                        if (presenter != null) {
                            // A page is submitted through its owning file, and a file is submitted
                            // as is.
                            EntityBase entity = getPrimaryFragment().getPage();
                            if (entity instanceof BinderPage) {
                                presenter.onSignConfirm(((BinderPage)entity).getFile());
                            } else if (entity instanceof BinderFile) {
                                presenter.onSignConfirm((BinderFile) entity);
                            }
                        }
                    }

                    @Override
                    public void onCancelled() {

                    }
                });
    }

    private void openCurrentFileInfo() {
        EntityBase entity = null;
        // Like download, file info targets the sign file in stage 3 and the current page
        // otherwise. A page with no file opens nothing.
        if (AnnotationDataMgr.getInstance().getSignStage() == 3) {
            entity = presenter.getCurrentSignFile();
        } else {
            entity = getCurrentPage();
        }
        if (entity != null) {
            Bundle args = new Bundle();
            BinderFile file = null;
            if (entity instanceof BinderFile) {
                file = (BinderFile) entity;
            } else if (entity instanceof BinderPage) {
                file = ((BinderPage) entity).getFile();
            }
            if (file != null) {
                BinderFileVO fileVO = new BinderFileVO();
                // Set before copyFrom so the info screen can tell a sign file from a plain file.
                fileVO.setSignFile(entity instanceof SignatureFile);
                fileVO.copyFrom(file);
                args.putParcelable("vo", Parcels.wrap(fileVO));

                UIDevice.showAdaptiveUI(getContext(), MXStackActivity.class, FileInfoFragment.class, args);
            }
        } else {
            Log.w("PageView", "openCurrentFileInfo: invalid file!");
        }
    }

    private void openFlowIfRequested() {
        Bundle args = getArguments();
        if (args != null && args.containsKey("autoEnableComment")) {
            boolean autoEnable = args.getBoolean("autoEnableComment", false);
            // The key is removed on first use, so later calls on the same arguments never open the
            // flow again.
            args.remove("autoEnableComment");
            EntityBase openedPage = getOpenedPage();
            EntityBase currentPage = getCurrentPage();
            Log.i("PageView", "openFlow: openedPage={}", openedPage);
            if (autoEnable) {
                // Navigation happens only when the opened page is the one in view. A different
                // current page is logged and skipped.
                if (openedPage != null && openedPage.equals(currentPage)) {
                    presenter.preNavigateToFlow(openedPage, args, true);
                } else if (openedPage == null){
                    //no opened page: use the current sign file
                    presenter.preNavigateToFlow(presenter.getCurrentSignFile(), args, true);
                } else {
                    Log.e("PageView", "openFlow: the opened page is not current page!");
                }
            }
        }
    }

    private void showRearrangeDialog() {
        AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(getActivity());
        builder.setPositiveButton(R.string.Continue, this);
        builder.setNegativeButton(R.string.Cancel);
        builder.setMessage(R.string.rearrange_dlg_content);
        builder.setTitle(R.string.rearrange_dlg_title);
        // The Continue button reports back to this fragment through
        // AlertDialogFragment.ViewDelegate. The dialog is found under this tag.
        super.showDialog(builder.create(), "rearrange_pages_dlg");
    }

    /**
     * Clears everything startViewSignFile and the signing flow leave in AnnotationDataMgr: stage,
     * signee, temporary SVG and signature paths, and the anonymous and declined flags.
     */
    private void resetSignStage() {
        if (AnnotationDataMgr.getInstance().getSignStage() != 0) {
            AnnotationDataMgr.getInstance().setSignStage(0);
        }
        AnnotationDataMgr.getInstance().setCurrentSignee(null);
        AnnotationDataMgr.getInstance().setAnonymousTmpSvgPath(null);
        AnnotationDataMgr.getInstance().setMySignaturePath(null);
        AnnotationDataMgr.getInstance().setMyInitialPath(null);
        AnnotationDataMgr.getInstance().setAnonymousSign(false);
        AnnotationDataMgr.getInstance().setDeclined(false);
    }

    private void updatePositionComments() {
        if (mPagerAdapter != null && mPagerAdapter.getPrimaryItem() != null) {
            ((PageFragment)mPagerAdapter.getPrimaryItem()).setPositionCommentEnable(canCreatePositionComment());
            // Only image containers get the drag listener; other containers get none.
            if (getPrimaryFragment().getPageContainer() instanceof ImagePageContainer) {
                ((ImagePageContainer)getPrimaryFragment().getPageContainer()).setPositionCommentDragListener(this);
            }
        }
        // Runs even without a primary item, so losing write access always ends position-comment
        // creation.
        if (!canWrite()) {
            doneCreatePositionComments();
        }
    }

    private void showOriginalImage() {
        PageFragment primaryFragment = getPrimaryFragment();
        // Does nothing while no page fragment is primary.
        if (primaryFragment != null) {
            primaryFragment.showOriginalImage();
        }
    }

}
