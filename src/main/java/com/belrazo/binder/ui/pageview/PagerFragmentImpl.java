/*
 * Shows a binder's pages and files in a pager and runs the work done on them: annotation, position
 * comments, file menus, clip recording with a full-screen or floating camera, and the signing
 * flows (assigning fields, signing and viewing a sign file). The fragment is the view for a
 * PagerPresenter: action-panel events and dialog results call into the presenter, and the
 * presenter calls back the PagerView methods here to update the screen. The sign stage kept in the
 * AnnotationDataMgr singleton is shared state that most button, pagination and tap decisions read,
 * and resetSignStage clears it when the viewer closes or is destroyed. Many UI steps are posted to
 * the handler so that they run after the pager has made the new page fragment primary. Recording
 * runs in this order: onPageRecordClick binds RecordService, startFullscreenClip may ask for a
 * screen-capture grant, setRecording creates the clip client, and the record listener callbacks
 * end in onRecordStopped, which opens the save-clip screen.
 */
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
import android.app.Activity;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import androidx.annotation.Nullable;
import com.belrazo.binder.model.entity.BinderFlow;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.ui.chooser.file.SelectFilesFragment;
import com.belrazo.binder.ui.common.Navigator;
import com.belrazo.binder.ui.page.PageFragment;
import com.belrazo.binder.ui.pageview.sign.MXSignActivity;
import com.belrazo.binder.ui.pageview.sign.SignSendFragment;
import com.belrazo.binder.ui.pageview.sign.SignatureInitialsFragment;
import com.belrazo.binder.ui.util.FileUriParser;
import com.belrazo.binder.ui.util.MXAlertDialog;
import com.belrazo.binder.ui.util.MentionedPeopleUtil;
import com.belrazo.binder.ui.util.PostActivityUtil;
import com.belrazo.binder.ui.vo.BinderFileVO;
import com.belrazo.binder.ui.vo.BinderObjectVO;
import com.belrazo.binder.ui.vo.BinderPageVO;
import org.parceler.Parcels;
import java.util.List;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import androidx.fragment.app.FragmentActivity;
import com.belrazo.binder.model.entity.BinderSignatureElement;
import com.belrazo.binder.ui.annotation.model.ShapeDrawStyle;
import com.belrazo.binder.ui.common.MXStackActivity;
import com.belrazo.binder.ui.customization.Branding;
import com.belrazo.binder.ui.files.sign.DeclineSignReasonFragment;
import com.belrazo.binder.ui.meet.LiveMeetManager;
import com.belrazo.binder.ui.pageview.annotation.tools.ToolsFragment;
import com.belrazo.binder.ui.share.PageFeedShareHelper;
import com.belrazo.binder.ui.util.DownloadUtils;
import com.belrazo.binder.ui.util.ImageRecycler;
import com.belrazo.binder.ui.util.ImageResizer;
import com.belrazo.binder.ui.util.ImageUtil;
import com.belrazo.binder.ui.util.UserNameUtil;
import com.belrazo.binder.ui.util.permission.PermissionHelper;
import com.belrazo.binder.ui.webnote.WEditorFragment;
import com.belrazo.sdk.common.impl.ActionListenerManager;
import it.sephiroth.android.library.widget.AdapterView;
import java.util.ArrayList;
import android.media.MediaMetadataRetriever;
import android.view.MenuItem;
import android.widget.PopupMenu;
import android.widget.Toast;
import com.baoyz.actionsheet.ActionSheet;
import com.belrazo.binder.model.entity.BinderPositionComment;
import com.belrazo.binder.ui.files.PageElementsDataProvider;
import com.belrazo.binder.ui.pageview.preview.SaveClipFragment;
import com.belrazo.binder.ui.util.BinderCapabilityHelper;
import com.belrazo.binder.ui.util.BinderFileUtil;
import com.belrazo.binder.ui.vo.EntityVO;
import com.belrazo.sdk.chat.model.ShareData;
import org.apache.commons.lang3.time.DateFormatUtils;
import it.sephiroth.android.library.widget.HListView;
import java.io.FileInputStream;
import java.io.IOException;
import net.londatiga.android.ActionItem;
import android.view.ViewStub;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.belrazo.binder.model.entity.BinderMember;
import com.belrazo.binder.model.entity.Bot;
import com.belrazo.binder.ui.annotation.pageview.undo.UndoRedoManager;
import com.belrazo.binder.ui.app.PdfViewFragment;
import com.belrazo.binder.ui.common.GlobalSettings;
import com.belrazo.binder.ui.pager.CorePagerAdapter;
import com.belrazo.meetsdk.CameraCapture;
import android.graphics.BitmapFactory;
import android.os.Parcelable;
import com.belrazo.binder.model.entity.BinderResource;
import com.belrazo.binder.ui.files.FileInfoFragment;
import com.belrazo.binder.ui.pageview.sign.SelectSignersFragment;
import com.belrazo.core.MEPCoreManager;
import java.io.File;
import com.belrazo.binder.model.util.CoreFileUtil;
import com.belrazo.binder.sdk.MXUICustomizer;
import com.belrazo.binder.ui.files.sign.SignStatusFragment;
import com.belrazo.binder.ui.rearrange.RearrangeFileFragment;
import com.belrazo.binder.ui.vo.UserBinderVO;
import com.belrazo.sdk.chat.impl.ChatImpl;
import android.animation.ValueAnimator;
import android.content.ClipData;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import com.belrazo.binder.model.entity.UserObject;
import com.belrazo.binder.ui.chooser.binder.SelectBinderFragment;
import com.belrazo.binder.ui.chooser.folder.SelectFolderFragment;
import com.belrazo.binder.ui.clip.BelrazoClipClientImplForL;
import com.belrazo.binder.ui.clip2.VideoClipClientImpl;

/**
 * Pager fragment for binder pages. It adds position comments, assigning and signing fields, and
 * callbacks for clip recording and the floating camera on top of AbsPagerFragment.
 *
 * Fragment that shows binder pages in a view pager.
 *
 * Pager fragment for binder pages. It wires the action panel, the signing flow and its signee
 * list, the full-screen and floating camera, and the file and signature popup menus to the
 * presenter.
 */
