/*
 * Abstract host of a page pager. onCreate rebuilds the binder and the opened entity from parcelled
 * arguments, and onViewCreated attaches a CorePagerAdapter to the CorePager in the layout. Each
 * onResume with auto reload on refills the adapter from the opened entity's file and selects the
 * page that was in front. Subclasses supply the layout and the callbacks the pages call; the page
 * change and click hooks are empty here. It also picks an image through another app and imports it
 * into the binder as a new file.
 */
package com.belrazo.binder.ui.pageview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.am.svg.SvgElement;
import com.belrazo.binder.model.entity.BinderFile;
import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.BinderPage;
import com.belrazo.binder.model.entity.BinderPageElement;
import com.belrazo.binder.model.entity.BinderPositionComment;
import com.belrazo.binder.model.entity.EntityBase;
import com.belrazo.binder.model.interactor.FileImportInteractor;
import com.belrazo.binder.model.interactor.FileImportInteractorImpl;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.ui.annotation.model.ShapeDrawStyle;
import com.belrazo.binder.ui.base.MXFragment;
import com.belrazo.binder.ui.common.AlertDialogFragment;
import com.belrazo.binder.ui.page.PageFragment;
import com.belrazo.binder.ui.pager.CorePager;
import com.belrazo.binder.ui.pager.CorePagerAdapter;
import com.belrazo.binder.ui.task.ImageProcessor;
import com.belrazo.binder.ui.util.PageSourceHelper;
import com.belrazo.binder.ui.vo.BinderFileVO;
import com.belrazo.binder.ui.vo.BinderObjectVO;
import com.belrazo.binder.ui.vo.BinderPageVO;
import com.belrazo.common.framework.R;
import com.belrazo.util.Log;

import org.parceler.Parcels;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the page viewer. Its arguments name the binder ("BinderObjectVO") and the page or file
 * it opens with ("BinderPageVO" or "BinderFileVO"); it shows the pages of that file in a pager,
 * one PageFragment each, and takes the taps and events of those pages. Each time it resumes, the
 * pages of the opened file are read again, unless the pager was given a page list of its own.
 */
