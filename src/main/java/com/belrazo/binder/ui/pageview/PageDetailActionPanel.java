/*
 * Builds the page viewer's controls from an inflated layout and turns each tap into a call on
 * OnActionPanelListener, or on OnRecordStatusListener for the record bar. The sign stage read from
 * AnnotationDataMgr chooses between page actions and signing actions. The host pushes state in
 * through setters and event methods: titles, enabled buttons, bookmark, and recording and camera
 * events. The panel keeps a few flags of its own (sign panel, annotation started, recording
 * started or paused); these decide which bar shows and whether the idle timer runs. Views are
 * looked up in onFinishInflate, so every other method needs the layout inflated first.
 */
package com.belrazo.binder.ui.pageview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belrazo.binder.ui.annotation.model.AnnotationDataMgr;
import com.belrazo.binder.ui.annotation.model.ShapeDrawStyle;
import com.belrazo.binder.ui.pageview.widget.OnRecordStatusListener;
import com.belrazo.common.framework.R;
import com.belrazo.meetsdk.CameraCapture;
import com.google.android.cameraview.CameraView;

import it.sephiroth.android.library.widget.HListView;

import java.util.HashMap;
import java.util.Map;

/**
 * The bars around a page in the page viewer: the title bar (close, title, a right button and
 * more), the pagination bar, the main toolbar (comments, annotate, clip, bookmark, sign, crop),
 * the annotation tray, the clip bar and the recording bar, and the camera shown while a clip is
 * recorded. Its buttons go to the OnActionPanelListener; in a sign stage the close and right
 * buttons lead the signing steps. With the idle handler on, the panel hides after a while
 * without a tap.
 */
public class PageDetailActionPanel extends FrameLayout implements View.OnClickListener {
    /**
     * Five seconds, in the milliseconds postDelayed takes, from the last restart of the idle timer
     * to hideActionPanel.
     */
    private static final long IDLE_HIDE_DELAY = 5000;
    /**
     * Bit masks tested by updateAnnotationTools: for example a config of 5 (1 | 4) shows the text
     * and image tools and hides the laser pointer.
     */
    private static final int TOOL_TEXT = 1;
    private static final int TOOL_LASER = 2;
    private static final int TOOL_IMAGE = 4;

    /**
     * The annotation tool of each tool button, by the button's id.
     */
    public final Map<Integer, ShapeDrawStyle> mAnnotationBtnIdShapeDrawStyleMap = new HashMap<>();

    /**
     * Null until setOnActionPanelEventListener is called; while null, onClick restarts the idle
     * timer and then does nothing else.
     */
    private OnActionPanelListener listener;
    private ActionPanelCallback callback;
    /**
     * Record bar taps reach it only when it is set; it is also told to show or hide the recording
     * indicator on start and stop.
     */
    private OnRecordStatusListener recordStatusListener;

    private View topBar;
    private TextView titleView;
    private TextView rightButton;
    private View rightImageButton;
    private View bottomBars;
    private View paginationBar;
    private TextView paginationText;
    private View prevButton;
    private View nextButton;
    private View toolbar;
    private TextView commentsButton;
    private View annotateButton;
    private View recordButton;
    private TextView bookmarkButton;
    private View signButton;
    private View cropButton;
    private View annotationTray;
    private View undoButton;
    private View redoButton;
    private View clipBar;
    private View recordBar;
    private TextView pauseButton;
    private TextView recordAlert;
    private ViewGroup cameraContainer;
    private HListView pageThumbList;
    private CameraView cameraView;

