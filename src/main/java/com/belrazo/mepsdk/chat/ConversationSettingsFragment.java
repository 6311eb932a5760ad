/*
 * Builds and drives the settings screen for one conversation binder: a collapsing header with
 * cover or avatar, the name and badges, the notification level, email, member and guest lists,
 * add, remove, leave and delete actions, renaming, and a tip for a pending client invite. onCreate
 * unwraps the binder from the arguments and initializes a ConversationSettingsContract presenter,
 * and onViewCreated binds every view and then attaches the fragment as the presenter's view. From
 * then on the presenter pushes state back through the update methods. Each confirmation dialog is
 * created with a tag and this fragment as its listener, so button presses come back through
 * onClickPositive and onClickNegative and are routed by that tag. Navigation goes to a
 * host-supplied ActionListener, while adding and removing members can be taken over by listeners
 * on the client delegate.
 */
package com.belrazo.mepsdk.chat;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.belrazo.binder.model.entity.BinderMember;
import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.entity.UserObject;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.base.MXFragment;
import com.belrazo.binder.ui.branding.OrgBranding;
import com.belrazo.binder.ui.chat.ChatClientPendingViewModel;
import com.belrazo.binder.ui.chat.ChatPendingClientTipViewHolder;
import com.belrazo.binder.ui.chat.SingletonNameViewModelFactory;
import com.belrazo.binder.ui.common.AlertDialogFragment;
import com.belrazo.binder.ui.common.BrandingAlertDialog;
import com.belrazo.binder.ui.common.MXStackActivity;
import com.belrazo.binder.ui.flaggr.Flaggr;
import com.belrazo.binder.ui.util.SoftKeyboardListener;
import com.belrazo.binder.ui.util.UIDevice;
import com.belrazo.binder.ui.util.UserNameUtil;
import com.belrazo.binder.ui.vo.BinderMemberVO;
import com.belrazo.binder.ui.vo.UserBinderVO;
import com.belrazo.core.ACLManager;
import com.belrazo.core.MEPCoreManager;
import com.belrazo.mepsdk.FeatureConfig;
import com.belrazo.mepsdk.MEPClient;
import com.belrazo.mepsdk.MEPClientDelegateImpl;
import com.belrazo.mepsdk.R;
import com.belrazo.mepsdk.helper.MXCoverViewHelper;
import com.belrazo.mepsdk.profile.ProfileDetailsActivity;
import com.belrazo.mepsdk.util.MEPUIUtil;
import com.belrazo.mepsdk.widget.FixedLinearLayoutManager;
import com.belrazo.mepsdk.widget.MXCoverView;
import com.belrazo.sdk.chat.impl.ChatMemberImpl;
import com.belrazo.sdk.chat.model.ChatMember;
import com.belrazo.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcels;

/**
 * Serves as the presenter's view, as the app bar offset listener that fades the cover masks, as
 * the click handler for the toolbar back and edit buttons, and as the pending-client tip's action
 * listener. Dialog callbacks arrive through MXFragment overrides keyed by dialog tag.
 */
public class ConversationSettingsFragment extends MXFragment implements ConversationSettingsContract.View, AppBarLayout.OnOffsetChangedListener, View.OnClickListener, ChatPendingClientTipViewHolder.OnActionListener {

    /**
     * Host callbacks for navigation and messages. Every call site checks for a null listener
     * first, so without one these actions simply do nothing.
     */
    public interface ActionListener {
        void onExit();

        void onBackClicked();

        /**
         * Receives the value of presenter.getEmail().
         */
        void onEmailClicked(String email);

        /**
         * existingMembers is the combined list held in members: the members first, then the
         * guests.
         */
        void onAddMemberClicked(List<BinderMember> existingMembers);

        void onViewAllMemberClicked(UserBinder binder, List<BinderMember> existingMembers);

        /**
         * Called in place of emailing or removing a member when the binder is local.
         */
        void showFeatureUnavailableMsg();
    }

    private static final String TAG = "ConversationSettingsFragment";
    /**
     * Key for the Parcels-wrapped UserBinderVO that onCreate reads; without it userBinder stays
     * unset.
     */
    public static final String ARG_USER_BINDER = "user_binder";

    /**
     * Created in onViewCreated; its global layout listener is removed in onDestroyView.
     */
    private SoftKeyboardListener keyboardListener;
    private ActionListener actionListener = null;
    private UserBinder userBinder;
    /**
     * Holds the mxWhite color. Its RGB is reused for both cover masks, and only the alpha comes
     * from the scroll offset.
     */
    private int titleColor;
    /**
     * Scroll position captured when the soft keyboard opens and restored when it closes.
     */
    private int savedScrollY = 0;
    /**
     * Picks the wording for notification level 10 in getNotificationLevelText.
     */
    private boolean todoMode = true;

    private View pendingClientLayout;
    private ChatPendingClientTipViewHolder pendingClientTipViewHolder;
    private ConversationSettingsContract.Presenter presenter;
    /**
     * Scoped to the host activity, not to this fragment, through
     * ViewModelProviders.of(getActivity()).
     */
    private ChatClientPendingViewModel pendingViewModel;
    /**
     * Rebuilt by each updateMemberView call as the members followed by the guests. Null until the
     * first call, and handed to the host by the add and view-all actions.
     */
    private List<BinderMember> members;

