package com.belrazo.binder.ui.pageview;

import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.Toast;
import com.baoyz.actionsheet.ActionSheet;
import com.belrazo.binder.model.entity.BinderFile;
import com.belrazo.binder.model.entity.BinderPage;
import com.belrazo.binder.model.entity.BinderPositionComment;
import com.belrazo.binder.model.entity.BinderSignatureElement;
import com.belrazo.binder.model.entity.EntityBase;
import com.belrazo.binder.ui.annotation.model.AnnotationDataMgr;
import com.belrazo.binder.ui.annotation.pageview.layer.PositionCommentLayer;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.clip.BelrazoClipClient;
import com.belrazo.binder.ui.clip2.FloatingWindowService;
import com.belrazo.binder.ui.clip2.RecordService;
import com.belrazo.binder.ui.common.AlertDialogFragment;
import com.belrazo.binder.ui.common.Navigator;
import com.belrazo.binder.ui.files.PageElementsDataProvider;
import com.belrazo.binder.ui.flaggr.Flaggr;
import com.belrazo.binder.ui.meet.LiveMeetManager;
import com.belrazo.binder.ui.page.PageFragment;
import com.belrazo.binder.ui.page.image.ImagePageContainer;
import com.belrazo.binder.ui.pageview.preview.SaveClipFragment;
import com.belrazo.binder.ui.pageview.sign.SigneeListAdapter;
import com.belrazo.binder.ui.pageview.widget.OnRecordStatusListener;
import com.belrazo.binder.ui.share.PageFeedShareHelper;
import com.belrazo.binder.ui.util.AndroidUtils;
import com.belrazo.binder.ui.util.BinderCapabilityHelper;
import com.belrazo.binder.ui.util.BinderFileUtil;
import com.belrazo.binder.ui.util.BinderPageUtil;
import com.belrazo.binder.ui.util.BinderUtil;
import com.belrazo.binder.ui.util.MXAlertDialog;
import com.belrazo.binder.ui.util.UIDevice;
import com.belrazo.binder.ui.vo.BinderFileVO;
import com.belrazo.binder.ui.vo.BinderPageVO;
import com.belrazo.binder.ui.vo.EntityVO;
import com.belrazo.common.framework.R;
import com.belrazo.sdk.chat.controller.ChatConfig;
import com.belrazo.sdk.chat.impl.ChatControllerImpl;
import com.belrazo.sdk.chat.model.ShareData;
import com.belrazo.sdk.common.impl.ActionListenerManager;
import com.belrazo.util.Log;

import ext.org.apache.commons.lang3.time.DateFormatUtils;

import it.sephiroth.android.library.widget.HListView;
import it.sephiroth.android.library.widget.a_2;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.londatiga.android.ActionItem;

import org.parceler.Parcels;

public class PagerFragmentImpl extends AbsPagerFragment implements OnActionPanelListener, ActionPanelCallback, a_2.d, PagerView, AlertDialogFragment.ViewDelegate, SigneeListAdapter.OnItemClickListener, BelrazoClipClient.OnRecordListener, FloatingWindowService.OnFloatingWindowListener, OnRecordStatusListener, PositionCommentLayer.PositionCommentDragListener {
    private static final String TAG = "PageView";
    private ChatConfig chatConfig;
    private PagerPresenter presenter;
    private BelrazoClipClient clipClient;
    private EntityBase currentEntity;
    private final Handler handler = new Handler();

    private int clipSizeLimitMode = 0;
    private boolean clipActionPending = false;
    private  PopupWindow popupWindow;
    private PageDetailActionPanel actionPanel;

