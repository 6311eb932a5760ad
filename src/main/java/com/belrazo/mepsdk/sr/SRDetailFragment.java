/*
 * Shows one request binder's detail screen (title, description, submission time, attachment
 * summary, a feed list and a comment box) and serves as the View of the contract's presenter.
 * onCreate unwraps the binder argument and builds SRDetailPresenterImpl and the share-file helper.
 * onViewCreated binds the views, then calls mPresenter.onViewCreate(this), after which the
 * presenter pushes feeds, attachments and status through the View callbacks. routingStatus is the
 * shared state: updateSRBinderStatus writes it, and both updateStatusViews and the options menu
 * read it. Picks made through shareFileHelper come back through its callbacks and are forwarded to
 * the presenter.
 */
package com.belrazo.mepsdk.sr;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.belrazo.binder.model.entity.BinderFeed;
import com.belrazo.binder.model.entity.BinderFile;
import com.belrazo.binder.model.entity.BinderFolder;
import com.belrazo.binder.model.entity.BinderPage;
import com.belrazo.binder.model.entity.BinderPositionComment;
import com.belrazo.binder.model.entity.EntityBase;
import com.belrazo.binder.model.entity.Entry;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.entity.XeAgent;
import com.belrazo.binder.sdk.MXUIFeatureConfig;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.base.MvpFragment;
import com.belrazo.binder.ui.branding.OrgBranding;
import com.belrazo.binder.ui.branding.widget.BrandingImageButton;
import com.belrazo.binder.ui.common.BrandingAlertDialog;
import com.belrazo.binder.ui.common.Navigator;
import com.belrazo.binder.ui.task.ImageProcessor;
import com.belrazo.binder.ui.util.BinderUtil;
import com.belrazo.binder.ui.util.DateFormatUtil;
import com.belrazo.binder.ui.util.MXAlertDialog;
import com.belrazo.binder.ui.util.MXFileUtil;
import com.belrazo.binder.ui.util.SnackbarUtil;
import com.belrazo.binder.ui.util.UIDevice;
import com.belrazo.binder.ui.vo.UserBinderVO;
import com.belrazo.binder.ui.widget.EmojiconAutoMentionedTextView;
import com.belrazo.mepsdk.R;
import com.belrazo.mepsdk.widget.FixedLinearLayoutManager;

import java.util.List;

import org.parceler.Parcels;

/**
 * Implements the contract View plus text, click, share-helper and attachment-tap listeners, so the
 * views, the helper and the adapter all report back to this one instance.
 */