public abstract class AbsPagerFragment extends MXFragment implements View.OnClickListener,
        AlertDialogFragment.OnDismissListener, ViewPager.OnPageChangeListener {
    private static final String TAG = "AbsPagerFragment";
    /** PageSourceHelper's request code of a picked image. */
    private static final int REQUEST_CODE_PICK_IMAGE = 2;

    protected BinderObject mBinder;
    protected EntityBase mOpenedPage;
    protected CorePager mPager;
    protected CorePagerAdapter mPagerAdapter;
    private boolean editingMode;

    protected abstract int getLayoutResId();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws when the fragment has no arguments. The binder entry is
        // required, since without it toBinderObject is called on null.
        Bundle args = requireArguments();
        BinderObjectVO binderVO = Parcels.unwrap(args.getParcelable(BinderObjectVO.class.getSimpleName()));
        mBinder = binderVO.toBinderObject();
        BinderPageVO pageVO = Parcels.unwrap(args.getParcelable(BinderPageVO.class.getSimpleName()));
        BinderFileVO fileVO = Parcels.unwrap(args.getParcelable(BinderFileVO.class.getSimpleName()));
        // A page argument wins over a file argument. The page is a new BinderPage carrying only
        // its object id and item id. With neither argument mOpenedPage stays null, and the pager
        // ends up empty.
        if (pageVO != null) {
            mOpenedPage = new BinderPage();
            mOpenedPage.setObjectId(pageVO.getObjectId());
            mOpenedPage.setId(pageVO.getItemId());
        } else if (fileVO != null) {
            // A sign file becomes a SignatureFile, any other file a BinderFile.
            mOpenedPage = fileVO.isSignFile() ? fileVO.toSignatureFile() : fileVO.toBinderFile();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in mRootView as well as returned.
        mRootView = inflater.inflate(getLayoutResId(), container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The layout from getLayoutResId must contain a CorePager with the id page_pager.
        mPager = (CorePager) view.findViewById(R.id.page_pager);
        // The child fragment manager ties the page fragments to this fragment's lifecycle.
        mPagerAdapter = new CorePagerAdapter(getChildFragmentManager());
        mPager.setAdapter(mPagerAdapter);
        // This fragment hears every page change through its own onPageSelected and related hooks.
        mPager.addOnPageChangeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Once the pager's auto reload is turned off, resuming leaves its pages as they are.
        if (mPager.isAutoReloadEnabled()) {
            reloadPages();
        }
    }

    /**
     * Shows the pages of the opened file again, keeping the page in front (at first, the opened
     * page).
     */
    private void reloadPages() {
        // The page in front is read before the adapter is refilled. On the first reload the
        // adapter is empty, getCurrentPage gives null, and the opened entity is used.
        EntityBase current = getCurrentPage() != null ? getCurrentPage() : mOpenedPage;
        List<EntityBase> pages = new ArrayList<>();
        // An opened file supplies its own pages; an opened page supplies those of its file.
        BinderFile file = mOpenedPage instanceof BinderFile ? (BinderFile) mOpenedPage
                : mOpenedPage instanceof BinderPage ? ((BinderPage) mOpenedPage).getFile() : null;
        if (file != null) {
            pages.addAll(file.getPages());
        }
        // With no file, or an empty one, the opened entity becomes the only page.
        if (pages.isEmpty() && mOpenedPage != null) {
            pages.add(mOpenedPage);
        }
        mPagerAdapter.reload(pages);
        onDataSetChanged();
        if (pages.isEmpty()) {
            notifyPagerEmpty();
            return;
        }
        // An entity missing from the new list gives -1, which is raised to 0, so the pager falls
        // back to the first page; a current page at index 2 of 5 stays at 2.
        int position = Math.max(mPagerAdapter.getPagePosition(current), 0);
        Log.i(TAG, "reloadPages: count={}, position={}", pages.size(), position);
        // Moving to the item that is already current wouldn't call onPageSelected, so it is called
        // directly to let subclasses set up the reloaded page.
        if (position == mPager.getCurrentItem()) {
            notifyPageSelected(position);
        } else {
            mPager.setCurrentItemImmediately(position);
        }
    }

    /**
     * Called after the pager's pages were loaded again.
     */
    protected void onDataSetChanged() {
    }

    public PageFragment getPrimaryFragment() {
        // Null before the view exists, or while the page in front isn't a PageFragment.
        Object item = mPagerAdapter != null ? mPagerAdapter.getPrimaryItem() : null;
        return item instanceof PageFragment ? (PageFragment) item : null;
    }

    public EntityBase getCurrentPage() {
        // Null before the view is created, and for a current item outside the list.
        return mPagerAdapter != null && mPager != null ? mPagerAdapter.getPage(mPager.getCurrentItem()) : null;
    }

    public EntityBase getOpenedPage() {
        return mOpenedPage;
    }

    public int getCurrentItem() {
        // mPager is set in onViewCreated, so this method and setCurrentItem need the view to
        // exist.
        return mPager.getCurrentItem();
    }

    public void setCurrentItem(int position) {
        // Unlike setCurrentItemImmediately, the pager may animate this move.
        mPager.setCurrentItem(position);
    }

    public int getPagePosition(EntityBase page) {
        return mPagerAdapter.getPagePosition(page);
    }

    /**
     * Tells of the page at position as if the pager had just moved there.
     */
    public void notifyPageSelected(int position) {
        // This calls the fragment's own listener method, which is empty here, so only a subclass
        // override does anything.
        onPageSelected(position);
    }

    protected boolean hasWritePermission() {
        // Without a binder there is no write permission.
        return mBinder != null && mBinder.canWrite();
    }

    /**
     * While a page is edited (annotated or signed) the pager doesn't move on a swipe.
     */
    public void onEditMode(boolean editing) {
        editingMode = editing;
        // Editing turns swipes off, and ending it turns them back on.
        mPager.setPagingEnabled(!editing);
    }

    public boolean isEditingMode() {
        return editingMode;
    }

    /**
     * Ends the selection of an element on the page in front, which takes its menu away.
     */
    public void hideSelectContextMenu() {
        PageFragment page = getPrimaryFragment();
        // Only a page with a selected element is asked to finish it.
        if (page != null && page.isElementSelected()) {
            page.doneSelectedElement();
        }
    }

    /**
     * Lets the user choose an image to put on the page.
     */
    public void pickImage() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // The chosen item comes back in onActivityResult under this request code.
        startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_PICK_IMAGE) {
            // The request code, result code and data go on to PageSourceHelper, whose callback
            // gets the processed image in message.obj.
            PageSourceHelper.onActivityResult(getContext(), new PageSourceHelper.PageSourceCallback() {
                @Override
                public void onPostExecute(Message message) {
                    addImageFile((ImageProcessor.BitmapInfo) message.obj);
                }
            }, requestCode, resultCode, data);
        }
    }

    /**
     * The picked image goes into the binder as a file of its own.
     */
    private void addImageFile(ImageProcessor.BitmapInfo image) {
        // A null image, or one without a path, adds nothing.
        if (image == null || image.path == null) {
            return;
        }
        File file = new File(image.path);
        // A new interactor bound to this binder is made for each picked image.
        FileImportInteractor files = new FileImportInteractorImpl();
        files.init(mBinder);
        // The name and size are read from the file on disk, with File.length giving 0 for a path
        // that doesn't exist; the creation time is now.
        files.createImageFile(null, file.getName(), null, file.length(), System.currentTimeMillis(), image.path, null,
                false, null, new Interactor.Callback<BinderFile>() {
                    @Override
                    public void onCompleted(BinderFile result) {
                        // Success and failure are only logged; the pager isn't refilled here.
                        Log.i(TAG, "addImageFile: added {}", result);
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        Log.e(TAG, "addImageFile: errorCode={}, message={}", errorCode, message);
                    }
                });
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * A tap on the page in front.
     */
    public void onSingleTapConfirmed(MotionEvent e) {
    }

    /**
     * A long tap on the page in front.
     */
    public void onLongTapConfirmed(MotionEvent e) {
    }

    /**
     * A sign field of the given type was dropped on or taken off the page (0: any).
     */
    public void notifyFieldStateChange(int state) {
        // Here the state change is only logged; subclasses override this to act on it.
        Log.d(TAG, "notifyFieldStateChange: state={}", state);
    }

    // What the pages tell the viewer.

    public abstract void showPositionComment(BinderPositionComment comment);

    public abstract void onPositionChanged(BinderPositionComment comment, float x, float y);

    public abstract void getSelectElement(SvgElement svgElement);

    public abstract void checkSigneeHasElement(BinderPageElement element);

    public abstract void notifyFileUpdated(BinderFile file);

    /**
     * Called by reloadPages when there is no page to show, before any position is set.
     */
    public abstract void notifyPagerEmpty();

    public abstract void onEnterPassword(BinderFile binderFile);

    public abstract void onDownloadRequested(String url, String contentDisposition, String mediaType,
                                             long contentLength, String fileName, String userAgent);

    public abstract void onPlayAudio(String url);

    public abstract void onPlayVideo(String url, String fileName);

    public abstract void onWebPageEditStarted();

    public abstract boolean showFileDeleteDialog();

    public abstract void showActionPanel();

    public abstract void hideActionPanel();

    public abstract void showActionBarRightButton(boolean visible);

    public abstract void setUndoEnabled(boolean enabled);

    public abstract void setRedoEnabled(boolean enabled);

    public abstract void setShapeDrawTool(ShapeDrawStyle style);
}
