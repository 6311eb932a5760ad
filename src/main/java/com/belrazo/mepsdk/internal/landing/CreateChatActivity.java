/*
 * Hosts the new-conversation flow as a stack of fragments in one container: a contact list
 * (NewConversationFragment), then a participant picker (GroupConversationFragment), then a
 * project-name screen (CreateProjectFragment). Each step is added on top and pushed to the back
 * stack. A back-stack listener shows the top fragment, hides the one beneath it, finishes the
 * activity when none remain and rebuilds the toolbar menu, which onCreateOptionsMenu tailors to
 * the top fragment. Picking one contact creates a private chat, while the Next and Start toolbar
 * actions carry the selected contacts and typed name into a group chat request.
 */
package com.belrazo.mepsdk.internal.landing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.ui.base.MXActivity;
import com.belrazo.binder.ui.branding.widget.BrandingTextView;
import com.belrazo.binder.ui.common.MXProgressHUD;
import com.belrazo.binder.ui.vo.ContactInfo;
import com.belrazo.mepsdk.MEPClient;
import com.belrazo.mepsdk.R;
import com.belrazo.mepsdk.conversation.CreateProjectFragment;
import com.belrazo.mepsdk.conversation.GroupConversationFragment;
import com.belrazo.mepsdk.conversation.ICreateProjectController;
import com.belrazo.mepsdk.conversation.IGroupConversationController;
import com.belrazo.mepsdk.conversation.INewConversationController;
import com.belrazo.mepsdk.conversation.NewConversationFragment;
import com.belrazo.mepsdk.domain.CreateGroupChat;
import com.belrazo.mepsdk.domain.CreateGroupChatRequest;
import com.belrazo.mepsdk.domain.CreatePrivateChat;
import com.belrazo.mepsdk.domain.OpenChat;
import com.belrazo.mepsdk.provision.SendInvitationActivity;
import com.belrazo.mepsdk.social.CreateSocialChannelActivity;
import com.belrazo.mepsdk.util.ConverterUtil;
import com.belrazo.sdk.common.ApiCallback;
import com.belrazo.util.Log;

import java.util.ArrayList;
import java.util.List;

