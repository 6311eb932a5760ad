package com.belrazo.binder.ui.pageview;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import androidx.fragment.app.FragmentActivity;
import com.belrazo.binder.model.entity.BinderFile;
import com.belrazo.binder.model.entity.BinderPage;
import com.belrazo.binder.model.entity.BinderSignatureElement;
import com.belrazo.binder.model.entity.EntityBase;
import com.belrazo.binder.model.entity.SignatureFile;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.ui.adapter.MentionedPeopleAdapter;
import com.belrazo.binder.ui.annotation.model.AnnotationDataMgr;
import com.belrazo.binder.ui.annotation.model.ShapeDrawStyle;
import com.belrazo.binder.ui.annotation.pageview.layer.PositionCommentLayer;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.branding.widget.BrandingButtonWithBorder;
import com.belrazo.binder.ui.clip.BelrazoClipClient;
import com.belrazo.binder.ui.clip2.FloatingWindowService;
import com.belrazo.binder.ui.clip2.RecordService;
import com.belrazo.binder.ui.common.AlertDialogFragment;
import com.belrazo.binder.ui.common.MXStackActivity;
import com.belrazo.binder.ui.common.Navigator;
import com.belrazo.binder.ui.customization.Branding;
import com.belrazo.binder.ui.files.sign.DeclineSignReasonFragment;
import com.belrazo.binder.ui.flaggr.Flaggr;
import com.belrazo.binder.ui.meet.LiveMeetManager;
import com.belrazo.binder.ui.page.PageFragment;
import com.belrazo.binder.ui.pageview.annotation.tools.ToolsFragment;
import com.belrazo.binder.ui.pageview.sign.SigneeListAdapter;
import com.belrazo.binder.ui.pageview.widget.OnRecordStatusListener;
import com.belrazo.binder.ui.share.PageFeedShareHelper;
import com.belrazo.binder.ui.util.BinderPageUtil;
import com.belrazo.binder.ui.util.DownloadUtils;
import com.belrazo.binder.ui.util.ImageRecycler;
import com.belrazo.binder.ui.util.ImageResizer;
import com.belrazo.binder.ui.util.ImageUtil;
import com.belrazo.binder.ui.util.MXAlertDialog;
import com.belrazo.binder.ui.util.MentionedPeopleUtil;
import com.belrazo.binder.ui.util.UIDevice;
import com.belrazo.binder.ui.util.UserNameUtil;
import com.belrazo.binder.ui.util.permission.PermissionHelper;
import com.belrazo.binder.ui.vo.BinderFileVO;
import com.belrazo.binder.ui.vo.BinderObjectVO;
import com.belrazo.binder.ui.vo.BinderPageVO;
import com.belrazo.binder.ui.webnote.WEditorFragment;
import com.belrazo.binder.ui.widget.EmojiconAutoMentionedTextView;
import com.belrazo.common.framework.R;
import com.belrazo.sdk.chat.controller.ChatConfig;
import com.belrazo.sdk.chat.impl.ChatControllerImpl;
import com.belrazo.sdk.common.impl.ActionListenerManager;
import com.belrazo.util.Log;
import it.sephiroth.android.library.widget.AdapterView;
import java.util.ArrayList;

import org.parceler.Parcels;

