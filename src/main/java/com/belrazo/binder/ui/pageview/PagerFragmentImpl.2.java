package com.belrazo.binder.ui.pageview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.belrazo.binder.model.entity.BinderFile;
import com.belrazo.binder.model.entity.BinderFlow;
import com.belrazo.binder.model.entity.BinderPage;
import com.belrazo.binder.model.entity.BinderSignee;
import com.belrazo.binder.model.entity.EntityBase;
import com.belrazo.binder.model.entity.SignatureFile;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.ui.adapter.MentionedPeopleAdapter;
import com.belrazo.binder.ui.annotation.pageview.layer.PositionCommentLayer;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.app.SdkIntent;
import com.belrazo.binder.ui.chooser.file.SelectFilesFragment;
import com.belrazo.binder.ui.clip.BelrazoClipClient;
import com.belrazo.binder.ui.clip2.FloatingWindowService;
import com.belrazo.binder.ui.clip2.RecordService;
import com.belrazo.binder.ui.common.AlertDialogFragment;
import com.belrazo.binder.ui.common.Navigator;
import com.belrazo.binder.ui.page.PageFragment;
import com.belrazo.binder.ui.pageview.sign.MXSignActivity;
import com.belrazo.binder.ui.pageview.sign.SignFieldButton;
import com.belrazo.binder.ui.pageview.sign.SignSendFragment;
import com.belrazo.binder.ui.pageview.sign.SignatureInitialsFragment;
import com.belrazo.binder.ui.pageview.sign.SigneeListAdapter;
import com.belrazo.binder.ui.pageview.widget.OnRecordStatusListener;
import com.belrazo.binder.ui.util.AndroidUtils;
import com.belrazo.binder.ui.util.FileUriParser;
import com.belrazo.binder.ui.util.MXAlertDialog;
import com.belrazo.binder.ui.util.MentionedPeopleUtil;
import com.belrazo.binder.ui.util.PostActivityUtil;
import com.belrazo.binder.ui.util.UIDevice;
import com.belrazo.binder.ui.vo.BinderFileVO;
import com.belrazo.binder.ui.vo.BinderObjectVO;
import com.belrazo.binder.ui.vo.BinderPageVO;
import com.belrazo.binder.ui.widget.EmojiconAutoMentionedTextView;
import com.belrazo.common.framework.R;
import com.belrazo.util.Log;
import it.sephiroth.android.library.widget.a_2;

import org.parceler.Parcels;

import java.util.List;

/**
 * Pager fragment for binder pages. It adds position comments, assigning and signing fields, and
 * callbacks for clip recording and the floating camera on top of AbsPagerFragment.
 */