    // views
    private NestedScrollView scrollView;
    private AppBarLayout appBarLayout;
    private AppCompatImageView backButton;
    private AppCompatImageView editButton;
    private View expandCoverMask;
    private View collapseCoverMask;
    private View collapseGroup;
    private MXCoverView coverView;
    private MXCoverView avatarView;
    private TextView nameView;
    private View memberBadgeView;
    private TextView memberBadgeText;
    private View notificationGroup;
    private TextView notificationText;
    private View emailGroup;
    private TextView memberCountView;
    private RecyclerView membersList;
    private View membersMoreView;
    private TextView guestCountView;
    private RecyclerView guestsList;
    private View guestMoreView;
    private TextView guestInfoText;
    private View leaveGroup;
    private View leaveView;
    private View deleteView;
    private ConversationSettingsMemberAdapter memberAdapter;
    private ConversationSettingsMemberAdapter guestAdapter;
    private View addMembersView;
    private View addMembersBackground;
    private View addGuestView;
    private View guestGroup;

    private MXCoverView toolbarCoverView;
    private MXCoverView toolbarAvatarView;
    /**
     * Subscribed in onCreate and unsubscribed in onDestroy, so ACL changes are heard only between
     * those two calls.
     */
    private ACLManager aclManager;
    private final ACLManager.Listener aclListener = new ACLManager.Listener() {
        @Override
        public void onUpdated() {
            // Any ACL change may change canDeleteConversation, so leave and delete visibility is
            // recomputed.
            updateLeaveView();
        }
    };