public class PagerFragmentImpl extends AbsPagerFragment implements OnActionPanelListener, ActionPanelCallback,
        AdapterView.OnItemClickListener, PagerView, AlertDialogFragment.ViewDelegate,
        SigneeListAdapter.OnItemClickListener, BelrazoClipClient.OnRecordListener,
        FloatingWindowService.OnFloatingWindowListener, OnRecordStatusListener,
        PositionCommentLayer.PositionCommentDragListener {
    private RecordService recordService;


    private PopupWindow popupWindow;
    private String[] signerColors;
    private String[] signerHandlerColors;
    private BrandingButtonWithBorder submitButton;
    private String creatorName;
    private EmojiconAutoMentionedTextView commentInput;
    private MentionedPeopleAdapter mentionedPeopleAdapter;
    private ChatControllerImpl chatController;
    private ChatConfig chatConfig;

    private final Handler handler = new Handler();

    private AlertDialogFragment alertDialog;
    private PageDetailActionPanel actionPanel;
    private PagerPresenter presenter;

    private BelrazoClipClient clipClient;
    private boolean clipActionPending = false;
    private boolean editing = false;

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.btn_close_and_sign_later) {
            onPageCloseClick(null);
            onEditMode(false);
        } else if (id == R.id.btn_close_and_decline_to_sign) {
            // The decline screen gets the fragment's own arguments plus the sign file and binder,
            // and reports back under request code 125. The popup is dismissed after it is
            // launched.
            SignatureFile signatureFile = presenter.getCurrentSignFile();
            creatorName = UserNameUtil.getMemberFullName(signatureFile.getCreator());

            Bundle data = new Bundle(getArguments());

            data.putParcelable("KEY_SIGN_FILE", signatureFile);

            BinderObjectVO binderObjectVO = new BinderObjectVO();
            binderObjectVO.copyFrom(mBinder);
            data.putParcelable("BinderObjectVO", Parcels.wrap(binderObjectVO));
            UIDevice.showAdaptiveUIForResult(getActivity(), this, 125, Navigator.getActivity(8), DeclineSignReasonFragment.class.getName(), data);

            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        } else if (id == R.id.btn_cancel) {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        } else if (id == R.id.sign_next_finish_button) {
            // Progress is updated before moving to the next element.
            updateSignProgress();
            onNextSign();
        }
    }

    @Override
    public void onClickPositive(AlertDialogFragment dialogFragment) {
        super.onClickPositive(dialogFragment);

        // Positive clicks are routed by dialog tag. Each branch rebuilds an entity from the item
        // and object ids in the dialog's "entity" argument.
        String tag = dialogFragment.getTag();
        if ("rotate_page_dlg".equals(tag)) {
            Bundle arguments = dialogFragment.getArguments();
            if (arguments != null) {
                Object obj = Parcels.unwrap(arguments.getParcelable("entity"));
                if (obj instanceof BinderPageVO) {
                    BinderPage page = new BinderPage();
                    BinderPageVO pageVO = (BinderPageVO) obj;
                    page.setId(pageVO.getItemId());
                    page.setObjectId(pageVO.getObjectId());
                    if (presenter != null) {
                        presenter.rotatePageConfirmed(page);
                    }
                }
            }
        } else if ("rename_dlg".equals(tag)) {
            EditText editText = (EditText) dialogFragment.getDialog().findViewById(R.id.editText);
            UIDevice.hideSoftKeyboard(getActivity(), editText);
            String name = editText.getText().toString();
            // A blank or whitespace-only name is ignored and nothing is renamed.
            if (name.trim().length() > 0) {
                Bundle arguments = dialogFragment.getArguments();
                if (arguments != null) {
                    Object obj = Parcels.unwrap(arguments.getParcelable("entity"));
                    if (obj instanceof BinderPageVO) {
                        BinderPage page = new BinderPage();
                        BinderPageVO pageVO = (BinderPageVO) obj;
                        page.setId(pageVO.getItemId());
                        page.setObjectId(pageVO.getObjectId());
                        if (presenter != null) {
                            presenter.renamePage(page, name);
                        }
                    } else if (obj instanceof BinderFileVO) {
                        BinderFile file = new BinderFile();
                        BinderFileVO binderFileVO = (BinderFileVO) obj;
                        file.setId(binderFileVO.getItemId());
                        file.setObjectId(binderFileVO.getObjectId());
                        // Signature files are converted so the presenter receives the
                        // signature-file type, not a plain file.
                        if (binderFileVO.isSignFile()) {
                            file = file.toSignatureFile();
                        }
                        if (presenter != null) {
                            presenter.renameFile(file, name);
                        }
                    }
                }
            }
        } else if ("delete_file_dlg".equals(tag)) {
            Bundle arguments = dialogFragment.getArguments();
            if (arguments != null) {
                Object obj = Parcels.unwrap(arguments.getParcelable("entity"));
                if (obj instanceof BinderFileVO) {
                    BinderFile file = new BinderFile();
                    BinderFileVO binderFileVO = (BinderFileVO) obj;
                    file.setId(binderFileVO.getItemId());
                    file.setObjectId(binderFileVO.getObjectId());
                    if (binderFileVO.isSignFile()) {
                        file = file.toSignatureFile();
                    }

                    if (presenter != null) {
                        // Marked as editing before the delete request is sent.
                        editing = true;
                        presenter.deleteFile(file);
                    }
                }
            }
        } else if ("add_to_do_dlg".equals(tag)) {
            EditText editText = (EditText) dialogFragment.getDialog().findViewById(R.id.editText);
            UIDevice.hideSoftKeyboard(getActivity(), editText);
            String desc = editText.getText().toString();
            // A blank to-do description creates nothing. Mentioned user ids are taken from the
            // text against the adapter's full member list.
            if (desc.trim().length() > 0) {
                Bundle arguments = dialogFragment.getArguments();
                if (arguments != null) {
                    Object obj = Parcels.unwrap(arguments.getParcelable("entity"));
                    if (obj instanceof BinderFileVO) {
                        BinderFile file = new BinderFile();
                        BinderFileVO binderFileVO = (BinderFileVO) obj;
                        file.setId(binderFileVO.getItemId());
                        file.setObjectId(binderFileVO.getObjectId());
                        if (presenter != null) {
                            presenter.createTodo(desc, MentionedPeopleUtil.getMentionedUserIds(desc, mentionedPeopleAdapter.getOriginalValues()), file);
                        }
                    } else if (obj instanceof BinderPageVO) {
                        BinderPage page = new BinderPage();
                        BinderPageVO binderPageVO = (BinderPageVO) obj;
                        page.setId(binderPageVO.getItemId());
                        page.setObjectId(binderPageVO.getObjectId());
                        if (presenter != null) {
                            presenter.createTodo(desc, MentionedPeopleUtil.getMentionedUserIds(desc, mentionedPeopleAdapter.getOriginalValues()), page);
                        }
                    }
                }
            }
        } else if ("enter_password_dlg".equals(tag)) {
            EditText editText = (EditText) dialogFragment.getDialog().findViewById(R.id.editText);
            UIDevice.hideSoftKeyboard(getActivity(), editText);
            String password = editText.getText().toString();
            Bundle arguments = dialogFragment.getArguments();
            Object obj = Parcels.unwrap(arguments.getParcelable("entity"));
            BinderFile binderFile = null;
            // binderFile stays null when the entity is not a file, and onEnterPassword then only
            // logs.
            if (obj instanceof BinderFileVO) {
                BinderFileVO binderFileVO = (BinderFileVO) obj;
                binderFile = binderFileVO.toBinderFile();
            }
            // An empty password shows the password dialog again instead of validating.
            if (!TextUtils.isEmpty(password)) {
                if (presenter != null) {
                    presenter.validatePassword(binderFile, password);
                }
            } else {
                onEnterPassword(binderFile);
            }
        } else if ("rearrange_pages_dlg".equals(tag)) {
            performRearrange();
        }
    }

    @Override
    public void onClipClick() {
        // A clip cannot start while a meeting has audio running, because the device audio is
        // already in use.
        if (LiveMeetManager.isMeetInProgress() && LiveMeetManager.getInst().isAudioStarted()) {
            MXAlertDialog.showAlert(ApplicationDelegate.getContext(), ApplicationDelegate.getString(R.string.Concurrent_Audio_Device), null);
            return;
        }
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // The clip panel opens only after all permissions for request code 20190 are granted.
        mPermissionHelper.checkAndRequestPermissions(activity, 20190, new PermissionHelper.ResultListener() {
            @Override
            public void onAllPermissionsGranted(int requestCode) {
                Log.d("PageView", "onClipClick, all permissions already granted, prepare clip...");
                actionPanel.showClipActionPanel(false);
            }
        });
    }

    @Override
    public void onClipFileSelectorClick() {
        presenter.selectClipFile();
    }

    @Override
    public void onColorPicked(int color) {
        getPrimaryFragment().setColor(color);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A clip action starts pending only on API 21 and above.
        if (Build.VERSION.SDK_INT >= 21) {
            clipActionPending = true;
        } else {
            clipActionPending = false;
        }
        presenter = new PagerPresenterImpl();
        presenter.initialize(mBinder);

        mentionedPeopleAdapter = new MentionedPeopleAdapter<>(getActivity(), new ArrayList<>());
        ActionListenerManager manager = ActionListenerManager.getInstance();
        // The chat controller is looked up by binder id and may be absent, in which case
        // chatConfig stays null.
        chatController = (ChatControllerImpl) manager.getObject(mBinder.getUserBinder().getBinderId(), "ChatController");
        if (chatController != null) {
            chatConfig = chatController.getChatConfig();
        }
        signerColors = ApplicationDelegate.getContext().getResources().getStringArray(R.array.signer_color);
        signerHandlerColors = ApplicationDelegate.getContext().getResources().getStringArray(R.array.signer_handler_color);

        // Restores the signing view after recreation, but only when a page was open and the shared
        // sign stage is not 0.
        if (savedInstanceState != null && this.mOpenedPage != null && AnnotationDataMgr.getInstance().getSignStage() != 0) {
            // Posted to the message queue so it runs after onCreate returns; the runnable uses
            // mPager and actionPanel.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    SignatureFile file = ((BinderPage) mOpenedPage).getSignatureFile();
                    presenter.reloadPages(file);
                    mPager.jumpTo(mOpenedPage);
                    actionPanel.showSignPanel(true);
                    updatePagination();
                    actionPanel.hideActionPanel();
                    actionPanel.showActionBarRightButton(false);
                    // At sign stage 3 the right action-bar button appears only when the file
                    // status is 20, the current signee is this user and the binder is not
                    // inactivated. At any other non-zero stage it appears once every element is
                    // signed.
                    if (AnnotationDataMgr.getInstance().getSignStage() == 3) {
                        if (file.getSignStatus() == 20 && file.getCurrentSignee() != null
                                && file.getCurrentSignee().getActor().isMyself()) {
                            actionPanel.showActionBarRightButton(!mBinder.isInactivated());
                        }
                        updateSignActionButtons(file);
                        actionPanel.setTitle(file.getName());
                    } else if (isAllElementSigned(null)) {
                        actionPanel.showActionBarRightButton(true);
                    }
                }
            });
        }
    }

    @Override
    public Bitmap onCreateVideoWatermark(Bitmap bitmap) {
        // Returns null, meaning no watermark, when the flag disables watermark branding or
        // branding defines no clip watermark.
        if (Flaggr.getInstance().isEnabled(R.bool.disable_watermark_branding)) {
            return null;
        }
        Bitmap overlay = null;
        Bitmap video = null;
        try {
            if (!Branding.getInstance().hasClipWatermark()) {
                return null;
            }
            // The overlay is decoded within a 320 x 520 bound, from the built-in logo or from the
            // branded image path. An empty path leaves the overlay null.
            if (!Branding.getInstance().hasClipWatermarkImage()) {
                overlay = ImageResizer.decodeSampledBitmapFromResource(getResources(),
                        R.drawable.recording_videobackground_logo, 320, 520);
            } else {
                String imagePath = Branding.getInstance().getClipWatermarkImagePath();
                if (!TextUtils.isEmpty(imagePath)) {
                    overlay = ImageResizer.decodeFile(imagePath, 320, 520);
                }
            }
        } catch (OutOfMemoryError e) {
            Log.e("PageView", "onCreateVideoWatermark()", e);
        }

        try {
            video = ImageUtil.createWatermark(bitmap, overlay);
        } catch (OutOfMemoryError e) {
            Log.e("PageView", "onCreateVideoWatermark()", e);
        }
        // Only the overlay is recycled here. The composed bitmap goes to the caller and may be
        // null if composing ran out of memory.
        ImageRecycler.recycle(overlay);
        return video;
    }

    @Override
    public void onDestroy() {
        // The presenter leaves local mode before cleanup and is then nulled, so the null checks
        // elsewhere skip it after destruction.
        if (presenter != null) {
            presenter.setLocalMode(false);
            presenter.cleanup();
            presenter = null;
        }
        // Unbinds only when a record service is held, and drops the connection afterwards.
        if (recordService != null) {
            getContext().unbindService(recordServiceConnection);
            recordServiceConnection = null;
        }

        stopFloatingCamera();
        stopFullScreenCamera(false);

        // The sign stage is reset here as well as in onPageCloseClick, so leaving by either path
        // clears it.
        resetSignStage();
        PageFeedShareHelper.getInstance().cleanup();

        // Listeners are detached before super.onDestroy so no record or panel callback reaches
        // this fragment after it is destroyed.
        if (clipClient != null) {
            clipClient.setOnRecordListener(null);
            clipClient = null;
        }

        if (actionPanel != null) {
            actionPanel.setOnActionPanelEventListener(null);
            actionPanel = null;
        }

        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        if (presenter != null) {
            presenter.onViewDestroy();
        }

        // The primary-item listener is cleared before the view is torn down.
        mPagerAdapter.setOnPrimaryItemChangedListener(null);
        super.onDestroyView();
    }

    @Override
    public void onDismiss(AlertDialogFragment dialogFragment) {
        String tag = dialogFragment.getTag();
        // Only dismissing the delete-file alert closes this view.
        if ("delete_file_alert_dlg".equals(tag)) {
            alertDialog = null;
            closeView();
        }
    }

    @Override
    public void onDownloadRequested(final String url, final String contentDisposition,
                                    String mediaType, final long contentLength, final String fileName, String userAgent) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Downloads start only after the permissions for request code 20160 are granted.
        mPermissionHelper.checkAndRequestPermissions(activity, 20160, new PermissionHelper.ResultListener() {
            @Override
            public void onAllPermissionsGranted(int requestCode) {
                boolean ret = DownloadUtils.download(getContext(), url, contentDisposition);
                Log.i("PageView", "onDownloadRequested: ret={}", ret);
            }
        });
    }

    @Override
    public void onDragChanged(float dx, float dy) {
        if (this.commentInput != null) {
            // The comment input's tag carries a Bundle, and the drag offset is written into its x
            // and y keys.
            Bundle data = (Bundle) commentInput.getTag();
            data.putFloat("x", dx);
            data.putFloat("y", dy);
            commentInput.setTag(data);
        }
    }

    @Override
    public void onEnterPassword(BinderFile binderFile) {
        if (binderFile == null) {
            Log.w("PageView", "onEnterPassword: no file object!");
            return;
        }
        Log.i("PageView", "onEnterPassword: file={}", binderFile);
        showPasswordDialog(binderFile, ApplicationDelegate.getString(R.string.Password), ApplicationDelegate.getString(R.string.Enter_password_to_view_file));
    }

    @Override
    public void onFileMoveFailed() {
        UIDevice.showShortToast(ApplicationDelegate.getContext(), R.string.Failed_to_move);
    }

    @Override
    public void onFileMoveSuccess(UserBinder userBinder) {
        UIDevice.showShortToast(ApplicationDelegate.getContext(), R.string.Move_successfully);
    }

    @Override
    public void onFloatingWindowMaximized(View recordButton, int cameraId) {
        stopFloatingCamera();
        startFullScreenCamera(cameraId);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        super.setCurrentItem(position);
    }

    @Override
    public void onLaserPointerClick(View view, boolean selected) {
        // Deselecting stops annotation only when the laser pointer is the active tool, so other
        // tools are left running.
        if (selected) {
            onAnnotationStarted(view.getId());
        } else {
            PageFragment primaryFragment = getPrimaryFragment();
            if (primaryFragment != null) {
                if (primaryFragment.getCurrentAnnotationTool() == ShapeDrawStyle.LaserPointer) {
                    onAnnotationStopped();
                }
            }
        }
    }

    @Override
    public void onLockWebEditorFailed(int code, String reason) {
        AlertDialogFragment.Builder adBuilder = new AlertDialogFragment.Builder(getActivity());
        adBuilder.setMessage(getResources().getString(R.string.Another_user_is_editing_this_note));
        adBuilder.setPositiveButton(R.string.Yes, this);
        adBuilder.show(getFragmentManager(), "open_webeditor_confirm");
    }

    @Override
    public void onLockWebEditorSuccess(BinderPage page, String editingToken) {
        BinderPageVO pageVO = new BinderPageVO();
        pageVO.setItemId(page.getId());
        pageVO.setObjectId(page.getObjectId());

        // The web note editor reports back under request code 102, with the editing token from the
        // lock.
        WEditorFragment.editWebNote(getActivity(), this, 102, BinderPageUtil.getPageName(getCurrentPage())
                , editingToken, pageVO);
    }

    @Override
    public void onLongTapConfirmed(MotionEvent e) {
        super.onLongTapConfirmed(e);
        if (AnnotationDataMgr.getInstance().getSignStage() != 0) {
        }
    }

    @Override
    public void onMoreToolsClick(View view) {
        Bundle data = new Bundle();
        if (chatConfig != null) {
            data.putInt("extra_annotation_config", chatConfig.getAnnotationToolsConfig());
        }
        UIDevice.showAdaptiveUI(getActivity(), Navigator.getActivity(8), ToolsFragment.class.getName(), data);
    }

    @Override
    public void onNextPage() {
        // Advances only while a later page exists. For example, with 5 pages at index 4, it logs
        // and stays.
        if (mPager.getCurrentItem() < mPagerAdapter.getCount() - 1) {
            // The selected element is finished before the page changes.
            getPrimaryFragment().doneSelectedElement();
            mPager.setCurrentItem(mPager.getCurrentItem() + 1);
        } else {
            Log.e("PageView", "onNextPage: No next page available");
        }
    }

    @Override
    public void onNextSign() {
        // While the submit button reads Submit, pressing it confirms the signature instead of
        // advancing to the next element.
        if (getString(R.string.Submit).equals(submitButton.getText())) {
            onSignConfirm();
            return;
        }
        PageFragment page = getPrimaryFragment();
        if (page != null) {
            String esId = page.getCurrentElementId();
            // Nothing happens when there is no next element after the current one.
            BinderSignatureElement ese = presenter.getNextSignElement(esId);
            if (ese == null) {
                return;
            }
            selectSignatureElement(ese);
        }
    }

    @Override
    public void onPageCloseClick(View view) {
        resetSignStage();
        getActivity().finish();
    }

    @Override
    public void onPageCommentsClick(View view) {
        EntityBase entity = getSignTargetEntity();

        if (presenter != null && entity != null) {
            presenter.preNavigateToFlow(entity, null, true);
        }
    }

    @Override
    public void onPageGroupOpen() {
        // Does nothing when pagination is disabled.
        if (!isPaginationEnabled()) {
            Log.w("PageView", "onPageGroupOpen: pagination disabled");
            return;
        }
        EntityBase page = getCurrentPage();
        BinderFileVO fileVO = new BinderFileVO();
        BinderFile file = null;
        Bundle data = null;
        if (page instanceof BinderPage) {
            data = new Bundle();
            // At sign stage 0 the page's regular file is used; at any other stage its signature
            // file is used, and the VO is flagged to match.
            if (AnnotationDataMgr.getInstance().getSignStage() == 0) {
                file = ((BinderPage) page).getFile();
                fileVO.setSignFile(false);
            } else {
                file = ((BinderPage) page).getSignatureFile();
                fileVO.setSignFile(true);
            }
            fileVO.setItemId(file.getId());
            fileVO.setObjectId(file.getObjectId());
            data.putParcelable("vo", Parcels.wrap(fileVO));
        } else if (page instanceof BinderFile) {
            file = (BinderFile) page;
            data = new Bundle();
            fileVO.setItemId(page.getId());
            fileVO.setObjectId(page.getObjectId());
            data.putParcelable("vo", Parcels.wrap(fileVO));
        }

        // The page group opens only for files with more than one page. Entities that are neither
        // pages nor files leave data null and open nothing.
        if (data != null && file != null) {
            if (file.getPageCount() > 1) {
                BinderObjectVO binderObjectVO = new BinderObjectVO();
                binderObjectVO.copyFrom(mBinder);
                data.putParcelable("BinderObjectVO", Parcels.wrap(binderObjectVO));
                UIDevice.showAdaptiveUI(getContext(), MXStackActivity.class, PageGroupFragment.class, data);
            }
        }
    }
}
