package com.belrazo.binder.ui.pageview;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.ClipData;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import com.google.android.cameraview.CameraView;
import com.belrazo.binder.model.entity.BinderFile;
import com.belrazo.binder.model.entity.BinderPage;
import com.belrazo.binder.model.entity.BinderSignee;
import com.belrazo.binder.model.entity.EntityBase;
import com.belrazo.binder.model.entity.SignatureFile;
import com.belrazo.binder.model.entity.UserObject;
import com.belrazo.binder.ui.annotation.model.AnnotationDataMgr;
import com.belrazo.binder.ui.annotation.pageview.layer.PositionCommentLayer;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.branding.widget.BrandingButtonWithBorder;
import com.belrazo.binder.ui.chooser.binder.SelectBinderFragment;
import com.belrazo.binder.ui.chooser.folder.SelectFolderFragment;
import com.belrazo.binder.ui.clip.BelrazoClipClient;
import com.belrazo.binder.ui.clip.BelrazoClipClientImplForL;
import com.belrazo.binder.ui.clip2.FloatingWindowService;
import com.belrazo.binder.ui.clip2.RecordService;
import com.belrazo.binder.ui.clip2.VideoClipClientImpl;
import com.belrazo.binder.ui.common.AlertDialogFragment;
import com.belrazo.binder.ui.common.Navigator;
import com.belrazo.binder.ui.flaggr.Flaggr;
import com.belrazo.binder.ui.page.PageFragment;
import com.belrazo.binder.ui.pageview.sign.SignFieldButton;
import com.belrazo.binder.ui.pageview.sign.SigneeListAdapter;
import com.belrazo.binder.ui.pageview.widget.OnRecordStatusListener;
import com.belrazo.binder.ui.util.UIDevice;
import com.belrazo.binder.ui.util.UserNameUtil;
import com.belrazo.binder.ui.util.permission.PermissionHelper;
import com.belrazo.binder.ui.vo.BinderFileVO;
import com.belrazo.binder.ui.vo.BinderPageVO;
import com.belrazo.binder.ui.vo.UserBinderVO;
import com.belrazo.common.framework.R;
import com.belrazo.util.Log;
import it.sephiroth.android.library.widget.AdapterView;

import org.parceler.Parcels;

public class PagerFragmentImpl extends AbsPagerFragment implements OnActionPanelListener, ActionPanelCallback, AdapterView.OnItemClickListener, PagerView, AlertDialogFragment.ViewDelegate, SigneeListAdapter.OnItemClickListener, BelrazoClipClient.OnRecordListener, FloatingWindowService.OnFloatingWindowListener, OnRecordStatusListener, PositionCommentLayer.PositionCommentDragListener {

    private PageDetailActionPanel actionPanel;
    private PagerPresenter presenter;
    private BelrazoClipClient clipClient;
    private RecordService recordService;
    private PopupWindow popupWindow;
    
    private String[] signerColors;
    private String[] signerHandlerColors;

    // sign related UIs
    private ConstraintLayout signBar;
    private TextView signItemsTips;
    private TextView signProgressText;
    private ProgressBar signProgressBar;
    private BrandingButtonWithBorder signNextFinishButton;

    private boolean isDraggingSignField;

    private String signFileCreatorName;
    
    private LinearLayout signFieldContainer;
    
    private SigneeListAdapter signeeListAdapter;

    private SignFieldButton signatureButton;
    private SignFieldButton initialsButton;
    private SignFieldButton textButton;
    private SignFieldButton dateButton;
    private SignFieldButton checkboxButton;

    private boolean editing = false;

    private boolean stateFlag = false;

    /**
     * This fragment never reserves space for a recording bar.
     */
    @Override
    public int getRecordingBarHeight() {
        return 0;
    }

