/*
 * Hosts the SDK's tabbed landing screen: a toolbar over a ViewPager whose pages come from
 * TabContentAdapter, with a bottom HorizontalTabLayout that mirrors them and is hidden when the
 * launch intent carries lite=true. onCreate registers four local broadcast receivers and two
 * ACLManager listeners, and onDestroy removes them. Those callbacks keep the chat and contacts
 * badges, the inbox indicator and the options menu current. Each tab change calls
 * invalidateOptionsMenu, and onCreateOptionsMenu then rebuilds the title, actions and toolbar
 * elevation for the page on screen. Toolbar actions either go to listeners registered on the
 * client delegate or open the SDK's own chat, invitation and meeting screens.
 */
package com.belrazo.mepsdk.internal.landing;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.am.svg.SvgImageElement;
import com.am.svg.SvgSignTextElement;
import com.google.android.material.widget.HorizontalTabLayout;
import com.belrazo.binder.model.interactor.MyProfileInteractorImpl;
import com.belrazo.binder.ui.annotation.pageview.widget.PositionView;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.base.MXActivity;
import com.belrazo.binder.ui.branding.OrgBranding;
import com.belrazo.binder.ui.call.CallModel;
import com.belrazo.binder.ui.common.Navigator;
import com.belrazo.binder.ui.customization.Branding;
import com.belrazo.binder.ui.page.layer.ActionLayer;
import com.belrazo.binder.ui.util.SnackbarUtil;
import com.belrazo.binder.ui.util.UIDevice;
import com.belrazo.binder.ui.widget.BadgeView;
import com.belrazo.core.ACLManager;
import com.belrazo.core.MEPCoreManager;
import com.belrazo.mepsdk.MEPClient;
import com.belrazo.mepsdk.MEPClientDelegate;
import com.belrazo.mepsdk.MEPClientDelegateImpl;
import com.belrazo.mepsdk.MEPClientInternal;
import com.belrazo.mepsdk.R;
import com.belrazo.mepsdk.calendar.CalendarFragment;
import com.belrazo.mepsdk.calendar.MeetStarterWrapper;
import com.belrazo.mepsdk.calendar.ScheduleMeetFragment;
import com.belrazo.mepsdk.contact.ContactsFragment;
import com.belrazo.mepsdk.domain.OpenGlobalSearch;
import com.belrazo.mepsdk.helper.MXDebugLogHelper;
import com.belrazo.mepsdk.helper.UpgradeDialogHelper;
import com.belrazo.mepsdk.inbox.InboxEntryFragment;
import com.belrazo.mepsdk.invitation.client.ClientIndexFragment;
import com.belrazo.mepsdk.profile.MyProfileFragment;
import com.belrazo.mepsdk.provision.SendInvitationActivity;
import com.belrazo.mepsdk.timeline.TimelineFragment;
import com.belrazo.mepsdk.util.MEPSchemeHelper;
import com.belrazo.mepsdk.util.MepAppUtil;
import com.belrazo.sdk.common.ActionListener;
import com.belrazo.sdk.common.EventListener;
import com.belrazo.util.Log;

import qiu.niorgai.StatusBarCompat;

/**
 * View fields are filled in onCreate and initTabs. The badges and inboxIndicator stay null until
 * the matching tab or menu item exists, so every receiver checks them before use.
 */
public class MainActivity extends MXActivity implements OnClickListener {

    private static final String TAG = MainActivity.class.getSimpleName();

    /**
     * Dot inside the inbox menu item's action view. It is looked up again on each timeline menu
     * rebuild and is null before the first one.
     */
    private ImageView inboxIndicator;

    private TabContentAdapter tabContentAdapter;

    private HorizontalTabLayout tabLayout;
    /**
     * Badge on tab 0 that shows the unread message count. It is assigned only when at least one
     * tab exists.
     */
    private BadgeView chatBadge;
    /**
     * Badge on tab 1. It stores the invitation total that onCreateOptionsMenu reads back, although
     * the count receiver keeps the badge itself hidden.
     */
    private BadgeView contactsBadge;

    private ViewPager viewPager;

    private View rootLayout;
    private Toolbar toolbar;

    private ACLManager aclManager;
    /**
     * Last known meeting-enabled flag. groupSettingListener compares the current value against it
     * to decide whether the tab set must be rebuilt.
     */
    private boolean meetingEnabled;