    /**
     * Kept so that showSignPanel(false) can put the page title back after sign titles replaced it.
     */
    private String pageTitle;
    /**
     * While true, the close button follows the sign stage, hideActionPanel leaves the top bar up,
     * no idle hide is posted, and updateMainToolbar keeps the toolbar hidden.
     */
    private boolean signPanel;
    /**
     * Mirrors setBookmarkActivated; a bookmark tap asks the listener for the opposite but does not
     * change this flag itself.
     */
    private boolean bookmarked;
    /**
     * True once a tool starts annotating, or while the laser is on. It keeps the toolbar hidden
     * and the idle timer off until stopAnnotation or a laser toggle clears it.
     */
    private boolean annotationStarted;
    /**
     * Button id of the tool tapped last, the text tool at first; selectLastActiveTool replays a
     * tap on it.
     */
    private int lastActiveToolId = R.id.panel_tool_text;
    private boolean recStarted;
    /**
     * Set only by onRecPaused and onRecResumed; it decides whether the pause button pauses or asks
     * to resume.
     */
    private boolean recPaused;
    /**
     * Chooses what the toolbar record button asks for: onClipClick when true, onPageRecordClick
     * when false.
     */
    private boolean videoClipEnabled;
    /**
     * Decides whether showClipActionPanel shows the camera button; starts true.
     */
    private boolean floatingCameraEnabled = true;
    private boolean idleHandlerEnabled;
    /**
     * Index 0 holds a size and index 1 a colour, filled by the setDefault setters below.
     */
    private final int[] defaultPen = new int[2];
    private final int[] defaultHighlight = new int[2];
    private final int[] defaultArrow = new int[2];

    /**
     * Posted on this view by restartIdleTimer. It is removed whenever the timer restarts, the
     * panel hides, the tray opens, recording starts or the host pauses.
     */
    private final Runnable hideOnIdle = new Runnable() {
        @Override
        public void run() {
            hideActionPanel();
        }
    };