    /**
     * The message depends on whether the object is a signature file. The file is taken from a page
     * or used directly. For any other type no extras are set, so the dialog carries no "entity".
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

    /**
     * Starting a recording first asks for permissions. The recorder is built only once they are
     * all granted. Stopping updates the panel, shows progress, leaves local mode and closes any
     * camera overlays before the recorder is stopped.
     */
    @TargetApi(21)
    private void setRecording(boolean on) {
        if (!clipEnabled) {
            Log.w("PageView", "doRecord: clip disabled for 4.x!");
            return;
        }
        if (on) {
            final FragmentActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            mPermissionHelper.checkAndRequestPermissions(activity, 20190, new PermissionHelper.ResultListener() {
                @Override
                public void onAllPermissionsGranted(int feature) {
                    // clipEnabled is checked again because it can change while the permission
                    // prompt is open.
                    if (clipEnabled) {
                        // The full-screen recorder needs the display density and the record
                        // service. The other recorder needs only a context.
                        if (Flaggr.getInstance().isEnabled(R.bool.enable_fullscreen_clip)) {
                            DisplayMetrics metrics = new DisplayMetrics();
                            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                            clipClient = new VideoClipClientImpl(getContext(), metrics.densityDpi);
                            ((VideoClipClientImpl) clipClient).setRecordService(recordService);
                        } else {
                            clipClient = new BelrazoClipClientImplForL(getContext());
                        }
                    }
                    // The listener and recorded view are attached before startRecording so the
                    // first events and frames are not lost. Local mode is turned on first so page
                    // changes during recording stay on this device.
                    clipClient.setOnRecordListener(PagerFragmentImpl.this);
                    if (presenter != null) {
                        presenter.setLocalMode(true);
                    }
                    clipClient.setRecordedView(mPager);
                    String recordFile = createRecordFile();
                    clipClient.startRecording(recordFile);
                    // The camera view is attached after recording starts. setCameraView forwards
                    // later changes to an existing client.
                    clipClient.setCameraView(cameraView);
                }
            });
        } else {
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

    /**
     * Does nothing but log when the file has no current signee. The signee's anonymous flag is
     * copied onto its user before that user becomes the current signee.
     */
    private void showSign(final SignatureFile signFile) {
        signFileCreatorName = UserNameUtil.getMemberFullName(signFile.getCreator());
        final BinderSignee signee = signFile.getCurrentSignee();
        if (signee != null) {
            UserObject user = signee.getActor();
            user.setAnonymousUser(signee.isAnonymousSignee());
            AnnotationDataMgr.getInstance().setCurrentSignee(user);
            // The sign UI is set up after a short delay, and the fragment may be detached by then.
            // That is why the activity is checked before any view is touched.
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
                    // Progress and the jump to the next field wait a further 50 ms, until after
                    // the sign panel is shown and the action panel hidden.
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
    
    private void showAddToDoDialog(EntityBase object) {
        String title = ApplicationDelegate.getString(R.string.Add_a_To_Do_item);
        AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(getActivity());
        builder.setTitle(title);
        builder.setView(this);
        builder.setPositiveButton(ApplicationDelegate.getString(R.string.Done), this);
        builder.setNegativeButton(ApplicationDelegate.getString(android.R.string.cancel), this);
        // Done starts disabled. The fragment, acting as the view delegate, supplies the dialog
        // content.
        builder.setPositiveEnable(false);
        Bundle arg = new Bundle();
        // Only pages and files are wrapped under "entity". Any other object leaves the bundle
        // empty.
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
     * A null file is ignored. editing is set before the folder picker opens. Moves always stay
     * inside the current binder, so the picker jumps straight to folder selection.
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
        // Copy opens the binder picker only when the presenter allows copying to another binder.
        // Otherwise, including when there is no presenter, it falls back to folder selection in
        // the current binder.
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

    /**
     * The creator name is refreshed even when there is no presenter to reload the pages.
     */
    private void reloadSignature(SignatureFile signFile) {
        signFileCreatorName = UserNameUtil.getMemberFullName(signFile.getCreator());
        if (presenter != null) {
            presenter.reloadPages(signFile);
        }
    }

    private CameraView cameraView = null;

    private boolean clipEnabled = false;

    /**
     * The view is also kept in a field, so a recorder created later in setRecording receives it.
     */
    private void setCameraView(final CameraView cameraView) {
        this.cameraView = cameraView;
        if (clipClient != null) {
            clipClient.setCameraView(cameraView);
        }
    }

    /**
     * A Handler with no arguments binds to the looper of the thread that creates the fragment, so
     * the delayed sign steps run on that thread.
     */
    private final Handler handler = new Handler();

    @Override
    public void showRecIndicator(boolean visible) {

    }

    /**
     * The whole file is copied into the value object so the dialog can reopen it once a password
     * is entered.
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

    /**
     * Acts like a tap on the first row, but only when show is true and the adapter has a signee at
     * index 0.
     */
    private void selectFirstSignee(boolean show) {
        if (signeeListAdapter != null) {
            BinderSignee signee = signeeListAdapter.getBinderSignee(0);
            if (signee != null && show) {
                onItemClick(signee, 0, false);
            }
        }
    }

    private void initSignFieldButtons(BinderSignee binderSignee, int i) {
        // Rebuilding while a drag is in progress would replace the button the drag uses as its
        // local state. So nothing changes while isDraggingSignField is set.
        if (isDraggingSignField) return;
        // Clears the previous signee's buttons so repeated calls don't stack duplicates.
        signFieldContainer.removeAllViews();
        // The colour arrays are loaded from resources once and reused on later calls.
        if (signerColors == null) {
            signerColors = ApplicationDelegate.getContext().getResources().getStringArray(R.array.signer_color);
        }
        if (signerHandlerColors == null) {
            signerHandlerColors = ApplicationDelegate.getContext().getResources().getStringArray(R.array.signer_handler_color);
        }
        // Colours are picked by signee index modulo the array length, so signees cycle through the
        // palette. With 6 colours, index 7 uses entry 1. The field colour and handle colour use
        // the same index, so a signee always gets a matching pair.
        int signFieldColor = Color.parseColor(signerColors[i % signerColors.length]);
        int signFieldHandlerColor = Color.parseColor(signerHandlerColors[i % signerHandlerColors.length]);
        LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.leftMargin = ApplicationDelegate.getDimen(R.dimen.dimen_12);
        signatureButton = new SignFieldButton(ApplicationDelegate.getContext());
        signatureButton.setLayoutParams(layout);
        signatureButton.setTitleAndIcon(ApplicationDelegate.getString(R.string.Signature), R.drawable.sign_signature, signFieldColor, signFieldHandlerColor, true);
        // Before dragging, the primary page finishes any element being edited. The drag then
        // carries a plain-text clip naming the field kind, with the button itself as local state.
        // The button stays disabled and the dragging flag stays set until something else resets
        // them.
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

        // The chosen colours and initials are stored on the signee's user and made the current
        // assignee, so fields dropped next are drawn in this signee's colour.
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
        // Next/finish clicks go to this fragment's click handler.
        signNextFinishButton = (BrandingButtonWithBorder) rootView.findViewById(R.id.sign_next_finish_button);
        signNextFinishButton.setOnClickListener(this);
    }

    /**
     * The bar is driven in hundredths of a unit, so the animator has in-between values to draw.
     * For example, a total of 3 becomes a target of 300, and the bar slides there from its current
     * progress over 1000 ms. When the bar already shows the target, no animator is started.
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
