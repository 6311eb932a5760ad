/*
 * Rebuilds its page entity from arguments that hold the object id, the item id and a type tag. It
 * then picks an image, web or location container by the entity and the page type. On containers
 * that are not web pages, touches go through a GestureDetector. Its taps and long presses, like
 * the SignLayer callbacks, go up to the parent fragment when that parent is an AbsPagerFragment,
 * and are dropped otherwise. Starting field assignment or signing sets the sign stage on
 * AnnotationDataMgr, marks the page as being edited and adds one SignLayer over a BinderPage's
 * container. doneEdit saves first if asked, then cleans up the layer and removes it.
 */
package com.belrazo.binder.ui.page;

import android.graphics.RectF;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.am.svg.SvgElement;
import com.belrazo.binder.model.entity.BinderFile;
import com.belrazo.binder.model.entity.BinderPage;
import com.belrazo.binder.model.entity.EntityBase;
import com.belrazo.binder.model.entity.SignatureFile;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.ui.annotation.model.AnnotationDataMgr;
import com.belrazo.binder.ui.annotation.model.ShapeDrawStyle;
import com.belrazo.binder.ui.annotation.pageview.layer.SignLayer;
import com.belrazo.binder.ui.annotation.pageview.layer.drawer.DrawerBase;
import com.belrazo.binder.ui.page.image.ImagePageContainer;
import com.belrazo.binder.ui.page.web.WebPageContainer;
import com.belrazo.binder.ui.pageview.AbsPagerFragment;
import com.belrazo.binder.ui.pageview.ActionPanelCallback;
import com.belrazo.binder.ui.pageview.OnActionPanelListener;

import java.text.DateFormat;
import java.util.Date;

/**
 * One page of the page viewer: the container that shows the page, and the page's editing state
 * (whether it is edited, the annotation tool, colour and stroke). While its sign fields are
 * assigned or signed, a SignLayer over the page holds them and the selected one. Taps go to the
 * pager fragment that holds it.
 */
public class PageFragment extends Fragment implements DrawerBase.PageControl, SignLayer.Listener {
    private static final String ARG_OBJECT_ID = "object_id";
    private static final String ARG_ITEM_ID = "item_id";
    private static final String ARG_ENTITY_TYPE = "entity_type";
    /**
     * These type tags are stored in the arguments so onCreate can rebuild the right entity class.
     */
    private static final int TYPE_PAGE = 0;
    private static final int TYPE_FILE = 1;
    private static final int TYPE_SIGN_FILE = 2;

    /**
     * onCreate rebuilds this with only the object id and item id, so it is not the instance passed
     * to newInstance.
     */
    private EntityBase page;
    private PageContainer pageContainer;
    private boolean editing;
    private ShapeDrawStyle annotationTool;
    private int color;
    private int strokeWidth;
    /**
     * Non-null only between the start of field assignment or signing and the next doneEdit.
     */
    private SignLayer signLayer;