public class CreateChatActivity extends MXActivity
        implements CreateChatContract.View, View.OnClickListener, IGroupConversationController.OnGroupConversationListener, INewConversationController.OnNewConversationListener {

    private static final String TAG = CreateChatActivity.class.getSimpleName();

    // Closes this activity when the close action is broadcast.
    private BroadcastReceiver closeActivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // Matches the action of the IntentFilter used in onCreate. The receiver is registered
            // with LocalBroadcastManager, so only broadcasts sent inside this app reach it.
            if ("action_close_activity".equals(intent.getAction())) {
                Log.i(TAG, "onReceive: ACTION_CLOSE_ACTIVITY");
                finish();
            }
        }
    };

    /**
     * Left empty; the participant step's data changes are handled by the listener created in
     * onCreateProjectClick.
     */
    @Override
    public void onDataChanged() {
    }

    private Toolbar toolbar;
    /**
     * Text views inside the Next and Start action views. onCreateOptionsMenu sets them, and they
     * are enabled only when the current step has enough input.
     */
    private BrandingTextView nextView;
    private BrandingTextView startView;
    /**
     * The toolbar's original navigation icon, captured the first time the contact list menu is
     * built, before the close icon replaces it. It is restored on the project-name step.
     */
    private Drawable navigationIcon;
    private INewConversationController newConversationController;
    private IGroupConversationController groupConversationController;
    private MenuItem searchMenuItem;
    private ICreateProjectController createProjectController;
    private CreateChatContract.Presenter presenter;
    /**
     * Project name carried across steps. Every edit in CreateProjectFragment copies it here, and
     * it is passed into each new CreateProjectFragment through its arguments under "data". It is
     * cleared after Start or when the contact list is back on top.
     */
    private String projectName = "";

    @Override
    public void collapseActionView() {
        if (null != searchMenuItem && searchMenuItem.isActionViewExpanded()) {
            searchMenuItem.collapseActionView();
        }
    }

    /**
     * Pushes the participant picker and keeps it as the controller that Next and Start later read
     * the selection from. Its listener enables Next only for a non-empty selection: with no
     * contacts selected Next is disabled, and with two it is enabled.
     */
    @Override
    public void onCreateProjectClick(View view) {
        Fragment fragment = GroupConversationFragment.newInstance();
        getSupportFragmentManager().beginTransaction().add(R.id.layout_fragment, fragment,
                GroupConversationFragment.TAG)
                .addToBackStack(GroupConversationFragment.TAG).commit();
        groupConversationController = (GroupConversationFragment) fragment;

        groupConversationController.setOnGroupConversationListener(new IGroupConversationController.OnGroupConversationListener() {
            @Override
            public void collapseActionView() {
                if (null != searchMenuItem && searchMenuItem.isActionViewExpanded()) {
                    searchMenuItem.collapseActionView();
                }
            }

            @Override
            public void onDataChanged() {
                if (nextView != null) {
                    if (groupConversationController != null && groupConversationController.getGroupChatData() != null && !groupConversationController.getGroupChatData().isEmpty()) {
                        nextView.setEnabled(true);
                    } else {
                        nextView.setEnabled(false);
                    }
                }
            }
        });
    }

    @Override
    public void onSocialClick(View view) {
        // Opens social channel creation as a separate activity, leaving this one beneath it.
        Intent intent = CreateSocialChannelActivity.getStartIntentIsNewClient(this, null, false);
        startActivity(intent);
    }

    @Override
    public void onInviteClientClick(View view) {
        Intent intent = SendInvitationActivity.getStartIntentForRelationChat(this);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Handles clicks on the Next and Start action views, whose click listeners are set in
        // onCreateOptionsMenu.
        int id = v.getId();
        if (id == R.id.action_view_next) {
            // Next needs the picker to have a non-empty selection; otherwise the click does
            // nothing.
            if (null == groupConversationController) return;

            List<ContactInfo> contactInfoList = groupConversationController.getGroupChatData();
            if (contactInfoList == null || contactInfoList.isEmpty()) return;
            Fragment fragment = CreateProjectFragment.newInstance(contactInfoList);
            // Passes the previously typed name into the arguments bundle the fragment was created
            // with, so going back and forward keeps the name.
            fragment.getArguments().putString("data", projectName);
            getSupportFragmentManager().beginTransaction().add(R.id.layout_fragment,
                    fragment, CreateProjectFragment.TAG)
                    .addToBackStack(GroupConversationFragment.TAG).commit();
            createProjectController = (CreateProjectFragment) fragment;
            // Each edit copies the name into projectName and sets Start's enabled state to the
            // flag the fragment reports.
            createProjectController.setOnCreateProjectListener(new ICreateProjectController.OnCreateProjectListener() {
                @Override
                public void onDataChanged(boolean enable) {
                    projectName = createProjectController.getProjectName();
                    if (startView != null) {
                        startView.setEnabled(enable);
                    }
                }
            });
        } else if (id == R.id.action_view_start) {
            // Start sends the name as typed, but first checks it after trimming. A name of only
            // spaces creates nothing, while " Team " is sent with its spaces.
            if (null == groupConversationController) return;
            List<ContactInfo> contactInfoList = groupConversationController.getGroupChatData();
            String groupName = createProjectController.getProjectName();
            if (!TextUtils.isEmpty(groupName.trim())) {
                CreateGroupChatRequest createGroupChatRequest = new CreateGroupChatRequest();
                createGroupChatRequest.setName(groupName);
                createGroupChatRequest.setMembers(ConverterUtil.toInviteesVO
                        (contactInfoList));
                this.createGroupChat2(createGroupChatRequest);
            }
            // Cleared whether or not a chat was created.
            projectName = "";
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        super.setContentView(R.layout.wl_activity_create_chat);

        // Registered here and unregistered in onDestroy, so the close broadcast is honoured for
        // the activity's whole lifetime.
        final IntentFilter intentFilter = new IntentFilter("action_close_activity");
        LocalBroadcastManager.getInstance(this).registerReceiver(closeActivityReceiver,
                intentFilter);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        setTitle(R.string.new_conversation);
        // Here we use the container to open different Fragment
        if (getSupportFragmentManager().findFragmentById(R.id.layout_fragment) == null) {
            // Added only when the container is empty, so an activity that already has a fragment
            // there does not get a second one. Pushing this first screen to the back stack means
            // back from it empties the stack, and the listener below then finishes the activity.
            NewConversationFragment fragment = new NewConversationFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.layout_fragment, fragment);
            transaction.addToBackStack(NewConversationFragment.TAG);
            transaction.commit();
            // commit() only schedules the transaction, so the listener and controller are set
            // before the fragment is actually attached.
            fragment.setOnNewConversationListener(this);
            newConversationController = fragment;
        }
        // Runs after every push or pop. It treats the last fragment the manager lists as the top
        // one.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                FragmentManager fragmentManager = getSupportFragmentManager();
                List<Fragment> fragments = new ArrayList<>(fragmentManager.getFragments());
                int size = fragments.size();
                if (size == 0) {
                    //should finish this act when the backstack is empty
                    finish();
                } else {
                    Fragment fragment = fragments.get(size - 1);
                    // With two or more fragments, it shows the top one and hides the one directly
                    // beneath. For example, after Next there are three fragments: the project-name
                    // screen is shown and the picker hidden. Fragments further down keep the
                    // visibility they had.
                    if (size > 1) {
                        fragmentManager.beginTransaction().show(fragment).hide(fragments.get(size - 2)).commit();
                    } else {
                        fragmentManager.beginTransaction().show(fragment).commit();
                    }
                    // Rebuilds the toolbar through onCreateOptionsMenu for the new top fragment.
                    invalidateOptionsMenu();
                    if (fragment instanceof NewConversationFragment) {
                        // Back at the contact list, so the typed project name is forgotten.
                        projectName = "";
                    }
                }
            }
        });
        //Presenter
        this.presenter = new CreateChatPresenterImpl();
        // initialize runs before the view is attached; it creates the presenter's group chat task.
        this.presenter.initialize(null);
        presenter.onViewCreate(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Cleared first because the menu is rebuilt on every back-stack change; returning false
        // shows no menu when no fragment exists.
        menu.clear();
        FragmentManager manager = getSupportFragmentManager();
        List<Fragment> fragmentList = manager.getFragments();
        if (fragmentList == null || fragmentList.size() == 0) {
            return false;
        }
        Fragment fragment = fragmentList.get(fragmentList.size() - 1);
        if (fragment instanceof NewConversationFragment) {
            // Captured only once, so later rebuilds do not store the close icon set on the next
            // line.
            if (navigationIcon == null) {
                navigationIcon = toolbar.getNavigationIcon();
            }
            //Add close btn
            toolbar.setNavigationIcon(R.drawable.ic_close);
            setTitle(R.string.new_conversation);
            getMenuInflater().inflate(R.menu.menu_search, menu);
            searchMenuItem = menu.findItem(R.id.menu_item_search);
            SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);

            View searchPlate = searchView.findViewById(androidx.appcompat.R.id.search_plate);
            if (searchPlate != null) {
                searchPlate.setBackground(null);
            }

            searchView.setQueryHint(getString(R.string.Search));
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String query) {
                    // Each keystroke is forwarded to the contact list's filter; submitting does
                    // nothing extra.
                    if (newConversationController != null) {
                        newConversationController.search(query);
                    }
                    return true;
                }
            });

            searchMenuItem.setChecked(true);
            // Expanding search puts the contact list into search mode, hides its top view and
            // flattens the toolbar. Collapsing undoes all three, restoring the
            // toolbar_elevation_height elevation.
            searchMenuItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionExpand(MenuItem item) {
                    if (newConversationController != null) {
                        newConversationController.showSearchView(true);
                    }
                    if (newConversationController != null) {
                        newConversationController.showTopView(false);
                    }

                    // setElevation exists only from API 21, hence the version check here and in
                    // the other branches.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        toolbar.setElevation(0);
                    }
                    return true;
                }

                @Override
                public boolean onMenuItemActionCollapse(MenuItem item) {
                    if (newConversationController != null) {
                        newConversationController.showSearchView(false);
                    }
                    if (newConversationController != null) {
                        newConversationController.showTopView(true);
                    }

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        toolbar.setElevation(getResources().getDimensionPixelSize(R.dimen.toolbar_elevation_height));
                    }
                    return true;
                }
            });
        } else if (fragment instanceof GroupConversationFragment) {
            toolbar.setNavigationIcon(R.drawable.ic_close);
            setTitle(R.string.Project_Participants);
            getMenuInflater().inflate(R.menu.menu_create_group_project, menu);
            final MenuItem menuItem = menu.findItem(R.id.menu_item_next);
            // Next is a custom action view, so its clicks reach this activity's onClick rather
            // than onOptionsItemSelected. Its enabled state is recomputed from the current
            // selection on each rebuild.
            View nextView = menuItem.getActionView();
            if (nextView != null) {
                nextView.setOnClickListener(this);
                this.nextView = (BrandingTextView) nextView.findViewById(R.id.tv_next);
                if (groupConversationController != null && groupConversationController.getGroupChatData() != null && !groupConversationController.getGroupChatData().isEmpty()) {
                    this.nextView.setEnabled(true);
                } else {
                    this.nextView.setEnabled(false);
                }
            }
            searchMenuItem = menu.findItem(R.id.menu_item_search);
            SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
            searchView.setQueryHint(getString(R.string.Search));
            View searchPlate = searchView.findViewById(androidx.appcompat.R.id.search_plate);
            if (searchPlate != null) {
                searchPlate.setBackground(null);
            }
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String query) {
                    if (groupConversationController != null) {
                        groupConversationController.search(query);
                    }
                    return true;
                }
            });
            searchMenuItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionExpand(MenuItem item) {
                    if (groupConversationController != null) {
                        groupConversationController.showSearchView(true);
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        toolbar.setElevation(0);
                    }
                    // Next is hidden while search is expanded and shown again on collapse.
                    menuItem.setVisible(false);
                    return true;
                }

                @Override
                public boolean onMenuItemActionCollapse(MenuItem item) {
                    if (groupConversationController != null) {
                        groupConversationController.showSearchView(false);
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        toolbar.setElevation(getResources().getDimensionPixelSize(R.dimen.toolbar_elevation_height));
                    }
                    menuItem.setVisible(true);
                    return true;
                }
            });
        } else if (fragment instanceof CreateProjectFragment) {
            setTitle(R.string.Project_Name);
            // Restores the icon saved at the contact list step instead of the close icon.
            toolbar.setNavigationIcon(navigationIcon);
            getMenuInflater().inflate(R.menu.menu_create_project, menu);
            MenuItem menuItem = menu.findItem(R.id.menu_item_start);
            View nextView = menuItem.getActionView();
            if (nextView != null) {
                nextView.setOnClickListener(this);
                startView = (BrandingTextView) nextView.findViewById(R.id.tv_start);
                if (startView != null) {
                    // Start begins disabled on every rebuild until CreateProjectFragment reports a
                    // true flag through its listener.
                    startView.setEnabled(false);
                }
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                toolbar.setElevation(getResources().getDimensionPixelSize(R.dimen.toolbar_elevation_height));
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The navigation icon acts as back, popping one step; super is still called afterwards.
        switch (item.getItemId()) {
            case android.R.id.home: {
                onBackPressed();
                break;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDetachedFromWindow() {
        // Detaches the view, so presenter callbacks that arrive later skip all UI work.
        if (presenter != null) {
            presenter.onViewDestroy();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.cleanup();
            presenter = null;
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(closeActivityReceiver);
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Clearing after super discards what super wrote, including the saved fragment state. A
        // recreated activity therefore starts with an empty container, and onCreate adds a fresh
        // contact list.
        outState.clear();
    }

    @Override
    public void openChat(UserBinder userBinder) {
        new OpenChat(this, null).execute(userBinder);
        finish();
    }

    @Override
    public void onItemClick(ContactInfo contactInfo) {
        createPrivateChat(contactInfo);
    }

    /**
     * Does nothing for a null contact. Otherwise it shows the progress HUD and creates the chat.
     * On success it closes this activity and opens the chat by its id; on error it only hides the
     * HUD, leaving the user on the list.
     */
    private void createPrivateChat(ContactInfo contactInfo) {
        if (contactInfo != null) {
            MXProgressHUD.show(this);
            new CreatePrivateChat(new ApiCallback<String>() {
                @Override
                public void onCompleted(String chatId) {
                    Log.e(TAG, "CreatePrivateChat: success");
                    MXProgressHUD.dismiss();
                    CreateChatActivity.this.finish();
                    MEPClient.openChat(chatId, 0L, null);
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    Log.e(TAG, "CreatePrivateChat: errorCode={}, errorMsg={}", errorCode, errorMessage);
                    MXProgressHUD.dismiss();
                }
            }).execute(contactInfo.toUserObject());
        }
    }

    /**
     * Shows the HUD and runs the request. On success it finishes this activity and opens the
     * returned binder with OpenChat; on error it only hides the HUD.
     */
    private void createGroupChat2(CreateGroupChatRequest request) {
        MXProgressHUD.show(this);
        new CreateGroupChat(new ApiCallback<UserBinder>() {
            @Override
            public void onCompleted(UserBinder data) {
                Log.e(TAG, "createGroupConversation: success");
                MXProgressHUD.dismiss();
                CreateChatActivity.this.finish();
                new OpenChat(CreateChatActivity.this, null).execute(data);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                Log.e(TAG, "createGroupConversation: errorCode={}, errorMsg={}", errorCode, errorMessage);
                MXProgressHUD.dismiss();
            }
        }).execute(request);
    }

}