    @Override
    public void onBackPressed() {
        // A close-button listener registered on the client delegate replaces back handling
        // entirely, with the toolbar passed as the source view. The cast throws if the delegate is
        // not an MEPClientDelegateImpl.
        ActionListener<Void> callback = ((MEPClientDelegateImpl) MEPClient.getClientDelegate()).getCloseButtonListener();
        if (callback != null) {
            callback.onAction(toolbar, null);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public void onContextMenuClosed(@NonNull Menu menu) {
        super.onContextMenuClosed(menu);
        // Forwards the context-menu close to the timeline page. getFragment can return null when
        // that page has not been created, and the instanceof check rejects null as well.
        Fragment tlf = tabContentAdapter.getFragment(TimelineFragment.class);
        if (tlf instanceof TimelineFragment) {
            ((TimelineFragment)tlf).onContextMenuClose(menu);
        }
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.i(TAG, "onCreate");

        // Receivers are registered before setContentView, so a broadcast can arrive while views
        // are still null; each handler null-checks the view it touches. All four are unregistered
        // in onDestroy.
        IntentFilter hideMainWindowFilter = new IntentFilter("com.belrazo.ACTION_HIDE_MAIN_WINDOW");
        LocalBroadcastManager.getInstance(this).registerReceiver(hideMainWindowReceiver, hideMainWindowFilter);

        IntentFilter filter = new IntentFilter("com.belrazo.ACTION_UPDATE_INVITATION_COUNT");
        LocalBroadcastManager.getInstance(this).registerReceiver(invitationCountReceiver, filter);

        IntentFilter unreadfilter = new IntentFilter("com.belrazo.ACTION_UNREAD_COUNT_UPDATED");
        LocalBroadcastManager.getInstance(this).registerReceiver(unreadCountReceiver, unreadfilter);

        IntentFilter inviteSuccessFilter = new IntentFilter("action_invite_internal_user_success");
        LocalBroadcastManager.getInstance(this).registerReceiver(inviteSuccessReceiver, inviteSuccessFilter);
        Branding.getInstance().downloadWhiteSquareMainLogo(null);
        // register for upgrade
        UpgradeDialogHelper.getInstance().registerUpgradeBroadcast();
        super.setContentView(R.layout.wl_activity_main);

        // Listeners are attached here and detached in onDestroy. meetingEnabled is seeded now so
        // that a later group-setting update can detect a change.
        aclManager = MEPCoreManager.getInstance().getACLManager();
        aclManager.subscribe(aclUpdateListener);
        aclManager.subscribeGroupSettingListeners(groupSettingListener);
        meetingEnabled = aclManager.isMeetingEnabled();

        int color = OrgBranding.getInstance().getNewBrandingColor();
        StatusBarCompat.setStatusBarColor(this, color);//Change the color of status bar.

        int mColor = OrgBranding.getInstance().getBrandingColor();
        ColorFilter colorFilter = OrgBranding.getInstance().getBrandingColorFilter();
        // Stores the branding color and filter in static fields of other UI classes. These values
        // are process-wide, so they outlive this activity.
        PositionView.mBgColor = mColor;
        SvgImageElement.mSelectedStrokeColor = mColor;
        SvgSignTextElement.mSelectedStrokeColor = mColor;
        ActionLayer.mBrandingColorFilter = colorFilter;

        rootLayout = findViewById(R.id.main_activity_root_layout);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbar.setTitleTextColor(OrgBranding.getInstance().getNewBrandingFgColor());
        // The navigation icon is a close button. Its click goes through onBackPressed, so the
        // delegate's close listener applies here too.
        toolbar.setNavigationIcon(R.drawable.chat_action_close);
        toolbar.getNavigationIcon().setColorFilter(OrgBranding.getInstance().getNewBrandingForegroundColorFilter());
        toolbar.setNavigationOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        viewPager = (ViewPager) findViewById(R.id.tabContent);
        // Keeps fragments alive for pages up to four positions away from the current one, so the
        // getFragment lookups used throughout this class can find them.
        viewPager.setOffscreenPageLimit(4);
        // Lite mode comes from the launch intent's "lite" extra. It chooses the adapter's tab set
        // and hides the tab bar.
        boolean blLite = isLiteMode(getIntent());
        tabContentAdapter = new TabContentAdapter(getSupportFragmentManager(), blLite);

        viewPager.setAdapter(tabContentAdapter);
        tabLayout = (HorizontalTabLayout) findViewById(R.id.bottom_tabs);
        tabLayout.setVisibility(blLite ? View.GONE : View.VISIBLE);

        // Must run after setAdapter, because setupWithViewPager builds its tabs from the adapter's
        // pages.
        initTabs();
        UpgradeDialogHelper.getInstance().checkShowUpgrade(this);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        Log.i(TAG, "onCreateOptionsMenu");

        // The menu is rebuilt on every invalidateOptionsMenu, so it is cleared first to keep
        // inflated items from stacking up.
        menu.clear();
        // Converts 4dp to pixels; for example, density 2.0 gives 8px. This elevation is used on
        // the contacts, meetings and account tabs, while the timeline tab uses 0.
        float elevation = getBaseContext().getResources().getDisplayMetrics().density;
        elevation *= 4;
        LinearLayout elevationHelper = (LinearLayout) findViewById(R.id.elevationHelper);
        // elevationHelper is made visible and given an elevation only on API 28 and newer. On
        // older versions it keeps its layout visibility.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            elevationHelper.setVisibility(View.VISIBLE);
        }
        int currentItem = viewPager.getCurrentItem();
        // The page on screen decides which menu is inflated. A class that matches none of the
        // branches inflates nothing and still returns true.
        Class fragClass = tabContentAdapter.getTabClass(currentItem);

        if (fragClass == TimelineFragment.class) {
            setTitle(R.string.Conversations);
            boolean disableCreateUserCreation = MEPCoreManager.getInstance().getGroupManager().getGroupObject().disableCreateUserCreation();
            // Inviting internal users requires that user creation is allowed, that the current
            // user is an org admin, and that the SSO internal IdP id is null or empty.
            boolean canInviteUser =
                     !disableCreateUserCreation && MyProfileInteractorImpl.getInstance().getCurrentUser().isOrgAdmin() && TextUtils.isEmpty(MEPCoreManager.getInstance().getGroupManager().getSsoOption().internalIdpId);
            boolean canCreateRelation = MEPCoreManager.getInstance().getGroupManager().getGroupObject().disableCreateUserCreation() ? false : MEPCoreManager.getInstance().getACLManager().canCreateRelation();
            boolean canStartConversation = aclManager.canStartConversation();
            getMenuInflater().inflate(R.menu.menu_timeline_tab, menu);
            MenuItem plusMenuItem = menu.findItem(R.id.menu_timeline_plus);
            plusMenuItem.getIcon().setColorFilter(OrgBranding.getInstance().getNewBrandingForegroundColorFilter());
            // Plus appears if either action is allowed. showCreateMenu later decides whether to
            // act directly or show a popup.
            plusMenuItem.setVisible(canInviteUser || canStartConversation);
            MenuItem searchMenuItem = menu.findItem(R.id.menu_timeline_search);
            searchMenuItem.getIcon().setColorFilter(OrgBranding.getInstance().getNewBrandingForegroundColorFilter());
            MenuItem inboxItem = menu.findItem(R.id.menu_inbox_entry);
            // The inbox entry is hidden when direct invitation is enabled.
            inboxItem.setVisible(!MEPCoreManager.getInstance().getGroupManager().getGroupObject().enableDirectInvitation());
            View inboxView = menu.findItem(R.id.menu_inbox_entry).getActionView();

            if (inboxView != null) {
                inboxIndicator = (ImageView) inboxView.findViewById(R.id.btn_entry_inbox_indicator);
                if (inboxIndicator != null) {
                    // The indicator is recomputed from the contacts badge count, because the view
                    // the receiver updated is replaced when the menu is recreated.
                    boolean hasInvitationAndCanInvite = (contactsBadge != null && contactsBadge.getBadgeCount() > 0 &&aclManager.canStartConversation());
                    inboxIndicator.setVisibility(hasInvitationAndCanInvite ? View.VISIBLE : View.GONE);
                }
                inboxView.setOnClickListener(new OnClickListener () {
                    @Override
                    public void onClick(View view) {
                        openInbox();
                    }
                });
            }

            // The plus item's view is looked up in a posted runnable so that the toolbar has had a
            // chance to create it. Long-pressing that view sends debug logs.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    View view = findViewById(R.id.menu_timeline_plus);
                    if (view != null) {
                        view.setOnLongClickListener(new OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View view) {
                                MXDebugLogHelper.sendLogs(MainActivity.this);
                                return true;
                            }
                        });
                    }
                }
            });
            if(getSupportActionBar() != null) {
                // The timeline tab gets no shadow under the toolbar.
                getSupportActionBar().setElevation(0);
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                    elevationHelper.setElevation(0);
                }
            }
        } else if (fragClass == ContactsFragment.class) {
            setTitle(R.string.Contacts);
            getMenuInflater().inflate(R.menu.menu_contacts_tab, menu);

            boolean canInviteUser = !MEPCoreManager.getInstance().getGroupManager().getGroupObject().disableCreateUserCreation() &&
                    MyProfileInteractorImpl.getInstance().getCurrentUser().isOrgAdmin() && TextUtils.isEmpty(MEPCoreManager.getInstance().getGroupManager().getSsoOption().internalIdpId);
            boolean canCreateRelation = MEPCoreManager.getInstance().getGroupManager().getGroupObject().disableCreateUserCreation() ? false : MEPCoreManager.getInstance().getACLManager().canCreateRelation();
            MenuItem plus = menu.findItem(R.id.menu_contacts_plus);
            plus.getIcon().setColorFilter(OrgBranding.getInstance().getNewBrandingForegroundColorFilter());
            // On the contacts tab, plus is only for internal invites; starting a chat is not
            // offered here.
            plus.setVisible(canInviteUser);
            // Wires the search action, which switches the toolbar into white search mode while it
            // is expanded.
            setupContactsSearch(menu);
            if(getSupportActionBar() != null) {
                getSupportActionBar().setElevation(elevation);
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                    elevationHelper.setElevation(elevation);
                }
            }
        } else if (fragClass == CalendarFragment.class) {
            setTitle(R.string.Meetings);
            getMenuInflater().inflate(R.menu.menu_calendar_tab, menu);
            MenuItem plus = menu.findItem(R.id.menu_calendar_plus);
            plus.getIcon().setColorFilter(OrgBranding.getInstance().getNewBrandingForegroundColorFilter());
            boolean canStartMeet = aclManager.canStartMeet();
            boolean canScheduleMeet = aclManager.canScheduleMeet();
            // Plus shows if the user can start or schedule a meeting. showMeetMenu filters its
            // entries by the same two checks.
            boolean showPlus = canStartMeet || canScheduleMeet;
            plus.setVisible(showPlus);
            if(getSupportActionBar() != null) {
                getSupportActionBar().setElevation(elevation);
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                    elevationHelper.setElevation(elevation);
                }
            }
        } else if (fragClass == MyProfileFragment.class) {
            super.setTitle(R.string.Account);
            if(getSupportActionBar() != null) {
                getSupportActionBar().setElevation(elevation);
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                    elevationHelper.setElevation(elevation);
                }
            }
            // Returning false means the account tab shows no options menu.
            return false;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        Log.i(TAG, "onDestroy");
        // Mirrors the registrations in onCreate. aclManager is non-null here because onCreate
        // assigns it before subscribing.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(hideMainWindowReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(invitationCountReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(unreadCountReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(inviteSuccessReceiver);
        UpgradeDialogHelper.getInstance().unregisterUpgradeBroadcast();
        aclManager.unsubscribe(aclUpdateListener);
        aclManager.unsubscribeGroupSettingListeners(groupSettingListener);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent calls see the newest launch. Those
        // are the lite check in groupSettingListener and the splash check in checkMeetLink.
        super.setIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.menu_timeline_search) {
            new OpenGlobalSearch(null).execute(this);
        } else if (itemId == R.id.menu_timeline_plus) {
            // The popup is anchored to the toolbar view of the tapped plus item. Timeline passes
            // true so the dropdown can offer a new conversation.
            showCreateMenu(findViewById(R.id.menu_timeline_plus), true);
        } else if (itemId == R.id.menu_contacts_plus) {
            showCreateMenu(findViewById(R.id.menu_contacts_plus), false);
        } else if (itemId == R.id.menu_calendar_plus) {
            View view = findViewById(R.id.menu_calendar_plus);
            // A call-button listener registered on the delegate replaces the built-in meeting
            // popup and consumes the click.
            MEPClientDelegate.OnCallButtonListener callButtonListener = ((MEPClientDelegateImpl) MEPClient.getClientDelegate()).getCallButtonListener();
            if (callButtonListener != null) {
                Log.i(TAG, "onOptionsItemSelected: click call button");
                callButtonListener.onCallButtonClicked(null,null);
                return true;
            }
            showMeetMenu(view);
        }
        // Unhandled ids, and the branches that do not return early, fall through to the
        // superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume. checkMeetLink itself limits the callback to splash launches whose
        // join link the scheme helper has not yet processed.
        checkMeetLink(this);
    }

    private void openInbox() {
        Bundle args = null;
        // Opens the inbox screen through showAdaptiveUI without arguments.
        UIDevice.showAdaptiveUI(this, Navigator.getActivity(8), InboxEntryFragment.class.getName(), args, InboxEntryFragment.class.getSimpleName());
    }

    private void inviteInternal() {
        Log.d(TAG, "performInviteInternal: ");
        Intent intent = SendInvitationActivity.getStartIntentForInviteInternal(this);
        startActivity(intent);
    }

    public static Intent getStartIntent(Context context) {
        // Convenience overload that uses empty extras.
        return getStartIntent(context, new Bundle());
    }

    public static Intent getStartIntent(Context context, Bundle extras) {
        Intent intent = new Intent(context, MainActivity.class);
        // Starting an activity from a non-Activity context, such as an Application or Service,
        // requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtras(extras);
        return intent;
    }

    /**
     * relationChat chooses between the relation-chat and profile invitation screens. When QR or
     * secure-token invites are on, it is passed on to ClientIndexFragment instead.
     */
    private void inviteClient(boolean relationChat) {
        Log.d(TAG, "performInviteClient: ");

        boolean enableQrCode = MEPCoreManager.getInstance().getGroupManager().getGroupObject().enableQrCode();
        boolean enableTokenUrl = MEPCoreManager.getInstance().getGroupManager().getGroupObject().enableSecureTokenUrl();
        //If neither QR code nor secure token URL is enabled, open the invitation screen directly.
        if(!enableQrCode && !enableTokenUrl) {
            if (relationChat) {
                Intent intent = SendInvitationActivity.getStartIntentForRelationChat(this);
                startActivity(intent);
            } else {
                Intent intent = SendInvitationActivity.getStartIntentForProfile(this);
                startActivity(intent);
            }
        }else{
            Bundle args = new Bundle();
            args.putBoolean("arg_invite_client_from_timeline", relationChat);
            UIDevice.showAdaptiveUI(this, Navigator.getActivity(8), ClientIndexFragment.class.getName(), args, ClientIndexFragment.class.getSimpleName());
        }
    }

    private void initTabs() {
        Log.i(TAG, "initTabs");

        TabsProvider tabsProvider = tabContentAdapter.getTabsProvider();
        // Creates the tabs from the adapter's pages; the loop below gives each one its custom
        // view, icon and content description.
        tabLayout.setupWithViewPager(viewPager);

        int nCount = tabLayout.getTabCount();
        for (int i = 0; i < nCount; i++) {
            tabLayout.getTabAt(i).setCustomView(tabsProvider.getTabView(i));
            tabLayout.getTabAt(i).setIcon(tabsProvider.getTabIcon(i));
            tabLayout.getTabAt(i).setContentDescription(tabsProvider.getContentDescription(i));
        }

        // Tab 0 is treated as the chat tab and tab 1 as the contacts tab, and each custom view
        // must contain tv_badge. An unread count of zero leaves the chat badge untouched.
        if (nCount > 0) {
            View tabView = tabLayout.getTabAt(0).getCustomView();
            chatBadge = (BadgeView)tabView.findViewById(R.id.tv_badge);
            int count = MEPClient.getUnreadMessageCount();
            if (count != 0) {
                chatBadge.setBadgeCount(count);
            }
        }
        if (nCount > 1) {
            View tabView = tabLayout.getTabAt(1).getCustomView();
            contactsBadge = (BadgeView)tabView.findViewById(R.id.tv_badge);

        }
        tabLayout.addOnTabSelectedListener(new HorizontalTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(HorizontalTabLayout.Tab tab) {
                Log.i(TAG, "onTabReselected tab = " + tab);
                Class fragClass = tabContentAdapter.getTabClass(tab.getPosition());
                Fragment frag = tabContentAdapter.getFragment(fragClass);
                // Reselecting the contacts tab closes its search and restores the branded toolbar
                // color. Reselecting any tab rebuilds the menu.
                if (frag != null && frag instanceof ContactsFragment) {
                    ((ContactsFragment) frag).showSearchView(false);
                    setToolbarSearchMode(false);
                }
                invalidateOptionsMenu();
            }

            @Override
            public void onTabSelected(HorizontalTabLayout.Tab tab) {
                Log.i(TAG, "onTabSelected tab = " + tab);
                Class fragClass = tabContentAdapter.getTabClass(tab.getPosition());
                Fragment frag = tabContentAdapter.getFragment(fragClass);
                // Any tab switch leaves search mode, and invalidateOptionsMenu then rebuilds the
                // toolbar for the new page.
                setToolbarSearchMode(false);
                onTabFragmentSelected(frag);
                invalidateOptionsMenu();

            }

            @Override
            public void onTabUnselected(HorizontalTabLayout.Tab tab) {
            }
        });

        // Starts on the first tab when any tabs exist.
        if (nCount > 0) {
            tabLayout.getTabAt(0).select();
        }

        // Gives the tab bar a 1dp shadow: density in pixels, for example 3.0 on a 480dpi screen.
        ViewCompat.setElevation(tabLayout, getBaseContext().getResources().getDisplayMetrics().density);

    }

    private void onTabFragmentSelected(Fragment frag) {
    }

    private void createChat() {
        // A new-chat listener registered by the host app, if set, replaces the built-in
        // CreateChatActivity.
        ActionListener<Void> callback = ((MEPClientDelegateImpl) MEPClient.getClientDelegate()).getNewChatButtonListener();
        if (callback != null) {
            Log.i(TAG, "performCreateChat: callback to 3rd party");
            callback.onAction(toolbar, null);
        } else {
            Log.d(TAG, "performCreateChat: ");
            Intent intent = new Intent(this, CreateChatActivity.class);
            startActivity(intent);
        }
    }

    private BroadcastReceiver hideMainWindowReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Lets code elsewhere close the landing screen by broadcasting this action.
            if ("com.belrazo.ACTION_HIDE_MAIN_WINDOW".equals(intent.getAction())) {
                Log.i(TAG, "onReceive: ACTION_HIDE_MAIN_WINDOW");
                MainActivity.this.finish();
            }
        }
    };

    private BroadcastReceiver unreadCountReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.belrazo.ACTION_UNREAD_COUNT_UPDATED".equals(intent.getAction())) {
                if (chatBadge != null) {
                    // A missing extra counts as 0. The badge stays null until initTabs finds tab
                    // 0.
                    chatBadge.setBadgeCount(intent.getIntExtra("com.belrazo.EXTRA_UNREAD_COUNT", 0));
                }
            }
        }
    };

    private BroadcastReceiver invitationCountReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.belrazo.ACTION_UPDATE_INVITATION_COUNT".equals(intent.getAction())) {
                Log.i(TAG, "onReceive: ACTION_UPDATE_INVITATION_COUNT");

                // A missing total counts as 0. The indicator is shown only when invitations are
                // pending and the user can start conversations, the same rule onCreateOptionsMenu
                // applies.
                final int total = intent.getIntExtra("total", 0);
                if (inboxIndicator != null) {
                    inboxIndicator.setVisibility(total == 0 || !aclManager.canStartConversation() ? View.GONE : View.VISIBLE);
                }
                // The total is stored on the hidden contacts badge, where onCreateOptionsMenu
                // reads it back to restore the indicator after a menu rebuild.
                if (contactsBadge != null) {
                    contactsBadge.setBadgeCount(total);
                    contactsBadge.setVisibility(View.GONE);
                }
            }
        }
    };

    private BroadcastReceiver inviteSuccessReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("action_invite_internal_user_success".equals(intent.getAction())) {
                if (rootLayout != null) {
                    // Shows a confirmation on the root layout once an internal invite has been
                    // sent.
                    SnackbarUtil.show(rootLayout,
                            ApplicationDelegate.getString(R.string.Invite_successfully_sent),
                            0);
                }
            }
        }
    };

    private final ACLManager.Listener aclUpdateListener = new ACLManager.Listener() {
        @Override
        public void onUpdated() {
            // ACL changes can alter any permission the menu depends on, so the menu is rebuilt.
            invalidateOptionsMenu();
        }
    };

    private final ACLManager.Listener groupSettingListener = new ACLManager.Listener() {
        @Override
        public void onUpdated() {
            // When group settings change, a registered billing listener first gets to recheck
            // expiry, and the clip watermark image is cached again.
            MEPClientInternal.CheckBillingExpiredListener billingExpiredListener =
                    MEPClientInternal.getBillingExpiredListener();
            if (billingExpiredListener != null) {
                billingExpiredListener.onCheckBillingExpired();
            }
            Branding.cacheClipWatermarkImage();
            boolean isMeetingEnable = aclManager.isMeetingEnabled();
            Log.i(TAG, "mGroupSettingListener: onUpdated isMeetingEnable = " + isMeetingEnable +
                    " - mIsMeetingEnable = " + meetingEnabled);
            // Only a flip of the meeting flag changes the tab set. The provider is reinitialized
            // with the current lite flag, the adapter is notified, and initTabs recreates the tab
            // views and badges.
            if (isMeetingEnable != meetingEnabled) {
                Log.i(TAG, "initTabs");
                meetingEnabled = isMeetingEnable;
                boolean blLite = isLiteMode(getIntent());
                tabContentAdapter.getTabsProvider().initialize(blLite);
                tabContentAdapter.notifyDataSetChanged();
                initTabs();
            }
        }
    };

    private void showMeetMenu(View view) {
        PopupMenu popupMenu = new PopupMenu(this, view);
        final Menu menu = popupMenu.getMenu();
        // Item ids 1 and 2 start voice and video meetings, and id 0 schedules one. A video entry
        // needs both start permission and showMeetVideo.
        if (aclManager.canStartMeet()) {
            menu.add(Menu.FIRST, 1, 0, R.string.Voice_Meet);
            if (aclManager.showMeetVideo()) {
                menu.add(Menu.FIRST, 2, 0, R.string.Video_Meet);
            }
        }
        if (aclManager.canScheduleMeet()) {
            menu.add(Menu.FIRST, 0, 0, R.string.schedule_meet);
        }
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (menuItem.getItemId() == 1) { //Voice Meet
                    startMeet(false);
                } else if (menuItem.getItemId() == 2) { //Video Meet
                    startMeet(true);
                } else if (menuItem.getItemId() == 0) { //Schedule Meet
                    scheduleMeet();
                }
                return true;
            }
        });
        popupMenu.show();
    }

    public static Intent getStartIntent(Context context, String from) {
        Bundle extras = new Bundle();
        if (!TextUtils.isEmpty(from)) {
            // from_tag is added only for non-empty values, so an empty string never reaches the
            // extras.
            extras.putString("from_tag", from);
        }
        return getStartIntent(context, extras);
    }

    private void scheduleMeet() {
        Bundle args = new Bundle();
        // Seeds the schedule screen with the calendar's selected date in epoch milliseconds. If no
        // calendar fragment exists yet, the key is left out.
        Fragment frag = tabContentAdapter.getFragment(CalendarFragment.class);
        if (frag != null && frag instanceof CalendarFragment) {
            args.putLong("schedule_time", ((CalendarFragment)frag).getCurrentDate().getTime());
        }

        UIDevice.showAdaptiveUI(this, Navigator.getActivity(8), ScheduleMeetFragment.class.getName(),
                args, ScheduleMeetFragment.TAG);
    }

    private void showCreateMenu(View anchorView, final boolean fromTimeline) {
        // Uses the same invite rule as onCreateOptionsMenu; chat is offered only when the call
        // comes from the timeline.
        boolean disableCreateUserCreation = MEPCoreManager.getInstance().getGroupManager().getGroupObject().disableCreateUserCreation();
        boolean canInviteUser = !disableCreateUserCreation && MyProfileInteractorImpl.getInstance().getCurrentUser().isOrgAdmin() && TextUtils.isEmpty(MEPCoreManager.getInstance().getGroupManager().getSsoOption().internalIdpId);
        boolean canCreateRelation = MEPCoreManager.getInstance().getGroupManager().getGroupObject().disableCreateUserCreation() ? false : MEPCoreManager.getInstance().getACLManager().canCreateRelation();
        boolean canStartChat = aclManager.canStartConversation() && fromTimeline;
        // If exactly one action is allowed, it runs immediately; otherwise a dropdown is shown
        // with the unavailable entries removed. For example, an org admin tapping plus on the
        // contacts tab has canStartChat false, so inviteInternal runs directly.
        if (canInviteUser && !canStartChat) {
            inviteInternal();
        } else if (canStartChat && !canInviteUser) {
            createChat();
        } else {
            PopupMenu popup = new PopupMenu(this, anchorView);
            popup.inflate(R.menu.menu_timeline_dropdown);
            Menu menu = popup.getMenu();
            if (!canInviteUser) {
                menu.removeItem(R.id.menu_invite_internal);
            } else {
                menu.findItem(R.id.menu_invite_internal).setTitle(R.string.Menu_Invite_Internal_User);
            }
            // The client-invite entry is always removed from this dropdown.
            menu.removeItem(R.id.menu_invite_client);
            if (!canStartChat) {
                menu.removeItem(R.id.menu_new_conversation);
            }
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                public boolean onMenuItemClick(MenuItem item) {
                    if (item.getItemId() == R.id.menu_invite_internal) {
                        inviteInternal();
                    } else if (item.getItemId() == R.id.menu_invite_client) {
                        inviteClient(fromTimeline);
                    } else if (item.getItemId() == R.id.menu_new_conversation) {
                        createChat();
                    }

                    return true;
                }
            });
            popup.show();
        }
    }

    private void setToolbarSearchMode(boolean mode) {
        if (mode) {
            // Search mode uses a white toolbar, and leaving it restores the branding color.
            toolbar.setBackgroundColor(Color.WHITE);
        } else {
            int color = OrgBranding.getInstance().getNewBrandingColor();
            toolbar.setBackgroundColor(color);
        }
    }

    private void startMeet(boolean withVideo) {
        CallModel.CallConfig config = new CallModel.CallConfig();
        // Audio is always on and video follows the chosen entry. Recording follows the ACL
        // auto-record setting, and no source binder is attached.
        config.isAudioOn = true;
        config.isVideoOn = withVideo;
        config.isRecordOn = MEPCoreManager.getInstance().getACLManager().autoRecordMeet();
        config.originalBinder = null;
        // The wrapper handles permission requests through the activity's helper before starting
        // the meeting.
        MeetStarterWrapper.startMeetWithPermissions(this, mPermissionHelper, config, null);
    }

    private boolean isLiteMode(Intent intent) {
        // A null intent or an absent extra both mean full, non-lite mode.
        return intent != null && intent.getBooleanExtra("lite", false);
    }

    private void setupContactsSearch(final Menu menu) {
        final MenuItem mi = menu.findItem(R.id.menu_contacts_search);
        mi.getIcon().setColorFilter(OrgBranding.getInstance().getNewBrandingForegroundColorFilter());
        SearchView searchView = (SearchView) mi.getActionView();
        // Removes the SearchView's default plate background when that view is present.
        View plate = searchView.findViewById(androidx.appcompat.R.id.search_plate);
        if (plate != null) {
            plate.setBackground(null);
        }

        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                setToolbarSearchMode(false);
                // Returning false lets SearchView also run its default close behaviour.
                return false;
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return true;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // Each text change is forwarded to the contacts fragment as a live filter. Submit
                // is consumed and does nothing further.
                Fragment frag = tabContentAdapter.getFragment(ContactsFragment.class);
                if (frag != null && frag instanceof ContactsFragment) {
                    ((ContactsFragment)frag).search(query);
                }
                return true;
            }
        });

        mi.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                setToolbarSearchMode(true);
                // While search is expanded, both action items are hidden. Collapsing calls
                // invalidateOptionsMenu, which recreates them under the normal permission rules.
                menu.findItem(R.id.menu_contacts_plus).setVisible(false);
                menu.findItem(R.id.menu_contacts_search).setVisible(false);
                if (tabContentAdapter != null) {
                    Fragment frag = tabContentAdapter.getFragment(ContactsFragment.class);
                    if (frag != null && frag instanceof ContactsFragment) {
                        ((ContactsFragment)frag).showSearchView(true);
                    }
                }
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                setToolbarSearchMode(false);
                invalidateOptionsMenu();
                if (tabContentAdapter != null) {
                    Fragment frag = tabContentAdapter.getFragment(ContactsFragment.class);
                    if (frag != null && frag instanceof ContactsFragment) {
                        ((ContactsFragment)frag).showSearchView(false);
                    }
                }
                return true;
            }
        });
    }

    private void checkMeetLink(Context context) {
        // Only a launch from the splash page, before the scheme helper has handled a join,
        // notifies the delegate's meet-link listener, with this activity as the event value.
        if (!MEPSchemeHelper.getInstance().hasProcessedJoinMeet() &&
            MepAppUtil.isFromSplashPage(getIntent())) {
            EventListener<Context> listener = ((MEPClientDelegateImpl) MEPClient.getClientDelegate()).getMeetLinkDetectedListener();
            if (listener != null) {
                listener.onEvent(this);
            }
        }
    }
}
