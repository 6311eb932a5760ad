/*
 * Shows the user's contacts in a RecyclerView backed by ContactsAdapter. It also has a search mode
 * that adds filter tabs and an invite-by-email or invite-by-phone row. A ContactListPresenterImpl,
 * created in onCreate, fetches the data and calls back through the ContactListContract.View and
 * IContactListController methods. Those methods wrap each UserObject in a MepContact and push the
 * lists into the adapter, skipping it while it is still null before onCreateViewLazy builds the
 * layout. The contactType bit mask from the arguments decides which tabs exist and which fetch or
 * search the presenter is asked for. Typed text arrives through search, is debounced by
 * searchHandler, and leaving search mode through showSearchView forces a reload past the
 * five-second throttle.
 */
package com.belrazo.mepsdk.contact;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.belrazo.binder.model.entity.Me;
import com.belrazo.binder.model.entity.UserObject;
import com.belrazo.binder.model.interactor.MyProfileInteractorImpl;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.base.LazyFragment;
import com.belrazo.binder.ui.branding.OrgBranding;
import com.belrazo.binder.ui.flaggr.Flaggr;
import com.belrazo.binder.ui.util.StringUtils;
import com.belrazo.binder.ui.util.UIDevice;
import com.belrazo.core.MEPCoreManager;
import com.belrazo.mepsdk.MEPConsts;
import com.belrazo.mepsdk.R;
import com.belrazo.mepsdk.internal.landing.MainActivity;
import com.belrazo.mepsdk.profile.ProfileDetailsActivity;
import com.belrazo.mepsdk.util.MepAppUtil;
import com.belrazo.mepsdk.widget.MXNoDataView;
import com.belrazo.util.Log;