    /**
     * Only the layout-inflation constructor exists, so the panel is built from XML and fills its
     * fields in onFinishInflate.
     */
    public PageDetailActionPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        topBar = findViewById(R.id.panel_top_bar);
        titleView = (TextView) findViewById(R.id.panel_title);
        rightButton = (TextView) findViewById(R.id.panel_btn_right);
        rightImageButton = findViewById(R.id.panel_btn_right_image);
        bottomBars = findViewById(R.id.panel_bottom_bars);
        paginationBar = findViewById(R.id.panel_pagination_bar);
        paginationText = (TextView) findViewById(R.id.panel_pagination_text);
        prevButton = findViewById(R.id.panel_btn_prev);
        nextButton = findViewById(R.id.panel_btn_next);
        toolbar = findViewById(R.id.panel_toolbar);
        commentsButton = (TextView) findViewById(R.id.panel_btn_comments);
        annotateButton = findViewById(R.id.panel_btn_annotate);
        recordButton = findViewById(R.id.panel_btn_record);
        bookmarkButton = (TextView) findViewById(R.id.panel_btn_bookmark);
        signButton = findViewById(R.id.panel_btn_sign);
        cropButton = findViewById(R.id.panel_btn_crop);
        annotationTray = findViewById(R.id.panel_annotation_tray);
        undoButton = findViewById(R.id.panel_btn_undo);
        redoButton = findViewById(R.id.panel_btn_redo);
        clipBar = findViewById(R.id.panel_clip_bar);
        recordBar = findViewById(R.id.panel_record_bar);
        pauseButton = (TextView) findViewById(R.id.panel_btn_rec_pause);
        recordAlert = (TextView) findViewById(R.id.panel_record_alert);
        cameraContainer = (ViewGroup) findViewById(R.id.panel_camera_container);
        pageThumbList = (HListView) findViewById(R.id.panel_page_thumbs);
        // Only the text and laser buttons get a style; the image button has none and is handled on
        // its own in onClick.
        mAnnotationBtnIdShapeDrawStyleMap.put(R.id.panel_tool_text, ShapeDrawStyle.Text);
        mAnnotationBtnIdShapeDrawStyleMap.put(R.id.panel_tool_laser, ShapeDrawStyle.LaserPointer);
        int[] clickable = {R.id.panel_btn_close, R.id.panel_title, R.id.panel_btn_right, R.id.panel_btn_right_image,
                R.id.panel_btn_more, R.id.panel_pagination_text, R.id.panel_btn_prev, R.id.panel_btn_next,
                R.id.panel_btn_comments, R.id.panel_btn_annotate, R.id.panel_btn_record, R.id.panel_btn_bookmark,
                R.id.panel_btn_sign, R.id.panel_btn_crop, R.id.panel_tool_text, R.id.panel_tool_laser,
                R.id.panel_tool_image, R.id.panel_btn_undo, R.id.panel_btn_redo, R.id.panel_btn_annotation_done,
                R.id.panel_btn_clip_start, R.id.panel_btn_clip_camera, R.id.panel_btn_clip_file,
                R.id.panel_btn_clip_cancel, R.id.panel_btn_rec_pause, R.id.panel_btn_rec_stop,
                R.id.panel_btn_rec_cancel};
        for (int id : clickable) {
            // One click handler serves every button; each id must exist in the layout, or
            // findViewById returns null and this line throws.
            findViewById(id).setOnClickListener(this);
        }
    }

    public void setOnActionPanelEventListener(OnActionPanelListener listener) {
        this.listener = listener;
    }

    public void setCallback(ActionPanelCallback callback) {
        this.callback = callback;
    }

    public void setOnRecordStatusListener(OnRecordStatusListener listener) {
        recordStatusListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Any tap, even with no listener, pushes the idle hide back by the full delay.
        restartIdleTimer();
        if (listener == null) {
            return;
        }
        int id = v.getId();
        // The stage comes from the shared AnnotationDataMgr, not from signPanel, so the right,
        // prev and next buttons follow it even when no sign panel is up.
        int stage = AnnotationDataMgr.getInstance().getSignStage();
        if (id == R.id.panel_btn_close) {
            // Close: outside a sign panel, or in stage 0 or 3, this closes the page. Stage 1
            // cancels field assignment, stage 4 closes before signing, and any other stage (2,
            // say) cancels signing.
            if (!signPanel || stage == 0 || stage == 3) {
                listener.onPageCloseClick(v);
            } else if (stage == 1) {
                listener.onAssignFieldCancel();
            } else if (stage == 4) {
                listener.onBeforeSignClose();
            } else {
                listener.onSignCancel();
            }
        } else if (id == R.id.panel_btn_right) {
            // Right button: stage 1 finishes field assignment, stages 3 and 4 lead to signing,
            // stage 2 submits, and every other stage sends page done.
            if (stage == 1) {
                listener.onAssignFieldDone();
            } else if (stage == 4 || stage == 3) {
                // In view mode the button shows only when it is the user's turn: signing starts.
                listener.onBeforeSignConfirm();
            } else if (stage == 2) {
                listener.onSignConfirm();
            } else {
                listener.onPageDoneClick(v);
            }
        } else if (id == R.id.panel_title) {
            listener.onTitleBarClick(v);
        } else if (id == R.id.panel_btn_right_image || id == R.id.panel_btn_more) {
            // The image right button and the more button share one handler.
            listener.onPageMoreClick(v);
        } else if (id == R.id.panel_pagination_text) {
            listener.onPageGroupOpen();
        } else if (id == R.id.panel_btn_prev) {
            // In stages 2 and 4 the arrows move between signature elements instead of pages; the
            // same test is made for next.
            if (stage == 2 || stage == 4) {
                listener.onPrevSign();
            } else {
                listener.onPrevPage();
            }
        } else if (id == R.id.panel_btn_next) {
            if (stage == 2 || stage == 4) {
                listener.onNextSign();
            } else {
                listener.onNextPage();
            }
        } else if (id == R.id.panel_btn_comments) {
            listener.onPageCommentsClick(v);
        } else if (id == R.id.panel_btn_annotate) {
            // After telling the listener, this replays a tap on the last tool through onClick and
            // swaps the toolbar for the tray, which also cancels the idle hide.
            listener.onPageAnnotationClick();
            selectLastActiveTool();
            switchToAnnotationTray();
        } else if (id == R.id.panel_btn_record) {
            if (videoClipEnabled) {
                listener.onClipClick();
            } else {
                listener.onPageRecordClick(v);
            }
        } else if (id == R.id.panel_btn_bookmark) {
            // The flag flips only when the host calls setBookmarkActivated back.
            listener.onBookmark(!bookmarked);
        } else if (id == R.id.panel_btn_sign) {
            listener.onSignButtonPressed();
        } else if (id == R.id.panel_btn_crop) {
            listener.onPageSnapClick(v);
        } else if (id == R.id.panel_tool_image) {
            // The host asks whether the image tool was already the last one before it becomes so.
            if (callback != null) {
                callback.pickImage();
            }
            // The image tool neither sets annotationStarted nor calls the listener, and
            // selectLastActiveTool never replays it.
            lastActiveToolId = id;
        } else if (id == R.id.panel_tool_laser) {
            // The laser is a toggle. annotationStarted takes the same value as the button's
            // selected state, so switching the laser off lets the next tap post an idle hide
            // again.
            boolean selected = !v.isSelected();
            v.setSelected(selected);
            lastActiveToolId = id;
            annotationStarted = selected;
            listener.onLaserPointerClick(v, selected);
        } else if (mAnnotationBtnIdShapeDrawStyleMap.containsKey(id)) {
            // Only the text tool gets here, because the laser id is caught above. The first tap
            // starts annotation and later taps switch tool; both pass the button id.
            lastActiveToolId = id;
            if (annotationStarted) {
                listener.onAnnotationToolSelected(id);
            } else {
                annotationStarted = true;
                listener.onAnnotationStarted(id);
            }
        } else if (id == R.id.panel_btn_undo) {
            listener.undo(v);
        } else if (id == R.id.panel_btn_redo) {
            listener.redo(v);
        } else if (id == R.id.panel_btn_annotation_done) {
            // Done closes the tray through stopAnnotation, which tells the listener only if a tool
            // had started.
            stopAnnotation();
        } else if (id == R.id.panel_btn_clip_start) {
            listener.onPageRecordClick(v);
        } else if (id == R.id.panel_btn_clip_camera) {
            listener.onStartCamera(CameraCapture.VideoCaptureSource.Front);
        } else if (id == R.id.panel_btn_clip_file) {
            listener.onClipFileSelectorClick();
        } else if (id == R.id.panel_btn_clip_cancel) {
            // Cancel only swaps the bars back and makes no listener call.
            clipBar.setVisibility(GONE);
            toolbar.setVisibility(VISIBLE);
        } else if (recordStatusListener != null) {
            // Record bar buttons are handled only when a record status listener is set; otherwise
            // their taps are dropped.
            if (id == R.id.panel_btn_rec_pause) {
                // Pauses while running. When paused, it resumes only if onPreResumeRec agrees. The
                // label and recPaused change only when the host later calls onRecPaused or
                // onRecResumed.
                if (!recPaused) {
                    recordStatusListener.onPauseRec();
                } else if (recordStatusListener.onPreResumeRec()) {
                    recordStatusListener.onResumeRec();
                }
            } else if (id == R.id.panel_btn_rec_stop) {
                recordStatusListener.onStopRec(v);
            } else if (id == R.id.panel_btn_rec_cancel) {
                recordStatusListener.onCancelRec();
            }
        }
    }

    // Title bar

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setSignTitle(String title) {
        // Same effect as setTitle; neither touches pageTitle, so showSignPanel(false) still
        // restores the page title.
        titleView.setText(title);
    }

    /**
     * The title of the page in front; shown while no sign panel is up.
     */
    public void setPageTitle(String title) {
        pageTitle = title;
        if (!signPanel) {
            titleView.setText(title);
        }
    }

    public void showActionBarRightButton(boolean visible) {
        showActionBarRightButton(visible, true);
    }

    public void showActionBarRightButton(boolean visible, boolean enabled) {
        int stage = AnnotationDataMgr.getInstance().getSignStage();
        // The label follows the sign stage: 2 reads Submit, 1 and 4 read Next, and anything else
        // reads Done. Stage 3 therefore reads Done even though a tap in that stage leads to
        // signing.
        rightButton.setText(stage == 2 ? R.string.Submit : stage == 4 || stage == 1 ? R.string.Next : R.string.Done);
        rightButton.setVisibility(visible ? VISIBLE : GONE);
        rightButton.setEnabled(enabled);
        // The text and image right buttons share one spot. Showing one hides the other, while
        // hiding one leaves the other as it was.
        if (visible) {
            rightImageButton.setVisibility(GONE);
        }
    }

    public void showActionBarRightImageButton(boolean visible) {
        rightImageButton.setVisibility(visible ? VISIBLE : GONE);
        if (visible) {
            rightButton.setVisibility(GONE);
        }
    }

    // Whole panel

    public void showActionPanel() {
        topBar.setVisibility(VISIBLE);
        bottomBars.setVisibility(VISIBLE);
        // Showing starts a fresh idle countdown if restartIdleTimer's conditions allow it.
        restartIdleTimer();
    }

    public void hideActionPanel() {
        // Any pending idle hide is dropped, since the panel is hiding now.
        removeCallbacks(hideOnIdle);
        // With a sign panel the top bar, whose buttons lead the signing steps, stays up and only
        // the bottom bars go.
        if (signPanel) {
            bottomBars.setVisibility(GONE);
        } else {
            topBar.setVisibility(GONE);
            bottomBars.setVisibility(GONE);
        }
    }

    public void toggleActionPanelState(boolean show) {
        if (show) {
            showActionPanel();
        } else {
            hideActionPanel();
        }
    }

    /**
     * A tap on the page shows the panel, or hides it when it is shown.
     */
    public void onSingleTap() {
        // The bottom bars decide the state because hideActionPanel always hides them; a top bar
        // left up in a sign panel does not count as shown.
        toggleActionPanelState(bottomBars.getVisibility() != VISIBLE);
    }

    public void enableIdleHandler(boolean enabled) {
        // Turning it off also cancels a pending hide, because restartIdleTimer then only removes
        // and never posts.
        idleHandlerEnabled = enabled;
        restartIdleTimer();
    }

    private void restartIdleTimer() {
        // Clearing the old post first keeps at most one hide pending. A new one is posted only
        // outside sign panels, recording and annotation. For example, taps at 0 s and 3 s hide the
        // panel at 8 s.
        removeCallbacks(hideOnIdle);
        if (idleHandlerEnabled && !signPanel && !recStarted && !annotationStarted) {
            postDelayed(hideOnIdle, IDLE_HIDE_DELAY);
        }
    }

    public void onPause() {
        // Leaves no hide pending while the host is paused; onResume posts a fresh full delay.
        removeCallbacks(hideOnIdle);
    }

    public void onResume() {
        restartIdleTimer();
    }

    /**
     * The sign panel takes the place of the main toolbar while a document is signed.
     */
    public void showSignPanel(boolean show) {
        // In both directions the tray closes and the top bar shows; annotationStarted is not
        // cleared here.
        signPanel = show;
        toolbar.setVisibility(show ? GONE : VISIBLE);
        annotationTray.setVisibility(GONE);
        topBar.setVisibility(VISIBLE);
        // Leaving restores the stored page title; entering leaves the title to setSignTitle.
        if (!show) {
            titleView.setText(pageTitle);
        }
    }

    public boolean hasSignPanel() {
        return signPanel;
    }

    public void updateMainToolbar() {
        // Brings the toolbar back only when nothing else holds its place: no sign panel,
        // annotation, recording or open clip bar. It never hides the toolbar.
        if (!signPanel && !annotationStarted && !recStarted && clipBar.getVisibility() != VISIBLE) {
            toolbar.setVisibility(VISIBLE);
        }
    }

    // Pagination

    public void showPaginationView(boolean show) {
        paginationBar.setVisibility(show ? VISIBLE : GONE);
    }

    public void updatePaginationBar(String text, boolean enabled, int marginBottom) {
        paginationText.setText(text);
        paginationText.setEnabled(enabled);
        // The parent must give the bar margin layout params, or the cast throws. Setting the
        // params again makes the new margin take effect.
        MarginLayoutParams params = (MarginLayoutParams) paginationBar.getLayoutParams();
        params.bottomMargin = marginBottom;
        paginationBar.setLayoutParams(params);
    }

    public void updatePaginationButtons(int position, int count) {
        // The position counts from zero. With 5 pages, position 0 disables prev and position 4
        // disables next; a count of 0 or 1 disables both.
        prevButton.setEnabled(position > 0);
        nextButton.setEnabled(position < count - 1);
    }

    public HListView getPageThumbListView() {
        return pageThumbList;
    }

    // Main toolbar

    public void setCommentsCount(int count) {
        // A count of 3 gives the label followed by " (3)"; 0 or less shows the label alone.
        String label = getResources().getString(R.string.Comments);
        commentsButton.setText(count > 0 ? label + " (" + count + ")" : label);
    }

    public void setBookmarkActivated(boolean activated) {
        bookmarked = activated;
        bookmarkButton.setActivated(activated);
    }

    public void showPageCommentsButtonEnabled(boolean enabled) {
        commentsButton.setEnabled(enabled);
    }

    public void showPageAnnotationButtonEnabled(boolean enabled, boolean laserEnabled) {
        // The annotate button stays usable while either the drawing tools or the laser may be
        // used; each tool button follows its own flag.
        annotateButton.setEnabled(enabled || laserEnabled);
        findViewById(R.id.panel_tool_text).setEnabled(enabled);
        findViewById(R.id.panel_tool_image).setEnabled(enabled);
        findViewById(R.id.panel_tool_laser).setEnabled(laserEnabled);
    }

    public void showPageRecButtonEnabled(boolean enabled) {
        recordButton.setEnabled(enabled);
    }

    public void showBookmarkButton(boolean show) {
        bookmarkButton.setVisibility(show ? VISIBLE : GONE);
    }

    public void showSignBtnEnabled(boolean enabled) {
        signButton.setEnabled(enabled);
    }

    public void showCropButton(boolean show) {
        cropButton.setVisibility(show ? VISIBLE : GONE);
    }

    // Annotation

    public void setDefaultPenSize(int size) {
        defaultPen[0] = size;
    }

    public void setDefaultPenColor(int color) {
        defaultPen[1] = color;
    }

    public void setDefaultHighlightSize(int size) {
        defaultHighlight[0] = size;
    }

    public void setDefaultHighlightColor(int color) {
        defaultHighlight[1] = color;
    }

    public void setDefaultArrowSize(int size) {
        defaultArrow[0] = size;
    }

    public void setDefaultArrowColor(int color) {
        defaultArrow[1] = color;
    }

    /**
     * Shows the tools that config has a bit for (text 1, laser pointer 2, image 4); -1 shows all.
     */
    public void updateAnnotationTools(int config) {
        findViewById(R.id.panel_tool_text).setVisibility((config & TOOL_TEXT) != 0 ? VISIBLE : GONE);
        findViewById(R.id.panel_tool_laser).setVisibility((config & TOOL_LASER) != 0 ? VISIBLE : GONE);
        findViewById(R.id.panel_tool_image).setVisibility((config & TOOL_IMAGE) != 0 ? VISIBLE : GONE);
    }

    public void switchToAnnotationTray() {
        // Also cancels the idle hide. If no tool has started, for example after the image tool,
        // the next tap posts a hide again.
        toolbar.setVisibility(GONE);
        annotationTray.setVisibility(VISIBLE);
        removeCallbacks(hideOnIdle);
    }

    /**
     * Starts annotating again with the tool used last.
     */
    public void selectLastActiveTool() {
        // Replays a tap through onClick, so it restarts the idle timer and starts or switches
        // annotation just as a user tap would. A laser that is already on gets toggled off. The
        // image tool is skipped, so no pickImage request is made. The tool must also be visible
        // and enabled.
        View tool = findViewById(lastActiveToolId);
        if (tool.getVisibility() == VISIBLE && tool.isEnabled() && lastActiveToolId != R.id.panel_tool_image) {
            onClick(tool);
        }
    }

    public boolean isLastActiveImage() {
        return lastActiveToolId == R.id.panel_tool_image;
    }

    public boolean isAnnotationBarShown() {
        return annotationTray.getVisibility() == VISIBLE;
    }

    public boolean isAnnotationStarted() {
        return annotationStarted;
    }

    public void stopAnnotation() {
        // Clears the laser selection and then lets updateMainToolbar decide on the toolbar. The
        // listener hears of the stop only if annotation had started, so two stops in a row call it
        // once.
        annotationTray.setVisibility(GONE);
        findViewById(R.id.panel_tool_laser).setSelected(false);
        boolean wasStarted = annotationStarted;
        annotationStarted = false;
        updateMainToolbar();
        if (wasStarted && listener != null) {
            listener.onAnnotationStopped();
        }
    }

    public void setShapeDrawTool(ShapeDrawStyle style) {
        // Selects the button whose style matches and deselects the rest. A style with no button
        // deselects all and leaves lastActiveToolId unchanged.
        for (Map.Entry<Integer, ShapeDrawStyle> entry : mAnnotationBtnIdShapeDrawStyleMap.entrySet()) {
            findViewById(entry.getKey()).setSelected(entry.getValue() == style);
            if (entry.getValue() == style) {
                lastActiveToolId = entry.getKey();
            }
        }
    }

    public void setUndoEnabled(boolean enabled) {
        undoButton.setEnabled(enabled);
    }

    public void setRedoEnabled(boolean enabled) {
        redoButton.setEnabled(enabled);
    }

    // Clips

    public void setVideoClipEnabled(boolean enabled) {
        videoClipEnabled = enabled;
    }

    /**
     * The clip bar: record the screen, with the camera or not, or choose the file to record.
     */
    public void showClipActionPanel(boolean fromClipBinder) {
        toolbar.setVisibility(GONE);
        clipBar.setVisibility(VISIBLE);
        // The file chooser button shows only for a clip binder. The camera button's visibility is
        // read from floatingCameraEnabled now, so later setFloatingCameraEnabled calls change only
        // its enabled state until the bar opens again.
        findViewById(R.id.panel_btn_clip_file).setVisibility(fromClipBinder ? VISIBLE : GONE);
        findViewById(R.id.panel_btn_clip_camera).setVisibility(floatingCameraEnabled ? VISIBLE : GONE);
    }

    public boolean isClipActionPanelShown() {
        return clipBar.getVisibility() == VISIBLE;
    }

    public void onClipFileOpened() {
        // Reopens the clip bar with the file chooser button shown.
        showClipActionPanel(true);
    }

    public void setFloatingCameraEnabled(boolean enabled) {
        floatingCameraEnabled = enabled;
        // Only enables or disables the button; whether it shows is decided the next time the clip
        // bar opens.
        findViewById(R.id.panel_btn_clip_camera).setEnabled(enabled);
    }

    public void onFloatingCameraStarted() {
        // The activated state marks the camera button while the floating camera runs;
        // onFloatingCameraStopped clears it.
        findViewById(R.id.panel_btn_clip_camera).setActivated(true);
    }

    public void onFloatingCameraStopped() {
        findViewById(R.id.panel_btn_clip_camera).setActivated(false);
    }

    public void startFullscreenCamera(int cameraId) {
        // Created on the first call and reused by later calls until stopCamera removes it.
        if (cameraView == null) {
            cameraView = new CameraView(getContext());
            cameraContainer.addView(cameraView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        cameraContainer.setVisibility(VISIBLE);
    }

    public CameraView getCameraView() {
        return cameraView;
    }

    public void stopCamera(boolean isSavePic) {
        // Hides the container and drops the view, so the next startFullscreenCamera builds a new
        // one.
        cameraContainer.setVisibility(GONE);
        if (cameraView != null) {
            cameraContainer.removeView(cameraView);
            cameraView = null;
        }
    }

    public boolean isRecStarted() {
        return recStarted;
    }

    public void onRecStarted() {
        // Switches to the record bar: the clip bar and toolbar hide, the pause button reads Pause,
        // and the idle hide is cancelled. No new hide is posted until onRecStopped clears
        // recStarted.
        recStarted = true;
        recPaused = false;
        clipBar.setVisibility(GONE);
        toolbar.setVisibility(GONE);
        recordBar.setVisibility(VISIBLE);
        pauseButton.setText(R.string.Pause);
        removeCallbacks(hideOnIdle);
        if (recordStatusListener != null) {
            recordStatusListener.showRecIndicator(true);
        }
    }

    public void onRecPaused() {
        // Only the label and flag change; the next pause-button tap then asks to resume.
        recPaused = true;
        pauseButton.setText(R.string.Resume);
    }

    public void onRecResumed() {
        recPaused = false;
        pauseButton.setText(R.string.Pause);
    }

    public void onRecStopped() {
        // Resets both flags and closes every recording bar, including the alert, before
        // updateMainToolbar. That method needs recStarted false and the clip bar gone before it
        // brings the toolbar back.
        recStarted = false;
        recPaused = false;
        recordBar.setVisibility(GONE);
        recordAlert.setVisibility(GONE);
        clipBar.setVisibility(GONE);
        updateMainToolbar();
        if (recordStatusListener != null) {
            recordStatusListener.showRecIndicator(false);
        }
    }

    public void showRecordAlert(String message) {
        // The alert stays visible until onRecStopped hides it.
        recordAlert.setText(message);
        recordAlert.setVisibility(VISIBLE);
    }
}
