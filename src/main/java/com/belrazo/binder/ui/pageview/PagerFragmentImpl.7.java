package com.belrazo.binder.ui.pageview;
import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.belrazo.binder.model.entity.BinderFile;
import com.belrazo.binder.model.entity.BinderPage;
import com.belrazo.binder.model.entity.BinderSignatureElement;
import com.belrazo.binder.model.entity.BinderSignee;
import com.belrazo.binder.model.entity.EntityBase;
import com.belrazo.binder.model.entity.SignatureFile;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.model.util.CoreFileUtil;
import com.belrazo.binder.sdk.MXUICustomizer;
import com.belrazo.binder.ui.annotation.model.AnnotationDataMgr;
import com.belrazo.binder.ui.annotation.pageview.layer.PositionCommentLayer;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.clip.BelrazoClipClient;
import com.belrazo.binder.ui.clip2.FloatingWindowService;
import com.belrazo.binder.ui.clip2.RecordService;
import com.belrazo.binder.ui.common.AlertDialogFragment;
import com.belrazo.binder.ui.common.MXStackActivity;
import com.belrazo.binder.ui.common.Navigator;
import com.belrazo.binder.ui.files.PageElementsDataProvider;
import com.belrazo.binder.ui.files.sign.SignStatusFragment;
import com.belrazo.binder.ui.pageview.sign.SigneeListAdapter;
import com.belrazo.binder.ui.pageview.widget.OnRecordStatusListener;
import com.belrazo.binder.ui.rearrange.RearrangeFileFragment;
import com.belrazo.binder.ui.share.PageFeedShareHelper;
import com.belrazo.binder.ui.util.BinderCapabilityHelper;
import com.belrazo.binder.ui.util.BinderFileUtil;
import com.belrazo.binder.ui.util.BinderPageUtil;
import com.belrazo.binder.ui.util.BinderUtil;
import com.belrazo.binder.ui.util.UIDevice;
import com.belrazo.binder.ui.util.permission.PermissionHelper;
import com.belrazo.binder.ui.vo.BinderFileVO;
import com.belrazo.binder.ui.vo.BinderPageVO;
import com.belrazo.binder.ui.vo.UserBinderVO;
import com.belrazo.common.framework.R;
import com.belrazo.core.MEPCoreManager;
import com.belrazo.sdk.chat.controller.ChatConfig;
import com.belrazo.sdk.chat.impl.ChatControllerImpl;
import com.belrazo.sdk.chat.impl.ChatImpl;
import com.belrazo.sdk.common.impl.ActionListenerManager;
import com.belrazo.util.Log;
import it.sephiroth.android.library.widget.a_2;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import net.londatiga.android.ActionItem;

import org.parceler.Parcels;

/**
 * Pager fragment for binder pages. It wires the action panel, the signing flow and its signee
 * list, the full-screen and floating camera, and the file and signature popup menus to the
 * presenter.
 */