import icepick.Icepick;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContactsFragment extends LazyFragment implements View.OnClickListener, IContactListController, ContactsAdapter.OnItemClickListener, TabLayout.OnTabSelectedListener, ContactListContract.View, ContactListContract.Presenter.OnUnreadInvitationListener, ContactsAdapter.Listener {
    public static final String TAG = "ContactsFragment";
    /**
     * Message id for the debounced search; search removes any pending message with this id before
     * posting a new one, so only the last keyword within the delay is searched.
     */
    public static final int HANDLE_MSG_SEARCH = 200;

    /**
     * Created in onCreate and set to null in onDestroy; every use checks for null, so a late
     * reload or a queued search after onDestroy does nothing.
     */
    private ContactListContract.Presenter presenter;

    protected RecyclerView recyclerView;

    private TabLayout tabLayout;
    /**
     * Minimum gap in milliseconds between two reload fetches, measured against lastReloadTime.
     */
    public static final long LOAD_DATA_INTERVAL = 5000;
    /**
     * Time of the last reload fetch; 0 means none yet or a reset by showSearchView(false), and
     * lets the next reload run at once.
     */
    private long lastReloadTime = 0;
    public ContactsAdapter mAdapter;
    protected MXNoDataView noDataView;
    private TextView inviteText;
    private View searchEmailLayout;
    private View progressBar;
    protected TextView emailText;
    protected TextView subtitleText;


    /**
     * keyword holds the last text passed to search while in search mode and is cleared on leaving
     * it; openFrom comes from the arguments and selects the adapter origin and the empty-view
     * texts.
     */
    private String keyword = "", openFrom;
    private boolean isSearchMode;
    // Bit flags: 1 = all, 2 = internal, 4 = clients
    private int contactType = CONTACT_TYPE_ALL;
    /**
     * True while the list is dragged or settling; presence updates skip redrawing the list during
     * that time.
     */
    private boolean mIsScrolling = false;

    /**
     * Passed to every presenter fetch, page load and search; nothing in this class changes it.
     */
    protected boolean includeInactive = false;

    /**
     * Constructed without a Looper argument, so it uses the looper of the thread that creates the
     * fragment, and searchByKeyword runs on that thread.
     */
    Handler searchHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLE_MSG_SEARCH:
                    searchByKeyword();
                    break;
            }
        }
    };

    @Override
    protected boolean isNeedToRegisterKeyboardListener(){
        return true;
    }

    @Override
    public void notifyCollaboratorsAdded(List<UserObject> items) {
        List<MepContact> contacts = new ArrayList<MepContact>();
        if (items != null && !items.isEmpty()) {
            for (UserObject user : items) {
                contacts.add(MepContact.wrap(user));
            }
        }
        checkExistingList(contacts);
        if (mAdapter != null) {
            mAdapter.addCollaborators(contacts);
        }
    }

    @Override
    public void notifyCollaboratorsDeleted(List<UserObject> items) {
        List<MepContact> contacts = new ArrayList<MepContact>();
        if (items != null && !items.isEmpty()) {
            for (UserObject user : items) {
                contacts.add(MepContact.wrap(user));
            }
        }
        if (mAdapter != null) {
            mAdapter.removeCollaborators(contacts);
        }
    }

    @Override
    public void notifyCollaboratorsUpdated(List<UserObject> items) {
        if (mAdapter != null) {
            mAdapter.update();
        }
    }

    @Override
    public void notifyContactsAdded(List<? extends UserObject> items) {
        List<MepContact> contacts = new ArrayList<MepContact>();
        if (items != null && !items.isEmpty()) {
            for (UserObject user : items) {
                contacts.add(MepContact.wrap(user));
            }
        }
        checkExistingList(contacts);
        if (mAdapter != null) {
            mAdapter.addContacts(contacts);
        }
    }

    @Override
    public void notifyContactsDeleted(List<? extends UserObject> items) {
        List<MepContact> contacts = new ArrayList<MepContact>();
        if (items != null && !items.isEmpty()) {
            for (UserObject user : items) {
                contacts.add(MepContact.wrap(user));
            }
        }
        if (mAdapter != null) {
            mAdapter.removeContacts(contacts);
        }
    }

    @Override
    public void notifyContactsUpdated(List<? extends UserObject> items) {
        if (mAdapter != null) {
            mAdapter.update();
        }
    }

    @Override
    public void notifyNewInviteContactsAdded(UserObject user) {
        if (mAdapter != null) {
            mAdapter.addContactToTop(MepContact.wrap(user));
        }
    }

    @Override
    public void notifyPresenceUpdated(List<? extends UserObject> items) {
        Log.i(TAG, "notifyPresenceUpdated mIsScrolling = " + mIsScrolling);
        if (mAdapter != null && !mIsScrolling) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setListItems(List<? extends UserObject> data) {
        Log.i(TAG, "setListItems data = " + data);
        List<MepContact> contacts = new ArrayList<MepContact>();
        if (data != null && !data.isEmpty()) {
            for (UserObject user : data) {
                contacts.add(MepContact.wrap(user));
            }
        }
        checkExistingList(contacts);
        if (mAdapter != null) {
            mAdapter.setMyContacts(contacts);
            mAdapter.update();
        }
        updateEmptyView();
    }

    @Override
    public void setListAndSuggested(List<? extends UserObject> data, List<? extends UserObject> suggested) {
        Log.i(TAG, "setListAndSuggested data = " + data + " - suggested =" + suggested);
        List<MepContact> contacts = new ArrayList<MepContact>();
        if (data != null && !data.isEmpty()) {
            for (UserObject user : data) {
                contacts.add(MepContact.wrap(user));
            }
        }
        checkExistingList(contacts);
        if (mAdapter != null) {
            mAdapter.setMyContacts(contacts);
        }
        List<MepContact> suggestedContacts = new ArrayList<MepContact>();
        if (suggested != null && !suggested.isEmpty()) {
                for (UserObject user : suggested) {
                    suggestedContacts.add(MepContact.wrap(user));
                }
        }
        checkExistingList(suggestedContacts);
        if (mAdapter != null) {
                mAdapter.setSuggestedContacts(suggestedContacts);
                mAdapter.update();
        }
        updateEmptyView();
    }

    @Override
    public void setSuggestedItems(List<? extends UserObject> data) {
        List<MepContact> contacts = new ArrayList<MepContact>();
        if (data != null && !data.isEmpty()) {
            Log.i(TAG, "suggested data size==" + data.size());

                for (UserObject user : data) {
                    contacts.add(MepContact.wrap(user));
                }
        }
        checkExistingList(contacts);
        if (mAdapter != null) {
            mAdapter.setSuggestedContacts(contacts);
            mAdapter.update();
        }
        updateEmptyView();
    }

    @Override
    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Icepick restores saved state here before the presenter is built; onSaveInstanceState
        // writes the matching state.
        Icepick.restoreInstanceState(this, savedInstanceState);
        Log.i(TAG, "onCreate mKeyword = " + keyword + " mIsSearchModel = " + isSearchMode);
        // The presenter exists before the lazy view does, so its first results can arrive while
        // mAdapter is still null; the list callbacks then skip the adapter, and onCreateViewLazy
        // fetches again once it exists.
        presenter = new ContactListPresenterImpl(this);
        presenter.initialize(null);
        presenter.fetchRelationContacts(includeInactive);
    }


    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        super.setContentView(R.layout.mep_fragment_contacts);
        Log.i(TAG, "onCreateViewLazy mKeyword = " + keyword + " mIsSearchModel = " + isSearchMode);
        // A missing contact_type key gives 0, which matches no bit: no tabs are added, and reload
        // and searchByKeyword fall to their last branch and use ALL.
        if (getArguments() != null) {
            contactType = getArguments().getInt("contact_type");
            openFrom = getArguments().getString("arg_open_from", "");
        }

        // Tabs are built only for an internal user; for other users, or when no current user is
        // loaded, the tab layout stays empty.
        Me currentUser = MyProfileInteractorImpl.getInstance().getCurrentUser();
        tabLayout = (TabLayout) super.findViewById(R.id.tabs);
        if (currentUser != null) {
            boolean showTabLayout = currentUser.isInternalUser();

            // The tab bar starts hidden, and the action bar gets a 4 dp shadow (8 px at density
            // 2.0); showSearchView shows the bar and flattens the shadow in search mode.
            tabLayout.setVisibility(View.GONE);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setElevation(4 * this.getContext().getResources().getDisplayMetrics().density);
            if (showTabLayout) {
                // Each tab's tag equals the flag it stands for, but searchByKeyword chooses the
                // type by tab position, not by tag.
                if ((contactType & CONTACT_TYPE_ALL) != 0) {
                    tabLayout.addTab(tabLayout.newTab().setText(R.string.All).setTag(1));
                    tabLayout.addTab(tabLayout.newTab().setText(R.string.internal).setTag(2));
                    tabLayout.addTab(tabLayout.newTab().setText(R.string.Clients).setTag(4));
                } else {
                    if ((contactType & CONTACT_TYPE_INTERNAL) != 0) {
                        tabLayout.addTab(tabLayout.newTab().setText(R.string.internal).setTag(2));
                    }
                    if ((contactType & CONTACT_TYPE_EXTERNAL) != 0) {
                        tabLayout.addTab(tabLayout.newTab().setText(R.string.Clients).setTag(4));
                    }
                }

                // A single tab offers no choice, so it is removed, and since showSearchView shows
                // the bar only with more than one tab, that screen never shows tabs. For example,
                // a mask with only the internal bit adds one tab and ends with none.
                if (tabLayout.getTabCount() == 1) {
                    tabLayout.removeAllTabs();
                }

                // Removed again in onDestroyView.
                tabLayout.addOnTabSelectedListener(this);
            }
        }

        // The selected state comes before the empty state set because the first matching entry
        // wins; the empty set matches every state and acts as the default.
        ColorStateList stateList = new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_selected},  //selected
                        new int[]{},  //default
                },
                new int[]{
                        OrgBranding.getInstance().getBrandingColor(),  //selected
                        getResources().getColor(R.color.mep_contact_type_text_color)  //default
                }
        );
        tabLayout.setTabTextColors(stateList);
        tabLayout.setSelectedTabIndicatorColor(OrgBranding.getInstance().getBrandingColor());
        recyclerView = (RecyclerView) super.findViewById(R.id.contact_recycleview);
        // With no item animator, adapter changes redraw items at once without change animations.
        recyclerView.setItemAnimator(null);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new ContactsAdapter(getActivity(), this);
        // getChoiceMode is read only here, so an override takes effect when the view is created.
        mAdapter.setChoiceMode(getChoiceMode());
        if (!TextUtils.isEmpty(openFrom)) {
            mAdapter.setIsFrom(openFrom);
        }
        mAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(mAdapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Every scroll state change, including the return to idle, hides the soft
                // keyboard.
                UIDevice.hideSoftKeyboard(getActivity());
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //此时是停止滚动
                    mIsScrolling = false;
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    int lastVisibleItem = RecyclerView.NO_POSITION;
                    if (layoutManager instanceof LinearLayoutManager) {
                        lastVisibleItem = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                    }
                    // Loads the next page once the last item is visible after the list stops, for
                    // example position 19 of 20 items. An empty list also matches, because no
                    // visible item gives NO_POSITION (-1) and 0 minus one is -1.
                    if (lastVisibleItem == (recyclerView.getLayoutManager().getItemCount() - 1)) {
                        if (presenter != null) {
                            // In search mode the next page continues the stored keyword rather
                            // than the full list.
                            if (isSearchMode) {
                                presenter.loadSearchNextPage(keyword, includeInactive);
                            } else {
                                presenter.loadNextPage(includeInactive);
                            }
                        }
                    }
                } else {
                    mIsScrolling = true;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });
        mAdapter.update();
        noDataView = (MXNoDataView) super.findViewById(R.id.no_data_contacts);
        progressBar = super.findViewById(R.id.progressbar_contacts);
        // Starts with the non-search empty texts; showSearchView switches them whenever the mode
        // changes.
        setEmptyView(false);
        inviteText = (TextView) super.findViewById(R.id.invite_text);
        inviteText.setText("+" + getString(R.string.INVITE));
        // A click on the invite text goes to onClick, which does nothing in this class.
        inviteText.setOnClickListener(this);
        emailText = (TextView) super.findViewById(R.id.tv_email);
        searchEmailLayout = super.findViewById(R.id.layout_search_email);
        subtitleText = (TextView) super.findViewById(R.id.tv_subtitle);

        // The presenter is attached to the view before the fetches so that their callbacks reach
        // it. The reload below is skipped only if another reload, for instance from
        // setUserVisibleHint, ran less than five seconds earlier.
        presenter.onViewCreate(this);
        presenter.fetchRelationContacts2(includeInactive, null);
        reload();
    }

    @Override
    public void onDataChanged(List<MepContact> list) {
        if (searchEmailLayout != null && emailText != null) {
            String email = emailText.getText().toString();
            if (!TextUtils.isEmpty(email) && isSearchMode && isEmailInviteEnabled() && !isInvitePrivateMeetingEnabled()) {
                boolean found = false;
                for (MepContact contact : list) {
                    if (contact.getUserObject().getEmail().equals(email)) {
                        found = true;
                        break;
                    }
                }
                // Hide the invite-by-email row when the typed address is already in the list
                searchEmailLayout.setVisibility(found ? View.GONE : View.VISIBLE);
            }
        }
    }

    @Override
    public void onDestroyView() {
        if (presenter != null) {
            presenter.onViewDestroy();
        }
        if (tabLayout != null) {
            tabLayout.removeOnTabSelectedListener(this);
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.cleanup();
            presenter = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
        Log.i(TAG, "onResumeLazy mKeyword = " + keyword + " mIsSearchModel = " + isSearchMode);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "onResume mKeyword = " + keyword + " mIsSearchModel = " + isSearchMode);
        if (presenter != null) {
            presenter.handleRelationPendingData();
            presenter.queryInternalPresence();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            if (tabLayout != null && tabLayout.getTabCount() > 1) {
                tabLayout.setVisibility(View.GONE);
            }
            if (mAdapter != null) {
                mAdapter.setCurContactType(contactType);
            }
            if (presenter != null) {
                // Only the presenter leaves search mode here; isSearchMode, the adapter's search
                // flag and keyword stay as they are.
                presenter.setSearchMode(false);
            }
        } else {
            if (presenter != null) {
                // Becoming visible reloads, subject to the throttle: after a reload at 10000 ms,
                // calls are skipped until 15000 ms.
                reload();
            }
        }
    }

    @Override
    public void onInvitationsCountUpdated(int count) {
        Intent intent = new Intent();
        intent.setAction("com.belrazo.ACTION_UPDATE_INVITATION_COUNT");
        intent.putExtra("total", count);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }


    @Override
    public void onItemClick(MepContact contact) {
        openProfile(contact.getUserObject());
    }

    @Override
    public void onItemSelected(MepContact contact, boolean checked) {
    }

    /**
     * Fills only the texts of the empty view; its visibility is set elsewhere, by updateEmptyView
     * or by the methods that hide it while loading.
     */
    public void setEmptyView(boolean isSearch) {
        if (isSearch) {
            noDataView.setTitle(ApplicationDelegate.getString(R.string.No_Matches_Found));
            noDataView.setInfo(ApplicationDelegate.getString(R.string.There_are_no_users_with_the_name_email_or_phone_number_you_ve_entered));
        } else {
            if (TextUtils.equals(openFrom, "open_from_social")) {
                noDataView.setTitle(ApplicationDelegate.getString(R.string.No_Clients_Added_Yet));
                noDataView.setInfo(ApplicationDelegate.getString(R.string.You_can_optionally_connect_via_social_when_inviting_a_new_client));
            } else {
                noDataView.setTitle(ApplicationDelegate.getString(R.string.Add_Contacts));
                // The invite prompt needs user creation to be allowed, the current user to be an
                // org admin, and no internal IdP id in the SSO option.
                boolean isAddContact = !MEPCoreManager.getInstance().getGroupManager().getGroupObject().disableCreateUserCreation() && MyProfileInteractorImpl.getInstance().getCurrentUser().isOrgAdmin() && TextUtils.isEmpty(MEPCoreManager.getInstance().getGroupManager().getSsoOption().internalIdpId);
                boolean isAddClient = true;

                if (!MEPCoreManager.getInstance().getGroupManager().getGroupObject().disableCreateUserCreation()) {
                    isAddClient = MEPCoreManager.getInstance().getACLManager().canCreateRelation();
                }

                // Without that right the empty view keeps blank title and info instead of the
                // invite prompt.
                if (!isAddContact) {
                    noDataView.setTitle("");
                    noDataView.setInfo("");
                } else {
                    noDataView.setInfo(ApplicationDelegate.getString(R.string.Click_to_invite_people_to_join));
                }
            }
        }
    }

    /**
     * Does nothing here. It is called on each list that is added or set, before the adapter gets
     * it, but not on deletions or on a single invited contact, so an override can change those
     * lists in place.
     */
    public void checkExistingList(List<MepContact> list) {

    }

    /**
     * Read once in onCreateViewLazy to set the adapter's choice mode; this class uses none, so
     * onItemSelected stays empty.
     */
    public int getChoiceMode() {
        return MEPConsts.CHOICE_MODE_NONE;
    }


    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        Log.d(TAG, "onTabSelected()");
        if (mAdapter != null) {
            mAdapter.clearAll();
        }
        if (noDataView != null) {
            noDataView.setVisibility(View.GONE);
        }
        if (recyclerView != null) {
            recyclerView.setVisibility(View.GONE);
        }
        // Outside search mode the cleared list is not refetched here; in search mode the current
        // keyword is searched again with the new tab's type.
        if (isSearchMode) {
            searchByKeyword();
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void reload() {
        if (presenter == null) {
            Log.w(TAG, "reload: presenter not initialized!");
            return;
        }

        long curr = System.currentTimeMillis();
        // Throttle: with the last reload at 10000 ms, a call at 13000 ms returns early (3000 <
        // 5000), and a call at 15000 ms goes through.
        if (lastReloadTime != 0 && (curr - lastReloadTime < LOAD_DATA_INTERVAL)) {
            return;
        }
        lastReloadTime = curr;
        // The ALL bit is tested first, so a mask with it fetches everything whatever else is set.
        // Internal alone fetches internal contacts, and external alone uses the relation fetch.
        // Any other mix, including internal plus external, fetches ALL.
        if ((contactType & CONTACT_TYPE_ALL) != 0) {
            presenter.fetchContacts(IContactListController.ContactType.ALL, includeInactive);
        } else if ((contactType & CONTACT_TYPE_INTERNAL) != 0 && (contactType & CONTACT_TYPE_EXTERNAL) == 0) {
            presenter.fetchContacts(IContactListController.ContactType.INTERNAL, includeInactive);
        } else if ((contactType & CONTACT_TYPE_INTERNAL) == 0 && (contactType & CONTACT_TYPE_EXTERNAL) != 0) {
            presenter.fetchRelationContacts(includeInactive);
        } else {
            presenter.fetchContacts(IContactListController.ContactType.ALL, includeInactive);
        }
    }


    @Override
    public void onViewBound(ContactsAdapter.ViewHolder holder, MepContact data) {

    }


    /**
     * A null user is ignored; otherwise the profile screen opens with an intent built from that
     * user.
     */
    private void openProfile(UserObject user) {
        if (user != null) {
            Intent intent = ProfileDetailsActivity.getStartIntent(getActivity(), user);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
    }

    public void search(String keyword) {
        Log.i(TAG, "search keyword = " + keyword);
        if (emailText != null) {
            emailText.setText(keyword);
            boolean isPhoneNumberSignupEnabled = MEPCoreManager.getInstance().getGroupManager().getGroupObject().enablePhoneNumberSignUp();
            if (isPhoneNums(keyword) && isPhoneNumberSignupEnabled) {
                subtitleText.setText(R.string.Type_phone_number_to_invite);
                inviteText.setEnabled(MepAppUtil.isValidE164PhoneNumber(keyword));
            } else {
                inviteText.setEnabled(StringUtils.isValidEmail(keyword));
                subtitleText.setText(R.string.Type_email_to_invite);
            }
        }

        // The invite row needs a non-empty keyword, search mode, email invites enabled and
        // private-meeting invites off. This runs before the early return below, so outside search
        // mode the row is hidden.
        searchEmailLayout.setVisibility(!TextUtils.isEmpty(keyword) && isSearchMode && isEmailInviteEnabled() && !isInvitePrivateMeetingEnabled() ? View.VISIBLE : View.GONE);

        // Outside search mode only the invite fields are updated; no search starts and keyword
        // keeps its old value.
        if (!isSearchMode) {
            return;
        }
        if (mAdapter != null) {
            mAdapter.clearAll();
        }

        if (noDataView != null) {
            noDataView.setVisibility(View.GONE);
        }
        if (recyclerView != null) {
            recyclerView.setVisibility(View.GONE);
        }
        this.keyword = keyword;
        // Any pending search is dropped and a new one is posted 800 ms out, so typing a, ab and
        // abc within that window searches only abc.
        searchHandler.removeMessages(HANDLE_MSG_SEARCH);
        searchHandler.sendEmptyMessageDelayed(HANDLE_MSG_SEARCH, 800);
    }

    public void showSearchView(boolean flag) {
        // Delegates with the filter tabs allowed.
        showSearchView(flag, true);
    }

    private boolean isInvitePrivateMeetingEnabled() {
        // False when there are no arguments or the key is absent.
        return getArguments() != null ? getArguments().getBoolean("invite_enable_private_meeting", false) : false;
    }

    private boolean isEmailInviteEnabled() {
        // Needs both the enable_invite_email feature flag and the invite_support_email argument;
        // no arguments means false.
        return getArguments() != null ? Flaggr.getInstance().isEnabled(R.bool.enable_invite_email) && getArguments().getBoolean("invite_support_email", false) : false;
    }

    /**
     * Runs from searchHandler after the debounce, or directly from onTabSelected; an empty keyword
     * or a null presenter sends nothing. The branches follow reload's, except that external alone
     * searches EXTERNAL rather than using the relation fetch.
     */
    private void searchByKeyword() {
        Log.i(TAG, "searchByKeyword keyword = " + keyword);
        if (presenter != null && !TextUtils.isEmpty(keyword)) {
            IContactListController.ContactType type = IContactListController.ContactType.ALL;
            if ((contactType & CONTACT_TYPE_ALL) != 0) {
                // Tab positions follow the order the tabs were added in onCreateViewLazy: 0 is
                // All (as is no selected tab), 1 is Internal, and anything else is Clients.
                // Reordering those addTab calls changes what each tab searches.
                type = tabLayout.getSelectedTabPosition() <= 0 ? IContactListController.ContactType.ALL : tabLayout.getSelectedTabPosition() == 1 ? IContactListController.ContactType.INTERNAL : IContactListController.ContactType.EXTERNAL;
            } else if ((contactType & CONTACT_TYPE_INTERNAL) != 0 && (contactType & CONTACT_TYPE_EXTERNAL) == 0) {
                type = IContactListController.ContactType.INTERNAL;
            } else if ((contactType & CONTACT_TYPE_INTERNAL) == 0 && (contactType & CONTACT_TYPE_EXTERNAL) != 0) {
                type = IContactListController.ContactType.EXTERNAL;
            } else {
                type = IContactListController.ContactType.ALL;
            }
            presenter.search(keyword, includeInactive, type);
        }
    }

    public void showSearchView(boolean flag, boolean isShowTabLayout) {
        Log.i(TAG, "showSearchView show={}, showFilterTab={}", flag, isShowTabLayout);
        if (getActivity() == null) {
            return;
        }

        setEmptyView(flag);
        // The mode is set on the fragment, the adapter and the presenter together, and both views
        // are hidden until results call updateEmptyView.
        this.isSearchMode = flag;
        if (mAdapter != null) {
            mAdapter.setSearchMode(flag);
        }
        if (noDataView != null) {
            noDataView.setVisibility(View.GONE);
        }
        if (recyclerView != null) {
            recyclerView.setVisibility(View.GONE);
        }
        if (presenter != null) {
            presenter.setSearchMode(flag);
        }
        if (!flag) {
            if (mAdapter != null) {
                mAdapter.setCurContactType(contactType);
            }

        }
        // Tabs are touched only when more than one exists. Search with isShowTabLayout shows them
        // and drops the action bar shadow to 0; any other case hides them and restores 4 dp. The
        // elevationHelper view in MainActivity is adjusted only on Android P and later.
        if (tabLayout != null && tabLayout.getTabCount() > 1) {
            if (flag && isShowTabLayout) {
                tabLayout.setVisibility(View.VISIBLE);
                ((AppCompatActivity) getActivity()).getSupportActionBar().setElevation(0);
                if (getActivity() instanceof MainActivity && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    ((MainActivity) getActivity()).findViewById(R.id.elevationHelper).setElevation(0);
                }
            } else {
                tabLayout.setVisibility(View.GONE);
                ((AppCompatActivity) getActivity()).getSupportActionBar().setElevation(4 * this.getContext().getResources().getDisplayMetrics().density);
                if (getActivity() instanceof MainActivity && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    ((MainActivity) getActivity()).findViewById(R.id.elevationHelper).setElevation(4 * this.getContext().getResources().getDisplayMetrics().density);
                }
            }
            // Moves the selection back to the first tab; if it is already selected, TabLayout
            // reports a reselection, which does nothing here.
            tabLayout.getTabAt(0).select();


        }

        // Leaving search resets the throttle and the keyword, so reload fetches the full list at
        // once.
        if (!flag) {
            lastReloadTime = 0;
            keyword = "";
            reload();
        }
    }

    protected void updateEmptyView() {
        // A null adapter falls to the else branch and shows the list.
        if (mAdapter != null && mAdapter.getItemCount() == 0) {
            noDataView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            noDataView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }


    public static boolean isPhoneNums(String phoneNums) {
        if (TextUtils.isEmpty(phoneNums)) {
            return false;
        }
        // Requires a leading + followed only by digits: +123 and even a bare + match, while 123
        // and +12a do not.
        Pattern pattern = Pattern.compile("^[+][0-9]*");
        Matcher matcher = pattern.matcher(phoneNums);
        return matcher.matches();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        Icepick.saveInstanceState(this, outState);
        super.onSaveInstanceState(outState);
    }
}
