/*
 * Shows the timeline list of chats and meets with an empty-state placeholder, an invitation banner
 * and, for internal users, filter tabs (All, Internal, Clients). It is the view side of
 * TimelineContract, and TimelinePresenter does the data work, calling back into updateDataList,
 * showInvitations and the other view methods. Lifecycle hooks (onResume, onPause, onHiddenChanged,
 * setUserVisibleHint) feed a FragmentVisibilityHelper, and its combined result is pushed to the
 * presenter with setVisible. User actions from the adapter, the context menu and the tabs go
 * either to the presenter or to the replaceable OnTimelineEventListener, which defaults to
 * chatEventListener. The presenter is attached in onViewCreated, released in onViewDestroy and
 * cleaned up in onDestroy.
 */
package com.belrazo.mepsdk.timeline;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.tabs.TabLayout;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.base.MXFragment;
import com.belrazo.binder.ui.branding.OrgBranding;
import com.belrazo.binder.ui.branding.utils.ColorUtils;
import com.belrazo.binder.ui.common.Navigator;
import com.belrazo.binder.ui.meet.LiveMeetManager;
import com.belrazo.binder.ui.util.MXAlertDialog;
import com.belrazo.binder.ui.util.UIDevice;
import com.belrazo.binder.ui.util.permission.PermissionHelper;
import com.belrazo.mepsdk.MEPClient;
import com.belrazo.mepsdk.MEPClientDelegateImpl;
import com.belrazo.mepsdk.R;
import com.belrazo.mepsdk.contact.PopupInvitationsFragment;
import com.belrazo.mepsdk.domain.OpenChat;
import com.belrazo.mepsdk.domain.OpenChatSetting;
import com.belrazo.mepsdk.util.FragmentVisibilityHelper;
import com.belrazo.mepsdk.util.MEPMeetUtil;
import com.belrazo.mepsdk.widget.MXRecyclerView;
import com.belrazo.sdk.common.ActionListener;
import com.belrazo.sdk.meet.impl.MeetImpl;
import com.belrazo.sdk.meet.model.Meet;
import com.belrazo.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class TimelineFragment extends MXFragment implements TimelineContract.View {

    private static final String TAG = TimelineFragment.class.getSimpleName();
    /**
     * Read by isLiteMode(); newInstance() does not set it, so a caller must put it into the
     * arguments itself.
     */
    public static final String ARG_IS_LITE = "is_lite";

    private MXRecyclerView recyclerView;
    private View placeholderView;
    private View invitationBanner;
    private TextView invitationSubtitle;
    private TimelineAdapter adapter;
    /**
     * Default event listener; these handlers run only while setOnTimelineEventListener has not
     * replaced it.
     */
    private final OnTimelineEventListener chatEventListener = new OnTimelineEventListener() {
        @Override
        public void onChatAcceptedClicked(UserBinder binder) {
            new OpenChat(getActivity(), null).execute(binder);
        }

        @Override
        public void onChatItemClicked(UserBinder binder) {
            new OpenChat(getActivity(), null).execute(binder);
        }

        @Override
        public void onMeetJoinClicked(UserBinder binder) {
            final ActionListener<Meet> joinMeetListener = ((MEPClientDelegateImpl) MEPClient.getClientDelegate()).getJoinMeetListener();
            // When the host client registered a join-meet listener, the join is handed to it and
            // no in-app join or permission check happens.
            if (null != joinMeetListener) {
                Log.i(TAG, "Click join button: notify callback");
                joinMeetListener.onAction(null, new MeetImpl(binder));
            } else {
                // A meet already in progress shows an alert instead of starting a second one.
                if (LiveMeetManager.isMeetInProgress()) {
                    MEPMeetUtil.showMeetInProgressAlert(true);
                } else {
                    // The permission helper comes from MXFragment; if it is null, the click does
                    // nothing.
                    if (mPermissionHelper != null) {
                        mPermissionHelper.checkAndRequestPermissions(getActivity(), 20190,
                                new PermissionHelper.ResultListener() {
                                    @Override
                                    public void onAllPermissionsGranted(int requestCode) {
                                        // UC meets join as an audio call; all other meets join as
                                        // a regular meet.
                                        if (binder.isUCMeet()) {
                                            presenter.joinAudioCall(binder);
                                        } else {
                                            presenter.joinMeet(binder);
                                        }
                                    }
                                });
                    }
                }
            }
        }

        @Override
        public void onUnreadCountUpdated(int count) {

        }
    };

    /**
     * Chat and join clicks go through eventListener, so a null listener drops them; accept and
     * decline go straight to the presenter.
     */
    private final TimelineAdapter.ItemListener itemListener = new TimelineAdapter.ItemListener() {

        @Override
        public void onChatClicked(ChatItem chatItem) {
            Log.d(TAG, "onChatClicked, {}", chatItem);
            if (eventListener != null) {
                eventListener.onChatItemClicked(chatItem.getBinder());
            }
        }

        @Override
        public void onMeetReturnClicked(MeetItem meetItem) {
            // return to meet
            UIDevice.exitFloating();
        }

        @Override
        public void onInvitationDeclined(MeetItem meetItem) {
            Log.d(TAG, "onMeetDeclineClicked, {}", meetItem);
            presenter.declineMeet(meetItem);
        }

        @Override
        public void onInvitationAccepted(MeetItem meetItem) {
            Log.d(TAG, "onMeetAcceptClicked, {}", meetItem);
            presenter.acceptMeet(meetItem);
        }

        @Override
        public void onMeetJoinClicked(MeetItem meetItem) {
            Log.d(TAG, "onMeetJoinClicked, {}", meetItem);
            if (eventListener != null) {
                eventListener.onMeetJoinClicked(meetItem.getBinder());
            }
        }
    };

    /**
     * Stores "show_tabs", the key that showTabsEnabled() reads.
     */
    public static Fragment newInstance(boolean showTabs) {
        Fragment fragment = new TimelineFragment();
        Bundle args = new Bundle();
        args.putBoolean("show_tabs", showTabs);
        fragment.setArguments(args);
        return fragment;
    }

    private final TabLayout.OnTabSelectedListener tabListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // The filter is found by the tab's text, which equals the filter's getName(); unknown
            // text falls back to allFilter.
            ItemFilter filter = findFilter(tab.getText().toString());
            presenter.setFilter(filter);
            // The banner appears only on the All tab; other tabs hide it, and returning to All
            // asks the presenter to check invitations again.
            if (!TextUtils.equals(filter.getName(), allFilter.getName())) {
                hideInvitations();
            } else {
                presenter.checkInvitations();
            }
            Log.d(TAG, "update filter with " + tab.getText());
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };

    /**
     * The names come from getString, so filters can be named only while the fragment is attached
     * to a context.
     */
    private final ItemFilter allFilter = new ItemFilter() {
        @Override
        public String getName() {
            return getString(R.string.All);
        }

        @Override
        public boolean accept(@NonNull TimelineItem item) {
            return true;
        }
    };
    private final ItemFilter internalFilter = new ItemFilter() {
        @Override
        public boolean accept(@NonNull TimelineItem item) {
            // Internal keeps non-external chats and Clients keeps external chats; both exclude
            // meets, so meets show only under All.
            return !item.isExternal() && !item.isMeet();
        }

        @Override
        public String getName() {
            return getString(R.string.internal);
        }
    };

    private final ItemFilter clientFilter = new ItemFilter() {

        @Override
        public boolean accept(@NonNull TimelineItem item) {
            return item.isExternal() && !item.isMeet();
        }

        @Override
        public String getName() {
            return getString(R.string.Clients);
        }
    };

    /**
     * Filled in onCreate; the list order becomes the tab order in onViewCreated.
     */
    private final List<ItemFilter> filters = new ArrayList<>();

    private final TimelineContract.Presenter presenter = new TimelinePresenter();
    private OnTimelineEventListener eventListener = chatEventListener;
    private final FragmentVisibilityHelper visibilityHelper = new FragmentVisibilityHelper();

    @Override
    public void hideInvitations() {
        // Needs onViewCreated to have set invitationBanner.
        invitationBanner.setVisibility(View.GONE);
    }

    @Override
    public void navigateToMeet(String meetId) {
        Bundle args = new Bundle();
        Navigator.navigateToMeet(getContext(), args);
    }

    @Override
    public void onChatAccepted(UserBinder binder) {
        if (eventListener != null) {
            eventListener.onChatAcceptedClicked(binder);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info;
        // Group 2017 is the group used by onCreateContextMenu; item 100 clears unread, 200 stars,
        // 300 unstars, 400 opens settings, and any id in this group is consumed.
        if (item.getGroupId() == 2017) {
            info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
            // onCreateContextMenu never builds a menu for meets, so the item at this position is a
            // chat.
            ChatItem chat = (ChatItem) adapter.getItem(info.position);

            switch (item.getItemId()) {
                case 100:
                    presenter.clearUnread(chat);
                    break;

                case 200:
                    presenter.starChat(chat);
                    break;

                case 300:
                    presenter.unstarChat(chat);
                    break;

                case 400:
                    openChatSettings(chat.getBinder());
                    break;

                default:
                    break;
            }
            return true;
        } else {
            return super.onContextItemSelected(item);
        }
    }

    /**
     * Removes the row highlight set in onCreateContextMenu.
     */
    public void onContextMenuClose(Menu menu) {
        if (adapter != null) {
            adapter.clearSelection();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d(TAG, "onCreate");
        // Built in onCreate, so the adapter outlives view recreation; the internal-user flag also
        // decides which filters exist.
        adapter = new TimelineAdapter(ApplicationDelegate.getContext(), presenter.isInternalUser(), itemListener);

        filters.add(allFilter);
        if (presenter.isInternalUser()) {
            filters.add(internalFilter);
            filters.add(clientFilter);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        TimelineItem item = adapter.getItem(info.position);
        // Meets get no context menu.
        if (item.isMeet()) {
            return;
        }

        ChatItem chatItem = (ChatItem) item;
        SpannableString title = new SpannableString(chatItem.getDisplayTitle());
        // The whole header title is tinted with the branding color.
        title.setSpan(new ForegroundColorSpan(OrgBranding.getInstance().getBrandingColor()), 0, title.length(), 0);
        menu.setHeaderTitle(title);
        // "Mark as read" is offered only when the chat has unread messages; Settings is always
        // offered.
        if (chatItem.getUnreadCount() > 0) {
            menu.add(2017, 100, 0, R.string.Mark_As_Read);
        }
        menu.add(2017, 400, 0, R.string.Settings);

        // Highlights the pressed row until onContextMenuClose clears it.
        adapter.setSelectedPosition(info.position);
        adapter.notifyItemChanged(info.position);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mep_fragment_timeline, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Full presenter teardown happens here, separate from the per-view release in
        // onDestroyView.
        presenter.cleanup();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        Log.d(TAG, "onDestroyView");
        presenter.onViewDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        Log.d(TAG, "onHiddenChanged: " + hidden);
        // Calls before the fragment is attached are ignored.
        if (getActivity() != null) {
            visibilityHelper.onHiddenChanged(hidden);
            presenter.setVisible(visibilityHelper.isVisible());
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        Log.d(TAG, "onPause");
        // The helper combines lifecycle, hidden and user-hint state, so pausing alone marks the
        // timeline invisible.
        visibilityHelper.setLifecycleVisible(false);
        presenter.setVisible(visibilityHelper.isVisible());
    }

    @Override
    public void onResume() {
        super.onResume();

        Log.d(TAG, "onResume");
        visibilityHelper.setLifecycleVisible(true);
        presenter.setVisible(visibilityHelper.isVisible());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Log.d(TAG, "onViewCreated");
        // tabs
        TabLayout tabs = view.findViewById(R.id.timeline_filter_tabs);
        // Tabs exist only for internal users with show_tabs true; in lite mode they are built but
        // kept hidden.
        if (presenter.isInternalUser() && showTabsEnabled()) {
            tabs.setVisibility(isLiteMode() ? View.GONE : View.VISIBLE);

            for (ItemFilter filter : filters) {
                tabs.addTab(tabs.newTab().setText(filter.getName()));
            }

            tabs.addOnTabSelectedListener(tabListener);

            // tabs selector
            int newBrandingFgColor = OrgBranding.getInstance().getNewBrandingFgColor();
            int colorSelected = newBrandingFgColor;
            // Unselected tabs use the branding color made darker by factor 0.15.
            int colorNormal = ColorUtils.darker(colorSelected, 0.15f);
            // The selected state comes first because a ColorStateList uses the first matching
            // spec, and the empty spec matches every state.
            ColorStateList colorStateList = new ColorStateList(new int[][]{
                            new int[]{android.R.attr.state_selected},
                            new int[0]},
                    new int[]{colorSelected, colorNormal});
            tabs.setTabTextColors(colorStateList);
            // The TabLayout's first child is taken as the strip that holds one view per tab.
            ViewGroup slidingTabStrip = (ViewGroup) tabs.getChildAt(0);
            int tabWidth;
            int tabCount = slidingTabStrip.getChildCount();
            if (tabCount != 0 && getContext() != null) {
                Resources resources = getContext().getResources();
                DisplayMetrics metrics = resources.getDisplayMetrics();
                int screenWidth = metrics.widthPixels;
                // The screen width is split evenly with integer division, e.g. 1080 px over 3 tabs
                // gives a minimum width of 360 px each.
                tabWidth = screenWidth/tabCount;
                int i = 0;
                while (i < tabCount) {
                    View tab = slidingTabStrip.getChildAt(i);
                    tab.setMinimumWidth(tabWidth);
                    i++;
                }
            }
        } else {
            tabs.setVisibility(View.GONE);
        }

        invitationBanner = view.findViewById(R.id.timeline_invitation_banner);
        invitationBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupInvitations();
            }
        });

        invitationSubtitle = view.findViewById(R.id.timeline_invitation_subtitle);

        placeholderView = view.findViewById(R.id.timeline_placeholder);
        recyclerView = view.findViewById(R.id.timeline_binder_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        // Long-pressing a row then calls onCreateContextMenu, which casts the menu info to
        // AdapterContextMenuInfo.
        recyclerView.setOnCreateContextMenuListener(this);

        // The presenter is attached only after every view field is set, because its callbacks use
        // them.
        presenter.onViewCreate(this);
    }

    @Override
    public void openAudioCall(Meet meet, Bundle bundle) {
        Navigator.navigateToAudioCall(getActivity(), meet, bundle);
    }

    public void setOnTimelineEventListener(OnTimelineEventListener listener) {
        // Replaces the default chatEventListener entirely; null turns chat and join clicks into
        // no-ops.
        eventListener = listener;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        Log.d(TAG, "setUserVisibleHint: " + isVisibleToUser);
        // Before attachment the hint is passed only to the superclass and not to the presenter.
        if (getActivity() != null) {
            visibilityHelper.setUserVisibleHint(isVisibleToUser);
            presenter.setVisible(visibilityHelper.isVisible());
        }
    }

    @Override
    public void showAlert(String message) {
        MXAlertDialog.showAlert(ApplicationDelegate.getContext(), message, null);
    }

    @Override
    public void showInvitations(int count) {
        // The plural form is chosen by count and count also fills the placeholder, e.g. 1 or 3
        // users waiting.
        invitationSubtitle.setText(getResources().getQuantityString(R.plurals.x_Users_Waiting, count, count));
        invitationBanner.setVisibility(View.VISIBLE);
    }

    @Override
    public void updateDataList(@NonNull List<TimelineItem> dataList) {
        // An empty list shows the placeholder and leaves the adapter's previous items in place.
        if (dataList.isEmpty()) {
            placeholderView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            placeholderView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

            adapter.setItems(dataList);
            // Rebinds every row after the items are replaced.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void updateTotalUnreadCount(int newUnreadCount) {
        if (eventListener != null) {
            eventListener.onUnreadCountUpdated(newUnreadCount);
        }
    }

    @Override
    public void popupInvitations() {
        Navigator.navigateToStack(getActivity(), PopupInvitationsFragment.class, null);
    }

    private boolean isLiteMode() {
        // With no arguments the fragment is not in lite mode.
        if (getArguments() == null) {
            return false;
        }
        return getArguments().getBoolean(ARG_IS_LITE, false);
    }
    private boolean showTabsEnabled() {
        // With no arguments tabs are enabled, matching the default of the "show_tabs" lookup.
        if (getArguments() == null) {
            return true;
        }
        return getArguments().getBoolean("show_tabs", true);
    }

    private void openChatSettings(UserBinder binder) {
        new OpenChatSetting(getContext(), null).execute(binder);
    }

    private ItemFilter findFilter(String name) {
        // Matching is by displayed name, so two filters with the same localized name resolve to
        // the first one.
        for (ItemFilter filter : filters) {
            if (name.equals(filter.getName())) {
                return filter;
            }
        }
        return allFilter;
    }

    // External listener

    public interface OnTimelineEventListener {
        /**
         * Called when the presenter reports that a chat was accepted.
         */
        void onChatAcceptedClicked(UserBinder binder);

        /**
         * Called for a tapped chat row.
         */
        void onChatItemClicked(UserBinder binder);

        /**
         * Called for a meet's join button with that meet's binder.
         */
        void onMeetJoinClicked(UserBinder binder);

        /**
         * Receives the total unread count whenever the presenter updates it.
         */
        void onUnreadCountUpdated(int count);
    }
}
