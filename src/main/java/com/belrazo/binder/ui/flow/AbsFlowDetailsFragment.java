/*
 * Base screen for a flow. onCreate unwraps the flow and hands it to the subclass's presenter, and
 * onViewCreated builds the list, the input box and the share helper, then attaches the fragment to
 * the presenter. The presenter calls back through FlowDetailsView: onFlowDataReady refreshes the
 * mention members, write rights, title and header row, while setActivities replaces the activity
 * rows. Row 0 is always one header holder that this fragment creates and owns. Comments, to-do
 * renames and completions go to the presenter, with mentioned ids taken from the mention adapter.
 */
package com.belrazo.binder.ui.flow;

import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrazo.binder.model.entity.BinderComment;
import com.belrazo.binder.model.entity.BinderFeed;
import com.belrazo.binder.model.entity.BinderFlow;
import com.belrazo.binder.model.entity.BinderMember;
import com.belrazo.binder.model.entity.BinderTodo;
import com.belrazo.binder.model.entity.EntityBase;
import com.belrazo.binder.ui.adapter.MentionedPeopleAdapter;
import com.belrazo.binder.ui.base.MvpFragment;
import com.belrazo.binder.ui.base.SimpleBarConfiguration;
import com.belrazo.binder.ui.base.SimpleBarConfigurationFactory;
import com.belrazo.binder.ui.util.MXAlertDialog;
import com.belrazo.binder.ui.util.MentionedPeopleUtil;
import com.belrazo.binder.ui.util.UIDevice;
import com.belrazo.binder.ui.vo.BinderFlowVO;
import com.belrazo.binder.ui.widget.ActionBarView;
import com.belrazo.common.framework.R;
import com.belrazo.sdk.chat.controller.ChatConfig;
import com.belrazo.sdk.chat.impl.ChatControllerImpl;

import org.parceler.Parcels;

import java.util.ArrayList;
import java.util.List;

/**
 * Details screen of a flow: a list whose first row is the header of the flow's base object (a
 * to-do, meet or transaction, bound by the subclass's view holder) followed by the flow's
 * activities, and an input box to comment on the flow. The flow comes from the "BinderFlowVO"
 * argument; a subclass may show a base object without a flow.
 */