public class PagerFragmentImpl extends AbsPagerFragment implements OnActionPanelListener, ActionPanelCallback, a_2.d,
        PagerView, AlertDialogFragment.ViewDelegate, SigneeListAdapter.OnItemClickListener,
        BelrazoClipClient.OnRecordListener, FloatingWindowService.OnFloatingWindowListener, OnRecordStatusListener,
        PositionCommentLayer.PositionCommentDragListener {
    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment. It is
     * used for the delayed signee setup and the posted element selection.
     */
    private final Handler handler = new Handler();
    private PagerPresenter presenter;
    private EntityBase currentEntity;
    private ChatConfig chatConfig;
    private PageDetailActionPanel actionPanel;
    private View contentView;
    private RecyclerView signeeRecyclerView;
    private SigneeListAdapter signeeAdapter;
    private LinearLayout assignFieldsLayout;
    private boolean recordStarted = false;
    /**
     * Chooses the path taken once camera permission is granted: true starts the full-screen
     * camera, false starts the floating camera.
     */
    private boolean fullScreenCamera = false;

    private void performRearrange() {
        EntityBase entityBase;
        // In sign stage 3 the rearrange works on the signature file being edited rather than on
        // the current page.
        if (AnnotationDataMgr.getInstance().getSignStage() == 3) {
            entityBase = presenter.getCurrentSignFile();
        } else {
            entityBase = getCurrentPage();
        }

        if (entityBase != null) {
            Bundle args = new Bundle();
            BinderFile binderFile = null;
            if (entityBase instanceof BinderFile) {
                binderFile = (BinderFile)entityBase;
            } else if (entityBase instanceof BinderPage) {
                binderFile = ((BinderPage)entityBase).getFile();
            }
            if (binderFile != null) {
                BinderFileVO fileVO = new BinderFileVO();
                // The flag checks the entity itself, not the resolved file. Rearranging a page of
                // a signature file therefore sends false.
                fileVO.setSignFile(entityBase instanceof SignatureFile);
                fileVO.copyFrom(binderFile);
                args.putParcelable("vo", Parcels.wrap(fileVO));
                UIDevice.showAdaptiveUI(getContext(), MXStackActivity.class, RearrangeFileFragment.class, args);
            }
        } else {
            Log.w("PageView", "performRearrange: invalid file!");
        }
    }
    private int cameraId;

    private void startFullscreenCameraWithPermission() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        // Only the all-granted callback is handled, so a denial starts nothing. cameraId and
        // fullScreenCamera are read when permission is granted, not when it is requested.
        mPermissionHelper.checkAndRequestPermissions(activity, 20210, new PermissionHelper.ResultListener() {

            @Override
            public void onAllPermissionsGranted(int requestCode) {
                Log.i("PageView", "startFullscreenCamera: CAMERA permission is granted.");
                if (fullScreenCamera) {
                    startFullScreenCamera(cameraId);
                } else {
                    startFloatingCamera(cameraId);
                }
            }
        });
    }

    @Override
    public void onItemClick(BinderSignee signee, int position, boolean current) {

        if (null == getPrimaryFragment()) {
            return;
        }

        // If an element is still selected and the tapped signee is the current one, the selection
        // is closed first. Buttons are set up only after that completes; on error nothing happens.
        if (getPrimaryFragment().isElementSelected() && current) {
            getPrimaryFragment().doneSelectedElement(new Interactor.Callback<Void>() {
                @Override
                public void onCompleted(Void result) {
                    initSignFieldButtons(signee, position);
                }

                @Override
                public void onError(int errorCode, String message) {
                }
            });
        } else {
            // Position 0 is set up 50 ms later on the main handler. Every other position is set up
            // at once.
            if (position == 0) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initSignFieldButtons(signee, position);
                    }
                }, 50);
            } else {
                initSignFieldButtons(signee, position);
            }
        }
    }

    private boolean canAddNote() {
        // Social conversations and missing write access are rejected before the ACL manager is
        // consulted.
        if (BinderUtil.isSocialConversation(mBinder)) {
            return false;
        }
        if (!canWrite()) {
            return false;
        }
        return MEPCoreManager.getInstance().getACLManager().canCreateNote();
    }

    private boolean canShowClip() {
        if (!canWrite()) {
            return false;
        }
        return !MXUICustomizer.isClipForceInvisible();
    }

    private boolean isNotSocialBinder() {
        return !BinderUtil.isSocialConversation(mBinder);
    }

    public void onWebPageEditStarted(BinderPage page) {
        if (presenter!=null && page != null) {
            presenter.editWebNote(page);
        }
    }

    private void setIdleHandlerEnabled(boolean enabled) {
        if (actionPanel != null) {
            actionPanel.enableIdleHandler(enabled);
        }
    }
    /**
     * Edit mode, progress and sign assets are prepared before initSign runs. The page must be
     * non-null, because its signature file is read twice.
     */
    public void startMySign(final BinderPage page) {
        adjustPagerTopMargin();

        onEditMode(true);
        updateSignProgress();
        initSignAssets();

        presenter.initSign(page.getSignatureFile(), new Interactor.Callback<Void>() {
            @Override
            public void onCompleted(Void result) {
                Log.i("PageView", "startMySign: success");
                // The callback can arrive after the fragment has left its activity. In that case
                // the reload, jump and display are skipped.
                if (getActivity() != null) {
                    reloadSignature(page.getSignatureFile());

                    mPager.jumpTo(page);
                    showSign(page.getSignatureFile());
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                Log.e("PageView", "startMySign: errorCode={}, message={}", errorCode, message);
            }
        });
    }

    private void showRenameDialog(EntityBase entityBase) {
        AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(getActivity());
        builder.setPositiveButton(ApplicationDelegate.getString(R.string.Done), this);
        builder.setNegativeButton(ApplicationDelegate.getString(R.string.Cancel));
        Bundle data = new Bundle();
        BinderFile binderFile = null;

        // A page is renamed through its file. Here the sign flag follows the resolved file, unlike
        // performRearrange.
        if (entityBase instanceof BinderPage) {
            binderFile = ((BinderPage)entityBase).getFile();
        } else if (entityBase instanceof BinderFile) {
            binderFile = (BinderFile)entityBase;
        }

        if (binderFile != null) {
            BinderFileVO fileVO = new BinderFileVO();
            fileVO.setItemId(binderFile.getId());
            fileVO.setObjectId(binderFile.getObjectId());
            fileVO.setSignFile(binderFile instanceof SignatureFile);

            data.putParcelable("entity", Parcels.wrap(fileVO));
        } else {
            // An entity with no file is sent as a page VO, so entityBase must be non-null.
            BinderPageVO pageVO = new BinderPageVO();
            pageVO.setItemId(entityBase.getId());
            pageVO.setObjectId(entityBase.getObjectId());
            data.putParcelable("entity", Parcels.wrap(pageVO));
        }

        // -- Set default text
        String fileName = BinderPageUtil.getPageName(entityBase);
        // The file name is shown without its extension. Without a name the default is the Page
        // string with a 1-based index, so position 0 gives page 1. At position -1 no default text
        // is set.
        if (!TextUtils.isEmpty(fileName)) {
            data.putString("defaultText", CoreFileUtil.getFileNameNoExtend(fileName));
        } else {
            int position = super.getPagePosition(entityBase);
            if (position != -1) {
                data.putString("defaultText", ApplicationDelegate.getString(R.string.Page, position + 1));
            }
        }

        builder.setExtras(data);
        builder.setView(this);
        builder.setTitle(R.string.Rename_File);

        super.showDialog(builder.create(), "rename_dlg");
    }

    private void showFileActionMenu(View anchor) {
        SignatureFile signatureFile = presenter.getCurrentSignFile();
        BinderCapabilityHelper bch = new BinderCapabilityHelper(mBinder, presenter.ownerHasDelegate());
        ArrayList<ActionItem> actionItems = new ArrayList<ActionItem>();
        // The expire time only gates the Delete entry.
        long exp = BinderUtil.getFileDeleteExpireTime(chatConfig);
        // File Info is always listed first. Entries keep the order they are added.
        actionItems.add(new ActionItem(-10, R.string.File_Info));
        if (BinderFileUtil.canCheckActivities(signatureFile, true)) {
            actionItems.add(new ActionItem(12, R.string.Sign_Activities));
        }
        if (BinderFileUtil.canShareSignature(signatureFile) && bch.canShareSignature()) {
            actionItems.add(new ActionItem(0, R.string.Share));
        }
        if (BinderFileUtil.canDownloadSignature(signatureFile) && bch.canDownloadSignature()) {
            actionItems.add(new ActionItem(11, R.string.Download));
        }
        if (BinderFileUtil.canRenameSignature(signatureFile) && bch.canRename()) {
            actionItems.add(new ActionItem(5, R.string.Rename_File));
        }
        if (BinderFileUtil.isEditOrDeleteTimeValid(signatureFile, exp) && BinderFileUtil.canDeleteSignature(signatureFile) && bch.canDeleteSignature()) {
            actionItems.add(new ActionItem(4, R.string.Delete_File));
        }
        PopupMenu menu = new PopupMenu(getActivity(), anchor);
        //Populating the Menu
        for (int i = 0; i < actionItems.size(); i++) {
            ActionItem item = actionItems.get(i);
            // ActionItem ids become menu item ids, which handleSignMenuAction dispatches on.
            menu.getMenu().add(0, item.a(), 0, item.b());
        }
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                handleSignMenuAction(item.getItemId());
                return false;
            }
        });
        menu.show();
    }

    private void saveToAlbum(EntityBase page) {
        // The shared helper is cleared before the new provider, activity and source are set, so
        // nothing from an earlier use carries over. The presenter must implement
        // PageElementsDataProvider, or the cast throws ClassCastException.
        PageFeedShareHelper.getInstance().cleanup();
        PageFeedShareHelper.getInstance().setDataProvider((PageElementsDataProvider) presenter);
        PageFeedShareHelper.getInstance().setAttachedActivity(getActivity());
        PageFeedShareHelper.getInstance().setSource(page);
        PageFeedShareHelper.getInstance().saveToAlbumWithOptions();
    }

    private void notifyCopyFileEvent(UserBinder copyToBinder, boolean isSingle) {
        ChatControllerImpl chatController = (ChatControllerImpl) ActionListenerManager.getInstance().getObject(mBinder.getUserBinder().getBinderId(), "ChatController");
        // The copy event is reported only for a single copy and only when a controller and
        // listener are registered for this binder.
        if (chatController != null && chatController.getCopyFileEventListener() != null && isSingle) {
            chatController.getCopyFileEventListener().onEvent(new ChatImpl(copyToBinder));
        }
    }

    private String createRecordFile() {
        // The name is record/note followed by the current epoch milliseconds and .mp4, under the
        // app data folder. The path is returned even when creation throws.
        String fileName = "record/note" + System.currentTimeMillis() + ".mp4";
        File file = new File(ApplicationDelegate.getInstance().getAppDataFolder(), fileName);
        if (!file.exists()) {
            file.getParentFile().mkdirs();
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file.getAbsolutePath();
    }

    private boolean canAddWhiteboard() {
        // A null chatConfig does not block whiteboards; only an explicit annotation-disabled
        // setting does.
        if (chatConfig != null && !chatConfig.isAnnotationEnabled()) {
            return false;
        }
        if (BinderUtil.isSocialConversation(mBinder)) {
            return false;
        }
        if (!canWrite()) {
            return false;
        }
        return MEPCoreManager.getInstance().getACLManager().canCreateWhiteboard();
    }

    private void updateSigneeList(boolean selectCurrentSignee) {
        // Nothing changes unless the current sign file has at least one ordered signee. The fields
        // layout also stays as it was.
        if (signeeAdapter != null && presenter.getCurrentSignFile() != null && presenter.getCurrentSignFile().getOrderedSignees().size() > 0) {
            if (assignFieldsLayout != null) {
                assignFieldsLayout.setVisibility(View.VISIBLE);
            }
            signeeAdapter.setBinderSignees(presenter.getCurrentSignFile().getOrderedSignees());
            signeeAdapter.notifyDataSetChanged();
            // When the current signee is preselected, the signee list is hidden before the first
            // signee is selected.
            if (selectCurrentSignee && signeeRecyclerView != null) {
                signeeRecyclerView.setVisibility(View.GONE);
            }
            selectFirstSignee(selectCurrentSignee);
        }
    }

    private void createSignFileForCurrentPage() {
        if (presenter != null) {
            presenter.createSignFile(getCurrentPage());
        }
    }

    private void stopFullScreenCamera(boolean isSavePic) {
        Log.i("PageView", "stopFullScreenCamera");
        if (actionPanel != null) {
            try {
                actionPanel.stopCamera(isSavePic);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        setCameraView(null);
    }

    private RecordService recordService;
    private FloatingWindowService floatingWindowService;
    private ServiceConnection floatingServiceConnection;

    private void selectSignatureElement(final BinderSignatureElement element) {
        BinderPage page = presenter.getPageByElement(element);
        // For another page, the selection is closed and the pager jumps first. The select is
        // posted so it runs after the jump, against the primary fragment at that time.
        if (!page.equals(getCurrentPage())) {
            getPrimaryFragment().doneSelectedElement();
            mPager.jumpTo(page);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    getPrimaryFragment().resetSuppMatrix();
                    getPrimaryFragment().selectElementById(element.getId());
                }
            });
        } else {
            getPrimaryFragment().doneSelectedElement();
            getPrimaryFragment().selectElementById(element.getId());
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void startFullScreenCamera(int cameraId) {
        Log.i("PageView", "startFullScreenCamera");

        if (actionPanel != null) {
            try {
                actionPanel.startFullscreenCamera(cameraId);
                setCameraView(actionPanel.getCameraView());
                // Annotation is stopped only after the full-screen camera has started and its view
                // is set.
                if (actionPanel.isAnnotationStarted()) {
                    actionPanel.stopAnnotation();
                }
            } catch (Exception e) {
                if (isClipBinder()) {
                    getActivity().finish();
                }
            }
        }
    }

    /**
     * Action ids match the ActionItem ids used to build the file menu. Unknown ids do nothing.
     */
    private void handleFileMenuAction(int actionId) {
        switch (actionId) {
            case -10:
                openCurrentFileInfo();
                break;
            case 0:
                shareEntity(getCurrentPage());
                break;
            case 1: {
                EntityBase page = getCurrentPage();
                BinderFile binderFile = null;
                if (page instanceof BinderPage) {
                    binderFile = ((BinderPage)page).getFile();
                } else if (page instanceof BinderFile) {
                    binderFile = (BinderFile)page;
                }
                // binderFile is null when the current entity is neither a page nor a file. It is
                // passed on as is.
                copyFile(binderFile);
                break;
            }
            case 2: {
                EntityBase entityBase = getCurrentPage();
                if (entityBase instanceof BinderPage) {
                    rotatePage((BinderPage)entityBase);
                }
                break;
            }
            case 3:
                saveToAlbum(getCurrentPage());
                break;
            case 4:
                showDeleteFileDialog(getCurrentPage());
                break;
            case 5:
                showRenameDialog(getCurrentPage());
                break;
            case 8:
                showRearrangeDialog();
                break;
            case 9:
                exportEntity(getCurrentPage());
                break;
            case 10:
                // The current entity is cast straight to BinderPage.
                BinderPageUtil.onCopyAddress((BinderPage)getCurrentPage());
                break;
            case 11:
                downloadCurrentEntity();
                break;
            case 13:
                showOriginalImage();
                break;
            case 14:
                onSignButtonPressed();
                break;
            case 15: {
                EntityBase entity = getCurrentPage();
                BinderFile binderFile = null;
                if (entity instanceof BinderPage) {
                    binderFile = ((BinderPage)entity).getFile();
                } else if (entity instanceof BinderFile) {
                    binderFile = (BinderFile)entity;
                }
                moveFile(binderFile);
                break;
            }
            default:
                break;
        }
    }

    private void updateSignActionButtons(SignatureFile signatureFile) {
        // Anonymous binders get a temp SVG path. A pending sign of the user's own shows the right
        // button; statuses 30, 40, 0 and 20 show the image button.
        if (mBinder.isAnonymousBinder()) {
            AnnotationDataMgr.getInstance().setAnonymousTmpSvgPath(ApplicationDelegate.getTempFolder());
            if (isMySignPending()) {
                actionPanel.showActionBarRightButton(true, true);
            } else if (signatureFile.getSignStatus() == 30
                    || signatureFile.getSignStatus() == 40
                    || signatureFile.getSignStatus() == 0
                    || signatureFile.getSignStatus() == 20) {
                actionPanel.showActionBarRightImageButton(true);
            }
        } else {
            // The sign panel opens only when the current signee is the user, has not submitted,
            // and the status is 20. The right button is enabled unless the binder is inactivated.
            if (signatureFile.getCurrentSignee() != null && !signatureFile.getCurrentSignee().isSubmitted()
                    && signatureFile.getCurrentSignee().getActor().isMyself() && signatureFile.getSignStatus() == 20) {
                actionPanel.showSignPanel(true);
                actionPanel.showActionBarRightButton((!mBinder.isInactivated()), true);
            } else {
                Log.i("PageView", "status===" + signatureFile.getSignStatus());
                if (signatureFile.getSignStatus() == 30
                        || signatureFile.getSignStatus() == 40
                        || signatureFile.getSignStatus() == 0) {
                    actionPanel.showActionBarRightImageButton(true);
                } else if (signatureFile.getSignStatus() == 20) {
                    // Under status 20, the image button shows when it is someone else's turn or
                    // the current signee has submitted. A null current signee hides it.
                    if (signatureFile.getCurrentSignee() != null && (!signatureFile.getCurrentSignee().getActor().isMyself() || signatureFile.getCurrentSignee().isSubmitted())) {
                        actionPanel.showActionBarRightImageButton(true);
                    } else {
                        actionPanel.showActionBarRightImageButton(false);
                    }
                } else {
                    actionPanel.showActionBarRightImageButton(false);
                }
            }
        }
    }

    private void handleSignMenuAction(int actionId) {
        switch (actionId) {
            case -10:
                openCurrentFileInfo();
                break;
            case 4:
                showDeleteFileDialog((EntityBase) presenter.getCurrentSignFile());
                break;
            case 11:
                downloadCurrentEntity();
                break;
            case 0:
                shareEntity(presenter.getCurrentSignFile());
                break;
            case 5:
                showRenameDialog((EntityBase) presenter.getCurrentSignFile());
                break;
            case 12:
                BinderFileVO mBinderFileVO = new BinderFileVO();
                mBinderFileVO.copyFrom(presenter.getCurrentSignFile());
                mBinderFileVO.setSignFile(true);
                // The fragment arguments are copied into a new Bundle, so the extras added here do
                // not change the fragment's own arguments.
                Bundle args = new Bundle(getArguments());
                args.putParcelable("BinderFileVO", Parcels.wrap(mBinderFileVO));

                UserBinderVO userBinderVO = new UserBinderVO();
                userBinderVO.copyFrom(mBinder.getUserBinder());
                args.putParcelable("UserBinderVO", Parcels.wrap(userBinderVO));

                UIDevice.showAdaptiveUI(getContext(), Navigator.getActivity(8), SignStatusFragment.class, args);
                break;
            default:
                break;
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void startFloatingCamera(int cameraId) {
        Log.i("PageView", "startFloatingCamera: cameraId={}", cameraId);

        // On Android M and later, without overlay permission, the system overlay settings for this
        // package open with request code 109. The floating camera is not started on that path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(getActivity())) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getContext().getPackageName()));
            super.startActivityForResult(intent, 109);
        } else {
            final Context context = getContext();
            if (context != null) {
                Intent intent = new Intent(getContext(), FloatingWindowService.class);
                // One connection object is created and reused for every later bind.
                if (floatingServiceConnection == null) {
                    floatingServiceConnection = new ServiceConnection() {
                        @Override
                        public void onServiceConnected(ComponentName name, IBinder service) {
                            Log.i("PageView", "onServiceConnected");
                            // The service can connect after the fragment has left its activity. In
                            // that case no listener or camera view is attached.
                            if (getActivity() == null) {
                                Log.w("PageView", "onServiceConnected: activity is destroyed!");
                                return;
                            }
                            FloatingWindowService.FloatingWindowBinder binder = (FloatingWindowService.FloatingWindowBinder) service;
                            floatingWindowService = binder.getFloatingWindowService();
                            floatingWindowService.setOnFloatingWindowListener(PagerFragmentImpl.this);
                            setCameraView(floatingWindowService.getCameraView());
                            actionPanel.onFloatingCameraStarted();
                        }

                        @Override
                        public void onServiceDisconnected(ComponentName name) {
                            Log.i("PageView", "onServiceDisconnected");
                            floatingWindowService.setOnFloatingWindowListener(null);
                            floatingWindowService = null;
                            setCameraView(null);
                            actionPanel.onFloatingCameraStopped();
                        }
                    };
                }

                // The camera id and the status bar height go to the service as extras.
                // BIND_AUTO_CREATE creates the service if it is not running.
                intent.putExtra("cameraId", cameraId);
                intent.putExtra("statusBarHeight", UIDevice.getStatusBarHeight(getActivity()));
                context.bindService(intent, floatingServiceConnection, Context.BIND_AUTO_CREATE);
            }
        }
    }
}