public class SRDetailFragment extends MvpFragment<SRDetailContract.SRListPresenter>
        implements SRDetailContract.View, TextWatcher, View.OnClickListener, SRShareFileHelper.OnShareFileCallback, SRShareFileHelper.OnFileSelectorListener, SRFeedAdapter.OnAttachmentClickListener {
    public static final String TAG = "SRDetailFragment";
    private View rootLayout;
    private UserBinder binder;
    private TextView title;
    private TextView description;
    private TextView addTime;
    private TextView attachmentCount;
    private ImageView attachmentIcon;
    private TextView attachmentText;
    private RecyclerView feedRecyclerView;
    private SRFeedAdapter feedAdapter;
    private EmojiconAutoMentionedTextView inputText;
    private BrandingImageButton sendButton;
    private View sendTextLayout;
    private LinearLayout chatButtonsLayout;
    private BrandingImageButton addButton;
    private SRShareFileHelper shareFileHelper;
    private NestedScrollView scrollLayout;
    private TextView agentClose;
    /**
     * Seeded from the binder in onCreate and replaced by updateSRBinderStatus; per the comment in
     * updateStatusViews, 40 is finalized and 30 on hold, and both lock the input area.
     */
    private long routingStatus;
    private RelativeLayout inputLayout;
    private View agentCloseLine;

    @Override
    public void showUploadFileErrorDialog(int errorCode, String errorMsg) {

    }

    @Override
    public void showLargerFileUploadAlert() {

    }

    @Override
    public void dismissLargerFileAlertDialog() {
    }

    @Override
    public void setFeeds(List<BinderFeed> histroyFeeds) {
        if (feedAdapter != null) {
            feedAdapter.setBinderFeeds(histroyFeeds);
            feedAdapter.notifyDataSetChanged();
        }
        scrollToLatestFeed();
    }

    @Override
    public void setAttachments(List<BinderFile> attachments) {
        if (attachments != null && attachments.size() > 0) {
            if (attachmentText != null)
                attachmentText.setVisibility(View.VISIBLE);
            if (attachmentIcon != null)
                attachmentIcon.setVisibility(View.VISIBLE);
            if (attachmentCount != null) {
                attachmentCount.setVisibility(View.VISIBLE);
                // Appending "" turns the size into a String, since TextView.setText(int) would
                // treat the number as a string resource id.
                attachmentCount.setText(attachments.size() + "");
            }
        } else {
            if (attachmentText != null)
                attachmentText.setVisibility(View.GONE);
            if (attachmentIcon != null)
                attachmentIcon.setVisibility(View.GONE);
            if (attachmentCount != null) {
                attachmentCount.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void notifyFeedsAdd(List<BinderFeed> feeds) {
        if (feedAdapter != null) {
            feedAdapter.notifyFeedsAdd(feeds);
            feedAdapter.notifyDataSetChanged();
        }
        scrollToLatestFeed();
    }

    @Override
    public void notifyFeedsDelete(List<BinderFeed> feeds) {
        if (feedAdapter != null) {
            feedAdapter.notifyFeedsDelete(feeds);
            feedAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void notifyFeedsUpdate(List<BinderFeed> feeds) {
        if (feedAdapter != null) {
            feedAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showContentSizeNotAllowed() {
        String maxFileSizeStr = MXFileUtil.formatFileSize(MXUIFeatureConfig.getFileEntryOptions().getMaxFileSize());
        MXAlertDialog.showAlert(getContext(), getString(R.string.file_size_not_allowed, maxFileSizeStr), new MXAlertDialog.OnAlertDialogListener() {
            @Override
            public void onCancelled() {
            }
        });
    }

    @Override
    public void showContentTypeNotAllowed() {
        MXAlertDialog.showAlert(getContext(), getString(R.string.file_type_not_allowed), new MXAlertDialog.OnAlertDialogListener() {
            @Override
            public void onCancelled() {
            }
        });
    }

    @Override
    public void closeSuccess() {
        if (rootLayout != null) {
            SnackbarUtil.show(rootLayout, R.string.Request_completed, 0);
        }
    }

    @Override
    public void updateSRBinderStatus(int status) {
        routingStatus = status;
        getActivity().invalidateOptionsMenu();
        updateStatusViews();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Parcelable parcelable = getArguments().getParcelable("UserBinderVO");
        UserBinderVO binderVO = Parcels.unwrap(parcelable);
        if (binderVO != null)
            binder = binderVO.toUserBinder();
        routingStatus = binder.getRoutingStatus();
        mPresenter = new SRDetailPresenterImpl();
        mPresenter.initialize(binder);
        shareFileHelper = new SRShareFileHelper(this, mPermissionHelper, this, this);
        shareFileHelper.setBinderId(binder.getBinderId());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sr_detail, container, false);
        rootLayout = view;
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        if (activity != null) {
            activity.setSupportActionBar(toolbar);
            ActionBar actionBar = activity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeAsUpIndicator(R.drawable.ic_close);
                /**
                 * Handle click of Close button in the sr detail
                 */
                setHasOptionsMenu(true);
            }
        }
        initViews(view);
        feedRecyclerView = (RecyclerView) view.findViewById(R.id.sr_feed_recyclerview);
        feedRecyclerView.setLayoutManager(new FixedLinearLayoutManager(getContext()));
        feedAdapter = new SRFeedAdapter();
        feedAdapter.setClickListener(this);
        feedRecyclerView.setAdapter(feedAdapter);
        mPresenter.onViewCreate(this);
    }


    /**
     * Fills the header from the binder. Creation times from today or yesterday use the Submitted_x
     * wording and older ones use Submitted_on_x. It hides the voice button, wires listeners to
     * this fragment and ends by applying the routingStatus read in onCreate.
     */
    private void initViews(View view) {
        rootLayout = view.findViewById(R.id.root_layout);
        view.findViewById(R.id.iv_voice).setVisibility(View.GONE);
        scrollLayout = (NestedScrollView) view.findViewById(R.id.scroll_layout);
        chatButtonsLayout = (LinearLayout) view.findViewById(R.id.layout_chat_buttons);
        title = (TextView) view.findViewById(R.id.tv_sr_title);
        title.setText(BinderUtil.getDisplayTitle(binder));
        description = (TextView) view.findViewById(R.id.tv_sr_desc);
        description.setText(binder.getInnerBinder().getDescription());
        addTime = (TextView) view.findViewById(R.id.tv_sr_addtime);
        long createTime = binder.getCreatedTime();
        if (DateFormatUtil.isToday(createTime) || DateFormatUtil.isYesterday(createTime)) {
            addTime.setText(ApplicationDelegate.getString(R.string.Submitted_x, DateFormatUtil.formatDate(createTime), false, true));
        } else {
            addTime.setText(ApplicationDelegate.getString(R.string.Submitted_on_x, DateFormatUtil.formatDate(createTime), false, true));
        }

        inputText = (EmojiconAutoMentionedTextView) view.findViewById(R.id.et_input);
        inputText.addTextChangedListener(this);
        sendButton = (BrandingImageButton) view.findViewById(R.id.btn_send);
        sendButton.setOnClickListener(this);
        sendTextLayout = view.findViewById(R.id.layout_send_text);
        addButton = (BrandingImageButton) view.findViewById(R.id.iv_addbutton);
        addButton.setOnClickListener(this);
        attachmentCount = (TextView) view.findViewById(R.id.tv_sr_attachment_count);
        attachmentCount.setOnClickListener(this);
        attachmentIcon = (ImageView) view.findViewById(R.id.iv_sr_attachment);
        attachmentIcon.setOnClickListener(this);
        attachmentText = (TextView) view.findViewById(R.id.tv_sr_attachment);
        attachmentText.setOnClickListener(this);
        agentClose = (TextView) view.findViewById(R.id.agent_close);
        inputLayout = (RelativeLayout) view.findViewById(R.id.input_layout);
        agentCloseLine = view.findViewById(R.id.agent_close_line);
        updateStatusViews();
    }

    /**
     * update the view states according to the sr binder status.
     */
    private void updateStatusViews() {
        // 40: finalized, 30: on hold
        if (routingStatus == 40L || routingStatus == 30L) {
            // For finalized or on-hold requests the content is dimmed to half opacity, the input
            // row is hidden and the banner is shown: 40 gets the cannot-reopen text and 30 the
            // reopen-to-reply text.
            scrollLayout.setAlpha(0.5f);
            if (inputLayout != null)
                inputLayout.setVisibility(View.GONE);
            if (agentCloseLine != null)
                agentCloseLine.setVisibility(View.VISIBLE);
            if (agentClose != null) {
                agentClose.setVisibility(View.VISIBLE);
                if (routingStatus == 40L)
                    agentClose.setText(R.string.This_request_is_finalized_and_cant_be_reopened);
                else
                    agentClose.setText(R.string.Reopen_this_request_to_enable_replies);
            }
        } else {
            // Any other status restores full opacity, shows the input row and hides the banner and
            // its divider line.
            scrollLayout.setAlpha(1.0f);
            if (inputLayout != null)
                inputLayout.setVisibility(View.VISIBLE);
            if (agentCloseLine != null)
                agentCloseLine.setVisibility(View.GONE);
            if (agentClose != null)
                agentClose.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (sendButton != null) {
            sendButton.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
        }
        if (sendTextLayout != null) {
            RelativeLayout.LayoutParams params;
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            if (!TextUtils.isEmpty(s)) {
                params.setMargins(0, 0, 0, 0);
            } else {
                params.setMargins(0, 0, UIDevice.dip2px(getActivity(), 44f), 0);
            }
            sendTextLayout.setLayoutParams(params);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_send) {
            String content = inputText.getText().toString();
            if (TextUtils.isEmpty(content.trim())) {
                return;
            }
            mPresenter.createComment(content);
            if (inputText != null) {
                inputText.setText("");
            }
        } else if (v.getId() == R.id.iv_addbutton) {
            // The keyboard is hidden before the file selector is shown in the child fragment
            // manager.
            UIDevice.hideSoftKeyboard(getActivity());
            shareFileHelper.showFileSelector(getChildFragmentManager(), binder.getBinderId());
        } else if (v.getId() == R.id.tv_sr_attachment_count || v.getId() == R.id.iv_sr_attachment
            || v.getId() == R.id.tv_sr_attachment) {
            // Any of the three attachment views opens the attachment list. The binder is copied
            // into a new UserBinderVO and parceled under the same "UserBinderVO" key that onCreate
            // reads.
            Bundle args = new Bundle();
            UserBinderVO binderVO = new UserBinderVO();
            binderVO.copyFrom(binder);
            Parcelable parcelableChat = Parcels.wrap(binderVO);
            args.putParcelable("UserBinderVO", parcelableChat);
            UIDevice.showAdaptiveUI(ApplicationDelegate.getContext(), Navigator.getActivity(8), SRAttachmentListFragment.class.getName(), args, SRAttachmentListFragment.TAG);
        }
    }

    @Override
    public void onCopyBinderFiles(String binderId, List<BinderFile> files) {

    }

    @Override
    public void createWhiteboardFile() {

    }

    @Override
    public void createWebNote(String title, String body) {

    }

    @Override
    public void createRemoteDesktopFile(XeAgent agent, final Entry agentFile) {

    }

    @Override
    public void createImageFiles(List<ImageProcessor.BitmapInfo> imageFiles) {
        if (imageFiles.size() == 1) {
            ImageProcessor.BitmapInfo bitmapInfo = imageFiles.get(0);
            if (mPresenter != null) {
                mPresenter.createImageFile(bitmapInfo, null);
            }
        } else {
            if (mPresenter != null) {
                mPresenter.createImageFiles(imageFiles, null);
            }
        }
    }

    /**
     * Posts the scroll 20ms later on a Handler bound to the calling thread's looper, so it runs
     * after the current work has finished. It scrolls only when the adapter holds more than one
     * item, and then moves both the RecyclerView and the enclosing NestedScrollView to the bottom.
     */
    private void scrollToLatestFeed() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (feedAdapter != null && feedAdapter.getItemCount() > 1) {
                    if (feedRecyclerView != null) {
                        feedRecyclerView.smoothScrollToPosition(feedAdapter.getItemCount() - 1);
                    }
                    //scrollview the nested scroll view to the bottom of content.
                    scrollLayout.fullScroll(View.FOCUS_DOWN);
                }
            }
        }, 20);
    }

    @Override
    public void createGeoLocation(ImageProcessor.BitmapInfo bitmapInfo, String address) {

    }

    @Override
    public void createVideoFile(ImageProcessor.VideoInfo videoInfo) {
        if (mPresenter != null) {
            mPresenter.createVideoFile(videoInfo, null);
        }
    }

    @Override
    public void uploadFile(BinderFolder folder, List<String> filePaths, boolean copyToOrg) {
        if (mPresenter != null) {
            mPresenter.uploadFiles(folder, filePaths);
        }
    }

    @Override
    public void onFileSelectorShown() {
        if (chatButtonsLayout != null) {
            chatButtonsLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFileSelectorHidden() {
        if (chatButtonsLayout != null) {
            chatButtonsLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void uploadFile(BinderFolder folder, List<String> filePaths) {
        if (mPresenter != null) {
            mPresenter.uploadFiles(folder, filePaths);
        }
    }

    @Override
    public void createUrlFile(String urlTitle, String urlLink) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK return before the helper sees them, so the helper only
        // handles successful picks.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK)
            return;
        if (shareFileHelper != null)
            shareFileHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttachmentClick(BinderFeed feed) {
        if (feed == null)
            return;
        if (feed.getPageComment() != null) {
            BinderPage binderPage = feed.getPageComment().getPage();
            if (binderPage != null) {
                openFeedAttachment(feed, binderPage);
                return;
            }
        }

        if (feed.getFlow() != null && feed.getFlow().getBaseObject() != null
                && feed.getFlow().getBaseObject() instanceof BinderPositionComment) {
            BinderPage binderPage = ((BinderPositionComment) feed.getFlow().getBaseObject()).getPage();
            if (binderPage != null) {
                openFeedAttachment(feed, binderPage);
                return;
            }
        }

        if (feed.getFirstPage() == null) {
            openFeedAttachment(feed, feed.getFile());
            return;
        }
        BinderPage page = null;
        List<BinderPage> pages = feed.getPages();
        if (pages != null) {
            for (int i = 0; i < pages.size(); i++) {
                page = pages.get(i);
                if (page != null && !page.isDeleted()) {
                    break;
                }
            }
        }
        openFeedAttachment(feed, page);
    }

    private void openFeedAttachment(BinderFeed feed, EntityBase item) {
        // Only pages and files are navigated to, via the feed's binder object; a null or any other
        // entity type is ignored.
        if (feed == null || item == null) {
            return;
        }
        if (item instanceof BinderPage || item instanceof BinderFile) {
            Navigator.navigateToPageView(getActivity(), feed.getBinderObject(), item);
            return;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_create_sr_submit, menu);
        MenuItem item = menu.findItem(R.id.menu_item_sr_submit);
        SpannableString s;
        if (routingStatus != 20L && routingStatus != 10L) {
            s = new SpannableString(ApplicationDelegate.getString(R.string.Reopen));
        } else {
            s = new SpannableString(ApplicationDelegate.getString(R.string.Complete));
        }
        s.setSpan(new ForegroundColorSpan(OrgBranding.getInstance().getBrandingColor()), 0, s.length(), 0);
        item.setTitle(s);
        item.setVisible(routingStatus != 40L);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            getActivity().finish();
        } else if (itemId == R.id.menu_item_sr_submit) {
            if (mPresenter != null) {
                if (routingStatus == 30L) {
                    mPresenter.updateSRBinderStatus(10);
                } else {
                    new BrandingAlertDialog.Builder(getContext()).setTitle(ApplicationDelegate.getString(R.string.Mark_as_complete))
                            .setMessage(ApplicationDelegate.getString(R.string.You_are_unable_to_reopen_requests_once_marked_as_complete_Are_you_sure_you_want_to_continue)).setNegativeButton(ApplicationDelegate.getString(R.string.Cancel), null)
                            .setPositiveButton(ApplicationDelegate.getString(R.string.Complete), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mPresenter.updateSRBinderStatus(40);
                                }
                            }).show();
                }
            }
        }
        return super.onOptionsItemSelected(item);
    }

}