public abstract class AbsFlowDetailsFragment<P extends AbsFlowDetailsPresenter, T extends EntityBase,
        VH extends BaseFlowDetailsViewHolder<T>> extends MvpFragment<P>
        implements FlowDetailsView, BaseFlowDetailsViewHolder.OnItemClickListener, SimpleBarConfigurationFactory,
        View.OnClickListener, FlowShareFileHelper.OnShareFileCallback, FlowShareFileHelper.OnFileSelectorListener {

    /**
     * Null when the fragment was opened without a BinderFlowVO argument; the methods below check
     * it before use.
     */
    protected BinderFlow mFlow;
    /**
     * Taken from the flow in onCreate with an unchecked cast to T, and left null when there is no
     * flow unless a subclass sets it.
     */
    protected T mBaseObject;
    public RecyclerView mRecyclerView;
    protected FlowDetailsAdapter mAdapter;
    /**
     * Set only when the bar configuration runs, so updateTitle skips the title until then.
     */
    protected ActionBarView mActionBarView;
    protected ImageView mBookmarkIv;
    protected View mInputLayout;
    protected InputBoxHelper mInputBoxHelper;
    protected FlowShareFileHelper mShareHelper;
    protected ChatControllerImpl mChatController;
    protected ChatConfig mChatConfig;
    /**
     * Null until onViewCreated, which is why the context-menu and data callbacks check it.
     */
    private VH mHeaderViewHolder;
    /**
     * Backing list of the mention adapter. It is refilled in place, so the adapter keeps the same
     * list object.
     */
    private final List<BinderMember> mMentionMembers = new ArrayList<>();
    private MentionedPeopleAdapter<BinderMember> mMentionedPeopleAdapter;

    protected abstract VH createHeaderViewHolder();

    protected abstract P getPresenter();

    protected abstract void onCreateBaseObjectContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo);

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter wraps mMentionMembers itself, so later refills of that list reach it without
        // building a new adapter.
        mMentionedPeopleAdapter = new MentionedPeopleAdapter<>(getActivity(), mMentionMembers);
        // Without the argument, mFlow stays null and the presenter is initialized with null.
        if (getArguments() != null && getArguments().containsKey("BinderFlowVO")) {
            BinderFlowVO flowVO = Parcels.unwrap(getArguments().getParcelable("BinderFlowVO"));
            mFlow = flowVO.toBinderFlow();
            mBaseObject = (T) mFlow.getBaseObject();
        }
        // The presenter must exist before canWrite is called, because canWrite asks it.
        mPresenter = getPresenter();
        mPresenter.initialize(mFlow);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_flow_details, container, false);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initActionViews needs only mFlow from onCreate, so it can run before the header and list
        // exist.
        initActionViews(view);
        mHeaderViewHolder = createHeaderViewHolder();
        mHeaderViewHolder.setBaseObject(mBaseObject);
        // The header is made here, not by the adapter: it is never pooled for reuse, so the
        // adapter can hand out the same holder whenever the header row comes back on screen.
        mHeaderViewHolder.setIsRecyclable(false);
        // Inflated with no parent, the header takes the list's width here.
        mHeaderViewHolder.itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Write rights are read now and read again in onFlowDataReady once the presenter reports
        // data.
        mHeaderViewHolder.mCanWrite = canWrite();
        // A long press on the header opens a context menu whose items the subclass supplies in
        // onCreateBaseObjectContextMenu.
        registerForContextMenu(mHeaderViewHolder.itemView);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new FlowDetailsAdapter();
        mRecyclerView.setAdapter(mAdapter);

        mInputLayout = view.findViewById(R.id.layout_flow_input);
        mInputBoxHelper = new InputBoxHelper(view);
        // The helper is made only once, so a view recreated for the same fragment keeps the
        // existing helper.
        if (mShareHelper == null) {
            mShareHelper = new FlowShareFileHelper(this, mPermissionHelper, this, this);
            mShareHelper.setBinderId(getBinderId());
        }
        // Title and input box are set from what is known now; the presenter attached next may
        // update both through onFlowDataReady.
        updateTitle();
        updateInputBox();
        mPresenter.onViewCreate(this);
    }

    @Override
    public SimpleBarConfiguration getBarConfiguration(boolean isLargeScreen) {
        return new SimpleBarConfiguration() {
            @Override
            public void configure(ActionBarView actionBar) {
                // The bar is captured here so that updateTitle can set the title later, whenever
                // the flow's data changes.
                mActionBarView = actionBar;
                actionBar.showDefaultBackButton(0);
                actionBar.hideRightButton();
                updateTitle();
            }
        };
    }

    /** Looks up the views around the list; the bookmark shows whether the flow is bookmarked. */
    public void initActionViews(View view) {
        mBookmarkIv = (ImageView) view.findViewById(R.id.iv_flow_bookmark);
        if (mBookmarkIv != null) {
            // Without a flow there is nothing to bookmark, so the icon is hidden.
            mBookmarkIv.setVisibility(mFlow != null ? View.VISIBLE : View.GONE);
            mBookmarkIv.setSelected(mFlow != null && mFlow.isBookmarked());
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_left_text) {
            onClose();
        } else if (id == R.id.btn_flow_send) {
            // Mentioned ids are taken from the text, matched against the mention adapter's
            // original values, before the box is cleared.
            String text = mInputBoxHelper.input.getText().toString();
            mPresenter.sendComment(text, MentionedPeopleUtil.getMentionedUserIds(text, mMentionedPeopleAdapter.getOriginalValues()));
            mInputBoxHelper.input.setText("");
        } else if (id == R.id.btn_flow_add) {
            mShareHelper.showFileSelector();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results are forwarded to the share helper once it exists.
        if (mShareHelper != null) {
            mShareHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void uploadFile(String binderId, List<String> filePaths) {
        // The binderId parameter is ignored; only the file paths go to the presenter.
        mPresenter.uploadFiles(filePaths);
    }

    @Override
    public void onFileSelectorShown() {
        // The keyboard is hidden so that it does not cover the file selector.
        UIDevice.hideSoftKeyboard(getActivity());
    }

    @Override
    public void onFileSelectorHidden() {
    }

    @Override
    public void onCreateContextMenu(@NonNull ContextMenu menu, @NonNull View v, @Nullable ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Only the header's menu is delegated to the subclass; other views get only what the
        // superclass call adds.
        if (mHeaderViewHolder != null && v == mHeaderViewHolder.itemView) {
            onCreateBaseObjectContextMenu(menu, v, menuInfo);
        }
    }

    protected boolean canWrite() {
        // False until the presenter exists.
        return mPresenter != null && mPresenter.canWrite();
    }

    protected String getBinderId() {
        return mFlow != null ? mFlow.getBinderId() : null;
    }

    public MentionedPeopleAdapter getMentionedPeopleAdapter() {
        return mMentionedPeopleAdapter;
    }

    protected void updateTitle() {
        if (mActionBarView != null && mFlow != null) {
            mActionBarView.setTitle(mFlow.getName());
        }
    }

    /** Comments can be written on a flow by members who can write to its binder. */
    protected void updateInputBox() {
        if (mInputLayout != null) {
            // The box is hidden when there is no flow or when the presenter does not allow
            // writing.
            mInputLayout.setVisibility(mFlow != null && canWrite() ? View.VISIBLE : View.GONE);
        }
    }

    protected void onClose() {
        UIDevice.destroyAdaptiveUI(getActivity(), this);
    }

    @Override
    public void onFlowDataReady(BinderFlow flow) {
        // mBinderObject is read from the presenter, and its members are copied in place so the
        // mention adapter sees them.
        if (mPresenter != null && mPresenter.mBinderObject != null) {
            mMentionMembers.clear();
            mMentionMembers.addAll(mPresenter.mBinderObject.getMembers());
        }
        if (mHeaderViewHolder != null) {
            mHeaderViewHolder.mCanWrite = canWrite();
            // The header is updated for the new write right and owner role before row 0 is rebound
            // below.
            mHeaderViewHolder.updateViewsAfterRoleChange(mPresenter.isOwner());
        }
        updateInputBox();
        updateTitle();
        if (mAdapter != null) {
            // Only row 0 is rebound here; the activity rows change through setActivities.
            mAdapter.notifyItemChanged(0);
        }
    }

    @Override
    public void setActivities(List<BinderFeed> activities) {
        if (mAdapter != null) {
            // setData copies the entries, so later changes to the caller's list do not reach the
            // adapter until the next call.
            mAdapter.setData(activities);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showBinderDeletedAlert() {
        // A detached fragment has no activity to show the dialog in, so the alert is skipped.
        if (getActivity() == null) {
            return;
        }
        MXAlertDialog.showAlert(getContext(), getString(R.string.This_binder_has_been_deleted), R.string.OK,
                new MXAlertDialog.OnAlertDialogListener() {
                    @Override
                    public void onCancelled() {
                        // Cancelling the alert closes the screen, since the binder is gone.
                        onClose();
                    }
                });
    }

    @Override
    public void onUpdateTodoName(String name) {
        // A renamed to-do can mention people too, so mentioned ids are taken from the new name the
        // same way as for comments.
        mPresenter.updateTodoName(name, MentionedPeopleUtil.getMentionedUserIds(name, mMentionedPeopleAdapter.getOriginalValues()));
    }

    @Override
    public void onCompleteTodo(boolean completed) {
        mPresenter.completeTodo(completed);
    }

    @Override
    public void onAttachmentItemClick() {
    }

    /**
     * The comment box under the list: a text field, its send button and the button that attaches
     * a file.
     */
    protected class InputBoxHelper {
        final EditText input;
        private final View addButton;

        InputBoxHelper(View root) {
            input = (EditText) root.findViewById(R.id.et_flow_comment);
            addButton = root.findViewById(R.id.btn_flow_add);
            addButton.setOnClickListener(AbsFlowDetailsFragment.this);
            root.findViewById(R.id.btn_flow_send).setOnClickListener(AbsFlowDetailsFragment.this);
        }

        /**
         * A disabled add button is hidden as well as disabled.
         */
        public void setAddButtonEnable(boolean enable) {
            addButton.setEnabled(enable);
            addButton.setVisibility(enable ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Row 0 is the header of the base object; the rows after it are the flow's activities.
     */
    protected class FlowDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<BinderFeed> feeds = new ArrayList<>();

        public void setData(List<BinderFeed> data) {
            feeds.clear();
            if (data != null) {
                feeds.addAll(data);
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Position 0 gets type 0, the header; every other position gets the activity row type.
            return position == 0 ? 0 : 1;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == 0) {
                // The header holder is returned instead of a new inflation. It is created in
                // onViewCreated before the adapter is set, so it is not null here.
                return mHeaderViewHolder;
            }
            View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_flow_activity, parent, false);
            // Activity rows keep no fields of their own, so an anonymous holder is enough; binding
            // looks up their text views by id each time.
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (position == 0) {
                // Header binding is left to the subclass's holder.
                mHeaderViewHolder.onBindViewHolder(position);
                return;
            }
            // Activity rows are shifted by one for the header, so position 1 shows feeds[0].
            BinderFeed feed = feeds.get(position - 1);
            // The comment may be null, in which case the text view gets an empty string.
            BinderComment comment = feed.getFlowComment();
            ((TextView) holder.itemView.findViewById(R.id.tv_activity_actor)).setText(feed.getSenderName());
            ((TextView) holder.itemView.findViewById(R.id.tv_activity_text)).setText(comment != null ? comment.getText() : "");
        }

        @Override
        public int getItemCount() {
            // The count is one more than the feeds, so an empty activity list still shows the
            // header with a count of 1.
            return feeds.size() + 1;
        }
    }
}