public class PagerFragmentImpl extends AbsPagerFragment
        implements OnActionPanelListener, ActionPanelCallback, a_2.d, PagerView, AlertDialogFragment.ViewDelegate,
        SigneeListAdapter.OnItemClickListener, BelrazoClipClient.OnRecordListener, FloatingWindowService.OnFloatingWindowListener, OnRecordStatusListener,
        PositionCommentLayer.PositionCommentDragListener, AdapterView.OnItemClickListener {
    /**
     * Log tag for part of the logging here; other calls pass the literal "PageView", which is the
     * same string.
     */
    public static final String TAG = "PageView";
    /**
     * Request code for the web-note editor opened in onLockWebEditorSuccess. When it comes back,
     * onActivityResult releases the editor lock and applies the edited note. The other request
     * codes in this class (109, 125, 129, 138, 139) are literals.
     */
    public static final int REQUEST_CODE_CHOOSE_WEB_NOTE = 102;
    /**
     * Target size passed to both bitmap decoders in onCreateVideoWatermark, so a watermark image
     * is sampled down towards 320 by 520 pixels before it is composed onto a clip frame.
     */
    public static final int WATERMARK_REQ_WIDTH = 320;
    public static final int WATERMARK_REQ_HEIGHT = 520;

    /**
     * Bound to the thread that creates the fragment. It is used to defer UI work from callbacks.
     *
     * Created without a Looper, so it posts to the looper of the thread that constructs the
     * fragment.
     *
     * The no-argument Handler binds to the looper of the thread that builds the fragment. It is
     * used for the delayed signee setup and the posted element selection.
     *
     * A Handler with no arguments binds to the looper of the thread that creates the fragment, so
     * the delayed sign steps run on that thread.
     */
    private final Handler handler = new Handler();

    /**
     * Set by recordServiceConnection once the bound RecordService connects, and cleared on
     * disconnect. setRecording hands it to the full-screen clip client, and the screen-capture
     * result (code 129) passes its grant to it; while the bind has not completed it is null and
     * that result step does nothing.
     */
    private RecordService recordService;

    // flag to indicate there is video recording pending
    private boolean clipActionPending = false;

    /**
     * Cancel popup shown to anonymous signers by onBeforeSignClose or onSignCancel. onClick and
     * onDestroyView dismiss it if it is still showing.
     */
    private PopupWindow popupWindow;

    /**
     * Set just before this fragment deletes or moves a file itself. The next showFileDeleteDialog
     * call clears it and returns false, so the user is not told that a file they removed here "has
     * been deleted".
     */
    private boolean editing = false;

    /**
     * Color strings loaded in onCreate. initSignFieldButtons picks one per signee index, modulo
     * the array length. onViewCreated also passes both arrays to the presenter for drawing fields.
     */
    private String[] signerColors;
    private String[] signerHandlerColors;

    /**
     * These point at the sign bar views that initSignBar wires up. updateSignProgress writes the
     * number of items, the signed count, the progress and the Next or Submit label into them.
     */
    private ConstraintLayout overlayLayout;
    private TextView fillCountText;
    private TextView signProgressText;
    private ProgressBar signProgressBar;
    private BrandingButtonWithBorder submitButton;


    /**
     * The floating camera service and its connection. The connection is created lazily in
     * startFloatingCamera and reused. stopFloatingCamera unbinds it and sets it to null, and that
     * method also uses it to tell whether a bind is outstanding.
     */
    private FloatingWindowService floatingWindowService;
    private ServiceConnection floatingServiceConnection;

    /**
     * Full name of the sign file's creator, captured when the user chooses to decline signing.
     * showFileWasDeletedError names this person in its alert, and it falls back to the generic
     * deleted-file dialog while the name is empty.
     */
    private String creatorName;

    /**
     * Camera source value saved by onStartCamera or onStartFullScreenCamera. The permission
     * callback and the overlay-permission result (code 109) read it later to open the same camera.
     */
    private int cameraId;

    /**
     * Input box for a new position comment. Its tag is the Bundle built in addPositionComment,
     * holding the binder id, the page id and the x and y of the tap. onDragChanged rewrites x and
     * y, and the send action reads them back.
     */
    private EmojiconAutoMentionedTextView commentInput;
    private MentionedPeopleAdapter mentionedPeopleAdapter;
    private View commentInputContainer;

    /**
     * onCreate looks up the chat controller by binder id in ActionListenerManager and takes its
     * config when the controller exists. The config gates annotation tools, e-signing, position
     * comments, annotation and the file delete window. With a null config, canAddWhiteboard,
     * canCreateSign2 and canCreatePositionComment do not apply those checks.
     */
    private ChatControllerImpl chatController;
    private ChatConfig chatConfig;
    /**
     * The single "file has been deleted" alert. While it is non-null, showFileDeleteDialog creates
     * no second one; onDismiss clears it.
     */
    private AlertDialogFragment alertDialog;

    //sign
    private LinearLayout bottomLayout;
    /**
     * Horizontal signee list and the assign-fields panel that holds it. updateSigneeList fills the
     * adapter, and it shows the panel only when the current sign file has at least one ordered
     * signee.
     */
    private RecyclerView signeeRecyclerView;
    private SigneeListAdapter signeeAdapter;
    private LinearLayout assignFieldsLayout;

    // all the buttons for assign
    private SignFieldButton initialsButton;
    /**
     * Together with signatureButton and textButton, these are rebuilt by initSignFieldButtons for
     * each selected signee. Each is disabled while it is dragged and re-enabled by
     * notifyFieldStateChange.
     */
    private SignFieldButton dateButton;
    private SignFieldButton checkboxButton;

    /**
     * Page or file that was current when recording started. onRecordStopped attaches it to the
     * save-clip arguments, so a clip stays linked to where it began even if the user paged away
     * while recording.
     */
    private EntityBase currentEntity;
    /**
     * Inflated from a ViewStub in onViewCreated and set to null in onDestroy. Several callbacks
     * use it without a null check, so they depend on arriving between those two points.
     */
    private PageDetailActionPanel actionPanel;
    /**
     * The comments layout. Its visibility is what isCommentsViewShowing reports and what
     * hideCommentsView clears.
     */
    private View anchorView;
    /**
     * Created and initialized in onCreate, attached to this view in onViewCreated, and cleaned up
     * and nulled in onDestroy. Asynchronous callbacks therefore test it for null before use.
     */
    private PagerPresenter presenter;
    /**
     * Created inside setRecording's permission callback: a VideoClipClientImpl when the
     * full-screen clip flag is on, otherwise a BelrazoClipClientImplForL. onDestroy detaches its
     * listener and drops it.
     */
    private BelrazoClipClient clipClient;

    /**
     * Connection that onPageRecordClick uses to bind RecordService when clipActionPending is set.
     * onDestroy unbinds it only if a service was received.
     */
    private ServiceConnection recordServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

            Log.i(TAG, "onServiceConnected");

            // If the activity is already gone when the bind completes, the service object is not
            // kept.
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
            recordService = null;
        }
    };

    /**
     * Preview view of whichever camera is open, full screen or floating. setCameraView stores it
     * here and in the clip client, so a recording started after the camera opened still receives
     * it.
     */
    private CameraView cameraView = null;
    /**
     * Becomes 1 when onRecordTimeTick stops a recording for size and 0 on a manual stop.
     * onRecordStopped adds the size-limit message to the save screen only when it is 1.
     */
    private int clipSizeLimitMode = 0;

    /**
     * onStartCamera sets false and onStartFullScreenCamera sets true. The camera permission
     * callback reads it to choose between the full-screen camera and the floating one.
     */
    private boolean fullScreenCamera = false;

    /**
     * Re-enters, on the new primary page, the sign mode of the stage stored in AnnotationDataMgr.
     * Stage 1 starts assigning fields, stage 2 calls startSign(false) and stage 4 calls
     * startSign(true); any other stage does nothing. The call is posted so it runs after the pager
     * has finished switching its primary page fragment. onViewCreated runs it on every primary
     * item change.
     */
    private void updateSignStatus() {
        Log.i(TAG, "updateAccordingToSignStatus() called");

        handler.post(new Runnable() {
            @Override
            public void run() {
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

    /**
     * Sets the pager's top margin to the action bar height, so pages start below the bar while a
     * sign panel is up. The LayoutParams object is changed in place.
     */
    private void adjustPagerTopMargin() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) (mPager.getLayoutParams());
        params.topMargin = (int) getResources().getDimension(R.dimen.action_bar_height);
    }

    /**
     * Builds the "page x of y" bar. For a page inside a file that has pages, x and y count within
     * that file rather than the whole pager. For example, pager position 7 holding the third page
     * of a five-page file reads "3 of 5", and the buttons get position 2 and count 5. For files
     * and other entities, the pager position and adapter count are used and the pagination view is
     * hidden.
     */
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
                    // indexOf is 0-based, hence the +1 when the label is built. A page missing
                    // from its file's list would give -1 and read "0 of n".
                    position = file.getPages().indexOf(page);
                    count = fileCount;
                }
            }
            actionPanel.showPaginationView(true);
        } else {
            actionPanel.showPaginationView(false);
        }
        // Lifts the bar above the sign panels: stage 2 uses dimen_86 and stage 1 the taller
        // dimen_188. Other stages keep a zero margin.
        int marginBottom = 0;
        if (AnnotationDataMgr.getInstance().getSignStage() == 2) {
            marginBottom = ApplicationDelegate.getDimen(R.dimen.dimen_86);
        } else if (AnnotationDataMgr.getInstance().getSignStage() == 1) {
            marginBottom = ApplicationDelegate.getDimen(R.dimen.dimen_188);
        }
        // With a single page there is nothing to step through, so the bar is shown but disabled.
        if (count == 1) {
            enabled = false;
        }
        actionPanel.updatePaginationBar(getString(R.string.page_index_of_page_number, position + 1, count), enabled, marginBottom);
        actionPanel.updatePaginationButtons(position, count);
    }

    //更新签名进度
    private void updateSignProgress() {
        // Without a current sign file, or without a signee for this user on it, the method returns
        // and leaves every sign bar view untouched.
        if (presenter != null && presenter.getCurrentSignFile() != null) {
            BinderSignee binderSignee = presenter.getCurrentSignFile().mySignee();
            if (binderSignee == null) {
                return;
            }
            // The overlay is made visible here rather than at sign start, so the first progress
            // update is what reveals the bar.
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
                // Progress is counted in hundredths per field so the animation is smooth. With 4
                // fields the max is 400, and 1 signed field animates to 100. With none signed the
                // bar is set to the field count, here 4 of 400, which is one percent.
                signProgressBar.setMax(binderSignee.getElementCount() * 100);
                if (signedCount == 0) {
                    signProgressBar.setProgress(binderSignee.getElementCount());
                } else {
                    animateProgress(signProgressBar, signedCount);
                }
            }
            // The label also acts as state: onNextSign reads a button that says Submit as a
            // request to submit. It therefore says Submit only when the signed count equals the
            // field count, for example 4 of 4.
            if (submitButton != null) {
                if (signedCount == binderSignee.getElementCount()) {
                    submitButton.setText(ApplicationDelegate.getString(R.string.Submit));
                } else {
                    submitButton.setText(ApplicationDelegate.getString(R.string.Next));
                }
            }
        }
    }


    /**
     * False while there is no presenter, that is before onCreate or after onDestroy.
     */
    private boolean canWrite() {
        return (presenter != null) ? presenter.canWrite() : false;
    }

    @Override
    public boolean canCreateToDo() {
        // The conditional operator binds looser than &&, so the result is false without write
        // permission or without a presenter, and otherwise whatever presenter.hasTodo returns.
        // canAddPage below has the same shape.
        return hasWritePermission() && presenter != null ? presenter.hasTodo() : false;
    }

    @Override
    public boolean canAddPage() {
        return hasWritePermission() && presenter != null ? presenter.hasAddFile() : false;
    }

    @Override
    public boolean canDeletePage() {
        return hasWritePermission();
    }

    @Override
    public boolean canRotatePage() {
        // Rotation is refused in social conversations, without write permission and for a whole
        // file; for a page, BinderPageUtil decides.
        if (BinderUtil.isSocialConversation(mBinder)) {
            return false;
        }
        if (!hasWritePermission()) {
            return false;
        }
        EntityBase page = getCurrentPage();
        if (page instanceof BinderFile) {
            return false;
        }
        return BinderPageUtil.canRotate((BinderPage) page);
    }

    /**
     * Recomputes which action panel buttons apply to the given page or file. In order: SR binders
     * turn off most tools and return, and a null page turns off annotation, comments, recording
     * and bookmark. Then come the bookmark, the sign file or sign button state (stage 3 stops
     * early), comments, annotation, laser and crop, recording and clip support. Last, the main
     * toolbar is refreshed outside stages 1, 2 and 4.
     */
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
            // Bookmark state is fetched for the sign target, which in stage 3 is the sign file
            // rather than the visible page.
            presenter.checkBookmarkFlag(getSignTargetEntity());
        }
        // Sign files, and any page while a sign file is loaded in the presenter, take this branch.
        // Anonymous binders never show the bookmark.
        if (page instanceof SignatureFile || presenter.getCurrentSignFile() != null) {
            //非匿名的sign文件可显示书签信息
            if (mBinder.isAnonymousBinder()) {
                actionPanel.showBookmarkButton(false);
            } else {
                actionPanel.showBookmarkButton(hasWritePermission && Flaggr.getInstance().isEnabled(R.bool.enable_bookmark));
            }
            // In stage 3 the viewer only offers comments, and only when the sign-file comment flag
            // is on and the binder is not social, so the rest of the method is skipped.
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
            // Outside stage 3 the sign button needs both write permission and canCreateSign2.
            if (AnnotationDataMgr.getInstance().getSignStage() != 3) {
                boolean canSign = hasWritePermission && canCreateSign2();
                actionPanel.showSignBtnEnabled(canSign);
            }
        }
        // A file whose resource is still converting gets neither comments nor a bookmark. Anything
        // else gets comments unless the binder is a social conversation.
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
            // Type 20 pages, the type isWebNote tests for, need the right to create notes; every
            // other page type needs the right to create whiteboards.
            boolean canWrite = (pageEntity.getType() == 20) ? canAddNote() : canAddWhiteboard();

            // Without privileges loaded yet, annotation depends only on that write check, and the
            // page availability and annotate-privilege tests are skipped.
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

        // While a recording runs, the record button is left as it is, so the active recording
        // keeps its controls.
        if (!actionPanel.isRecStarted()) {
            actionPanel.showPageRecButtonEnabled(canShowClip());
        }

        // If an annotation session is open when a page that cannot be annotated becomes current,
        // the session is stopped.
        if (page instanceof BinderPage && !BinderPageUtil.isAnnotationAvailable((BinderPage) page)) {
            if (isEditingMode()) {
                // If unavailable page is under annotation, close it.
                actionPanel.stopAnnotation();
            }
        }

        // Clip support is checked per page; for a whole file, its first page is checked.
        if (page instanceof BinderPage) {
            if (!presenter.isClipSupported((BinderPage) page)) {
                actionPanel.showPageRecButtonEnabled(false);
            }
        } else if (page instanceof BinderFile) {
            BinderPage firstPage = ((BinderFile) page).getFirstPage();
            if (!presenter.isClipSupported(firstPage)) {
                actionPanel.showPageRecButtonEnabled(false);
            }
            // Files shown without a preview get comments only when the
            // enable_comment_on_non_preview_file flag is on.
            if (!Flaggr.getInstance().isEnabled(R.bool.enable_comment_on_non_preview_file)) {
                actionPanel.showPageCommentsButtonEnabled(false);
                Log.w(TAG, "checkButtons: <enable_comment_on_non_preview_file> flag is disabled!");
            }
        }
        // In signing stages 1, 2 and 4 the main toolbar is left as the sign panel set it.
        if (AnnotationDataMgr.getInstance().getSignStage() != 2 && AnnotationDataMgr.getInstance().getSignStage() != 4 && AnnotationDataMgr.getInstance().getSignStage() != 1) {
            actionPanel.updateMainToolbar();
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void startFullscreenClip() {
        // With clip support and the full-screen clip flag, this asks the user for a screen-capture
        // grant. The answer arrives in onActivityResult under code 129, which then starts
        // recording. In every other case recording starts at once.
        if (clipActionPending) {
            if (Flaggr.getInstance().isEnabled(R.bool.enable_fullscreen_clip)) {
                MediaProjectionManager mpm = (MediaProjectionManager) getContext().getSystemService(Context.MEDIA_PROJECTION_SERVICE);
                startActivityForResult(mpm.createScreenCaptureIntent(), 129);
            } else {
                setRecording(true);
            }
        } else {
            setRecording(true);
        }
    }

    /**
     * Returns -1 while no floating window service is connected.
     */
    @Override
    public int getFloatingCameraFacing() {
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
        // Without a context nothing is unbound or stopped. Otherwise the camera is stopped while
        // the binder is still held, then the connection is released and the service stopped.
        Context context = getContext();
        if (context == null) {
            return;
        }
        if (floatingServiceConnection != null) {
            floatingWindowService.stopCamera();
            context.unbindService(floatingServiceConnection);
            floatingServiceConnection = null;
        }
        context.stopService(new Intent(context, FloatingWindowService.class));
    }

    /**
     * Display title of the binder, used in the no-privileges toast of onPageRecordClick.
     */
    public String getBinderName() {
        return BinderUtil.getDisplayTitle(mBinder.getUserBinder());
    }

    @Override
    public int getBrandingColor() {
        return OrgBranding.getInstance().getBrandingColor();
    }

    @Override
    public void getSelectElement(SvgElement svgElement) {
        // When the selected SVG element is a sign field, the signee list selects the signee that
        // owns it; other element types leave the list alone.
        if (SignUtils.isSignElement(svgElement.getElementType())) {
            if (signeeAdapter != null) {
                signeeAdapter.checkSelectSignee(svgElement);
            }
        }
    }

    /**
     * Receives the tap point for a new position comment. While the clip action panel is up, the
     * unsent marker on an image page is removed and nothing else happens. Otherwise the tap point
     * and ids are stored as the input's tag, and the input is shown, focused and given the
     * keyboard. The comment itself is posted by the input's send action.
     */
    @Override
    public void addPositionComment(float x, float y) {
        if (actionPanel != null && actionPanel.isClipActionPanelShown()) {
            if (getPrimaryFragment().getPageContainer() instanceof ImagePageContainer) {
                ((ImagePageContainer) getPrimaryFragment().getPageContainer()).hiddenNewPositionCommets();
            }
            return;
        }
        Bundle data = new Bundle();
        // If mBinder is null the bundle stays empty, and a later send would read x and y as 0.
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

    /**
     * Closes the position comment input if it is open: it restores the action panel, clears the
     * text, hides the keyboard and removes the unsent marker. When the input is already hidden
     * nothing changes, which is why onPageSelected and the single-tap handler can call it on every
     * event.
     */
    @Override
    public void doneCreatePositionComments() {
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
        // The element argument is not used; the adapter rechecks which signees own elements.
        if (signeeAdapter != null) {
            signeeAdapter.checkSigneeHasElement();
        }
    }

    /**
     * An anonymous signer leaving is reported to the host app by a local ACTION_DECLINE_SIGN
     * broadcast before the activity finishes.
     */
    @Override
    public void closeView() {
        if (mBinder.isAnonymousBinder()) {
            Intent intent = new Intent(SdkIntent.ACTION_DECLINE_SIGN);
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
        }
        onPageCloseClick(null);
    }

    /**
     * Hides the assign and progress overlays, lets the page fragment finish signing, and then
     * leaves edit mode.
     */
    @Override
    public void doneSign() {
        if (assignFieldsLayout != null) {
            assignFieldsLayout.setVisibility(View.GONE);

        }
        if (overlayLayout != null) {
            overlayLayout.setVisibility(View.GONE);
        }
        getPrimaryFragment().doneSign();
        onEditMode(false);
    }

    /**
     * Repeats the network check that doneAssignFieldsConfirmed also makes; when offline, nothing
     * is committed.
     */
    public void confirmAssignFieldDone() {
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
        // The page fragment ends its assign session first, then the presenter commits the fields,
        // and then edit mode ends.
        getPrimaryFragment().doneAssignFields();
        presenter.doneAssignField();
        onEditMode(false);
    }

    @Override
    public void hideCommentsView() {
        // The action panel is restored before the comments layout is hidden and the keyboard
        // closed.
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

    /**
     * Supplies the custom content for dialogs built with setView(this), chosen by dialog tag.
     * Rename prefills and selects the default text, to-do adds mention suggestions, and password
     * shows a password box with a hint. Any other tag gets null, meaning no custom view.
     */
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
            // The watcher is added after the default text is set, so the positive button stays as
            // showAddToDoDialog left it, disabled, until the user types. From then on it is
            // enabled exactly when the trimmed text is non-empty: "  " keeps it off and " a" turns
            // it on.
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
        return null;
    }

    /**
     * Wires the position comment input found in the root view: the keyboard mode on focus, the
     * send action and mention suggestions. onViewCreated calls it once, after onCreate has created
     * the presenter and the mention adapter.
     */
    public void initEmojiconAutoMentionedTextView() {
        commentInputContainer = mRootView.findViewById(R.id.layout_position_comments_layout);
        commentInput = (EmojiconAutoMentionedTextView)mRootView.findViewById(R.id.et_input_position);
        commentInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (getActivity() == null) {
                    return;
                }
                // While the input has focus the window resizes, so the input stays above the
                // keyboard; when focus leaves, it goes back to panning.
                if (hasFocus) {
                    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                } else {
                    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                }
            }
        });
        commentInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
           @Override
           public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
               // Only the send action posts. The coordinates are stored as floats and truncated to
               // int here, so 120.9 becomes 120.
               if ((actionId == EditorInfo.IME_ACTION_SEND) && (presenter != null)) {
                   Bundle data = (Bundle) v.getTag();
                   int x = (int) data.getFloat("x");
                   int y = (int) data.getFloat("y");
                   // A bare BinderPage carrying the binder's object id and the current page id is
                   // what the presenter receives to address the page.
                   BinderPage page = new BinderPage();
                   page.setObjectId(mBinder.getObjectId());
                   page.setId(getCurrentPage().getId());
                   String comment = ((EditText) v).getText().toString();
                   // Empty text is ignored and the input stays open. Mentioned user ids are taken
                   // from the adapter's original values, not from the filtered list.
                   if (!TextUtils.isEmpty(comment)) {
                       List<String> mentiones = MentionedPeopleUtil.getMentionedUserIds(comment, mentionedPeopleAdapter.getOriginalValues());
                       presenter.createPositionComments(page, x, y, comment, null, 0L, mentiones);
                       doneCreatePositionComments();
                   }
               }
               // Returning false lets the text view go on with its default editor action handling.
               return false;
           }
        });
        // Mention suggestions are attached unless the presenter reports a public conversation.
        if (presenter == null || !presenter.isPublicConversation()) {
            // Set auto mentioned adapter
            commentInput.setAdapter(mentionedPeopleAdapter);
        }
        commentInput.setOnAutoMentionedListener(new EmojiconAutoMentionedTextView.OnAutoMentionedListener() {
            @Override
            public void onPerformFiltering(CharSequence text) {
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
        return presenter.isAllElementSigned(docId);
    }

    /**
     * False before the comments layout is found in onViewCreated.
     */
    public boolean isCommentsViewShowing() {
        if (anchorView == null) {
            return false;
        }
        return anchorView.getVisibility() == View.VISIBLE ? true : false;
    }

    @Override
    public boolean isFloatingCameraOpened() {
        // False whenever no floating window service is connected.
        if(floatingWindowService != null && floatingWindowService.isCameraOpened()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isPaginationEnabled() {
        // Only pages have pagination, and type 1 pages are excluded; files and a null page give
        // false. onPageGroupOpen refuses to open when this is false.
        EntityBase page = getCurrentPage();
        if (page instanceof BinderPage) {
            return (((BinderPage) page).getType() != 1);
        }
        return false;
    }

    protected boolean isRecordingStarted() {
        return clipClient != null && clipClient.isRecordingStarted();
    }

    @Override
    public boolean isUrlPage() {
        // True only for a page of type 60; files and a null page give false.
        EntityBase page = getCurrentPage();
        if (page instanceof BinderPage) {
            return (((BinderPage) page).getType() == 60);
        }
        return false;
    }

    @Override
    public boolean isWebNote() {
        // The same type 20 test that checkButtons uses to require note rights.
        EntityBase base = getCurrentPage();
        if (base instanceof BinderPage) {
            return (((BinderPage) base).getType() == 20);
        }
        return false;
    }

    @Override
    public void jumpToPage(BinderPage page) {
        if (mPagerAdapter != null) {
            // getPagePosition gives -1 for a page the adapter does not hold, and then the pager
            // stays where it is.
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
        // A null args is replaced by an empty bundle. Selection mode opens the half-screen flow,
        // otherwise the full flow.
        if (args == null) {
            args = new Bundle();
        }
        if (isSelectionMode) {
            Navigator.navigateToHalfFlow(getActivity(), flow, args);
        } else {
            Navigator.navigateToFlow(getActivity(), flow, args);
        }
    }

    /**
     * Leaves assign mode: the panel is hidden, the context menu closed and the page fragment's
     * edit ended. An anonymous signer is reported by ACTION_COMPLETE_SIGN and the viewer closes;
     * anyone else is taken to the sign file view, and the pager adapter is set again on the next
     * loop so the pager rebuilds its page fragments. When shouldSendSign is set, the creation is
     * logged and the send screen opened.
     */
    @Override
    public void navigateToViewSignFileAfterAssignField(SignatureFile subject, boolean shouldSendSign) {
        if (assignFieldsLayout != null) {
            assignFieldsLayout.setVisibility(View.GONE);
        }
        hideSelectContextMenu();
        PageFragment pageFragment = getPrimaryFragment();
        if (pageFragment != null) {
            pageFragment.doneEdit(false);
        } else {
            Log.w("PageView", "navigateToViewSignFileAfterAssignField: cannot get primary fragment!");
        }
        if (mBinder.isAnonymousBinder()) {
            Intent intent = new Intent(SdkIntent.ACTION_COMPLETE_SIGN);
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
            onPageCloseClick(null);
        } else {
            Navigator.navigateToViewSignAtFile(getContext(), mBinder, subject, false);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    mPager.setAdapter(mPagerAdapter);
                }
            });
        }
        if (shouldSendSign) {
            PostActivityUtil.postSignatureCreatedActivityLog(subject, mBinder.getObjectId());
            UIDevice.showAdaptiveUI(ApplicationDelegate.getContext(), Navigator.getActivity(8), SignSendFragment.class, null);
        }
    }

    /**
     * Clears the drag flag first so initSignFieldButtons can rebuild the buttons again. State 0
     * re-enables all five field buttons; 70, 60, 80, 100 and 90 re-enable only initials,
     * signature, date, checkbox and text, matching the button each long-click handler disabled.
     * Any other value only clears the flag.
     */
    @Override
    public void notifyFieldStateChange(int state) {
        super.notifyFieldStateChange(state);

        isDraggingSignField = false;
        switch (state) {
            case 0:
                if (textButton != null) {
                    textButton.setEnabled(true);
                }
                if (signatureButton != null) {
                    signatureButton.setEnabled(true);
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
                if (signatureButton != null) {
                    signatureButton.setEnabled(true);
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
                if (textButton != null) {
                    textButton.setEnabled(true);
                }
                break;
        }
    }

    @Override
    public void notifyFileUpdated(BinderFile file) {
        // The page fragment redraws the file, and the presenter checks whether the file is now
        // locked.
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
        // When the presenter reports that no pages are left, the viewer closes.
        onPageCloseClick(null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // For a clip binder with clip support, the clip action panel opens as soon as the activity
        // exists, in its true mode, unlike onClipClick which opens it with false.
        if (clipActionPending && isClipBinder()) {
            actionPanel.showClipActionPanel(true);
        }
    }

    @TargetApi(21)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_CHOOSE_WEB_NOTE: {
                if (presenter == null) {
                    break;
                }
                // page stays null without data, and the editor lock is still released with that
                // null page before any update.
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
                presenter.lockWebEditor(page,"",false);
                // Only a successful result carrying the update action and a content Uri writes
                // back. The Uri is copied to a cache file, and the file path goes to the
                // presenter.
                if (resultCode == Activity.RESULT_OK && data != null && "com.belrazo.action.UPDATE_WEB_NOTE".equals(data.getAction())) {
                    Uri uri = data.getData();
                    if (uri != null) {
                        String filePath = FileUriParser.uriToCacheFilepath(getActivity(), uri);
                        presenter.updateWebNote(page, filePath);
                    }
                }
                break;
            }
            // Result of DeclineSignReasonFragment, opened by the decline button in onClick. On OK,
            // the reason text is sent with the current sign file.
            case 125: {
                if (resultCode == Activity.RESULT_OK) {
                    String declineReason = data.getStringExtra("KEY_DECLINE_REASON");
                    if(presenter != null) {
                        presenter.declineSign(presenter.getCurrentSignFile(), declineReason);
                    }
                }
                break;
            }
            // Result of SelectSignersFragment, opened by toChooseSignee. When the user is the only
            // signee, creation is logged and signing starts at once; otherwise fields are assigned
            // for everyone first. For example, [me] goes to startSignNow, while [me, another] goes
            // to startAssignFields.
            case 138: {
                if (resultCode == Activity.RESULT_OK) {
                    if (presenter != null) {
                        SignatureFile signatureFile = presenter.getCurrentSignFile();
                        if (signatureFile != null) {
                            List<BinderSignee> list = signatureFile.getOrderedSignees();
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
            // Result of SignatureInitialsFragment, opened by startSignNow. The signee list is
            // shown without its recycler, sign assets are set up and signing is initialized. When
            // that completes, the posted step calls startSign(true), the same call stage 4 makes
            // in updateSignStatus, and switches the panel to Sign Document.
            case 139: {
                if (resultCode == Activity.RESULT_OK) {
                    updateSigneeList(true);
                    adjustPagerTopMargin();
                    onEditMode(true);
                    initSignAssets();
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

                                    // The init callback can arrive after the fragment has been
                                    // detached, so the activity is checked again inside the posted
                                    // step.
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
            // Back from the overlay permission settings opened by startFloatingCamera. The grant
            // is read with Settings.canDrawOverlays rather than from resultCode. When granted, the
            // floating camera is enabled and started with the saved cameraId; otherwise it is
            // disabled.
            case 109:
                if (AndroidUtils.isAndroidM()) {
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
            // Screen-capture grant requested by startFullscreenClip. The grant is handed to
            // RecordService before recording starts, and if the service has not connected yet,
            // nothing happens.
            case 129: {
                if (resultCode == Activity.RESULT_OK) {
                    if (recordService != null) {
                        Context context = getContext();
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
        // type is an action panel button id, mapped to a draw style through
        // mAnnotationBtnIdShapeDrawStyleMap. Edit mode starts before the tool is set.
        PageFragment pageFragment = getPrimaryFragment();
        if (pageFragment == null) {
            Log.w("PageView", "onAnnotationStarted: cannot get primary fragment!");
            return;
        }
        pageFragment.startEdit();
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
        // Leave deletes the sign file being prepared, closes the viewer and ends edit mode; Cancel
        // keeps assigning.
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
        // A field still being edited is committed asynchronously behind a progress indicator
        // before the assignment is checked. On error a generic message is shown and assigning
        // stays open.
        if (!AndroidUtils.checkNetwork(getContext())) {
            return;
        }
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
                popupWindow.showAtLocation((View) mRootView.findViewById(R.id.fl_page_background), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        }else {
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
        // Hands the current sign file and binder, plus the anonymous flag, to
        // SignatureInitialsFragment and finishes this activity. It requires a current sign file in
        // the presenter.
        if (!AndroidUtils.checkNetwork(getContext())) {
            return;
        }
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
        getActivity().finish();
    }

    @Override
    public void onBinderFileCopyRequestFailed(int errorCode, String errorMessage) {
        UIDevice.showShortToast(ApplicationDelegate.getContext(), R.string.Failed_to_copy);
    }

    @Override
    public void onBinderFileCopyRequestSuccess(UserBinder userObject) {
        // The host's copy-file listener, when registered, receives the target binder before the
        // success toast.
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
        // The bookmark is set on getSignTargetEntity's result, so in stage 3 it marks the sign
        // file.
        if (presenter != null) {
            presenter.setBookmark(getSignTargetEntity(), isBookmark);
        }
    }
    @Override
    public void onCameraMinimized(View cameraPreview, int cameraId) {
        // Switches from the full-screen camera to a floating window using the same camera id;
        // stopFullScreenCamera gets true here and false everywhere else.
        Log.i("PageView", "onCameraMinimized: facing={}", cameraId);
        stopFullScreenCamera(true);
        startFloatingCamera(cameraId);
    }

    /**
     * Resets the recording UI, turns local mode off and, with clip support, closes both cameras.
     * Unlike onStopRec, which ends through setRecording(false) and stopRecording, this calls
     * cancelRecording.
     */
    @Override
    public void onCancelRec() {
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

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.btn_close_and_sign_later) {
            onPageCloseClick(null);
            onEditMode(false);
        } else if (id == R.id.btn_close_and_decline_to_sign) {
            SignatureFile signatureFile = presenter.getCurrentSignFile();
            // The creator's name is kept so a later showFileWasDeletedError can name them. The
            // decline reason screen opens for result 125 with a copy of this fragment's arguments
            // plus the sign file and the binder.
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
            // Progress is refreshed first, so the label onNextSign compares against reflects the
            // current signed count.
            updateSignProgress();
            onNextSign();
        }
    }

    @Override
    public void onClickPositive(AlertDialogFragment dialogFragment) {
        // Handles the positive button of the dialogs this fragment shows, by tag. Each dialog
        // carries only ids in a parceled VO, so a bare BinderPage or BinderFile is rebuilt from
        // the item id and object id before the presenter is called.
        super.onClickPositive(dialogFragment);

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
            // A name that is blank after trimming is ignored, so "   " renames nothing.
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
                        // A VO marked as a sign file is turned into a SignatureFile, so the
                        // presenter receives the sign file type.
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
                        // Marks the deletion as local, so the next showFileDeleteDialog call
                        // returns false once instead of showing its alert.
                        editing = true;
                        presenter.deleteFile(file);
                    }
                }
            }
        } else if ("add_to_do_dlg".equals(tag)) {
            EditText editText = (EditText) dialogFragment.getDialog().findViewById(R.id.editText);
            UIDevice.hideSoftKeyboard(getActivity(), editText);
            String desc = editText.getText().toString();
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
            // The password dialog is built by showPasswordDialog, which always supplies these
            // arguments.
            Object obj = Parcels.unwrap(arguments.getParcelable("entity"));
            BinderFile binderFile = null;
            if (obj instanceof BinderFileVO) {
                BinderFileVO binderFileVO = (BinderFileVO) obj;
                binderFile = binderFileVO.toBinderFile();
            }
            // A non-empty password is validated for the file; an empty one reopens the password
            // dialog through onEnterPassword.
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
        // Refused while a meeting's audio is running. Otherwise permissions are requested with
        // code 20190, the same one setRecording uses, and on grant the clip action panel opens
        // with false.
        if (LiveMeetManager.isMeetInProgress() && LiveMeetManager.getInst().isAudioStarted()) {
            MXAlertDialog.showAlert(ApplicationDelegate.getContext(), ApplicationDelegate.getString(R.string.Concurrent_Audio_Device), null);
            return;
        }
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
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
        // Recording support is decided once here by API level; clipEnabled applies the same test.
        if (Build.VERSION.SDK_INT >= 21) {
            clipActionPending = true;
        } else {
            clipActionPending = false;
        }
        // The presenter is created and bound to the binder before any view exists; onViewCreated
        // attaches the view later.
        presenter = new PagerPresenterImpl();
        presenter.initialize(mBinder);

        mentionedPeopleAdapter = new MentionedPeopleAdapter<>(getActivity(), new ArrayList<>());
        ActionListenerManager manager = ActionListenerManager.getInstance();
        chatController = (ChatControllerImpl) manager.getObject(mBinder.getUserBinder().getBinderId(), "ChatController");
        if (chatController != null) {
            chatConfig = chatController.getChatConfig();
        }
        signerColors = ApplicationDelegate.getContext().getResources().getStringArray(R.array.signer_color);
        signerHandlerColors = ApplicationDelegate.getContext().getResources().getStringArray(R.array.signer_handler_color);

        // After recreation, if a sign stage is still set in the AnnotationDataMgr singleton and a
        // page was opened, the sign view is rebuilt on the next loop, once the view and action
        // panel exist. The sign file is the opened page itself or its page's signature file. Stage
        // 3 restores the viewer's buttons and title; other stages show the right button once every
        // element is signed.
        if (savedInstanceState != null && this.mOpenedPage != null && AnnotationDataMgr.getInstance().getSignStage() != 0) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    SignatureFile file = (mOpenedPage instanceof SignatureFile) ? (SignatureFile) mOpenedPage
                            : ((BinderPage) mOpenedPage).getSignatureFile();
                    presenter.reloadPages(file);
                    mPager.jumpTo(mOpenedPage);
                    actionPanel.showSignPanel(true);
                    updatePagination();
                    actionPanel.hideActionPanel();
                    actionPanel.showActionBarRightButton(false);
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
        // Returns the frame with a watermark, or null when the branding flag disables it or
        // branding has no clip watermark. The overlay is the default logo resource or the branding
        // image, sampled to 320 by 520. An OutOfMemoryError while decoding leaves the overlay
        // null, and one while composing leaves the result null. The overlay is recycled after
        // composing, because only the composed bitmap is returned.
        if (Flaggr.getInstance().isEnabled(R.bool.disable_watermark_branding)) {
            return null;
        }
        Bitmap overlay = null;
        Bitmap video = null;
        try {
            if (!Branding.getInstance().hasClipWatermark()) {
                return null;
            }
            if (!Branding.getInstance().hasClipWatermarkImage()) {
                overlay = ImageResizer.decodeSampledBitmapFromResource(getResources(),
                        R.drawable.recording_videobackground_logo, WATERMARK_REQ_WIDTH, WATERMARK_REQ_HEIGHT);
            } else {
                String imagePath = Branding.getInstance().getClipWatermarkImagePath();
                if (!TextUtils.isEmpty(imagePath)) {
                    overlay = ImageResizer.decodeFile(imagePath, WATERMARK_REQ_WIDTH, WATERMARK_REQ_HEIGHT);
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
        ImageRecycler.recycle(overlay);
        return video;
    }

    @Override
    public void onDestroy() {
        // Release order: presenter, record service binding, both cameras, sign stage, share helper
        // and listeners. super runs last, after the fragment's own state is gone.
        if (presenter != null) {
            presenter.setLocalMode(false);
            presenter.cleanup();
            presenter = null;
        }
        if (recordService != null) {
            getContext().unbindService(recordServiceConnection);
            recordServiceConnection = null;
        }

        stopFloatingCamera();
        stopFullScreenCamera(false);

        // The sign stage and signee paths live in the AnnotationDataMgr singleton, so they are
        // reset here; otherwise the next viewer's updateSignStatus and checkButtons would read
        // this viewer's stage.
        resetSignStage();
        PageFeedShareHelper.getInstance().cleanup();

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

        // Removes the primary item listener set in onViewCreated, so the adapter no longer calls
        // into a view that is going away.
        mPagerAdapter.setOnPrimaryItemChangedListener(null);
        super.onDestroyView();
    }

    @Override
    public void onDismiss(AlertDialogFragment dialogFragment) {
        String tag = dialogFragment.getTag();
        // Closing the deleted-file alert closes the viewer; alertDialog is cleared first.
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
        // Permission request 20160, the same code downloadCurrentEntity uses. On grant,
        // DownloadUtils gets the url and content disposition, and its result is only logged.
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
        // Moves the pending comment point as its marker is dragged, by rewriting x and y in the
        // Bundle that addPositionComment set as the tag.
        if (this.commentInput != null) {
            Bundle data = (Bundle) commentInput.getTag();
            data.putFloat("x", dx);
            data.putFloat("y", dy);
            commentInput.setTag(data);
        }
    }

    @Override
    public void onEnterPassword(BinderFile binderFile) {
        // A null file is logged and no dialog is shown.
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
        // The reverse of onCameraMinimized: the floating window closes and the same camera opens
        // full screen.
        stopFloatingCamera();
        startFullScreenCamera(cameraId);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // A thumbnail tap selects the same position in the pager.
        super.setCurrentItem(position);
    }

    @Override
    public void onLaserPointerClick(View view, boolean selected) {
        // Selecting starts annotation with the laser button's id. Deselecting stops annotation
        // only if the laser pointer is the current tool, so turning the laser off does not end
        // another tool's session.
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
        // Shown when the note lock cannot be taken; the alert says another user is editing the
        // note.
        AlertDialogFragment.Builder adBuilder = new AlertDialogFragment.Builder(getActivity());
        adBuilder.setMessage(getResources().getString(R.string.Another_user_is_editing_this_note));
        adBuilder.setPositiveButton(R.string.Yes, this);
        adBuilder.show(getFragmentManager(), "open_webeditor_confirm");
    }

    @Override
    public void onLockWebEditorSuccess(BinderPage page, String editingToken) {
        // Only the page ids, the title and the editing token go to the editor. Its result returns
        // under REQUEST_CODE_CHOOSE_WEB_NOTE.
        BinderPageVO pageVO = new BinderPageVO();
        pageVO.setItemId(page.getId());
        pageVO.setObjectId(page.getObjectId());

        WEditorFragment.editWebNote(getActivity(), this, REQUEST_CODE_CHOOSE_WEB_NOTE, BinderPageUtil.getPageName(getCurrentPage())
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
        // The annotation tools configuration is passed on only when a chat config exists.
        if (chatConfig != null) {
            data.putInt("extra_annotation_config", chatConfig.getAnnotationToolsConfig());
        }
        UIDevice.showAdaptiveUI(getActivity(), Navigator.getActivity(8), ToolsFragment.class.getName(), data);
    }

    @Override
    public void onNextPage() {
        // A field still being edited is committed before the page changes. On the last page,
        // nothing moves and an error is logged.
        if (mPager.getCurrentItem() < mPagerAdapter.getCount() - 1) {
            getPrimaryFragment().doneSelectedElement();
            mPager.setCurrentItem(mPager.getCurrentItem() + 1);
        } else {
            Log.e("PageView", "onNextPage: No next page available");
        }
    }

    @Override
    public void onNextSign() {
        // The sign bar button reads Submit only when every field is signed, and then this submits.
        // Otherwise it selects the element after the current one, and a null next element leaves
        // the selection unchanged.
        if (getString(R.string.Submit).equals(submitButton.getText())) {
            onSignConfirm();
            return;
        }
        PageFragment page = getPrimaryFragment();
        if (page != null) {
            String esId = page.getCurrentElementId();
            BinderSignatureElement ese = presenter.getNextSignElement(esId);
            if (ese == null) {
                return;
            }
            selectSignatureElement(ese);
        }
    }

    @Override
    public void onPageCloseClick(View view) {
        // The sign stage is reset before the activity finishes.
        resetSignStage();
        getActivity().finish();
    }

    @Override
    public void onPageCommentsClick(View view) {
        EntityBase entity = getSignTargetEntity();

        // Opens the comments flow for the sign target. A null target, such as a file without pages
        // yet, does nothing.
        if (presenter != null && entity != null) {
            presenter.preNavigateToFlow(entity, null, true);
        }
    }

    @Override
    public void onPageGroupOpen() {
        if (!isPaginationEnabled()) {
            Log.w("PageView", "onPageGroupOpen: pagination disabled");
            return;
        }
        EntityBase page = getCurrentPage();
        BinderFileVO fileVO = new BinderFileVO();
        BinderFile file = null;
        Bundle data = null;
        // In stage 0 the page's own file is used; in any sign stage its signature file is used and
        // the VO is marked as a sign file.
        if (page instanceof BinderPage) {
            data = new Bundle();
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

        if (data != null && file != null) {
            // The group screen opens only for a file with more than one page.
            if (file.getPageCount() > 1) {
                BinderObjectVO binderObjectVO = new BinderObjectVO();
                binderObjectVO.copyFrom(mBinder);
                data.putParcelable("BinderObjectVO", Parcels.wrap(binderObjectVO));
                UIDevice.showAdaptiveUI(getContext(), MXStackActivity.class, PageGroupFragment.class, data);
            }
        }
    }

    @Override
    public void onPageMoreClick(View anchor) {
        // In stage 3 the sign file menu is shown instead. Otherwise a file menu is built from the
        // page and binder capabilities, and its item ids are consumed by handleFileMenuAction. The
        // action panel's idle handler is off while the menu is open and back on when it is
        // dismissed.
        if (AnnotationDataMgr.getInstance().getSignStage() == 3) {
            showFileActionMenu(anchor);
            return;
        }
        setIdleHandlerEnabled(false);
        EntityBase entity = getCurrentPage();
        if (entity == null) {
            return;
        }

        final BinderCapabilityHelper helper = new BinderCapabilityHelper(mBinder, presenter.ownerHasDelegate());
        final ArrayList<ActionItem> items = new ArrayList<ActionItem>();
        // The delete window comes from the chat config; Delete is offered only while
        // BinderFileUtil reports that the edit or delete time is still valid.
        long pageDeleteExpireTime = BinderUtil.getFileDeleteExpireTime(chatConfig);
        if (entity instanceof BinderPage) {
            final BinderPage page = (BinderPage) entity;
            final BinderFile binderFile = page.getFile();
            if (BinderPageUtil.canSign(page) && helper.canSign()) {
                items.add(new ActionItem(14, R.string.sign_menu_title));
            }
            items.add(new ActionItem(-10, R.string.File_Info));
            if (helper.canShare()) {
                items.add(new ActionItem(0, R.string.Share));
            }
            if (BinderPageUtil.canCopyAddress(page) && helper.canCopyAddress()) {
                items.add(new ActionItem(10, R.string.copy_address));
            }
            if (helper.canMoveTo()) {
                items.add(new ActionItem(15, R.string.Move_to));
            }
            if (helper.canCopyTo()) {
                items.add(new ActionItem(1, R.string.Copy_to));
            }
            if (BinderPageUtil.canSaveToAlbum(page) && helper.canDownload()) {
                items.add(new ActionItem(11, R.string.Download));
            }

            if (BinderPageUtil.canRotate(page) && helper.canRotate()) {
                items.add(new ActionItem(2, R.string.Rotate_Page));
            }

            if (BinderPageUtil.canRearrange(page) && helper.canRearrange()) {
                items.add(new ActionItem(13, R.string.rearrange_pages));
            }

            if (BinderPageUtil.canViewOriginalImage(page) && helper.canViewOriginalImage()) {
                items.add(new ActionItem(8, R.string.View_Original_Image));
            }

            if (helper.canAddTodo()) {
                items.add(new ActionItem(9, R.string.Add_a_To_Do));
            }

            if (helper.canRename()) {
                items.add(new ActionItem(5, R.string.Rename_File));
            }

            if (BinderFileUtil.isEditOrDeleteTimeValid(binderFile, pageDeleteExpireTime) && BinderFileUtil.canDelete(binderFile) && helper.canDeleteFile()) {
                items.add(new ActionItem(4, R.string.Delete_File));
            }
        } else if (entity instanceof BinderFile) {
            final BinderFile binderFile = (BinderFile) entity;

            items.add(new ActionItem(-10, R.string.File_Info));

            if (helper.canMoveTo()) {
                items.add(new ActionItem(15, R.string.Move_to));
            }

            if (helper.canCopyTo()) {
                items.add(new ActionItem(1, R.string.Copy_to));
            }

            if (helper.canDownload()) {
                items.add(new ActionItem(11, R.string.Download));
            }

            if (helper.canShare()) {
                items.add(new ActionItem(0, R.string.Share));
            }

            if (helper.canAddTodo()) {
                items.add(new ActionItem(9, R.string.Add_a_To_Do));
            }

            if (helper.canRename()) {
                items.add(new ActionItem(5, R.string.Rename_File));
            }

            if (BinderFileUtil.isEditOrDeleteTimeValid(binderFile, pageDeleteExpireTime) && BinderFileUtil.canDelete(binderFile) && helper.canDeleteFile()) {
                items.add(new ActionItem(4, R.string.Delete_File));
            }
        }

        // Phones with the action sheet flag get a bottom sheet. Tablets, or phones without the
        // flag, get a popup menu anchored to the button, whose item ids are the ActionItem ids.
        if (!AndroidUtils.isTablet(ApplicationDelegate.getContext()) && Flaggr.getInstance().isEnabled(R.bool.enable_action_sheet)) {
            ActionSheet.d builder = ActionSheet.a(getActivity(), getFragmentManager());
            final String cancelText = ApplicationDelegate.getString(R.string.Cancel);
            builder.a(cancelText);
            builder.a(true);
            builder.a(new ActionSheet.b_2() {
                @Override
                public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
                    setIdleHandlerEnabled(true);
                }

                @Override
                public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                    handleFileMenuAction(index);
                }
            });
            builder.a(items);
            builder.b("action_sheet");
            builder.b();

        } else {
            PopupMenu popupMenu = new PopupMenu(getActivity(), anchor);
            for (int i = 0; i < items.size(); i++) {
                ActionItem item = items.get(i);
                popupMenu.getMenu().add(0, item.a(), 0, item.b());
            }
            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    handleFileMenuAction(item.getItemId());
                    return false;
                }
            });
            popupMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
                @Override
                public void onDismiss(PopupMenu menu) {
                    setIdleHandlerEnabled(true);
                }
            });
            popupMenu.show();
        }
    }

    @Override
    public void onPagePublicViewUrlRequestSuccess(BinderPage page, String url, String downloadUrl, String title) {
        // A share listener registered by the host takes precedence and receives the url and title.
        // Otherwise the share helper is reset and shows its options, with hasComments set when the
        // page has any elements.
        if(presenter!=null) {
            ChatControllerImpl controller = (ChatControllerImpl) ActionListenerManager.getInstance().getObject(page.getBinderId(), "ChatController");
            if (controller!=null && controller.getShareActionListener()!=null) {
                controller.getShareActionListener().onAction(null, new ShareData(url, title));
                return;
            }
            PageFeedShareHelper.getInstance().cleanup();
            PageFeedShareHelper.getInstance().setDataProvider((PageElementsDataProvider) presenter);
            PageFeedShareHelper.getInstance().setAttachedActivity(getActivity());
            PageFeedShareHelper.getInstance().setSource(page);
            boolean hasComments = ((PageElementsDataProvider) presenter).getPageElements(page).size()>0;
            PageFeedShareHelper.getInstance().showShareOptions(true,hasComments,url, 1);
        }
    }

    @Override
    public void onPageRecordClick(View anchor) {
        // Recording needs write permission and no meeting audio running.
        if (!hasWritePermission()) {
            UIDevice.showLongToast(getActivity(),
                    ApplicationDelegate.getString(R.string.You_do_not_have_required_privileges_to_change_copy_or_share_the_binder,
                    getBinderName()));
            return;
        }

        if (LiveMeetManager.isMeetInProgress() && LiveMeetManager.getInst().isAudioStarted()) {
            MXAlertDialog.showAlert(ApplicationDelegate.getContext(), ApplicationDelegate.
                    getString(R.string.Concurrent_Audio_Device), null);
            return;
        }

        // Rotation stays locked for the whole recording; onRecordStopped and onRecordError unlock
        // it.
        AndroidUtils.lockScreenRotation(true, getActivity());
        if(clipActionPending){
            // The bind is started before the capture request, so the service has the time of the
            // system dialog to connect; result 129 skips the grant if it has not.
            Intent rsIntent = new Intent(getContext(), RecordService.class);
            getContext().bindService(rsIntent, recordServiceConnection, Context.BIND_AUTO_CREATE);
        }
        startFullscreenClip();
    }

    @Override
    public void onPageSelected(int position) {
        // Runs on every page change: it closes the comment input and context menu, refreshes the
        // title and buttons, syncs the thumbnail list and pagination, posts the per-page setup,
        // and after 300 ms expands neighbouring files into their pages.
        Log.i(TAG, "onPageSelected() called with: position = {}", position);

        super.onPageSelected(position);
        doneCreatePositionComments();
        hideSelectContextMenu();
        EntityBase page = null;
        if(mPagerAdapter != null) {
            Log.i(TAG, "onPageSelected: count={}", mPagerAdapter.getCount());

            page = mPagerAdapter.getPage(position);
            // A file or empty slot closes the comments pane; on a page, an open pane is reopened
            // for the new page.
            if(page instanceof BinderFile || page == null) {
               hideCommentsView();
            } else if(isCommentsViewShowing()) {
              onPageCommentsClick(null);
            }
            updatePageTitle(page);
            checkButtons(page);
        }

        if (actionPanel != null) {
            HListView thumbList = actionPanel.getPageThumbListView();

            if (thumbList != null && thumbList.getAdapter() != null) {
                thumbList.b(position, true);
                thumbList.setSelection(position);
            }
            if (AnnotationDataMgr.getInstance().getSignStage() != 3) { // outside sign stage 3, refresh the sign button state
                actionPanel.showSignBtnEnabled(canCreateSign2());
            }
        }

        if(actionPanel != null) {
            // Without a sign panel, the page number within its file comes from the adapter, and
            // type 1 pages hide pagination. The comment count is fetched for the loaded sign file
            // if there is one, else for the page. With a sign panel, updatePagination does the
            // work.
            if(!actionPanel.hasSignPanel()) {
                int pageNo = 1, pageNum = 1;
                if(page instanceof BinderPage) {
                    BinderPage bp = (BinderPage)page;
                    if (bp.getType() == 1) {
                        actionPanel.showPaginationView(false);
                    } else {
                        BinderFile file = bp.getFile();
                        if (file != null) {
                            pageNum = file.getPageCount();
                            pageNo = mPagerAdapter.getPageNumber(page);
                        }
                        actionPanel.showPaginationView(true);
                    }

                    if (presenter != null && presenter.getCurrentSignFile() != null) {
                        presenter.preShowCommentCount(presenter.getCurrentSignFile());
                    } else {
                        if (presenter != null) presenter.preShowCommentCount(page);
                    }
                } else {
                    actionPanel.showPaginationView(false);
                    if(presenter != null) presenter.preShowCommentCount(page);
                }

                actionPanel.updatePaginationBar(getString(R.string.page_index_of_page_number, pageNo, pageNum), pageNum != 1, 0);
            } else {
                updatePagination();
            }
        }
        // Posted so the new primary fragment is in place. Image pages get the position comment tip
        // (unless the clip panel is up) and their comment setup, and then the one-time mode and
        // comments flow requested by the arguments run.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(getActivity() == null) {
                    Log.w(TAG, "onPageSelected: activity destroyed!");
                    return;
                }

                PageFragment primaryFragment = getPrimaryFragment();
                if(primaryFragment == null) {
                    Log.w(TAG, "onPageSelected: cannot get primary fragment!");
                } else if (primaryFragment.getPageContainer() instanceof ImagePageContainer) {
                    if(!actionPanel.isClipActionPanelShown()) {
                        showPositionCommentTip();
                    }
                    updatePositionComments();
                }
                startRequestedMode();
                openFlowIfRequested();
            }
        });
        // expand neighbouring files into their pages
        mPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A neighbouring file is replaced in the adapter by its pages. Example: list [F,
                // P, G], current P at 1, F has 3 pages. The pages go in at 1 to 3, F is removed,
                // the list becomes [f1, f2, f3, P, G] and pos moves to 1 + 3 - 1 = 3.
                int pos = position;
                boolean refresh = false;
                final int prePos = pos - 1;
                final int nextPos = pos + 1;
                if(prePos >= 0 && prePos < mPagerAdapter.getCount()) {
                    EntityBase prePage = mPagerAdapter.getPage(prePos);
                    if(prePage instanceof BinderFile) {
                        List<BinderPage> pages = ((BinderFile) prePage).getPages();
                        if(pages != null && !pages.isEmpty()) {
                            mPagerAdapter.getPages().addAll(prePos + 1, pages);
                            mPagerAdapter.getPages().remove(prePos);
                            refresh = true;
                            pos += pages.size() - 1;
                        }
                    }
                }
                // The next neighbour is looked up at the index computed from the original
                // position. With [P, G] at 0 and G holding 2 pages, the list becomes [P, g1, g2]
                // and pos stays 0.
                if(nextPos >= 0 && nextPos < mPagerAdapter.getCount()) {
                    EntityBase nextPage = mPagerAdapter.getPage(nextPos);
                    if(nextPage instanceof BinderFile) {
                        List<BinderPage> pages = ((BinderFile) nextPage).getPages();
                        if(pages != null && !pages.isEmpty()) {
                            mPagerAdapter.getPages().addAll(nextPos + 1, pages);
                            mPagerAdapter.getPages().remove(nextPos);
                            refresh = true;
                        }
                    }
                }
                // After the change, the pager jumps to pos without animation, so the visible page
                // stays the one the user chose.
                if(refresh) {
                    mPagerAdapter.notifyDataSetChanged();
                    mPager.setCurrentItemImmediately(pos);
                }
            }
        }, 300);
    }

    @Override
    public void onPause() {
        super.onPause();
        actionPanel.onPause();
    }

    @Override
    public void onPauseRec() {
        // Uses clipClient without a null check, so it relies on a recording having been started.
        clipClient.pauseRecording();
    }

    @Override
    public void onPlayAudio(String url) {
        Log.i(TAG, "onPlayAudio(), url={}", url);
        if (!TextUtils.isEmpty(url)) {
            UIDevice.playAudio(ApplicationDelegate.getContext(), Uri.parse(url));
        }
    }

    @Override
    public void onPlayVideo(String url, String fileName) {
        Log.i(TAG, "onPlayVideo(), url={}, fileName={}", url, fileName);
        if (!TextUtils.isEmpty(url)) {
            UIDevice.playVideo(ApplicationDelegate.getContext(), Uri.parse(url));
        }
    }

    @Override
    public void onPositionChanged(BinderPositionComment comment, float x, float y) {
        // A dragged existing comment is saved with its new coordinates against a bare page built
        // from the current ids.
        if(presenter != null) {
            BinderPage binderPage = new BinderPage();
            binderPage.setObjectId(mBinder.getObjectId());
            binderPage.setId(getCurrentPage().getId());
            presenter.updatePositionComment(binderPage, comment, x, y);
        }
    }

    @Override
    public boolean onPreResumeRec() {
        // Any meeting in progress blocks resuming, which is stricter than onClipClick, which
        // checks only for meeting audio.
        if (LiveMeetManager.isMeetInProgress()) {
            MXAlertDialog.showAlert(ApplicationDelegate.getContext(), ApplicationDelegate.
                    getString(R.string.Concurrent_Audio_Device), null);
            return false;
        }
        return true;
    }

    @Override
    public void onPrevPage() {
        // As in onNextPage, the field being edited is committed before moving back.
        if (mPager.getCurrentItem() > 0) {
            PageFragment pf = getPrimaryFragment();
            pf.doneSelectedElement();
            mPager.setCurrentItem(mPager.getCurrentItem() - 1);
        } else {
            Log.w(TAG, "onPrevPage: No prev page available");
        }
    }

    @Override
    public void onPrevSign() {
        // Selects the element before the current one; a null result leaves the selection
        // unchanged.
        PageFragment pageFragment = getPrimaryFragment();
        if (pageFragment != null) {
            String elementId = pageFragment.getCurrentElementId();
            BinderSignatureElement element = presenter.getPrevSignElement(elementId);
            if(element == null) {
                return;
            }
            selectSignatureElement(element);
        }
    }

    @Override
    public void onRecordError() {
        // Local mode is turned off and rotation unlocked before the failure toast.
        if (presenter != null) {
            presenter.setLocalMode(false);
        }
        AndroidUtils.lockScreenRotation(false, getActivity());
        Toast.makeText(getContext(), R.string.Recording_Belrazo_Clip_failed, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onRecordPaused() {
        actionPanel.onRecPaused();
    }

    @Override
    public void onRecordResumed() {
        actionPanel.onRecResumed();
    }

    @Override
    public void onRecordStarted() {
        // currentEntity is captured at the moment recording really starts, not when the button was
        // pressed.
        AndroidUtils.lockScreenRotation(true, getActivity());

        if (actionPanel != null) {
            actionPanel.onRecStarted();
        }

        currentEntity = getCurrentPage();
    }

    @Override
    public void onRecordStopped(final String path, long timestamp) {
        // Rotation is unlocked first. An empty path skips the save screen but still hides
        // progress.
        AndroidUtils.lockScreenRotation(false, getActivity());

        if (!TextUtils.isEmpty(path)) {
            FileInputStream inputStream = null;
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            long duration = 0;

            int width = 0;
            int height = 0;

            try {
                inputStream = new FileInputStream(path);
                retriever.setDataSource(inputStream.getFD());

                String _duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                String _width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                String _height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                // Unparsable metadata leaves duration, width and height at 0 and the clip is still
                // offered for saving.
                try {
                    duration = Long.parseLong(_duration);
                    width = Integer.parseInt(_width);
                    height = Integer.parseInt(_height);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            } catch (Throwable t) {
                Log.e(TAG, "onRecordStopped() - ", t);
                UIDevice.showLongToast(ApplicationDelegate.getContext(), R.string.Recording_Belrazo_Clip_failed);
                return;
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    retriever.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            Bundle bundle = new Bundle();
            bundle.putLong("startTime", timestamp);
            bundle.putLong("duration", duration);
            // The name is the Clip string with the current date in month-day-year form, plus
            // ".mp4".
            bundle.putString("recordName", ApplicationDelegate.getString(R.string.Clip, DateFormatUtils.format(System.currentTimeMillis(), "MM-dd-yyyy")) + ".mp4");
            bundle.putString("path", path);
            bundle.putInt("video_width", width);
            bundle.putInt("video_height", height);
            final EntityVO entityVO = new EntityVO();
            entityVO.setObjectId(mBinder.getObjectId());
            bundle.putParcelable("entity", Parcels.wrap(entityVO));

            // If the activity is gone, the application context is used, so the save screen can
            // still open.
            Context context = getActivity();
            if (context == null) {
                context = ApplicationDelegate.getContext();
                Log.d(TAG, "onRecordStopped activity is destroyed!");
            }

            if (currentEntity != null) {
                if (currentEntity instanceof BinderPage) {
                    BinderPageVO binderPageVO = new BinderPageVO();
                    binderPageVO.copyFrom((BinderPage) currentEntity);
                    bundle.putParcelable("BinderPageVO", Parcels.wrap(binderPageVO));
                } else if (currentEntity instanceof BinderFile) {
                    BinderFileVO binderFileVO = new BinderFileVO();
                    binderFileVO.copyFrom((BinderFile) currentEntity);
                    bundle.putParcelable("BinderFileVO", Parcels.wrap(binderFileVO));
                }
            }

            // Only a recording stopped for size gets the size-limit message, which names 500MB.
            if (clipSizeLimitMode == 1) {
                bundle.putString("message", ApplicationDelegate.getString(R.string.Clip_file_size_limit, String.format("%dMB", 500L)));
            }

            if (getFolderParcelable() != null) {
                bundle.putParcelable("folder", getFolderParcelable());
            }

            // The save screen shows a share option only when the presenter allows sharing.
            bundle.putBoolean("Show_Share", (presenter!=null && presenter.hasShareOption()));

            UIDevice.showAdaptiveUI(context, Navigator.getActivity(8), SaveClipFragment.class, bundle);

        }
        // Hides the progress shown by setRecording(false). A clip binder exists only for this
        // recording, so its activity finishes.
        hideProgress();
        if (isClipBinder()) {
            getActivity().finish();
        }

    }
    /**
     * Tags for the rotate confirmation and the deleted-file alert, matched in onClickPositive and
     * onDismiss.
     */
    private static final String FRAGMENT_TAG_ROTATE_PAGE = "rotate_page_dlg";
    private static final String FRAGMENT_TAG_FILE_DELETED = "delete_file_alert_dlg";

    @Override
    public void onRecordTimeTick(int secondsElapsed) {
        // Checked only while the panel reports an active recording. From 471859200 bytes (450 ×
        // 1024 × 1024) an alert shows the current size. From 519045120 bytes (495 × 1024 × 1024)
        // recording is paused and stopped with clipSizeLimitMode set to 1.
        if (actionPanel != null && actionPanel.isRecStarted()) {
            // get size first
            long currentSize = clipClient.getRecordingFileSize();
            if (currentSize >= 471859200L) {
                // The size is counted in half-MB units and rounded up at that step: 900 units give
                // 900/2 + 0 = 450, while 901 units (472383488 bytes) give 450 + 1 = 451.
                int size = (int) (currentSize / (512 * 1024));
                size = size / 2 + size % 2; // round up to whole MB

                actionPanel.showRecordAlert(
                        ApplicationDelegate.getString(R.string.Clip_file_size_alert, String.format("%dMB", size),
                                String.format("%dMB", 500L)));

                Log.d("PageView", "current size = " + currentSize);
            }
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
        // The download url from the presenter is handed to DownloadUtils with the file name.
        DownloadUtils.download(getActivity(), Uri.parse(url.toString()), fileName);
    }

    @Override
    public void onResourcePublicViewUrlRequestFailed(int errorCode, String errorMessage) {
        // A failure the presenter does not handle itself becomes the "not ready for sharing"
        // toast.
        if (presenter != null && !presenter.handleShareResourceFailed(errorCode, errorMessage)) {
            UIDevice.showLongToast(ApplicationDelegate.getContext(), R.string.Resource_are_not_ready_for_sharing_Please_try_again);
        }
    }

    @Override
    public void onResourcePublicViewUrlRequestSuccess(BinderFile resource, String previewUrl, String downloadUrl, String resourceName) {
        // When the presenter does not handle the share itself, the share helper is reset and shows
        // its options. A signature file is shown with mode 2 and no annotation option; any other
        // file uses mode 3 and reports whether it has annotations.
        if (presenter != null && !presenter.handleShareResource(previewUrl, downloadUrl, resourceName)) {
            PageFeedShareHelper.getInstance().cleanup();
            PageFeedShareHelper.getInstance().setDataProvider((PageElementsDataProvider) presenter);
            PageFeedShareHelper.getInstance().setAttachedActivity(getActivity());

            PageFeedShareHelper.getInstance().setSource(resource);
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
        // The action panel is resumed after the fragment.
        actionPanel.onResume();
    }

    @Override
    public void onResumeRec() {
        // Buttons are rechecked before the client resumes; clipClient must exist.
        checkButtons(getCurrentPage());
        clipClient.resumeRecording();
    }

    @Override
    public void onSignButtonPressed() {
        // The page is passed along with whether its file already has annotations.
        if (!presenter.hasAnnotationOnFile(getCurrentPage())) {
            presenter.startSignWithAnnotation(getCurrentPage(), false);
        } else {
            presenter.startSignWithAnnotation(getCurrentPage(), true);
        }
    }

    @Override
    public void onSignCancel() {
        // An anonymous signer gets the same popup as onBeforeSignClose. Everyone else confirms,
        // and Leave resets the signed elements before closing and ending edit mode.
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
        // As in onAssignFieldDone, a field still being edited is committed first with progress
        // shown. Then, or straight away, the submit confirmation appears.
        if (!AndroidUtils.checkNetwork(getContext())) {
            return;
        }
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
        // In stages 1 and 4 a tap changes nothing here. In other stages it closes the comment
        // input and the comments pane and passes the tap to the action panel.
        super.onSingleTapConfirmed(e);
        // sign stages 1 and 4
        if (AnnotationDataMgr.getInstance().getSignStage() == 1
                || AnnotationDataMgr.getInstance().getSignStage() == 4) {
            if (!getPrimaryFragment().isElementSelected()) {
                getChildFragmentManager();
            }
        } else {
            doneCreatePositionComments();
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
        // The camera id and mode are stored before the permission check, because the grant
        // callback reads them later.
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
        stopFloatingCamera();
        stopFullScreenCamera(false);
    }

    @Override
    public void onStopRec(View view) {
        // A manual stop clears the size-limit mode, so the save screen shows no limit message.
        clipSizeLimitMode = 0;

        checkButtons(getCurrentPage());
        setRecording(false);
    }

    @Override
    public void onStrokeSizeChanged(int colorIndex, int strokeSizeIndex) {
        // Only the stroke size index reaches the page fragment; colorIndex is not used.
        if (getPrimaryFragment() != null) {
            getPrimaryFragment().setStrokeWidth(strokeSizeIndex);
        }
    }

    @Override
    public void onSwitchCamera(CameraCapture.VideoCaptureSource cameraId) {
        Log.i("PageView", "onSwitchCamera: cameraId={}", cameraId);
        // Only the floating camera can switch facing; with no floating service the call does
        // nothing.
        if (floatingWindowService != null) {
            floatingWindowService.setFacing(cameraId.getValue());
        }
    }

    @Override
    public void onTitleBarClick(View view) {
        // Opens file info for the current page or, in stage 3, for the sign file.
        openCurrentFileInfo();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Wires the views: sign field container, signee list, sign bar, the action panel from its
        // stub with default tools, and the comment input. It then attaches the presenter and
        // listens for primary page changes.
        super.onViewCreated(view, savedInstanceState);
        anchorView = view.findViewById(R.id.layout_comments_layout);
        assignFieldsLayout = (LinearLayout) view.findViewById(R.id.assign_fields_layout);
        bottomLayout = (LinearLayout) view.findViewById(R.id.sign_filed_layout);
        // The bottom layout doubles as the container initSignFieldButtons fills, and the adapter
        // is also kept as signeeListAdapter for selectFirstSignee.
        signFieldContainer = bottomLayout;

        signeeRecyclerView = (RecyclerView) view.findViewById(R.id.signee_recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(ApplicationDelegate.getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        signeeRecyclerView.setLayoutManager(layoutManager);

        signeeAdapter = new SigneeListAdapter();
        signeeAdapter.setOnItemClickListener(this);
        signeeListAdapter = signeeAdapter;
        signeeRecyclerView.setAdapter(signeeAdapter);

        initSignBar(view);

        // init action panel
        ViewStub viewStub = (ViewStub) view.findViewById(R.id.MX_ActionPanel_Stub);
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

        // Default pen size 4 and highlight and arrow size 9, with colors taken from
        // AnnotationDataMgr.COLORS at indices 3 and 6.
        actionPanel.setDefaultPenSize(4);
        actionPanel.setDefaultPenColor(AnnotationDataMgr.COLORS[3]);
        actionPanel.setDefaultHighlightSize(9);
        actionPanel.setDefaultHighlightColor(AnnotationDataMgr.COLORS[6]);
        actionPanel.setDefaultArrowSize(9);
        actionPanel.setDefaultArrowColor(AnnotationDataMgr.COLORS[6]);

        actionPanel.setOnRecordStatusListener(this);

        initEmojiconAutoMentionedTextView();
        actionPanel.setVideoClipEnabled(clipActionPending);

        if (null != chatConfig) {
            actionPanel.updateAnnotationTools(chatConfig.getAnnotationToolsConfig());
        }

        super.getCurrentItem();
        if (null != presenter) {
            presenter.setSignColors(signerColors, signerHandlerColors);
            presenter.onViewCreate(this);
        }

        // An ActionSheet that the fragment manager restored after recreation is found by the tag
        // onPageMoreClick gives it.
        Fragment fragment = getFragmentManager().findFragmentByTag("action_sheet");

        if (fragment != null && fragment instanceof ActionSheet) {
            ActionSheet actionSheet = (ActionSheet) fragment;
            actionSheet.c();
        }

        // Each primary item change refreshes pagination and re-enters the current sign stage on
        // the new page.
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
        // Only a page can be edited as a web note; a file or null does nothing.
        if (presenter != null) {
            EntityBase page = getCurrentPage();
            if (page instanceof BinderPage) {
                presenter.editWebNote((BinderPage) page);
            }
        }
    }

    @Override
    public void openPdf(BinderFile file, String filePath, String pdfPassword) {
        // The PDF opens full screen in a stack activity with its path, password and, when known,
        // file name. FLAG_ACTIVITY_NEW_TASK lets the start work from a non-activity context.
        Bundle args = new Bundle();
        args.putString("PDFPath", filePath);
        args.putString("PDFPwd", pdfPassword);
        if (file != null) {
            args.putString("PDFName", file.getName());
        }

        Intent intent = new Intent(getContext(), MXStackActivity.class);
        intent.putExtra("force_fullscreen", true);
        intent.putExtra("primary_fragment_clazz", PdfViewFragment.class.getName());
        intent.putExtra("primary_fragment_args", args);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }

    @Override
    public void openWebEditor(BinderPage binderPage, String url) {
        // Asks the presenter to lock the note for editing; this class handles the outcome in
        // onLockWebEditorSuccess and onLockWebEditorFailed.
        if (presenter != null) {
            presenter.lockWebEditor(binderPage, url, true);
        }
    }

    @Override
    public void pickImage() {
        // The base image picker runs only when the panel's last active tool is not the image tool.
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
        // Binder members, and bots below, are added to the mention adapter used by the comment
        // input and the to-do dialog.
        MentionedPeopleUtil.addBinderMembers(mentionedPeopleAdapter, binderMembers);
    }

    @Override
    public void reloadBots(List<Bot> bots) {
        MentionedPeopleUtil.addBots(mentionedPeopleAdapter, bots);
    }

    @Override
    public void setBookmarkActivated(boolean marked) {
        // Ignored once the activity is gone or finishing, since the presenter may answer late.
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
        // The title and the right-hand buttons follow the sign file.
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
        // Stage 4 keeps the button shown and applies visible to the second flag, stage 1 forces
        // both true, and stage 2 leaves the button unchanged. Other stages use visible directly.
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
        // Flattens the files into their pages in file order, reloads the pager without auto reload
        // and selects page 0. For example, files with 2 and 3 pages give 5 pager items.
        Log.d("PageView", "showFile, count={}", files.size());

        List<EntityBase> pages = new ArrayList<EntityBase>();
        for (BinderFile f : files) {
            pages.addAll(f.getPages());
        }

        // reload adapter
        mPager.disableAutoReload();
        mPagerAdapter.reload(pages);
        setCurrentItem(0);

        notifyPageSelected(0);

        // A clip binder's panel is told the clip file has opened.
        if (isClipBinder()) {
            actionPanel.onClipFileOpened();
        }
    }

    @Override
    public boolean showFileDeleteDialog() {
        // Returns false and shows nothing once after a local delete or move (see editing).
        // Otherwise it shows at most one alert and returns true even when an alert already exists.
        if (editing) {
            editing = false;
            return false;
        }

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
        // With a creator name captured on decline, the alert names them and closing it closes the
        // viewer; otherwise the generic deleted-file dialog is used.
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
        // Posted so the page refresh and the new dialog happen on the handler's thread after the
        // activity check.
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
        // Shown once per install: the GlobalSettings key is written after the first toast. The tip
        // is also skipped while a sign file is loaded or when position comments are not allowed.
        if (!GlobalSettings.read("ever_show_position_tips", false)) {
            if (presenter != null && presenter.getCurrentSignFile() == null && canCreatePositionComment()) {
                Toast toast = Toast.makeText(getContext(), R.string.tap_to_add_position_comment, Toast.LENGTH_LONG);
                // From Android 11 (API 30) on, a text toast has no view of its own to centre.
                if (toast.getView() != null) {
                    TextView textView = (TextView) toast.getView().findViewById(android.R.id.message);
                    textView.setGravity(Gravity.CENTER);
                }
                toast.show();
                GlobalSettings.write("ever_show_position_tips", true);
            }
        }
    }

    @Override
    public void showRotatePageConfirm(BinderPage page) {
        // The dialog carries the page ids, and on OK onClickPositive rebuilds the page and
        // confirms the rotation.
        AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(getActivity());
        builder.setMessage(ApplicationDelegate.getString(R.string.Rotate_Page_Warning));
        builder.setPositiveButton(ApplicationDelegate.getString(android.R.string.ok), this);
        builder.setNegativeButton(ApplicationDelegate.getString(R.string.Cancel));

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
        // Asks the presenter to create a sign file from the current page.
        createSignFileForCurrentPage();
    }

    @Override
    public void showValidatingPassword(BinderFile file) {
        // Only the base progress indicator is shown while the password is checked.
        super.showProgress();
    }

    @Override
    public void startAssignFields(final SignatureFile signFile) {
        // Offline, nothing changes. Otherwise the pager is moved below the bar, edit mode starts,
        // sign assets are set up and the sign file's pages are loaded. The UI switch is posted so
        // it applies to the fragment of the reloaded pages.
        if (!AndroidUtils.checkNetwork(getContext())) {
            return;
        }
        adjustPagerTopMargin();
        onEditMode(true);
        initSignAssets();
        reloadSignature(signFile);
        handler.post(new Runnable() {
            @Override
            public void run() {
                getPrimaryFragment().startAssignFields();
                actionPanel.showSignPanel(true);
                actionPanel.setSignTitle(ApplicationDelegate.getString(R.string.Assign_Fields));
                actionPanel.hideActionPanel();
                updateSigneeList(false);
                // A new signature file has no signers yet: they are chosen first.
                if (signFile.getOrderedSignees().isEmpty()) {
                    toChooseSignee(signFile);
                }
                boolean rightBtnEnabled = !mBinder.isInactivated();
                actionPanel.showActionBarRightButton(rightBtnEnabled);
                updatePagination();
            }
        });
    }

    public void startContinuePrepSign(SignatureFile file) {
        // Loads the file's pages, then enters assign mode, which loads them again.
        reloadSignature(file);
        startAssignFields(file);
    }

    /**
     * Signs an existing sign file as the current user. Signee elements are fetched with the signer
     * colors, and after initSign succeeds the view time is submitted, progress refreshed, pages
     * reloaded and showSign run. On error it only logs.
     */
    public void startMySign(final SignatureFile signFile) {
        adjustPagerTopMargin();
        onEditMode(true);
        initSignAssets();
        if (null != presenter) {
            presenter.getSigneeElements(signFile, signerColors, signerHandlerColors);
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

    @Override
    public void startSignNow(SignatureFile doc) {
        // Offline, nothing happens. Otherwise the binder and current sign file go to
        // SignatureInitialsFragment with key_sign_now, and the result comes back as 139. The doc
        // argument is only logged; the presenter's current sign file is what is sent.
        Log.i("PageView", "startSignNow() called with: doc = {}", doc);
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
        arg.putBoolean("key_sign_now", true);
        UIDevice.showAdaptiveUIForResult(getActivity(), this, 139, MXSignActivity.class, SignatureInitialsFragment.class.getName(), arg);
    }


    public void startViewSignFile(final SignatureFile file) {
        //start sign
        AnnotationDataMgr.getInstance().setSignStage(3);
        if (file != null && file.getSignStatus() == 40) {
            //set current sign is declined
            AnnotationDataMgr.getInstance().setDeclined(true);
        }
        adjustPagerTopMargin();
        if (mBinder != null && mBinder.isAnonymousBinder()) {
            AnnotationDataMgr.getInstance().setAnonymousSign(true);
        }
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
        // Anonymous viewers get no action panel. Others get the idle handler and file buttons, and
        // the right-hand buttons are set 100 ms later.
        if (mBinder != null && mBinder.isAnonymousBinder()) {
            actionPanel.hideActionPanel();
        } else {
            setIdleHandlerEnabled(true);
            checkButtons(file);
        }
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
     * Returns false without a panel, or when always is false and the annotation bar is hidden.
     * Without a primary fragment yet, it retries on the next loop after starting edit on the
     * adapter's primary item, this time with always set, and still returns true at once.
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
        // The sign title shows the assignee's display name, or their email when the name is empty;
        // pagination and the SVG layer are then refreshed.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) {
                    Log.w("PageView", "updateSigner: activity destoryed!");
                    return;
                }
                String signeeName = UserNameUtil.getDisplayName(AnnotationDataMgr.getInstance().getAssignee());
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
        // The argument is only logged; progress is recomputed from the presenter.
        Log.i("PageView", "updateUIForSign() called with: isMySignDone = {}", done);
        updateSignProgress();
    }

    @Override
    public void updateViewsAfterRoleChange() {
        // After a role change, buttons and position comments are recomputed. While a sign file is
        // loaded the right button is forced on; otherwise it follows write access.
        checkButtons(getCurrentPage());
        updatePositionComments();
        if (null != actionPanel) {
            if (presenter.getCurrentSignFile() != null) {
                actionPanel.showActionBarRightButton(true, true);
            } else {
                actionPanel.showActionBarRightButton(true, canWrite());
            }
        }
    }

    /**
     * A page takes its file's name; a file uses its own. Anything else, or an empty name, clears
     * the title.
     */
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
                actionPanel.setPageTitle("");
            }
        }
    }

    /**
     * A page inside a file shares the whole file; a loose page is shared on its own.
     */
    private void shareEntity(EntityBase entity) {
        if (presenter != null) {
            if (entity instanceof BinderPage) {
                BinderPage page = (BinderPage) entity;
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

    /**
     * Downloads, after permission 20160, the current page or file, or the sign file in stage 3.
     * DownloadUtils decides what to fetch and calls back with the pages or resource, and the
     * presenter then requests their download urls.
     */
    private void downloadCurrentEntity() {
        FragmentActivity activity = getActivity();
        if (activity == null)
            return;
        PermissionHelper.ResultListener listener = new PermissionHelper.ResultListener() {

            @Override
            public void onAllPermissionsGranted(int requestCode) {
                EntityBase target = getCurrentPage();
                if (AnnotationDataMgr.getInstance().getSignStage() == 3) {
                    target = presenter.getCurrentSignFile();
                }
                if (target != null && target instanceof BinderPage) {
                    DownloadUtils.downloadByPage(getActivity(), (PageElementsDataProvider) presenter, (BinderPage) target, new DownloadUtils.OnDownloadCallback() {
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
     * Stage 3 targets the sign file. Otherwise it uses the current page, or the opened page when
     * there is none. A file whose original resource has status 20 and no first page yet gives
     * null, and callers skip their action.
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
        // Folder passed in the fragment arguments; onRecordStopped forwards it to the save screen.
        return arguments != null ? arguments.getParcelable("folder") : null;
    }

    /**
     * Prepares AnnotationDataMgr for signing: field labels, a 12 pt label font, the display
     * density and resources. It also writes the checkbox and resize-handle images to the temp
     * folder the first time only, and resets any previous sign status. Anonymous binders also get
     * a temp SVG path.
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
        final String emptyCheckboxPath = ApplicationDelegate.getTempFolder() + "/signature_checkbox_empty.png";
        final String checkedCheckboxPath = ApplicationDelegate.getTempFolder() + "/signature_checkbox_checked.png";
        final String resizePath = ApplicationDelegate.getTempFolder() + "/signature_resize_handler.png";
        File emptyCheckboxFile = new File(emptyCheckboxPath);
        File checkedCheckboxFile = new File(checkedCheckboxPath);
        if (!emptyCheckboxFile.isFile() || !emptyCheckboxFile.exists()) {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.checkbox_preview);
            AndroidUtils.saveBitmapToPng(bitmap, emptyCheckboxFile);
        }

        if (!checkedCheckboxFile.isFile() || !checkedCheckboxFile.exists()) {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.checkbox_checked);
            AndroidUtils.saveBitmapToPng(bitmap, checkedCheckboxFile);
        }

        File resizeFile = new File(resizePath);
        if (!resizeFile.isFile() || !resizeFile.exists()) {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.resize_handler);
            AndroidUtils.saveBitmapToPng(bitmap, resizeFile);
        }


        AnnotationDataMgr.getInstance().setCheckEmptyPath(emptyCheckboxPath);
        AnnotationDataMgr.getInstance().setCheckCheckedPath(checkedCheckboxPath);
        AnnotationDataMgr.getInstance().setResizeHandlerPath(resizePath);
        //reset sign status in annotation cache
        AnnotationDataMgr.getInstance().resetSignStatus();
        if (mBinder != null && mBinder.isAnonymousBinder()) {
            AnnotationDataMgr.getInstance().setAnonymousTmpSvgPath(ApplicationDelegate.getTempFolder());
        }
    }

    /**
     * True only when the file's current signee is this user's signee and its status is 2.
     */
    private boolean isMySignPending() {
        SignatureFile signFile = presenter.getCurrentSignFile();
        if (signFile != null) {
            BinderSignee currentSignee = signFile.getCurrentSignee();
            BinderSignee me = signFile.mySignee();
            if (currentSignee != null && me != null && currentSignee.equals(me)) {
                return signFile.getCurrentSignee().getStatus() == 2;
            }
        }
        return false;
    }

    private boolean isClipBinder() {
        Bundle arguments = getArguments();
        // Set in the fragment arguments when the viewer exists to record a clip; such a viewer
        // finishes after recording.
        return arguments != null ? arguments.getBoolean("binder-clip", false) : false;
    }

    /**
     * Signing needs the presenter to support the current page and, when a chat config exists,
     * e-signing enabled. It also needs the ACL manager, when present, to allow creating a sign.
     */
    private boolean canCreateSign2() {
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
     * Needs write access and the position comment flag, then a config that allows position
     * comments (or no config), chat rights, a non-social binder and a non-SR binder.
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
            // Whether the assignment may be finished is decided by the presenter; if not, the
            // alert asks the user to add fields for the signers.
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

    /**
     * Asks once more before submitting. An offline confirm does not submit. Otherwise the file of
     * the primary fragment's page, or the file itself, goes to the presenter.
     */
    private void confirmSaveAndSubmit() {
        MXAlertDialog.showConfirmDialog(ApplicationDelegate.getContext(),
                null, getString(R.string.Do_you_want_to_save_and_submit),
                R.string.Submit, R.string.Cancel, new MXAlertDialog.OnConfirmDialogListener() {
                    @Override
                    public void onConfirmed() {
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

    /**
     * In stage 3 the sign file is shown and its VO marked as a sign file. Otherwise it is the
     * current page's file or the current file. Pages without a file do nothing.
     */
    private void openCurrentFileInfo() {
        EntityBase entity = null;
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
                fileVO.setSignFile(entity instanceof SignatureFile);
                fileVO.copyFrom(file);
                args.putParcelable("vo", Parcels.wrap(fileVO));

                UIDevice.showAdaptiveUI(getContext(), MXStackActivity.class, FileInfoFragment.class, args);
            }
        } else {
            Log.w("PageView", "openCurrentFileInfo: invalid file!");
        }
    }

    /**
     * Starts, once, what the viewer was opened for (Navigator's ...AtPageView and ...AtFile):
     * viewing or signing the signature file, annotating, or editing the web note.
     */
    private void startRequestedMode() {
        // Each flag is removed from the arguments before acting, which keeps the mode to a single
        // start across the many onPageSelected calls. Only the first matching flag is handled per
        // call.
        Bundle args = getArguments();
        if (args == null) {
            return;
        }
        if (args.getBoolean("viewSignFile", false) && mOpenedPage instanceof SignatureFile) {
            args.remove("viewSignFile");
            startViewSignFile((SignatureFile) mOpenedPage);
        } else if (args.getBoolean("signFile", false) && mOpenedPage instanceof SignatureFile) {
            args.remove("signFile");
            startMySign((SignatureFile) mOpenedPage);
        } else if (args.getBoolean("autoEnableAnnotation", false)) {
            args.remove("autoEnableAnnotation");
            switchToAnnotationTray(args.getBoolean("autoEnableAnnotationAlways", false));
        } else if (args.getBoolean("autoEditWebNote", false) && getCurrentPage() instanceof BinderPage) {
            args.remove("autoEditWebNote");
            onWebPageEditStarted((BinderPage) getCurrentPage());
        }
    }

    private void openFlowIfRequested() {
        Bundle args = getArguments();
        // Runs once, because the key is removed. The flow opens for the opened page only if it is
        // still the current page, or for the current sign file when no page was opened; any other
        // case is logged.
        if (args != null && args.containsKey("autoEnableComment")) {
            boolean autoEnable = args.getBoolean("autoEnableComment", false);
            args.remove("autoEnableComment");
            EntityBase openedPage = getOpenedPage();
            EntityBase currentPage = getCurrentPage();
            Log.i("PageView", "openFlow: openedPage={}", openedPage);
            if (autoEnable) {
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

    /**
     * On Continue, onClickPositive calls performRearrange.
     */
    private void showRearrangeDialog() {
        AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(getActivity());
        builder.setPositiveButton(R.string.Continue, this);
        builder.setNegativeButton(R.string.Cancel);
        builder.setMessage(R.string.rearrange_dlg_content);
        builder.setTitle(R.string.rearrange_dlg_title);
        super.showDialog(builder.create(), "rearrange_pages_dlg");
    }

    private void resetSignStage() {
        // Clears every piece of sign state this class put in AnnotationDataMgr: stage, current
        // signee, anonymous SVG path, signature and initials paths, and the anonymous and declined
        // flags.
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
        // The primary page learns whether new position comments are allowed, and an image page
        // reports marker drags to onDragChanged. Without write access, any open comment input is
        // closed.
        if (mPagerAdapter != null && mPagerAdapter.getPrimaryItem() != null) {
            ((PageFragment)mPagerAdapter.getPrimaryItem()).setPositionCommentEnable(canCreatePositionComment());
            if (getPrimaryFragment().getPageContainer() instanceof ImagePageContainer) {
                ((ImagePageContainer)getPrimaryFragment().getPageContainer()).setPositionCommentDragListener(this);
            }
        }
        if (!canWrite()) {
            doneCreatePositionComments();
        }
    }

    private void showOriginalImage() {
        PageFragment primaryFragment = getPrimaryFragment();
        // Only a primary fragment can show the original image.
        if (primaryFragment != null) {
            primaryFragment.showOriginalImage();
        }
    }
    private View contentView;
    private boolean recordStarted = false;

    /**
     * Opens rearranging for the file of the current page, or for the sign file in stage 3, marking
     * the VO when it is a sign file.
     */
    private void performRearrange() {
        EntityBase entityBase;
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
                fileVO.setSignFile(entityBase instanceof SignatureFile);
                fileVO.copyFrom(binderFile);
                args.putParcelable("vo", Parcels.wrap(fileVO));
                UIDevice.showAdaptiveUI(getContext(), MXStackActivity.class, RearrangeFileFragment.class, args);
            }
        } else {
            Log.w("PageView", "performRearrange: invalid file!");
        }
    }

    private void startFullscreenCameraWithPermission() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        // Permission request 20210; on grant, the mode stored in fullScreenCamera chooses the
        // full-screen or floating camera with the saved cameraId.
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
        // Notes need a non-social binder, write access and the ACL right to create notes.
        if (BinderUtil.isSocialConversation(mBinder)) {
            return false;
        }
        if (!canWrite()) {
            return false;
        }
        return MEPCoreManager.getInstance().getACLManager().canCreateNote();
    }

    private boolean canShowClip() {
        // Clips need write access and must not be hidden by the UI customizer.
        if (!canWrite()) {
            return false;
        }
        return !MXUICustomizer.isClipForceInvisible();
    }

    private boolean isNotSocialBinder() {
        return !BinderUtil.isSocialConversation(mBinder);
    }

    public void onWebPageEditStarted(BinderPage page) {
        // Null page or presenter does nothing.
        if (presenter!=null && page != null) {
            presenter.editWebNote(page);
        }
    }

    private void setIdleHandlerEnabled(boolean enabled) {
        // The idle handler is switched off while menus are open and back on when they close.
        if (actionPanel != null) {
            actionPanel.enableIdleHandler(enabled);
        }
    }
    public void startMySign(final BinderPage page) {
        // Signs starting from a page: after initSign succeeds, the pages are reloaded, the pager
        // jumps to the page and showSign runs.
        adjustPagerTopMargin();

        onEditMode(true);
        updateSignProgress();
        initSignAssets();

        presenter.initSign(page.getSignatureFile(), new Interactor.Callback<Void>() {
            @Override
            public void onCompleted(Void result) {
                Log.i("PageView", "startMySign: success");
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

    /**
     * Builds the rename dialog. A page inside a file, or a file, is renamed as the file and
     * flagged when it is a sign file; a loose page is renamed as a page.
     */
    private void showRenameDialog(EntityBase entityBase) {
        AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(getActivity());
        builder.setPositiveButton(ApplicationDelegate.getString(R.string.Done), this);
        builder.setNegativeButton(ApplicationDelegate.getString(R.string.Cancel));
        Bundle data = new Bundle();
        BinderFile binderFile = null;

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
            BinderPageVO pageVO = new BinderPageVO();
            pageVO.setItemId(entityBase.getId());
            pageVO.setObjectId(entityBase.getObjectId());
            data.putParcelable("entity", Parcels.wrap(pageVO));
        }

        // -- Set default text
        String fileName = BinderPageUtil.getPageName(entityBase);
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

    /**
     * Sign file menu for stage 3. Each item depends on both the sign file and the binder's
     * capabilities, and the item ids go to handleSignMenuAction.
     */
    private void showFileActionMenu(View anchor) {
        SignatureFile signatureFile = presenter.getCurrentSignFile();
        BinderCapabilityHelper bch = new BinderCapabilityHelper(mBinder, presenter.ownerHasDelegate());
        ArrayList<ActionItem> actionItems = new ArrayList<ActionItem>();
        long exp = BinderUtil.getFileDeleteExpireTime(chatConfig);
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
        // The share helper is reset and pointed at this presenter, activity and page before
        // saving.
        PageFeedShareHelper.getInstance().cleanup();
        PageFeedShareHelper.getInstance().setDataProvider((PageElementsDataProvider) presenter);
        PageFeedShareHelper.getInstance().setAttachedActivity(getActivity());
        PageFeedShareHelper.getInstance().setSource(page);
        PageFeedShareHelper.getInstance().saveToAlbumWithOptions();
    }

    private void notifyCopyFileEvent(UserBinder copyToBinder, boolean isSingle) {
        // Calls the host's copy-file listener only for a single copy and only when a controller
        // and listener are registered.
        ChatControllerImpl chatController = (ChatControllerImpl) ActionListenerManager.getInstance().getObject(mBinder.getUserBinder().getBinderId(), "ChatController");
        if (chatController != null && chatController.getCopyFileEventListener() != null && isSingle) {
            chatController.getCopyFileEventListener().onEvent(new ChatImpl(copyToBinder));
        }
    }

    private String createRecordFile() {
        // The file path is the app data folder plus record/note, the current time in milliseconds
        // and .mp4. The parent folders and an empty file are created first, and the path is
        // returned even if creation fails.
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
        // Whiteboards need annotation enabled in a present config, a non-social binder, write
        // access and the ACL right to create whiteboards.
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
        // Runs only with a current sign file that has signees. selectCurrentSignee hides the
        // recycler and picks the first signee for the user.
        if (signeeAdapter != null && presenter.getCurrentSignFile() != null && presenter.getCurrentSignFile().getOrderedSignees().size() > 0) {
            if (assignFieldsLayout != null) {
                assignFieldsLayout.setVisibility(View.VISIBLE);
            }
            signeeAdapter.setBinderSignees(presenter.getCurrentSignFile().getOrderedSignees());
            signeeAdapter.notifyDataSetChanged();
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
        // Errors from the panel are swallowed so the camera view can still be cleared.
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

    private void selectSignatureElement(final BinderSignatureElement element) {
        // An element on another page makes the pager jump there. Selection is posted so the new
        // page's fragment is primary, and its zoom is reset first. On the same page, the previous
        // selection is committed and the element selected at once.
        BinderPage page = presenter.getPageByElement(element);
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
        // A failure to open the camera finishes a clip binder's activity, since it has nothing
        // else to show. An open annotation session is stopped once the camera is up.
        Log.i("PageView", "startFullScreenCamera");

        if (actionPanel != null) {
            try {
                actionPanel.startFullscreenCamera(cameraId);
                setCameraView(actionPanel.getCameraView());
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
     * Maps the file menu ids from onPageMoreClick to actions. Id 3, save to album, is never added
     * to the menu built there.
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
                showOriginalImage();
                break;
            case 9:
                showAddToDoDialog(getCurrentPage());
                break;
            case 10:
                BinderPageUtil.onCopyAddress((BinderPage)getCurrentPage());
                break;
            case 11:
                downloadCurrentEntity();
                break;
            case 13:
                showRearrangeDialog();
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

    /**
     * Sets the right-hand buttons from the sign status. Anonymous: a pending turn shows the action
     * button, and statuses 30, 40, 0 and 20 show the image button. Others: if it is this user's
     * unsubmitted turn at status 20, the sign panel and button appear. Otherwise statuses 30, 40
     * and 0 show the image button, and status 20 shows it only when the turn is someone else's or
     * already submitted.
     */
    private void updateSignActionButtons(SignatureFile signatureFile) {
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

    /**
     * Maps the sign file menu ids; they act on the presenter's current sign file. Id 12 opens the
     * sign activities with the file and binder.
     */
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

        // From Android M the overlay permission is required; without it the settings screen opens
        // for result 109, which starts the camera again once it is granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(getActivity())) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getContext().getPackageName()));
            super.startActivityForResult(intent, 109);
        } else {
            final Context context = getContext();
            if (context != null) {
                Intent intent = new Intent(getContext(), FloatingWindowService.class);
                // One connection is reused. On connect it keeps the service, listens to it, adopts
                // its camera view and tells the panel; on disconnect it undoes each step.
                if (floatingServiceConnection == null) {
                    floatingServiceConnection = new ServiceConnection() {
                        @Override
                        public void onServiceConnected(ComponentName name, IBinder service) {
                            Log.i("PageView", "onServiceConnected");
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

                // The camera id and status bar height go to the service in the bind intent.
                intent.putExtra("cameraId", cameraId);
                intent.putExtra("statusBarHeight", UIDevice.getStatusBarHeight(getActivity()));
                context.bindService(intent, floatingServiceConnection, Context.BIND_AUTO_CREATE);
            }
        }
    }

    // sign related UIs
    private ConstraintLayout signBar;
    /**
     * Sign bar views; initSignBar also stores them under the overlay field names
     * updateSignProgress uses.
     */
    private TextView signItemsTips;
    private BrandingButtonWithBorder signNextFinishButton;

    /**
     * Set when a field drag starts and cleared by notifyFieldStateChange; initSignFieldButtons
     * does nothing while it is set.
     */
    private boolean isDraggingSignField;

    private String signFileCreatorName;
    
    /**
     * Same layout as bottomLayout; initSignFieldButtons replaces its children.
     */
    private LinearLayout signFieldContainer;
    
    private SigneeListAdapter signeeListAdapter;

    private SignFieldButton signatureButton;
    private SignFieldButton textButton;

    private boolean stateFlag = false;

    @Override
    public int getRecordingBarHeight() {
        // This viewer reserves no height for a recording bar.
        return 0;
    }

    /**
     * The message differs for sign files. When the object resolves to a file, its ids go along for
     * onClickPositive to rebuild.
     */
    private void showDeleteFileDialog(EntityBase object) {
        String title = ApplicationDelegate.getString(R.string.Dlg_title_delete_file);
        AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(getActivity());
        builder.setTitle(title);
        if (object instanceof SignatureFile) {
            builder.setMessage(ApplicationDelegate.getString(R.string.Msg_delete_sign_file));
        } else {
            builder.setMessage(ApplicationDelegate.getString(R.string.Msg_delete_file));
        }
        builder.setPositiveButton(ApplicationDelegate.getString(R.string.Delete), this);
        builder.setNegativeButton(ApplicationDelegate.getString(R.string.Cancel));
        BinderFile file = null;
        if (object instanceof BinderPage) {
            file = ((BinderPage) object).getFile();
        } else if (object instanceof BinderFile) {
            file = (BinderFile) object;
        }
        if (file != null) {
            Bundle arg = new Bundle();
            BinderFileVO fileVO = new BinderFileVO();
            fileVO.setItemId(file.getId());
            fileVO.setObjectId(file.getObjectId());
            fileVO.setSignFile(file instanceof SignatureFile);
            arg.putParcelable("entity", Parcels.wrap(fileVO));
            builder.setExtras(arg);
        }
        super.showDialog(builder.create(), "delete_file_dlg");
    }

    @TargetApi(21)
    private void setRecording(boolean on) {
        // Below API 21 recording is not available and nothing happens.
        if (!clipEnabled) {
            Log.w("PageView", "doRecord: clip disabled for 4.x!");
            return;
        }
        if (on) {
            final FragmentActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            // Starting waits for permission 20190. Then the clip client is created, listens to
            // this fragment, turns local mode on, records the pager into a new file and receives
            // any open camera view.
            mPermissionHelper.checkAndRequestPermissions(activity, 20190, new PermissionHelper.ResultListener() {
                @Override
                public void onAllPermissionsGranted(int feature) {
                    if (clipEnabled) {
                        if (Flaggr.getInstance().isEnabled(R.bool.enable_fullscreen_clip)) {
                            DisplayMetrics metrics = new DisplayMetrics();
                            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                            clipClient = new VideoClipClientImpl(getContext(), metrics.densityDpi);
                            ((VideoClipClientImpl) clipClient).setRecordService(recordService);
                        } else {
                            clipClient = new BelrazoClipClientImplForL(getContext());
                        }
                    }
                    clipClient.setOnRecordListener(PagerFragmentImpl.this);
                    if (presenter != null) {
                        presenter.setLocalMode(true);
                    }
                    clipClient.setRecordedView(mPager);
                    String recordFile = createRecordFile();
                    clipClient.startRecording(recordFile);
                    clipClient.setCameraView(cameraView);
                }
            });
        } else {
            // Stopping resets the panel, shows progress (hidden again in onRecordStopped), turns
            // local mode off, closes both cameras and stops the client.
            if (actionPanel != null) {
                actionPanel.onRecStopped();
            }
            showProgress();
            if (presenter != null) {
                presenter.setLocalMode(false);
            }
            if (clipEnabled) {
                stopFloatingCamera();
                stopFullScreenCamera(false);
            }
            if (clipClient != null) {
                clipClient.stopRecording();
            }
        }
    }

    private void showSign(final SignatureFile signFile) {
        // Sets the signing user as the current signee, then waits 100 ms so the pages are in place
        // before starting sign mode on the primary page. It waits 50 ms more before selecting the
        // first field through onNextSign. Without a current signee it only logs.
        signFileCreatorName = UserNameUtil.getMemberFullName(signFile.getCreator());
        final BinderSignee signee = signFile.getCurrentSignee();
        if (signee != null) {
            UserObject user = signee.getActor();
            user.setAnonymousUser(signee.isAnonymousSignee());
            AnnotationDataMgr.getInstance().setCurrentSignee(user);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null) {
                        Log.w("PageView", "showSign: activity destroyed!");
                        return;
                    }
                    PageFragment primaryFragment = getPrimaryFragment();
                    if (primaryFragment == null) {
                        Log.i("PageView", "showSign: cannot get primary fragment!");
                    } else {
                        primaryFragment.startSign(false);
                    }

                    actionPanel.showSignPanel(true);
                    actionPanel.showActionBarRightButton(false);
                    updatePagination();
                    actionPanel.setTitle(ApplicationDelegate.getString(R.string.Sign_Document));
                    actionPanel.hideActionPanel();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            updateSignProgress();
                            onNextSign();
                        }
                    }, 50);
                }
            }, 100);
        } else {
            Log.e("PageView", "showSign: no signee!");
        }
    }

    private void rotatePage(BinderPage binderPage) {
        if (presenter != null) {
            presenter.rotatePage(binderPage);
        }
    }
    
    /**
     * The Done button starts disabled, and the text watcher in getView enables it once text is
     * typed.
     */
    private void showAddToDoDialog(EntityBase object) {
        String title = ApplicationDelegate.getString(R.string.Add_a_To_Do_item);
        AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(getActivity());
        builder.setTitle(title);
        builder.setView(this);
        builder.setPositiveButton(ApplicationDelegate.getString(R.string.Done), this);
        builder.setNegativeButton(ApplicationDelegate.getString(android.R.string.cancel), this);
        builder.setPositiveEnable(false);
        Bundle arg = new Bundle();
        if (object instanceof BinderPage) {
            BinderPageVO pageVO = new BinderPageVO();
            pageVO.setItemId(object.getId());
            pageVO.setObjectId(object.getObjectId());
            arg.putParcelable("entity", Parcels.wrap(pageVO));
        } else if (object instanceof BinderFile) {
            BinderFileVO fileVO = new BinderFileVO();
            fileVO.setItemId(object.getId());
            fileVO.setObjectId(object.getObjectId());
            arg.putParcelable("entity", Parcels.wrap(fileVO));
        }
        builder.setExtras(arg);
        super.showDialog(builder.create(), "add_to_do_dlg");
    }

    /**
     * The local-move flag is set so the resulting deleted-file notice is skipped, and a folder
     * picker in this binder opens with the file ids.
     */
    private void moveFile(BinderFile binderFile) {
        if (binderFile == null) {
            return;
        }
        editing = true;
        Bundle arg = new Bundle();
        arg.putString("sourceBoardId", mBinder.getObjectId());
        arg.putBoolean("only_show_folders", true);
        arg.putString("action_type", "action_move_files");
        UserBinderVO binderVO = new UserBinderVO();
        binderVO.copyFrom(mBinder.getUserBinder());
        arg.putParcelable("UserBinderVO", Parcels.wrap(binderVO));
        BinderFileVO fileVO = new BinderFileVO();
        fileVO.setItemId(binderFile.getId());
        fileVO.setObjectId(binderFile.getObjectId());
        arg.putParcelable("entity", Parcels.wrap(fileVO));
        arg.putInt("action_id", 0x7e);
        arg.putBoolean("arg_jump_to_select_folder_fragment", true);
        //Put up a folder selection ui
        UIDevice.showAdaptiveUI(getActivity(), Navigator.getActivity(8), SelectFolderFragment.class.getName(), arg, SelectFolderFragment.TAG);
    }

    /**
     * With copying to another binder allowed, a binder picker opens; otherwise a folder picker in
     * this binder opens.
     */
    private void copyFile(BinderFile binderFile) {
        if (binderFile == null) {
            return;
        }
        Bundle arg = new Bundle();
        arg.putString("sourceBoardId", mBinder.getObjectId());
        arg.putBoolean("only_show_folders", true);
        arg.putString("action_type", "action_copy");
        arg.putInt("action_id", 0x7c);
        arg.putInt("action_module", 0);
        BinderFileVO binderFileVO = new BinderFileVO();
        binderFileVO.setItemId(binderFile.getId());
        binderFileVO.setObjectId(binderFile.getObjectId());
        arg.putParcelable("entity", Parcels.wrap(binderFileVO));
        if (presenter != null && presenter.hasCopyMoveToAnotherBinder()) {
            UIDevice.showAdaptiveUI(getActivity(), Navigator.getActivity(8), SelectBinderFragment.class.getName(), arg, "select_binder_fragment");
        } else {
            UserBinderVO binderVO = new UserBinderVO();
            binderVO.copyFrom(mBinder.getUserBinder());
            arg.putParcelable("UserBinderVO", Parcels.wrap(binderVO));
            arg.putBoolean("arg_jump_to_select_folder_fragment", true);
            UIDevice.showAdaptiveUI(getActivity(), Navigator.getActivity(8), SelectFolderFragment.class.getName(), arg, SelectFolderFragment.TAG);
        }
    }

    private void reloadSignature(SignatureFile signFile) {
        // The creator's name is kept, and the presenter reloads the sign file's pages.
        signFileCreatorName = UserNameUtil.getMemberFullName(signFile.getCreator());
        if (presenter != null) {
            presenter.reloadPages(signFile);
        }
    }

    /**
     * Same API 21 test as clipActionPending in onCreate; setRecording returns early when it is
     * false.
     */
    private boolean clipEnabled = Build.VERSION.SDK_INT >= 21;

    private void setCameraView(final CameraView cameraView) {
        // The view is kept even without a client, so setRecording can pass it once a client
        // exists.
        this.cameraView = cameraView;
        if (clipClient != null) {
            clipClient.setCameraView(cameraView);
        }
    }

    @Override
    public void showRecIndicator(boolean visible) {

    }

    /**
     * The file's VO travels with the dialog, and onClickPositive uses it to validate the typed
     * password.
     */
    private void showPasswordDialog(BinderFile binderFile, String title, String message) {
        AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(getActivity());
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.View, this);
        builder.setNegativeButton(R.string.Cancel, this);
        builder.setView(this);
        Bundle arg = new Bundle();
        BinderFileVO binderFileVO = new BinderFileVO();
        binderFileVO.copyFrom(binderFile);
        arg.putParcelable("entity", Parcels.wrap(binderFileVO));
        builder.setExtras(arg);
        super.showDialog(builder.create(), "enter_password_dlg");
    }

    @Override
    public boolean canForwardPage() {
        return true;
    }

    private void selectFirstSignee(boolean show) {
        // Clicks the first signee as if tapped, not as the current one, only when show is true.
        if (signeeListAdapter != null) {
            BinderSignee signee = signeeListAdapter.getBinderSignee(0);
            if (signee != null && show) {
                onItemClick(signee, 0, false);
            }
        }
    }

    /**
     * Rebuilds the five field buttons in the signee's color and makes this signee the assignee for
     * new fields. A long press commits any selected element and starts a drag carrying the
     * button's own plain-text value, then disables the button until notifyFieldStateChange.
     */
    private void initSignFieldButtons(BinderSignee binderSignee, int signeeIndex) {
        if (isDraggingSignField) return;
        signFieldContainer.removeAllViews();
        if (signerColors == null) {
            signerColors = ApplicationDelegate.getContext().getResources().getStringArray(R.array.signer_color);
        }
        if (signerHandlerColors == null) {
            signerHandlerColors = ApplicationDelegate.getContext().getResources().getStringArray(R.array.signer_handler_color);
        }
        // Colors cycle by index: with 5 colors, signee 6 uses color 1.
        int signFieldColor = Color.parseColor(signerColors[signeeIndex % signerColors.length]);
        int signFieldHandlerColor = Color.parseColor(signerHandlerColors[signeeIndex % signerHandlerColors.length]);
        LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.leftMargin = ApplicationDelegate.getDimen(R.dimen.dimen_12);
        signatureButton = new SignFieldButton(ApplicationDelegate.getContext());
        signatureButton.setLayoutParams(layout);
        signatureButton.setTitleAndIcon(ApplicationDelegate.getString(R.string.Signature), R.drawable.sign_signature, signFieldColor, signFieldHandlerColor, true);
        signatureButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (getPrimaryFragment() != null) {
                    getPrimaryFragment().doneSelectedElement();
                }
                ClipData data = ClipData.newPlainText("value", "signature");
                View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
                signatureButton.startDrag(data, shadowBuilder, signatureButton, 0);
                isDraggingSignField = true;
                signatureButton.setEnabled(false);
                return true;
            }
        });
        signFieldContainer.addView(signatureButton);

        initialsButton = new SignFieldButton(ApplicationDelegate.getContext());
        initialsButton.setLayoutParams(layout);
        initialsButton.setTitleAndIcon(ApplicationDelegate.getString(R.string.Initials), R.drawable.sign_initials, signFieldColor, signFieldHandlerColor, true);
        initialsButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (getPrimaryFragment() != null) {
                    getPrimaryFragment().doneSelectedElement();
                }
                ClipData data = ClipData.newPlainText("value", "ab");
                View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
                initialsButton.startDrag(data, shadowBuilder, initialsButton, 0);
                isDraggingSignField = true;
                initialsButton.setEnabled(false);
                return true;
            }
        });
        signFieldContainer.addView(initialsButton);

        dateButton = new SignFieldButton(ApplicationDelegate.getContext());
        dateButton.setLayoutParams(layout);
        dateButton.setTitleAndIcon(ApplicationDelegate.getString(R.string.Date), R.drawable.sign_start_date, signFieldColor, signFieldHandlerColor, true);
        dateButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (getPrimaryFragment() != null) {
                    getPrimaryFragment().doneSelectedElement();
                }
                ClipData data = ClipData.newPlainText("value", "date");
                View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
                dateButton.startDrag(data, shadowBuilder, dateButton, 0);
                isDraggingSignField = true;
                dateButton.setEnabled(false);
                return true;
            }
        });
        signFieldContainer.addView(dateButton);

        textButton = new SignFieldButton(ApplicationDelegate.getContext());
        textButton.setLayoutParams(layout);
        textButton.setTitleAndIcon(ApplicationDelegate.getString(R.string.Text), R.drawable.sign_text, signFieldColor, signFieldHandlerColor, true);
        textButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (getPrimaryFragment() != null) {
                    getPrimaryFragment().doneSelectedElement();
                }
                ClipData data = ClipData.newPlainText("value", "text");
                View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
                textButton.startDrag(data, shadowBuilder, textButton, 0);
                isDraggingSignField = true;
                textButton.setEnabled(false);
                return true;
            }
        });
        signFieldContainer.addView(textButton);

        checkboxButton = new SignFieldButton(ApplicationDelegate.getContext());
        layout.rightMargin = ApplicationDelegate.getDimen(R.dimen.dimen_12);
        checkboxButton.setLayoutParams(layout);
        checkboxButton.setTitleAndIcon(ApplicationDelegate.getString(R.string.Checkbox), R.drawable.sign_checkbox, signFieldColor, signFieldHandlerColor, true);
        checkboxButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (getPrimaryFragment() != null) {
                    getPrimaryFragment().doneSelectedElement();
                }
                ClipData data = ClipData.newPlainText("value", "checkbox");
                View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
                checkboxButton.startDrag(data, shadowBuilder, checkboxButton, 0);
                isDraggingSignField = true;
                checkboxButton.setEnabled(false);
                return true;
            }
        });
        signFieldContainer.addView(checkboxButton);
        signFieldContainer.setVisibility(View.VISIBLE);

        // The signee's user gets the field colors, English initials and anonymous flag, and
        // becomes AnnotationDataMgr's assignee and field color.
        UserObject user = binderSignee.getActor();
        user.setSignFieldColor(signFieldColor);
        user.setSignFieldHandlerColor(signFieldHandlerColor);
        user.setInitials(UserNameUtil.getEnglishInitials(user));
        user.setAnonymousUser(binderSignee.isAnonymousSignee());

        AnnotationDataMgr.getInstance().setAssignee(user);
        AnnotationDataMgr.getInstance().setFieldColor(signFieldColor);
    }

    private void initSignBar(View rootView) {
        signBar = (ConstraintLayout) rootView.findViewById(R.id.sign_bar);
        signItemsTips = (TextView) rootView.findViewById(R.id.sign_items_tips);
        signProgressText = (TextView) rootView.findViewById(R.id.sign_progressbar_text);
        signProgressBar = (ProgressBar) rootView.findViewById(R.id.sign_progressbar);
        signNextFinishButton = (BrandingButtonWithBorder) rootView.findViewById(R.id.sign_next_finish_button);
        // The sign bar button is routed to onClick.
        signNextFinishButton.setOnClickListener(this);
        // The sign bar is the overlay of the signing progress: its tips count the items to fill
        // in and its button reads Next or Submit.
        overlayLayout = signBar;
        fillCountText = signItemsTips;
        submitButton = signNextFinishButton;
    }

    /**
     * Animates from the current progress to total × 100 over one second; when the bar is already
     * there, no animator starts.
     */
    private void animateProgress(final ProgressBar progressBar, int total) {
        int progress = progressBar.getProgress();
        total *= 100;
        if (progress != total) {
            ValueAnimator progressAnimator = ValueAnimator.ofInt(progressBar.getProgress(), total).setDuration(1000);
            progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int progress = (Integer) animation.getAnimatedValue();
                    progressBar.setProgress(progress);
                }
            });
            progressAnimator.start();
        }
    }

    /**
     * From here to the end, every override has an empty body, so these panel and presenter events
     * are accepted and ignored.
     */
    @Override
    public void onAnnotationToolsShow(boolean show) {}

    @Override
    public void onBinderTodoRequestFailed(int errorCode, String message) {}

    @Override
    protected void onDataSetChanged() {}

    @Override
    public void onPageAnnotationClick() {}

    @Override
    public void onPageDeleteClick(View view) {}

    @Override
    public void onPageDoneClick(View view) {}

    @Override
    public void onPagePublicViewUrlRequestFailed(int errorCode, String message) {}

    @Override
    public void onPageSelectedColorClick(View view) {}

    @Override
    public void onPageSelectedToolClick(View view) {}

    @Override
    public void onPageSnapClick(View view) {}

    @Override
    public void onPageTodoClick(View view) {}

    @Override
    public void onRequestDownloadUrlFailed(int errorCode, String message) {}

    @Override
    public void onStrokeSizeWindowClosed() {}
}