    /**
     * Turns raw touches on the notification row into a context menu on single tap.
     */
    private GestureDetector gestureDetector;
    private final GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {

        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // From API 24 showContextMenu(x, y) places the menu at the tap point; older versions
            // only offer the form without coordinates.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                notificationGroup.showContextMenu(e.getX(), e.getY());
            } else {
                notificationGroup.showContextMenu();
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }
    };

    /**
     * Returns true for every event, so the notification row's own onTouchEvent never runs. Its
     * click and long-click handling never fire, and the menu opens only through the detector's
     * single tap.
     */
    private final View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            ConversationSettingsFragment.this.gestureDetector.onTouchEvent(event);
            return true;
        }
    };


    /**
     * Order matters here. The presenter must be initialized with the binder before the adapters
     * are built, because they read presenter.isExternal(), and all of this must happen before
     * onViewCreated uses these fields.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        aclManager = MEPCoreManager.getInstance().getACLManager();
        aclManager.subscribe(aclListener);

        // Only a UserBinderVO wrapped under ARG_USER_BINDER sets userBinder; any other payload
        // leaves it unassigned.
        if (getArguments() != null) {
            Parcelable parcelable = getArguments().getParcelable(ARG_USER_BINDER);
            Object obj = Parcels.unwrap(parcelable);
            if (obj instanceof UserBinderVO) {
                UserBinderVO vo = (UserBinderVO) obj;
                userBinder = vo.toUserBinder();
            }
        }
        presenter = new ConversationSettingsPresenter();
        presenter.initialize(userBinder);
        // Both adapters get the negation of presenter.isExternal(), so internal and external
        // binders render rows differently.
        memberAdapter = new ConversationSettingsMemberAdapter(!presenter.isExternal());
        guestAdapter = new ConversationSettingsMemberAdapter(!presenter.isExternal());
        titleColor = getResources().getColor(R.color.mxWhite);
        // A BinderObject holding only the binder id is enough to look up the pending-client view
        // model for this conversation.
        BinderObject obj = new BinderObject();
        obj.setObjectId(userBinder.getBinderId());
        SingletonNameViewModelFactory factory = new SingletonNameViewModelFactory(ChatClientPendingViewModel.getInstance(obj));
        // The factory hands back the instance from ChatClientPendingViewModel.getInstance, so the
        // provider returns that shared object rather than building a new one.
        pendingViewModel = ViewModelProviders.of(getActivity(), factory).get(ChatClientPendingViewModel.class);
        pendingViewModel.subscribe();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mep_fragment_conversation_settings, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The host must be an AppCompatActivity; any other FragmentActivity makes this cast throw.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        if (activity != null) {
            Toolbar toolbar = view.findViewById(R.id.conversation_settings_toolbar);
            // The toolbar becomes the support action bar with its title and up arrow turned off.
            // The layout's own back and edit image buttons and nameView stand in for them.
            toolbar.setTitle(null);
            activity.setSupportActionBar(toolbar);
            ActionBar actionBar = activity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(false);
                actionBar.setDisplayShowTitleEnabled(false);
                setHasOptionsMenu(true);
            }
        }

        coverView = view.findViewById(R.id.conversation_settings_cover);
        avatarView = view.findViewById(R.id.conversation_settings_avatar);
        toolbarCoverView = view.findViewById(R.id.cover_conversation_settings_toolbar);
        toolbarAvatarView = view.findViewById(R.id.avatar_conversation_settings_toolbar);
        appBarLayout = view.findViewById(R.id.abl_conversation_settings);
        // Each collapse or expand step of the app bar calls onOffsetChanged.
        appBarLayout.addOnOffsetChangedListener(this);
        backButton = view.findViewById(R.id.iv_conversation_settings_toolbar_back);
        editButton = view.findViewById(R.id.iv_conversation_settings_toolbar_edit);
        // Both buttons go to onClick(View), which tells them apart by view id.
        backButton.setOnClickListener(this);
        editButton.setOnClickListener(this);

        expandCoverMask = view.findViewById(R.id.v_conversation_settings_expand_cover_mask);
        collapseCoverMask = view.findViewById(R.id.v_conversation_settings_collapse_cover_mask);
        collapseGroup = view.findViewById(R.id.fl_conversation_settings_collapse_group);

        nameView = view.findViewById(R.id.conversation_settings_name);
        memberBadgeView = view.findViewById(R.id.conversation_settings_member_badge);
        memberBadgeText = view.findViewById(R.id.conversation_settings_member_badge_text);
        notificationGroup = view.findViewById(R.id.conversation_settings_notification_group);
        // The feature flag is applied here, and updateNotificationView later also hides the row
        // for external binders.
        notificationGroup.setVisibility(FeatureConfig.isChatNotificationsSettingHidden() ? View.GONE : View.VISIBLE);
        gestureDetector = new GestureDetector(notificationGroup.getContext(), gestureListener);
        notificationGroup.setOnTouchListener(touchListener);
        // Registration lets the showContextMenu calls in onSingleTapUp reach onCreateContextMenu
        // for this view.
        registerForContextMenu(notificationGroup);

        notificationText = view.findViewById(R.id.conversation_settings_notification_text);
        emailGroup = view.findViewById(R.id.conversation_settings_email_group);
        if (presenter.showEmail()) {
            emailGroup.setVisibility(View.VISIBLE);
            emailGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        // A local binder cannot send email, so the host shows the unavailable
                        // message instead of receiving the address.
                        if (userBinder != null && userBinder.isLocal()) {
                            actionListener.showFeatureUnavailableMsg();
                        } else {
                            actionListener.onEmailClicked(presenter.getEmail());
                        }
                    }
                }
            });
        } else {
            emailGroup.setVisibility(View.GONE);
        }

        memberCountView = view.findViewById(R.id.conversation_settings_member_count);
        membersList = view.findViewById(R.id.conversation_settings_members);
        // Nested scrolling is turned off so the enclosing NestedScrollView does all the scrolling
        // and the list lays out inside it.
        membersList.setLayoutManager(new FixedLinearLayoutManager(getContext()));
        membersList.setNestedScrollingEnabled(false);
        membersList.setAdapter(memberAdapter);

        guestCountView = view.findViewById(R.id.conversation_settings_guest_count);
        guestsList = view.findViewById(R.id.conversation_settings_guest);
        guestsList.setLayoutManager(new FixedLinearLayoutManager(getContext()));
        guestsList.setNestedScrollingEnabled(false);
        guestsList.setAdapter(guestAdapter);
        // A tap opens the member's profile, but not for a disabled or deleted member, not when the
        // profile-page flag is off, and not while the fragment is detached.
        memberAdapter.setOnItemClickListener(new ConversationSettingsMemberAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BinderMember member) {
                if (member.isDisabled() || member.isDeleted()) {
                    return;
                }
                if (!Flaggr.getInstance().isEnabled(R.bool.enable_user_profile_page)) {
                    return;
                }
                FragmentActivity activity = getActivity();
                if (activity == null) {
                    return;
                }
                Intent intent = ProfileDetailsActivity.getStartIntent(activity, member, true, true);
                startActivity(intent);
            }

            // Each check returns silently. The remove popup appears only when the viewer owns or
            // delegates the binder, the binder is not a conversation, the member is active and
            // neither the owner nor the viewer, the member is not the relation's counterpart, the
            // binder is active, and the ACL allows owners to remove members.
            @Override
            public void onItemLongClick(View targetView, BinderMember member) {
                if (!(userBinder.isOwner() || presenter.isBinderDelegate())) {
                    return;
                }
                if (userBinder.isConversation()) {
                    return;
                }

                if (member.isDisabled() || member.isDeleted() || member.isOwner() || member.isMyself()) {
                    return;
                }

                // In a relation binder, the user found by the relation manager is the counterpart
                // of the relation and cannot be removed from it.
                if (userBinder.isRelation()) {
                    UserObject user = MEPCoreManager.getInstance().getRelationManager().findRelation(userBinder);
                    if (user != null && member.getUserId().equals(user.getUserId())) {
                        return;
                    }
                }

                if (userBinder.isInactivated()) {
                    return;
                }

                if (!MEPCoreManager.getInstance().getACLManager().canOwnerRemoveMember()) {
                    return;
                }

                // The popup is anchored to the row that was long-pressed. Choosing the remove item
                // leads to confirmRemoveMember, which decides between a third-party callback and a
                // confirmation dialog.
                PopupMenu popupMenu = new PopupMenu(getActivity(), targetView);
                popupMenu.getMenuInflater().inflate(R.menu.menu_remove, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        if (item.getItemId() == R.id.remove) {
                            confirmRemoveMember(member);
                        }
                        return false;
                    }
                });
                popupMenu.show();
            }
        });

        // The guest list applies the same tap and long-press rules as the member list.
        guestAdapter.setOnItemClickListener(new ConversationSettingsMemberAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BinderMember member) {
                if (member.isDisabled() || member.isDeleted()) {
                    return;
                }
                if (!Flaggr.getInstance().isEnabled(R.bool.enable_user_profile_page)) {
                    return;
                }
                FragmentActivity activity = getActivity();
                if (activity == null) {
                    return;
                }
                Intent intent = ProfileDetailsActivity.getStartIntent(activity, member, true, true);
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View targetView, BinderMember member) {
                if (!(userBinder.isOwner() || presenter.isBinderDelegate())) {
                    return;
                }

                if (userBinder.isConversation()) {
                    return;
                }

                if (member.isDisabled() || member.isDeleted() || member.isOwner() || member.isMyself()) {
                    return;
                }

                if (userBinder.isRelation()) {
                    UserObject user = MEPCoreManager.getInstance().getRelationManager().findRelation(userBinder);
                    if (user != null && member.getUserId().equals(user.getUserId())) {
                        return;
                    }
                }

                if (userBinder.isInactivated()) {
                    return;
                }

                if (!MEPCoreManager.getInstance().getACLManager().canOwnerRemoveMember()) {
                    return;
                }

                PopupMenu popupMenu = new PopupMenu(getActivity(), targetView);
                popupMenu.getMenuInflater().inflate(R.menu.menu_remove, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        if (item.getItemId() == R.id.remove) {
                            confirmRemoveMember(member);
                        }
                        return false;
                    }
                });
                popupMenu.show();
            }
        });

        membersMoreView = view.findViewById(R.id.conversation_settings_members_more);
        membersMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    // Hands over the combined list of members and guests, not just the five shown
                    // rows.
                    actionListener.onViewAllMemberClicked(userBinder, members);
                }
            }
        });

        guestMoreView = view.findViewById(R.id.conversation_settings_guest_more);
        guestMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    // Passes the same combined list as the member "more" link.
                    actionListener.onViewAllMemberClicked(userBinder, members);
                }
            }
        });

        guestGroup = view.findViewById(R.id.conversation_settings_guest_group);
        addMembersView = view.findViewById(R.id.layout_add_members);
        addMembersView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The client delegate must be an MEPClientDelegateImpl for this cast. When it
                // carries an add-chat-member listener and a binder is loaded, that listener gets
                // the binder id and the host is not called.
                com.belrazo.sdk.common.ActionListener<String> addListener = ((MEPClientDelegateImpl)MEPClient.getClientDelegate()).getAddChatMemberListener();
                if (addListener != null && userBinder != null) {
                    Log.i(TAG, "callback to third-party for adding chat member");
                    addListener.onAction(null, userBinder.getBinderId());
                } else if (actionListener != null) {
                    actionListener.onAddMemberClicked(members);
                }
            }
        });

        addMembersBackground = view.findViewById(R.id.layout_add_members_bg);
        addGuestView = view.findViewById(R.id.tv_add_guest);
        guestInfoText = view.findViewById(R.id.tv_can_add_guest_info);

        leaveView = view.findViewById(R.id.conversation_settings_leave);
        // Leave and delete only open confirmation dialogs; the actual work runs in onClickPositive
        // once the user confirms.
        leaveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLeaveDialog();
            }
        });

        deleteView = view.findViewById(R.id.conversation_settings_delete);
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDialog();
            }
        });
        leaveGroup = view.findViewById(R.id.conversation_settings_leave_group);

        scrollView = view.findViewById(R.id.conversation_settings_scroll);
        // Saving the scroll offset when the keyboard opens and smooth-scrolling back when it
        // closes returns the page to where it was.
        keyboardListener = SoftKeyboardListener.setListener(getActivity(), new SoftKeyboardListener.OnSoftKeyboardChangeListener() {
            @Override
            public void onKeyboardShow(int height) {
                savedScrollY = scrollView.getScrollY();
            }

            @Override
            public void onKeyboardHide(int height) {
                scrollView.smoothScrollTo(0, savedScrollY);
            }
        });
        pendingClientLayout = view.findViewById(R.id.layout_pending_client);
        pendingClientTipViewHolder = new ChatPendingClientTipViewHolder();
        // The tip holder shares the activity-scoped pending view model and reports resend taps
        // back through onSendInvitation on this fragment.
        pendingClientTipViewHolder.init(getActivity(), pendingViewModel, pendingClientLayout, userBinder.getSocialType(), this);
        // Rename is offered only for a group chat without social users that is not one-on-one and
        // not a relation, when the viewer is the owner and the rename feature is on.
        if (!presenter.hasSocialUser() && !presenter.isOne2One() && !userBinder.isRelation() && presenter.isOwner()
                && FeatureConfig.isRenameChatEnabled()) {
            editButton.setVisibility(View.VISIBLE);
            editButton.setClickable(true);
        }
        // Called last, after every view field is bound, because the update methods the presenter
        // may invoke dereference those fields.
        presenter.onViewCreate(this);
    }

    /**
     * Detaches the keyboard layout listener and the presenter's view. The presenter itself lives
     * until onDestroy calls cleanup.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        keyboardListener.removeGlobalLayoutListener();
        presenter.onViewDestroy();
    }

    @Override
    public void onDestroy() {
        // Cleanup and the ACL unsubscribe run before super.onDestroy.
        if (presenter != null) {
            presenter.cleanup();
        }
        if (aclManager != null) {
            aclManager.unsubscribe(aclListener);
        }
        super.onDestroy();
    }

    /**
     * Visibility reaches the presenter from three lifecycle paths: onStart, pager hints through
     * setUserVisibleHint, and show or hide transactions through onHiddenChanged.
     */
    @Override
    public void onStart() {
        super.onStart();
        presenter.setVisible(true);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        presenter.setVisible(isVisibleToUser);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        presenter.setVisible(!hidden);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        Log.d(TAG, "onOffsetChanged(), verticalOffset: {}", verticalOffset);

        // verticalOffset is 0 when the bar is fully expanded and grows negative as it collapses,
        // so its absolute value is the distance collapsed.
        int offset = Math.abs(verticalOffset);
        int totalScrollRange = appBarLayout.getTotalScrollRange();
        Log.d(TAG, "totalScrollRange: {}", totalScrollRange);
        // Color.argb takes alpha in 0..255, and the raw scroll offset, capped at 255, is used as
        // that alpha, so the expanded-cover mask grows more opaque as the bar collapses. For
        // example, with a scroll range of 200 and an offset of 150, the mask alpha is 150.
        int expandCoverMaskColor = Color.argb(Math.min(offset, 255), Color.red(titleColor), Color.green(titleColor), Color.blue(titleColor));
        // The collapse mask's alpha is twice the remaining range, clamped to 0..255. With a range
        // of 200 and an offset of 150 it is (200 - 150) * 2 = 100, and at an offset of 200 it is
        // 0, fully transparent.
        int collapseCoverMaskColor = Color.argb(Math.min((totalScrollRange - offset < 0 ? 0 : totalScrollRange - offset) * 2, 255), Color.red(titleColor), Color.green(titleColor), Color.blue(titleColor));
        // The collapsed toolbar group appears only past half the range. With a range of 200 it
        // stays invisible up to an offset of 100, and only while it is visible is its mask color
        // refreshed.
        if (offset <= totalScrollRange / 2) {
            collapseGroup.setVisibility(View.INVISIBLE);
        } else {
            collapseGroup.setVisibility(View.VISIBLE);
            collapseCoverMask.setBackgroundColor(collapseCoverMaskColor);
        }
        expandCoverMask.setBackgroundColor(expandCoverMaskColor);
    }

    @Override
    public void onClick(View v) {
        // Only the back and edit buttons are registered with this handler.
        int viewId = v.getId();
        if (viewId == R.id.iv_conversation_settings_toolbar_back) {
            if (actionListener != null) {
                actionListener.onBackClicked();
            }
        } else if (viewId == R.id.iv_conversation_settings_toolbar_edit) {
            showRenameDialog();
        }
    }

    @Override
    public void onClickPositive(AlertDialogFragment dialog) {
        super.onClickPositive(dialog);
        String tag = dialog.getTag();
        // The dialog tag decides which action a positive press confirms.
        if (RENAME_CONVERSATION_DIALOG.equals(tag)) {
            EditText editText = dialog.getDialog().findViewById(R.id.edit_dialog);
            String name = editText.getText().toString();
            // Empty and whitespace-only names are ignored, and the others are trimmed, so "  Team
            // " is saved as "Team". The keyboard is hidden in every case.
            if (!TextUtils.isEmpty(name)) {
                String trimmed = name.trim();
                if (!TextUtils.isEmpty(trimmed)) {
                    presenter.renameConversation(trimmed);
                }
            }
            UIDevice.hideSoftKeyboard(getActivity(), editText);
        } else if (DELETE_CONVERSATION_DIALOG.equals(tag)) {
            presenter.delete();
        } else if (LEAVE_CONVERSATION_DIALOG.equals(tag)) {
            presenter.leave();
        } else if (REMOVE_MEMBER_DLG.equals(tag)) {
            // The member comes back from the "entity" extra written by confirmRemoveMember, which
            // stores only the item id and the object id, so the rebuilt BinderMember carries just
            // those two values.
            Bundle args = dialog.getArguments();
            if (args != null) {
                Parcelable parcelable = args.getParcelable("entity");
                Object obj = Parcels.unwrap(parcelable);
                if (obj instanceof BinderMemberVO) {
                    BinderMemberVO vo = (BinderMemberVO) obj;
                    BinderMember member = vo.toBinderMember();
                    ConversationSettingsContract.Presenter presenter = this.presenter;
                    if (presenter != null) {
                        presenter.removeMember(member);
                    }
                }
            }
        }
    }

    @Override
    public void onClickNegative(AlertDialogFragment dialog) {
        super.onClickNegative(dialog);
        String tag = dialog.getTag();
        // Only the rename dialog opens an editor, so only it needs the keyboard hidden on cancel.
        if (RENAME_CONVERSATION_DIALOG.equals(tag)) {
            EditText editText = dialog.getDialog().findViewById(R.id.edit_dialog);
            UIDevice.hideSoftKeyboard(getActivity(), editText);
        }
    }

    /**
     * Supplies content for dialogs built with setView(this). Rename gets an edit field filled with
     * the current title and fully selected, so typing replaces it. It returns null when the
     * fragment is detached, and other tags defer to super.
     */
    @Override
    public View getView(AlertDialogFragment dialog) {
        String tag = dialog.getTag();
        if (RENAME_CONVERSATION_DIALOG.equals(tag)) {
            Activity activity = getActivity();
            if (activity == null) {
                return null;
            }
            LayoutInflater inflater = activity.getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.layout_dialog_with_branding_edit, null);
            EditText editText = dialogView.findViewById(R.id.edit_dialog);
            TextInputLayout textInputLayout = dialogView.findViewById(R.id.edit_layout_dialog);
            textInputLayout.setHint(ApplicationDelegate.getString(R.string.Conversation_Name));
            editText.setText(presenter.getTitle());
            editText.selectAll();
            return dialogView;
        }
        return super.getView(dialog);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Menu ids map to levels through toNotificationLevel; for example id 200 becomes level 10,
        // and unknown ids return -1 and change nothing.
        int level = toNotificationLevel(item.getItemId());
        if (level != -1) {
            item.setChecked(true);
            presenter.updateNotificationLevel(level);
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        if (v == notificationGroup) {
            // Ids 100, 200 and 300 must stay in step with toNotificationLevel. The label of the
            // middle item depends on presenter.showTodo().
            menu.add(Menu.NONE, 100, Menu.NONE, R.string.All_Activities);
            if (presenter.showTodo()) {
                menu.add(Menu.NONE, 200, Menu.NONE, R.string.Mentions_Assigned_ToDos);
            } else {
                menu.add(Menu.NONE, 200, Menu.NONE, R.string.Mentions);
            }
            menu.add(Menu.NONE, 300, Menu.NONE, R.string.Nothing_Muted);
        }
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    /**
     * The presenter calls this when the screen should close, such as after a leave or delete;
     * closing is left to the host.
     */
    @Override
    public void exit() {
        if (actionListener != null) {
            actionListener.onExit();
        }
    }

    @Override
    public void showPendingInviteTip() {
        UIDevice.showLongToast(getContext(), R.string.FR_Tip_invite_sent);
    }

    @Override
    public void onSendInvitation(View view) {
        // When the presenter reports that a resend callback handled the request, the tip is not
        // switched to in-progress and no resend is sent.
        if (presenter != null && presenter.notifyResendRelationInvite()) {
            Log.i(TAG, "onSendInvitation: notify callback");
            return;
        }
        if (pendingClientTipViewHolder != null) {
            pendingClientTipViewHolder.switchToInProgress();
        }
        if (presenter != null) {
            presenter.resendInvitation(view);
        }
    }

    /**
     * The binder is copied into a VO under the "UserBinderVO" key and ResendInviteFragment is
     * opened for result. Request code 141 here is what onActivityResult matches.
     */
    @Override
    public void openResendInvitationView(View view) {
        Bundle bundle = new Bundle();
        UserBinderVO vo = new UserBinderVO();
        vo.copyFrom(userBinder);
        bundle.putParcelable("UserBinderVO", Parcels.wrap(vo));
        UIDevice.showAdaptiveUIForResult(getActivity(), this, 141, MXStackActivity.class, ResendInviteFragment.class.getName(), bundle);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for request 141 is handled. The "isSuccess" extra defaults to
        // false, which selects button type 0 instead of 200.
        if (requestCode == 141 && resultCode == Activity.RESULT_OK) {
            if (pendingClientTipViewHolder != null) {
                boolean isSuccess = data.getBooleanExtra("isSuccess", false);
                pendingClientTipViewHolder.setButtonType(isSuccess ? 200 : 0);
                pendingClientTipViewHolder.updateClientStatus();
            }
        }
    }

    @Override
    public void showError(int type, final UserBinder relation) {
        // The arguments are passed to showErrorDialog in the opposite order.
        showErrorDialog(relation, type);
    }

    @Override
    public void updateAbstractView() {
        nameView.setText(presenter.getTitle());
        // The flat cover is used only when the binder has no uploaded cover, is not a conversation
        // and is not the viewer's relation conversation; every other case shows the avatar. The
        // header and toolbar copies are always switched together.
        if (!(userBinder.hasCover())
                && !userBinder.isConversation()
                && !MEPCoreManager.getInstance().getMEPContactManager().isMyRelationConversation(userBinder)) { // No cover uploaded: show the flat cover
            coverView.setVisibility(View.VISIBLE);
            toolbarCoverView.setVisibility(View.VISIBLE);
            BinderObject binder = new BinderObject();
            binder.setObjectId(userBinder.getBinderId());
            MXCoverViewHelper.loadFlatCover(coverView, binder, true);
            MXCoverViewHelper.loadFlatCover(toolbarCoverView, binder, true);
            avatarView.setVisibility(View.GONE);
            toolbarAvatarView.setVisibility(View.GONE);
        } else {
            avatarView.setVisibility(View.VISIBLE);
            toolbarAvatarView.setVisibility(View.VISIBLE);
            BinderObject binder = new BinderObject();
            binder.setObjectId(userBinder.getBinderId());
            MXCoverViewHelper.loadCover(avatarView, binder);
            MXCoverViewHelper.loadCover(toolbarAvatarView, binder);
            coverView.setVisibility(View.GONE);
            toolbarCoverView.setVisibility(View.GONE);
        }

        // The badge container follows canShowExternalBadge, and its text is hidden for external
        // binders and otherwise reads Client or internal depending on hasExternalUser.
        memberBadgeView.setVisibility(MEPUIUtil.canShowExternalBadge(userBinder) ? View.VISIBLE : View.GONE);
        memberBadgeText.setVisibility(presenter.isExternal() ? View.GONE : View.VISIBLE);
        memberBadgeText.setText(presenter.hasExternalUser() ? R.string.Client : R.string.internal);
    }

    @Override
    public void updateMemberView(List<BinderMember> binderMembers, int totalMembers, List<BinderMember> binderGuests, int totalGuests) {
        // A null member list leaves the whole section as it was, including members and the guest
        // views.
        if (binderMembers == null) {
            return;
        }

        if (members == null) {
            members = new ArrayList<>();
        }

        members.clear();
        if (binderMembers != null) {
            members.addAll(binderMembers);
        }

        if (binderGuests != null) {
            members.addAll(binderGuests);
        }

        // The header count uses totalMembers, which can exceed the size of the list passed in.
        memberCountView.setText(ApplicationDelegate.getQuantityString(R.plurals.x_Members, totalMembers, totalMembers));
        if (presenter.isExternal()) {
            memberAdapter.setMembers(binderMembers);
            membersMoreView.setVisibility(View.GONE);
        } else {
            // Internal binders show at most five rows. With eight members, rows 0 to 4 are shown
            // and the "more" link appears, while external binders list everyone without the link.
            if (binderMembers.size() > 5) {
                memberAdapter.setMembers(binderMembers.subList(0, 5));
                membersMoreView.setVisibility(View.VISIBLE);
            } else {
                memberAdapter.setMembers(binderMembers);
                membersMoreView.setVisibility(View.GONE);
            }
        }

        if (presenter.canInvite()) {
            addMembersView.setVisibility(View.VISIBLE);
            // The add row is visible whenever inviting is allowed but enabled only for a non-local
            // binder, and its background is tinted with the branding filter or the disabled filter
            // to match.
            boolean enable = userBinder != null && !userBinder.isLocal();
            addMembersView.setEnabled(enable);
            if (enable) {
                addMembersBackground.getBackground().setColorFilter(OrgBranding.getInstance().getBrandingColorFilter());
            } else {
                addMembersBackground.getBackground().setColorFilter(OrgBranding.getInstance().getDisabledColorFilter());
            }

            // The add-guest label appears only for relation binders.
            if (userBinder != null && userBinder.isRelation()) {
                addGuestView.setVisibility(View.VISIBLE);
            } else {
                addGuestView.setVisibility(View.GONE);
            }
        } else {
            addMembersView.setVisibility(View.GONE);
        }
        // The guest section appears only when there is at least one guest, and its count uses
        // totalGuests.
        if (binderGuests != null && !binderGuests.isEmpty()) {
            guestCountView.setVisibility(View.VISIBLE);
            guestGroup.setVisibility(View.VISIBLE);
            guestInfoText.setVisibility(View.GONE);
            guestCountView.setText(ApplicationDelegate.getQuantityString(R.plurals.x_Guests, totalGuests, totalGuests));
            if (presenter.isExternal()) {
                guestAdapter.setMembers(binderGuests);
                guestMoreView.setVisibility(View.GONE);
            } else {
                guestAdapter.setMembers(binderGuests);
            }
        } else {
            guestCountView.setVisibility(View.GONE);
            guestGroup.setVisibility(View.GONE);
            guestMoreView.setVisibility(View.GONE);
        }

        // The guest "more" link and the guest info text always stay hidden
        guestMoreView.setVisibility(View.GONE);
        guestInfoText.setVisibility(View.GONE);
    }

    @Override
    public void updateLeaveView() {
        // Delete needs both the presenter's permission and the ACL's canDeleteConversation, while
        // leave needs only the presenter. The whole group is hidden when neither applies.
        boolean canLeave = presenter.canLeave();
        boolean canDelete = presenter.canDelete();
        if (aclManager != null) {
            canDelete = canDelete && aclManager.canDeleteConversation();
        }
        if ((canLeave) || (canDelete)) {
            leaveGroup.setVisibility(View.VISIBLE);
            leaveView.setVisibility(canLeave ? View.VISIBLE : View.GONE);
            deleteView.setVisibility(canDelete ? View.VISIBLE : View.GONE);
        } else {
            leaveGroup.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateNotificationView() {
        // External binders always hide the notification row; otherwise the feature flag decides
        // and the label follows the current level.
        if (presenter.isExternal()) {
            notificationGroup.setVisibility(View.GONE);
        } else {
            notificationGroup.setVisibility(FeatureConfig.isChatNotificationsSettingHidden() ? View.GONE : View.VISIBLE);
            notificationText.setText(getNotificationLevelText(presenter.getNotificationLevel()));
        }
    }

    @Override
    public void updateResendResult(UserBinder relation, boolean success) {
        if (pendingClientTipViewHolder != null) {
            // Uses the same success-to-button-type mapping as onActivityResult.
            pendingClientTipViewHolder.setButtonType(success ? 200 : 0);
            pendingClientTipViewHolder.updateClientStatus();
        }
    }

    @Override
    public void onUserRelationPending(boolean isPending) {
        if (pendingClientLayout != null) {
            // With no presenter the resend view counts as allowed. The tip shows only when the
            // relation is pending and that check passes.
            boolean isShow = presenter != null ? presenter.showResendInviteView() : true;
            Log.i(TAG, "onUserRelationPending: canShow={}", isShow);
            pendingClientLayout.setVisibility(isPending && isShow ? View.VISIBLE : View.GONE);
        }
        // The client status is refreshed only while the relation is pending.
        if (isPending && pendingClientTipViewHolder != null) {
            pendingClientTipViewHolder.updateClientStatus();
        }
    }

    /**
     * Each confirmation dialog uses this fragment as its button listener and a tag that
     * onClickPositive matches, and the positive button is drawn in the danger color. Nothing
     * happens while the fragment is detached.
     */
    private void showDeleteDialog() {
        FragmentActivity activity = getActivity();
        if(activity == null) {
            return;
        }
        AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(activity);
        builder.setTitle(R.string.Delete_Conversation).setMessage(R.string.You_wont_be_able_to_recover)
                .setPositiveButton(R.string.Delete, ConversationSettingsFragment.this, ApplicationDelegate.getColor(R.color.mxColorDanger)).setNegativeButton(R.string.Cancel, ConversationSettingsFragment.this);
        super.showDialog(builder.create(), DELETE_CONVERSATION_DIALOG);
    }

    private void showLeaveDialog() {
        FragmentActivity activity = getActivity();
        if(activity == null) {
            return;
        }
        AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(activity);
        builder.setTitle(R.string.Leave_Conversation_x).setMessage(R.string.You_will_need_to_be_invited)
                .setPositiveButton(R.string.Leave, ConversationSettingsFragment.this, ApplicationDelegate.getColor(R.color.mxColorDanger)).setNegativeButton(R.string.Cancel, ConversationSettingsFragment.this);
        super.showDialog(builder.create(), LEAVE_CONVERSATION_DIALOG);
    }

    private void showRenameDialog() {
        FragmentActivity activity = getActivity();
        if(activity == null) {
            return;
        }
        AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(activity);
        // setView(this) makes the dialog call getView for its content, which is where the edit
        // field is built.
        builder.setTitle(R.string.Rename_Conversation).setView(ConversationSettingsFragment.this).setPositiveButton(R.string.Save, ConversationSettingsFragment.this).setNegativeButton(R.string.Cancel, ConversationSettingsFragment.this);
        super.showDialog(builder.create(), RENAME_CONVERSATION_DIALOG);
    }

    /**
     * Checks run in order. A local binder with a host listener gets the unavailable message, a
     * null member is ignored, a third-party remove listener takes over with a ChatMemberImpl
     * wrapper, and only otherwise is a confirmation dialog shown.
     */
    private void confirmRemoveMember(BinderMember member) {
        if (actionListener != null && userBinder != null && userBinder.isLocal()) {
            actionListener.showFeatureUnavailableMsg();
            return;
        }
        if (member == null) {
            return;
        }
        com.belrazo.sdk.common.ActionListener<ChatMember> removeListener = ((MEPClientDelegateImpl)MEPClient.getClientDelegate()).getRemoveChatMemberListener();
        if (removeListener != null) {
            Log.i(TAG, "callback to third-party for removing chat member");
            removeListener.onAction(null, new ChatMemberImpl(member));
            return;
        }

        AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(getActivity());
        builder.setMessage(ApplicationDelegate.getString(R.string.Msg_remove_member, UserNameUtil.getDisplayName(member)));
        builder.setPositiveButton(R.string.YES, this);
        builder.setNegativeButton(R.string.NO, this);
        // Only the item id and the object id go into the dialog extras, and onClickPositive
        // rebuilds the member from them.
        BinderMemberVO vo = new BinderMemberVO();
        vo.setItemId(member.getId());
        vo.setObjectId(member.getObjectId());
        Bundle bundle = new Bundle();
        bundle.putParcelable("entity", Parcels.wrap(vo));
        builder.setExtras(bundle);
        super.showDialog(builder.create(), REMOVE_MEMBER_DLG);
    }


    @StringRes
    private int getNotificationLevelText(int level) {
        // The inverse of toNotificationLevel: levels 0, 10 and 20 give their labels, and any other
        // level falls back to All_Activities.
        switch (level) {
            case 0:
                return R.string.All_Activities;
            case 10:
                return todoMode ? R.string.Mentions_Assigned_ToDos : R.string.Mentions;
            case 20:
                return R.string.Nothing_Muted;
            default:
                return R.string.All_Activities;
        }
    }

    private void showErrorDialog(UserBinder object, int errorCode) {
        BrandingAlertDialog.Builder builder = new BrandingAlertDialog.Builder(getActivity());
        // Error code 3000 selects the no-connection wording; every other code gets the generic
        // message.
        if (errorCode == 3000) {
            builder.setTitle(com.belrazo.common.framework.R.string.No_Internet_Connection)
                    .setMessage(com.belrazo.common.framework.R.string.Please_try_again_once_you_have_a_network_connection);
        } else {
            builder.setTitle(com.belrazo.common.framework.R.string.Something_went_wrong)
                    .setMessage(com.belrazo.common.framework.R.string.We_re_not_sure_what_happened_but_retrying_may_solve_the_issue);
        }
        builder.setNegativeButton(com.belrazo.common.framework.R.string.Dismiss, null)
                .setPositiveButton(com.belrazo.common.framework.R.string.Retry, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Retry resends through the tip holder's resend view, the same path
                        // onSendInvitation uses after its checks.
                        presenter.resendInvitation(pendingClientTipViewHolder.mResendTv);
                    }
                })
                .show();
    }

    /**
     * Set by the host; until it is set, or if it is set to null, host-directed actions are
     * skipped.
     */
    public void setActionListener(ActionListener listener) {
        actionListener = listener;
    }

    /**
     * Tags shared by the show methods and the button callbacks that match on them.
     */
    private final static String RENAME_CONVERSATION_DIALOG = "rename_conversation_dialog";
    private final static String DELETE_CONVERSATION_DIALOG = "delete_conversation_dialog";
    private final static String LEAVE_CONVERSATION_DIALOG = "leave_conversation_dialog";
    private static final String REMOVE_MEMBER_DLG = "remove_member_dlg";

    // Maps a context menu item id to its notification level
    private static int toNotificationLevel(int menuId) {
        // For example id 300 maps to level 20. Any other id yields -1, which onContextItemSelected
        // ignores.
        switch (menuId) {
            case 100:
                return 0;
            case 200:
                return 10;
            case 300:
                return 20;
            default:
                return -1;
        }
    }
}