    @Override
    public void onPageMoreClick(View anchor) {
        // In sign stage 3 only the file action menu is shown, in place of the per-page item list.
        if (AnnotationDataMgr.getInstance().getSignStage() == 3) {
            showFileActionMenu(anchor);
            return;
        }
        // Idle handling is paused while a menu is open. Both the action sheet and the popup turn
        // it back on when dismissed.
        setIdleHandlerEnabled(false);
        EntityBase entity = getCurrentPage();
        if (entity == null) {
            return;
        }

        // The capability helper combines binder rights with the owner-delegate flag. Each menu
        // entry appears only when both the page or file rule and this helper allow it.
        final BinderCapabilityHelper helper = new BinderCapabilityHelper(mBinder, presenter.ownerHasDelegate());
        final ArrayList<ActionItem> items = new ArrayList<ActionItem>();
        long pageDeleteExpireTime = BinderUtil.getFileDeleteExpireTime(chatConfig);
        if (entity instanceof BinderPage) {
            final BinderPage page = (BinderPage) entity;
            final BinderFile binderFile = page.getFile();
            if (BinderPageUtil.canSign(page) && helper.canSign()) {
                items.add(new ActionItem(14, R.string.sign_menu_title));
            }
            // File Info is the one entry that is always listed, for pages and for files alike.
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

            // Delete also requires that the binder's delete window has not expired. That window
            // comes from the chat config.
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

        // Phones get the bottom action sheet when the flag is on. Tablets, or phones with the flag
        // off, get a PopupMenu anchored to the tapped view.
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
                // The ActionItem id becomes the menu item id, and that id is passed to
                // handleFileMenuAction on click.
                popupMenu.getMenu().add(0, item.a(), 0, item.b());
            }
            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    handleFileMenuAction(item.getItemId());
                    // Returning false reports the click as not consumed by this listener.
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
    public void onPagePublicViewUrlRequestSuccess(BinderPage page, String url, String pwd, String title) {
        if(presenter!=null) {
            // A share listener registered on the chat controller takes over sharing entirely. The
            // built-in share sheet is used only when no such listener is set.
            ChatControllerImpl controller = (ChatControllerImpl) ActionListenerManager.getInstance().getObject(page.getBinderId(), "ChatController");
            if (controller!=null && controller.getShareActionListener()!=null) {
                controller.getShareActionListener().onAction(null, new ShareData(url, title));
                return;
            }
            // The share helper is a shared instance, so it is cleared before it is bound to this
            // presenter, activity and page.
            PageFeedShareHelper.getInstance().cleanup();
            PageFeedShareHelper.getInstance().setDataProvider((PageElementsDataProvider) presenter);
            PageFeedShareHelper.getInstance().setAttachedActivity(getActivity());
            PageFeedShareHelper.getInstance().setSource(page);
            // The share sheet is told whether the page has any elements, which decides whether
            // comments are offered along with it.
            boolean hasComments = ((PageElementsDataProvider) presenter).getPageElements(page).size()>0;
            PageFeedShareHelper.getInstance().showShareOptions(true,hasComments,url, 1);
        }
    }

    @Override
    public void onPageRecordClick(View anchor) {
        // Recording needs write permission on the binder. Without it the user sees a toast and
        // nothing else happens.
        if (!hasWritePermission()) {
            UIDevice.showLongToast(getActivity(),
                    ApplicationDelegate.getString(R.string.You_do_not_have_required_privileges_to_change_copy_or_share_the_binder,
                    getBinderName()));
            return;
        }

        // A clip cannot be recorded while a meet has audio running, because both would use the
        // audio device.
        if (LiveMeetManager.isMeetInProgress() && LiveMeetManager.getInst().isAudioStarted()) {
            MXAlertDialog.showAlert(ApplicationDelegate.getContext(), ApplicationDelegate.
                    getString(R.string.Concurrent_Audio_Device), null);
            return;
        }

        // Rotation stays locked while a clip is recorded. It is unlocked in onRecordError and
        // onRecordStopped.
        AndroidUtils.lockScreenRotation(true, getActivity());
        if(clipActionPending){
            Intent rsIntent = new Intent(getContext(), RecordService.class);
            getContext().bindService(rsIntent, recordServiceConnection, Context.BIND_AUTO_CREATE);
        }
        startFullscreenClip();
    }

    @Override
    public void onPageSelected(int position) {
        Log.i(TAG, "onPageSelected() called with: position = {}", position);

        super.onPageSelected(position);
        doneCreatePositionComments();
        hideSelectContextMenu();
        EntityBase page = null;
        if(mPagerAdapter != null) {
            Log.i(TAG, "onPageSelected: count={}", mPagerAdapter.getCount());

            page = mPagerAdapter.getPage(position);
            // Files and empty slots have no comments view. For a page, an open comments view is
            // reopened so it shows the new page.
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
                // Keeps the thumbnail strip's checked item and scroll position in step with the
                // pager.
                thumbList.b(position, true);
                thumbList.setSelection(position);
            }
            if (AnnotationDataMgr.getInstance().getSignStage() != 3) { // outside sign stage 3, refresh the sign button state
                actionPanel.showSignBtnEnabled(canCreateSign2());
            }
        }

        if(actionPanel != null) {
            if(!actionPanel.hasSignPanel()) {
                // These default to "1 of 1" for entities without a file, which leaves the
                // pagination bar disabled.
                int pageNo = 1, pageNum = 1;
                if(page instanceof BinderPage) {
                    BinderPage bp = (BinderPage)page;
                    // Pages of type 1 do not show pagination.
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

                    // During a signing flow the comment count refers to the file being signed, not
                    // the visible page.
                    if (presenter != null && presenter.getCurrentSignFile() != null) {
                        presenter.preShowCommentCount(presenter.getCurrentSignFile());
                    } else {
                        if (presenter != null) presenter.preShowCommentCount(page);
                    }
                } else {
                    actionPanel.showPaginationView(false);
                    if(presenter != null) presenter.preShowCommentCount(page);
                }

                // The bar is enabled only when the file has more than one page.
                actionPanel.updatePaginationBar(getString(R.string.page_index_of_page_number, pageNo, pageNum), pageNum != 1, 0);
            } else {
                updatePagination();
            }
        }
        // Posted so it runs after the pager has switched its primary fragment. By then the
        // activity may already be gone.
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
                    // The position-comment tip is kept hidden while the clip action panel is
                    // visible.
                    if(!actionPanel.isClipActionPanelShown()) {
                        showPositionCommentTip();
                    }
                    updatePositionComments();
                }
                openFlowIfRequested();
            }
        });
        // expand neighbouring files into their pages
        mPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                int pos = position;
                boolean refresh = false;
                final int prePos = pos - 1;
                final int nextPos = pos + 1;
                if(prePos >= 0 && prePos < mPagerAdapter.getCount()) {
                    EntityBase prePage = mPagerAdapter.getPage(prePos);
                    if(prePage instanceof BinderFile) {
                        List<BinderPage> pages = ((BinderFile) prePage).getPages();
                        if(pages != null && !pages.isEmpty()) {
                            // The pages go in after the file and the file is removed second, so
                            // prePos points at the file until the insert is done.
                            mPagerAdapter.getPages().addAll(prePos + 1, pages);
                            mPagerAdapter.getPages().remove(prePos);
                            refresh = true;
                            // Expanding the previous neighbour pushes the current item right by
                            // one less than the number of pages. With a 3-page file at index 2 and
                            // the current item at 3, the pages take 2..4 and the current item
                            // moves to 3 + 3 - 1 = 5.
                            pos += pages.size() - 1;
                        }
                    }
                }
                if(nextPos >= 0 && nextPos < mPagerAdapter.getCount()) {
                    EntityBase nextPage = mPagerAdapter.getPage(nextPos);
                    if(nextPage instanceof BinderFile) {
                        List<BinderPage> pages = ((BinderFile) nextPage).getPages();
                        if(pages != null && !pages.isEmpty()) {
                            // Inserting after the current item leaves its index unchanged, so pos
                            // is not adjusted here.
                            mPagerAdapter.getPages().addAll(nextPos + 1, pages);
                            mPagerAdapter.getPages().remove(nextPos);
                            refresh = true;
                        }
                    }
                }
                // Jumping without animation keeps the same entity on screen after the indices
                // shift.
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
        if(presenter != null) {
            BinderPage binderPage = new BinderPage();
            // A bare BinderPage with only the binder's object id and the current page id is enough
            // to address the comment being moved.
            binderPage.setObjectId(mBinder.getObjectId());
            binderPage.setId(getCurrentPage().getId());
            presenter.updatePositionComment(binderPage, comment, x, y);
        }
    }

    @Override
    public boolean onPreResumeRec() {
        // Resuming is refused during any meet, whether or not meet audio has started. Starting a
        // recording is blocked only when meet audio is running.
        if (LiveMeetManager.isMeetInProgress()) {
            MXAlertDialog.showAlert(ApplicationDelegate.getContext(), ApplicationDelegate.
                    getString(R.string.Concurrent_Audio_Device), null);
            return false;
        }
        return true;
    }

    @Override
    public void onPrevPage() {
        // At the first item this does nothing and only logs a warning.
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
        PageFragment pageFragment = getPrimaryFragment();
        if (pageFragment != null) {
            String elementId = pageFragment.getCurrentElementId();
            BinderSignatureElement element = presenter.getPrevSignElement(elementId);
            // A null element means there is no earlier signature element, so the selection stays
            // where it is.
            if(element == null) {
                return;
            }
            selectSignatureElement(element);
        }
    }

    @Override
    public void onRecordError() {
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
        AndroidUtils.lockScreenRotation(true, getActivity());

        if (actionPanel != null) {
            actionPanel.onRecStarted();
        }

        // The page is captured when recording starts. The saved clip is tied to that page even if
        // the user swipes away during recording.
        currentEntity = getCurrentPage();
    }

    @Override
    public void onRecordStopped(final String path, long timestamp) {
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
                // Missing or non-numeric metadata leaves duration, width and height at 0 and the
                // clip is still saved. Any other failure aborts with a toast.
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
                retriever.release();
            }

            Bundle bundle = new Bundle();
            bundle.putLong("startTime", timestamp);
            bundle.putLong("duration", duration);
            // The clip name is the localized clip title with the current date formatted as
            // MM-dd-yyyy, followed by ".mp4".
            bundle.putString("recordName", ApplicationDelegate.getString(R.string.Clip, DateFormatUtils.format(System.currentTimeMillis(), "MM-dd-yyyy")) + ".mp4");
            bundle.putString("path", path);
            bundle.putInt("video_width", width);
            bundle.putInt("video_height", height);
            final EntityVO entityVO = new EntityVO();
            entityVO.setObjectId(mBinder.getObjectId());
            bundle.putParcelable("entity", Parcels.wrap(entityVO));

            // If the activity is already destroyed, the save UI is opened from the application
            // context.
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

            // Mode 1 adds a notice about the 500MB clip size limit to the save screen.
            if (clipSizeLimitMode == 1) {
                bundle.putString("message", ApplicationDelegate.getString(R.string.Clip_file_size_limit, String.format("%dMB", 500L)));
            }

            if (getFolderParcelable() != null) {
                bundle.putParcelable("folder", getFolderParcelable());
            }

            // The share option appears on the save screen only when the presenter exists and
            // reports that sharing is available.
            bundle.putBoolean("Show_Share", (presenter!=null && presenter.hasShareOption()));

            UIDevice.showAdaptiveUI(context, Navigator.getActivity(8), SaveClipFragment.class, bundle);

        }
        hideProgress();
        // A clip-only binder screen closes itself once the save UI has been handed the recording.
        if (isClipBinder()) {
            getActivity().finish();
        }

    }
}