    public static PageFragment newInstance(EntityBase page) {
        Bundle args = new Bundle();
        args.putString(ARG_OBJECT_ID, page.getObjectId());
        args.putString(ARG_ITEM_ID, page.getId());
        // SignatureFile is tested first, so that class keeps its own tag even if it is also a
        // BinderFile.
        args.putInt(ARG_ENTITY_TYPE, page instanceof SignatureFile ? TYPE_SIGN_FILE : page instanceof BinderFile ? TYPE_FILE : TYPE_PAGE);
        PageFragment fragment = new PageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = requireArguments();
        int type = args.getInt(ARG_ENTITY_TYPE);
        // A missing type reads as 0, which rebuilds a BinderPage.
        page = type == TYPE_SIGN_FILE ? new SignatureFile() : type == TYPE_FILE ? new BinderFile() : new BinderPage();
        page.setObjectId(args.getString(ARG_OBJECT_ID));
        page.setId(args.getString(ARG_ITEM_ID));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Page types 20 and 60 use a web container and type 90 a location container. Files and all
        // other pages are shown as images.
        boolean web = page instanceof BinderPage && (((BinderPage) page).getType() == 20 || ((BinderPage) page).getType() == 60);
        boolean location = page instanceof BinderPage && ((BinderPage) page).getType() == 90;
        pageContainer = web ? new WebPageContainer(inflater.getContext())
                : location ? PageContainerProvider.getPageContainerFactory().createLocationPageContainer(inflater.getContext())
                : new ImagePageContainer(inflater.getContext());
        pageContainer.setPage(page);
        final GestureDetector detector = new GestureDetector(inflater.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down lets the detector see the rest of the gesture. If the
                // listener returned false for the down event, no tap or long press would ever be
                // detected.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                onPageTapped(e);
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                AbsPagerFragment pager = getPager();
                if (pager != null) {
                    pager.onLongTapConfirmed(e);
                }
            }
        });
        // Web containers get no listener, so this fragment does not forward taps on them to the
        // pager.
        if (!web) {
            pageContainer.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return detector.onTouchEvent(event);
                }
            });
        }
        return pageContainer;
    }

    private void onPageTapped(MotionEvent e) {
        AbsPagerFragment pager = getPager();
        if (pager != null) {
            pager.onSingleTapConfirmed(e);
        }
    }

    private AbsPagerFragment getPager() {
        Fragment parent = getParentFragment();
        // This is null when the fragment is not hosted in an AbsPagerFragment, and then taps and
        // sign callbacks are dropped.
        return parent instanceof AbsPagerFragment ? (AbsPagerFragment) parent : null;
    }

    public EntityBase getPage() {
        return page;
    }

    public PageContainer getPageContainer() {
        return pageContainer;
    }

    public void setPositionCommentEnable(boolean enabled) {
        // Only image containers take position comments, and other containers ignore the setting.
        if (pageContainer instanceof ImagePageContainer) {
            ((ImagePageContainer) pageContainer).setPositionCommentEnabled(enabled);
        }
    }

    /**
     * Shows the page again once its file changed (renamed, rotated, unlocked).
     */
    public void notifyFileUpdated(BinderFile file) {
        // A page that is not a BinderFile is cast to BinderPage to reach its file. If that file is
        // null, equals returns false and nothing is redrawn.
        BinderFile own = page instanceof BinderFile ? (BinderFile) page : ((BinderPage) page).getFile();
        // Before onCreateView the container is null, and nothing is redrawn.
        if (pageContainer != null && file != null && file.equals(own)) {
            pageContainer.setPage(page);
        }
    }

    /**
     * Shows the page's original image in place of its preview, downloading it when needed.
     */
    public void showOriginalImage() {
        // Only a BinderPage in an image container downloads the original; other pages ignore the
        // call.
        if (page instanceof BinderPage && pageContainer instanceof ImagePageContainer) {
            ((BinderPage) page).downloadOriginalImage((ImagePageContainer) pageContainer);
        }
    }

    public void startEdit() {
        // This only sets the flag; sign layers are made in startSignStage.
        editing = true;
    }

    public void doneEdit(boolean save) {
        editing = false;
        // Leaving edit mode clears the tool but keeps the colour and stroke width for the next
        // edit.
        annotationTool = null;
        if (signLayer != null) {
            if (save) {
                // When saving, the selected field is completed with no callback before the layer
                // is torn down.
                signLayer.doneSelectedElement(null);
            }
            signLayer.cleanup();
            pageContainer.removeView(signLayer);
            // Dropping the reference means the next sign stage builds a new layer.
            signLayer = null;
        }
    }

    public void setAnnotationTool(ShapeDrawStyle tool) {
        annotationTool = tool;
    }

    public ShapeDrawStyle getCurrentAnnotationTool() {
        return annotationTool;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public void startAssignFields() {
        // Stage 1 is used for assigning fields.
        startSignStage(1);
    }

    public void doneAssignFields() {
        doneEdit(true);
    }

    /**
     * Starts signing: signNow when the user places and fills in the fields at once (stage 4),
     * else the fields assigned to the signer are filled in (stage 2).
     */
    public void startSign(boolean signNow) {
        startSignStage(signNow ? 4 : 2);
    }

    private void startSignStage(int stage) {
        // The stage is stored on the AnnotationDataMgr singleton every time, even when the layer
        // already exists.
        AnnotationDataMgr.getInstance().setSignStage(stage);
        startEdit();
        // There is one layer per page: a second start keeps the existing layer and only changes
        // the stage. Files get no layer, and neither does a page whose container is not built yet.
        if (signLayer == null && page instanceof BinderPage && pageContainer != null) {
            signLayer = new SignLayer(pageContainer.getContext(), (BinderPage) page, this, this);
            // The layer fills the container, so it covers the whole page.
            pageContainer.addView(signLayer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void doneSign() {
        doneEdit(true);
    }

    public void donePreviewBeforeSign() {
        // Preview ends the same way as signing, saving the selected field.
        doneSign();
    }

    public boolean isElementSelected() {
        return signLayer != null && signLayer.isElementSelected();
    }

    public String getCurrentElementId() {
        return signLayer != null ? signLayer.getSelectedElementId() : null;
    }

    public void selectElementById(String elementId) {
        if (signLayer != null) {
            signLayer.selectElementById(elementId);
        }
    }

    public void doneSelectedElement() {
        doneSelectedElement(null);
    }

    public void doneSelectedElement(Interactor.Callback<Void> callback) {
        if (signLayer != null) {
            signLayer.doneSelectedElement(callback);
        } else if (callback != null) {
            callback.onCompleted(null);
        }
    }

    public void invalidateSvgLayer() {
        if (signLayer != null) {
            signLayer.invalidate();
        }
        if (pageContainer != null) {
            pageContainer.invalidate();
        }
    }

    /**
     * Pages are shown fitted to the view, with no zoom of their own to undo.
     */
    public void resetSuppMatrix() {
        // This only redraws, since no matrix is kept to reset.
        invalidateSvgLayer();
    }

    @Override
    public void onFieldDropped(int type) {
        AbsPagerFragment pager = getPager();
        if (pager != null) {
            // The dropped field's type goes to the pager unchanged.
            pager.notifyFieldStateChange(type);
        }
    }

    @Override
    public void onElementSelected(SvgElement element) {
        AbsPagerFragment pager = getPager();
        if (pager != null) {
            pager.getSelectElement(element);
        }
    }

    @Override
    public boolean isAllElementSigned() {
        // False when the parent is not an ActionPanelCallback; otherwise the pager is asked with a
        // null argument.
        return getPager() instanceof ActionPanelCallback && ((ActionPanelCallback) getPager()).isAllElementSigned(null);
    }

    /** The page has no context menu of its own for a selected field. */
    @Override
    public void showSelectContextMenu(RectF bounds, ShapeDrawStyle style, boolean isEditing) {
    }

    @Override
    public void showActionBarRightButton(boolean show) {
        if (getPager() != null) {
            getPager().showActionBarRightButton(show);
        }
    }

    @Override
    public String getSignaturePath() {
        return getPager() instanceof ActionPanelCallback ? ((ActionPanelCallback) getPager()).getSignaturePath() : null;
    }

    @Override
    public String getInitialsPath() {
        return getPager() instanceof ActionPanelCallback ? ((ActionPanelCallback) getPager()).getInitialsPath() : null;
    }

    /** Signature and initials are made on the sign screen, which then opens the document again. */
    @Override
    public void editSignature() {
        // Only a pager that is an OnActionPanelListener reacts; for any other parent the request
        // is ignored.
        if (getPager() instanceof OnActionPanelListener) {
            ((OnActionPanelListener) getPager()).onBeforeSignConfirm();
        }
    }

    @Override
    public void editInitials() {
        // Initials take the same path as the signature.
        editSignature();
    }

    @Override
    public String formatDate(Date date) {
        // Uses the default date style of the default locale.
        return DateFormat.getDateInstance().format(date);
    }
}