public class PagerFragmentImpl extends AbsPagerFragment implements PagerView,
        PositionCommentLayer.PositionCommentDragListener, a_2.d,
        AlertDialogFragment.ViewDelegate, SigneeListAdapter.OnItemClickListener, BelrazoClipClient.OnRecordListener, FloatingWindowService.OnFloatingWindowListener, OnActionPanelListener, ActionPanelCallback, OnRecordStatusListener {

    /**
     * Camera facing used when the floating camera starts after overlay permission comes back.
     */
    private int cameraId;
    private PageDetailActionPanel actionPanel;
    private EmojiconAutoMentionedTextView commentInput;
    private MentionedPeopleAdapter mentionedPeopleAdapter;
    private View commentInputContainer;
    private LinearLayout assignFieldsLayout;
    private View anchorView;
    private PagerPresenter presenter;
    /**
     * Bound to the thread that creates the fragment. It is used to defer UI work from callbacks.
     */
    private final Handler handler = new Handler();
    /**
     * Holds the cancel popup shown for anonymous signing.
     */
    private PopupWindow popupWindow;

    // all the buttons for assign
    private SignFieldButton firstSignFieldButton;
    private SignFieldButton initialsButton;
    private SignFieldButton dateButton;
    private SignFieldButton checkboxButton;
    private SignFieldButton signFieldButtonType90;

    // flag to indicate there is video recording pending
    private boolean clipActionPending = false;

    // flag to indicate if user is dragging any field
    private boolean dragging;

    private BelrazoClipClient clipClient;
    private RecordService recordService;

    private FloatingWindowService floatingWindowService;

    public void initEmojiconAutoMentionedTextView() {
        commentInputContainer = mRootView.findViewById(R.id.layout_position_comments_layout);
        commentInput = (EmojiconAutoMentionedTextView)mRootView.findViewById(R.id.et_input_position);
        commentInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (getActivity() == null) {
                    return;
                }
                if (hasFocus) {
                    // With focus, the window resizes so the comment input stays above the
                    // keyboard. Without focus it goes back to panning.
                    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                } else {
                    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                }
            }
        });
        commentInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
           @Override
           public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
               // Only the IME send action posts a comment. The method returns false for every
               // action, so the editor's default handling still runs afterwards.
               if ((actionId == EditorInfo.IME_ACTION_SEND) && (presenter != null)) {
                   // The input's tag must be a Bundle holding float "x" and "y" for the comment
                   // position. They are cut to int, so 120.7 becomes 120.
                   Bundle data = (Bundle) v.getTag();
                   int x = (int) data.getFloat("x");
                   int y = (int) data.getFloat("y");
                   // This BinderPage carries only the binder object id and the current page id,
                   // which is enough to identify the target page.
                   BinderPage page = new BinderPage();
                   page.setObjectId(mBinder.getObjectId());
                   page.setId(getCurrentPage().getId());
                   String comment = ((EditText) v).getText().toString();
                   // Empty text is ignored, so the draft is kept and doneCreatePositionComments is
                   // not called.
                   if (!TextUtils.isEmpty(comment)) {
                       List<String> mentiones = MentionedPeopleUtil.getMentionedUserIds(comment, mentionedPeopleAdapter.getOriginalValues());
                       presenter.createPositionComments(page, x, y, comment, null, 0L, mentiones);
                       doneCreatePositionComments();
                   }
               }
               return false;
           }
        });
        // Mention suggestions are attached only when there is no presenter yet or the conversation
        // is not public.
        if (presenter == null || !presenter.isPublicConversation()) {
            // Set auto mentioned adapter
            commentInput.setAdapter(mentionedPeopleAdapter);
        }
        commentInput.setOnAutoMentionedListener(new EmojiconAutoMentionedTextView.OnAutoMentionedListener() {
            @Override
            public void onPerformFiltering(CharSequence text) {
                // The adapter may still be null here, so the filter is skipped.
                if (mentionedPeopleAdapter != null) {
                    mentionedPeopleAdapter.setFilterString(text.toString());
                }
            }
        });
        commentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                TextUtils.isEmpty(s);
            }
        });
    }

    @Override
    public boolean isAllElementSigned(String docId) {
        // Unlike most callers in this class, this assumes the presenter is already set.
        return presenter.isAllElementSigned(docId);
    }

    public boolean isCommentsViewShowing() {
        if (anchorView == null) {
            return false;
        }
        // Only VISIBLE counts. INVISIBLE and GONE both report false.
        return anchorView.getVisibility() == View.VISIBLE ? true : false;
    }

    @Override
    public boolean isFloatingCameraOpened() {
        if(floatingWindowService != null && floatingWindowService.isCameraOpened()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isPaginationEnabled() {
        EntityBase page = getCurrentPage();
        if (page instanceof BinderPage) {
            // A page of type 1 disables pagination. A current entity that is not a BinderPage also
            // returns false.
            return (((BinderPage) page).getType() != 1);
        }
        return false;
    }

    protected boolean isRecordingStarted() {
        return clipClient != null && clipClient.isRecordingStarted();
    }

    @Override
    public boolean isUrlPage() {
        EntityBase page = getCurrentPage();
        if (page instanceof BinderPage) {
            return (((BinderPage) page).getType() == 60);
        }
        return false;
    }

    @Override
    public boolean isWebNote() {
        EntityBase base = getCurrentPage();
        if (base instanceof BinderPage) {
            return (((BinderPage) base).getType() == 20);
        }
        return false;
    }

    @Override
    public void jumpToPage(BinderPage page) {
        if (mPagerAdapter != null) {
            // -1 means the page is not in the adapter, so the current item stays as it is.
            int position = mPagerAdapter.getPagePosition(page);
            if (position != -1 && mPager != null) {
                mPager.setCurrentItem(position);
            }
        }
    }

    @Override
    public void navigateToFileSelector(Bundle args) {
        UIDevice.showAdaptiveUI(getActivity(), Navigator.getActivity(8), SelectFilesFragment.class.getName(), args, SelectFilesFragment.class.getSimpleName());
    }

    @Override
    public void navigateToFlow(BinderFlow flow, Bundle args, boolean isSelectionMode) {
        // A null args is replaced so both navigation paths always get a Bundle.
        if (args == null) {
            args = new Bundle();
        }
        if (isSelectionMode) {
            Navigator.navigateToHalfFlow(getActivity(), flow, args);
        } else {
            Navigator.navigateToFlow(getActivity(), flow, args);
        }
    }

    @Override
    public void navigateToViewSignFileAfterAssignField(SignatureFile subject, boolean shouldSendSign) {
        if (assignFieldsLayout != null) {
            assignFieldsLayout.setVisibility(View.GONE);
        }
        hideSelectContextMenu();
        PageFragment pageFragment = getPrimaryFragment();
        if (pageFragment != null) {
            // Editing is ended with false before leaving the page.
            pageFragment.doneEdit(false);
        } else {
            Log.w("PageView", "navigateToViewSignFileAfterAssignField: cannot get primary fragment!");
        }
        // In an anonymous binder, completion goes out as a local broadcast and the pager closes.
        // There is no navigation to the sign view.
        if (mBinder.isAnonymousBinder()) {
            Intent intent = new Intent(SdkIntent.ACTION_COMPLETE_SIGN);
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
            onPageCloseClick(null);
        } else {
            Navigator.navigateToViewSignAtFile(getContext(), mBinder, subject, false);
            // Resetting the adapter is posted to a later pass of the handler's message loop, so it
            // runs after the navigation call returns and rebuilds the pages.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    mPager.setAdapter(mPagerAdapter);
                }
            });
        }
        // This runs in both branches above, so the activity log and send screen also follow the
        // anonymous close.
        if (shouldSendSign) {
            PostActivityUtil.postSignatureCreatedActivityLog(subject, mBinder.getObjectId());
            UIDevice.showAdaptiveUI(ApplicationDelegate.getContext(), Navigator.getActivity(8), SignSendFragment.class, null);
        }
    }

    @Override
    public void notifyFieldStateChange(int state) {
        super.notifyFieldStateChange(state);

        // Any field state notification ends a drag.
        dragging = false;
        // State 0 enables every assign button. Each other listed code enables only its own button.
        // Unlisted states change nothing.
        switch (state) {
            case 0:
                if (signFieldButtonType90 != null) {
                    signFieldButtonType90.setEnabled(true);
                }
                if (firstSignFieldButton != null) {
                    firstSignFieldButton.setEnabled(true);
                }
                if (initialsButton != null) {
                    initialsButton.setEnabled(true);
                }
                if (dateButton != null) {
                    dateButton.setEnabled(true);
                }
                if (checkboxButton != null) {
                    checkboxButton.setEnabled(true);
                }
                break;
            case 70:
                if (initialsButton != null) {
                    initialsButton.setEnabled(true);
                }
                break;
            case 60:
                if (firstSignFieldButton != null) {
                    firstSignFieldButton.setEnabled(true);
                }
                break;
            case 80:
                if (dateButton != null) {
                    dateButton.setEnabled(true);
                }
                break;
            case 100:
                if (checkboxButton != null) {
                    checkboxButton.setEnabled(true);
                }
                break;
            case 90:
                if (signFieldButtonType90 != null) {
                    signFieldButtonType90.setEnabled(true);
                }
                break;
        }
    }

    @Override
    public void notifyFileUpdated(BinderFile file) {
        PageFragment pageFragment = getPrimaryFragment();
        if (pageFragment != null) {
            pageFragment.notifyFileUpdated(file);
        }
        if (presenter != null) {
            presenter.checkLockedFile(file);
        }
    }

    @Override
    public void notifyPagerEmpty() {
        onPageCloseClick(null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A pending clip action is shown here because the activity now exists.
        if (clipActionPending && isClipBinder()) {
            actionPanel.showClipActionPanel(true);
        }
    }

    @TargetApi(21)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 102: {
                if (presenter == null) {
                    break;
                }
                BinderPage page = null;
                if (data != null) {
                    Object parcelObj = Parcels.unwrap(data.getParcelableExtra("entity"));
                    if (parcelObj instanceof BinderPageVO) {
                        BinderPageVO pageVO = (BinderPageVO) parcelObj;
                        page = new BinderPage();
                        page.setId(pageVO.getItemId());
                        page.setObjectId(pageVO.getObjectId());
                    }
                }
                // Called for every result, including cancel or missing data. In that case page is
                // null.
                presenter.lockWebEditor(page,"",false);
                // The web note is updated only on RESULT_OK with the update action and a non-null
                // data URI.
                if (resultCode == Activity.RESULT_OK && data != null && "com.belrazo.action.UPDATE_WEB_NOTE".equals(data.getAction())) {
                    Uri uri = data.getData();
                    if (uri != null) {
                        String filePath = FileUriParser.uriToCacheFilepath(getActivity(), uri);
                        presenter.updateWebNote(page, filePath);
                    }
                }
                break;
            }
            case 125: {
                if (resultCode == Activity.RESULT_OK) {
                    // With RESULT_OK, data is expected to be non-null.
                    String declineReason = data.getStringExtra("KEY_DECLINE_REASON");
                    if(presenter != null) {
                        presenter.declineSign(presenter.getCurrentSignFile(), declineReason);
                    }
                }
                break;
            }
            case 138: {
                if (resultCode == Activity.RESULT_OK) {
                    if (presenter != null) {
                        SignatureFile signatureFile = presenter.getCurrentSignFile();
                        if (signatureFile != null) {
                            List<BinderSignee> list = signatureFile.getOrderedSignees();
                            // A single signee who is the current user signs right away. Any other
                            // list goes to field assignment.
                            if (list.size() == 1 && list.get(0).getActor().isMyself()) {
                                PostActivityUtil.postSignatureCreatedActivityLog(signatureFile, mBinder.getObjectId());
                                startSignNow(signatureFile);
                            } else {
                                startAssignFields(presenter.getCurrentSignFile());
                            }
                        }
                    }
                }
                break;
            }
            case 139: {
                if (resultCode == Activity.RESULT_OK) {
                    // The signee list, layout and sign assets are prepared before initSign, so the
                    // UI is ready when the callback reloads the signature.
                    updateSigneeList(true);
                    adjustPagerTopMargin();
                    onEditMode(true);
                    initSignAssets();
                    // The presenter is used here without a null check.
                    presenter.initSign(presenter.getCurrentSignFile(), new Interactor.Callback<Void>() {
                        @Override
                        public void onCompleted(Void result) {
                            Log.i("PageView", "startSignNow: success");
                            if (getActivity() == null) {
                                return;
                            }
                            reloadSignature(presenter.getCurrentSignFile());
                            handler.post(new Runnable() {
                                @Override
                                public void run() {

                                    // Checked again because the fragment can detach between the
                                    // callback and the posted run.
                                    if (getActivity() == null) {
                                        return;
                                    }
                                    getPrimaryFragment().startSign(true);

                                    // update action panel and page layout
                                    actionPanel.showSignPanel(true);
                                    actionPanel.setTitle(ApplicationDelegate.getString(R.string.Sign_Document));
                                    updatePagination();
                                    actionPanel.hideActionPanel();
                                    actionPanel.showActionBarRightButton(!mBinder.isInactivated(), false);
                                }
                            });
                        }

                        @Override
                        public void onError(int errorCode, String errorMessage) {
                            Log.e("PageView", "startSignNow: errorCode={}, message={}", errorCode, errorMessage);
                        }
                    });
                }
                break;
            }
            case 109:
                // Overlay permission is handled only from Android M onward. Below that this result
                // does nothing.
                if (AndroidUtils.isAndroidM()) {
                    // The result code is not consulted. Whether the permission was granted is read
                    // again from Settings.
                    if (Settings.canDrawOverlays(getContext())) {
                        Log.i("PageView", "REQUEST_CODE_OVERLAY_PERMISSION is granted!");
                        actionPanel.setFloatingCameraEnabled(true);
                        //start floating window after overlay permission is granted
                        startFloatingCamera(cameraId);
                    } else {
                        Log.w("PageView", "REQUEST_CODE_OVERLAY_PERMISSION, not granted!!");
                        actionPanel.setFloatingCameraEnabled(false);
                    }
                }
                break;
            case 129: {
                if (resultCode == Activity.RESULT_OK) {
                    if (recordService != null) {
                        Context context = getContext();
                        // The granted screen-capture result and data go to the record service.
                        // Recording starts only if that service exists.
                        recordService.setMediaProject(context, resultCode, data);
                        setRecording(true);
                    }
                } else {
                    Log.w("PageView", "REQUEST_CODE_SCREEN_CAPTURE: request declined");
                }
                break;
            }
        }
    }

    @Override
    public void onAnnotationStarted(int type) {
        PageFragment pageFragment = getPrimaryFragment();
        if (pageFragment == null) {
            Log.w("PageView", "onAnnotationStarted: cannot get primary fragment!");
            return;
        }
        pageFragment.startEdit();
        // The tool is looked up by button type. A type missing from the map passes null.
        pageFragment.setAnnotationTool(actionPanel.mAnnotationBtnIdShapeDrawStyleMap.get(type));
    }

    @Override
    public void onAnnotationStopped() {
        if (getPrimaryFragment() != null) {
            getPrimaryFragment().doneEdit(true);
        }
    }

    @Override
    public void onAnnotationToolSelected(int type) {
        if (getPrimaryFragment() != null) {
            getPrimaryFragment().setAnnotationTool(actionPanel.mAnnotationBtnIdShapeDrawStyleMap.get(type));
        }
    }

    @Override
    public void onAssignFieldCancel() {
        // Confirming deletes the sign file, then closes the pager, then ends edit mode. Cancelling
        // keeps everything.
        MXAlertDialog.showConfirmDialog(ApplicationDelegate.getContext(), null, getString(R.string.Do_you_want_to_leave) + " " + getString(R.string.You_will_lose_all_the_changes_made_to_this_document), R.string.Leave, R.string.Cancel, new MXAlertDialog.OnConfirmDialogListener() {
            @Override
            public void onConfirmed() {
                presenter.deleteSignFile();
                onPageCloseClick(null);
                onEditMode(false);
            }

            @Override
            public void onCancelled() {

            }
        });
    }

    @Override
    public void onAssignFieldDone() {
        // Without network this stops and nothing is saved.
        if (!AndroidUtils.checkNetwork(getContext())) {
            return;
        }
        // A selected element is committed first. Progress is hidden on both success and error
        // before continuing.
        if (getPrimaryFragment().isElementSelected()) {
            showProgress();
            getPrimaryFragment().doneSelectedElement(new Interactor.Callback<Void>() {
                @Override
                public void onCompleted(Void result) {
                    hideProgress();
                    handleDoneAssignField();
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    hideProgress();
                    showGenericError();
                }
            });
        } else {
            handleDoneAssignField();
        }
    }

    @Override
    public void onBeforeSignClose() {
        // show cancel popup window if is anonymous sign and sign pending
        if (mBinder.isAnonymousBinder() && isMySignPending()) {
            popupWindow = AndroidUtils.getAnonymousSignCancelPopupWindows(getActivity(), this);
            if (popupWindow != null) {
                popupWindow.showAtLocation(mRootView.findViewById(R.id.fl_page_background), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        }else {
            // The pager is closed first, then the preview is finished and editing stops.
            onPageCloseClick(null);

            PageFragment pageFragment = getPrimaryFragment();
            if (pageFragment != null) {
                pageFragment.donePreviewBeforeSign();
            }

            // terminates the editing
            onEditMode(false);
        }
    }

    @Override
    public void onBeforeSignConfirm() {
        if (!AndroidUtils.checkNetwork(getContext())) {
            return;
        }
        // The sign screen gets the binder and the current sign file as parcelled VOs, plus whether
        // the binder is anonymous.
        BinderObjectVO binderObjectVO = new BinderObjectVO();
        binderObjectVO.copyFrom(mBinder);
        BinderFileVO binderFileVO = new BinderFileVO();
        binderFileVO.setObjectId(presenter.getCurrentSignFile().getObjectId());
        binderFileVO.setItemId(presenter.getCurrentSignFile().getId());

        Bundle args = new Bundle();
        args.putParcelable("BinderObjectVO", Parcels.wrap(binderObjectVO));
        args.putParcelable("BinderFileVO", Parcels.wrap(binderFileVO));
        args.putBoolean("key_anonymous_sign", mBinder.isAnonymousBinder());
        UIDevice.showAdaptiveUI(ApplicationDelegate.getContext(), MXSignActivity.class, SignatureInitialsFragment.class.getName(), args);
        // The hosting activity is finished after the sign screen is launched.
        getActivity().finish();
    }

    @Override
    public void onBinderFileCopyRequestFailed(int errorCode, String errorMessage) {
        UIDevice.showShortToast(ApplicationDelegate.getContext(), R.string.Failed_to_copy);
    }

    @Override
    public void onBinderFileCopyRequestSuccess(UserBinder userObject) {
        notifyCopyFileEvent(userObject, true);
        UIDevice.showShortToast(ApplicationDelegate.getContext(), R.string.Copied_Successfully);
    }

    @Override
    public void onBinderPageCopyRequestFailed(int errorCode, String errorMessage) {
        UIDevice.showShortToast(ApplicationDelegate.getContext(), R.string.Failed_to_copy);
    }

    @Override
    public void onBinderPageCopyRequestSuccess(UserBinder binder) {
        notifyCopyFileEvent(binder, true);
        UIDevice.showShortToast(ApplicationDelegate.getContext(), R.string.Copied_Successfully);
    }

    @Override
    public void onBinderTodoRequestSuccess() {
        UIDevice.showLongToast(getActivity(), R.string.New_To_Do_added);
    }

    @Override
    public void onBookmark(boolean isBookmark) {
        if (presenter != null) {
            presenter.setBookmark(getSignTargetEntity(), isBookmark);
        }
    }
    @Override
    public void onCameraMinimized(View cameraPreview, int cameraId) {
        Log.i("PageView", "onCameraMinimized: facing={}", cameraId);
        // Full-screen capture is stopped before the floating camera starts with the same facing
        // id.
        stopFullScreenCamera(true);
        startFloatingCamera(cameraId);
    }

    @Override
    public void onCancelRec() {
        // Cancel resets the panel and local mode first. Cameras are stopped only when a clip
        // action was pending, and the recording is cancelled last.
        if (actionPanel != null){
            actionPanel.onRecStopped();
        }
        if (presenter != null) {
            presenter.setLocalMode(false);
        }

        if (clipActionPending) {
            stopFloatingCamera();
            stopFullScreenCamera(false);
        }
        if (clipClient != null) {
            clipClient.cancelRecording();
        }
    }

}
