package com.belrazo.binder.ui.page;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.belrazo.binder.model.entity.BinderFile;
import com.belrazo.binder.model.entity.BinderPage;
import com.belrazo.binder.model.entity.EntityBase;
import com.belrazo.binder.model.entity.SignatureFile;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.ui.annotation.model.ShapeDrawStyle;
import com.belrazo.binder.ui.page.image.ImagePageContainer;
import com.belrazo.binder.ui.page.web.WebPageContainer;
import com.belrazo.binder.ui.pageview.AbsPagerFragment;

/**
 * One page of the page viewer: the container that shows the page, and the page's editing state
 * (whether it is edited, the annotation tool, colour and stroke, and the selected sign element).
 * Taps go to the pager fragment that holds it.
 */
public class PageFragment extends Fragment {
    private static final String ARG_OBJECT_ID = "object_id";
    private static final String ARG_ITEM_ID = "item_id";
    private static final String ARG_ENTITY_TYPE = "entity_type";
    private static final int TYPE_PAGE = 0;
    private static final int TYPE_FILE = 1;
    private static final int TYPE_SIGN_FILE = 2;

    private EntityBase page;
    private PageContainer pageContainer;
    private boolean editing;
    private ShapeDrawStyle annotationTool;
    private int color;
    private int strokeWidth;
    private String selectedElementId;

    public static PageFragment newInstance(EntityBase page) {
        Bundle args = new Bundle();
        args.putString(ARG_OBJECT_ID, page.getObjectId());
        args.putString(ARG_ITEM_ID, page.getId());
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
        page = type == TYPE_SIGN_FILE ? new SignatureFile() : type == TYPE_FILE ? new BinderFile() : new BinderPage();
        page.setObjectId(args.getString(ARG_OBJECT_ID));
        page.setId(args.getString(ARG_ITEM_ID));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        boolean web = page instanceof BinderPage && (((BinderPage) page).getType() == 20 || ((BinderPage) page).getType() == 60);
        pageContainer = web ? new WebPageContainer(inflater.getContext()) : new ImagePageContainer(inflater.getContext());
        pageContainer.setPage(page);
        final GestureDetector detector = new GestureDetector(inflater.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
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
        return parent instanceof AbsPagerFragment ? (AbsPagerFragment) parent : null;
    }

    public EntityBase getPage() {
        return page;
    }

    public PageContainer getPageContainer() {
        return pageContainer;
    }

    public void setPositionCommentEnable(boolean enabled) {
        if (pageContainer instanceof ImagePageContainer) {
            ((ImagePageContainer) pageContainer).setPositionCommentEnabled(enabled);
        }
    }

    /**
     * Shows the page again once its file changed (renamed, rotated, unlocked).
     */
    public void notifyFileUpdated(BinderFile file) {
        BinderFile own = page instanceof BinderFile ? (BinderFile) page : ((BinderPage) page).getFile();
        if (pageContainer != null && file != null && file.equals(own)) {
            pageContainer.setPage(page);
        }
    }

    /**
     * Shows the page's original image in place of its preview, downloading it when needed.
     */
    public void showOriginalImage() {
        if (page instanceof BinderPage && pageContainer instanceof ImagePageContainer) {
            ((BinderPage) page).downloadOriginalImage((ImagePageContainer) pageContainer);
        }
    }

    public void startEdit() {
        editing = true;
    }

    public void doneEdit(boolean save) {
        editing = false;
        annotationTool = null;
        selectedElementId = null;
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
        startEdit();
    }

    public void doneAssignFields() {
        doneEdit(true);
    }

    /**
     * Starts signing; preview is true when the signer first looks the document over.
     */
    public void startSign(boolean preview) {
        startEdit();
    }

    public void doneSign() {
        doneEdit(true);
    }

    public void donePreviewBeforeSign() {
        doneSign();
    }

    public boolean isElementSelected() {
        return selectedElementId != null;
    }

    public String getCurrentElementId() {
        return selectedElementId;
    }

    public void selectElementById(String elementId) {
        selectedElementId = elementId;
        invalidateSvgLayer();
    }

    public void doneSelectedElement() {
        doneSelectedElement(null);
    }

    public void doneSelectedElement(Interactor.Callback<Void> callback) {
        selectedElementId = null;
        invalidateSvgLayer();
        if (callback != null) {
            callback.onCompleted(null);
        }
    }

    public void invalidateSvgLayer() {
        if (pageContainer != null) {
            pageContainer.invalidate();
        }
    }

    /**
     * Pages are shown fitted to the view, with no zoom of their own to undo.
     */
    public void resetSuppMatrix() {
        invalidateSvgLayer();
    }
}
