/*
 * A contact-picking screen that hosts a child SelectContactsFragment and mirrors the user's picks
 * in an MXAddMemberLayout strip. onViewCreated must run first, because it creates or finds the
 * child fragment, stores it as contactListController and links the strip to it. The menu and click
 * handlers rely on those fields. The toolbar search filters the child list, and the action icon is
 * enabled only while the strip holds members; tapping it hands the selected members to
 * OnDataChangeListener. The invite-by-email and invite-by-phone rows start InviteViaEmailActivity,
 * and the returned address or number is passed back to the controller in onActivityResult.
 */
package com.belrazo.mepsdk.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.belrazo.binder.model.interactor.MyProfileInteractorImpl;
import com.belrazo.binder.ui.base.MXFragment;
import com.belrazo.binder.ui.flaggr.Flaggr;
import com.belrazo.binder.ui.vo.ContactInfo;
import com.belrazo.core.MEPCoreManager;
import com.belrazo.mepsdk.R;
import com.belrazo.mepsdk.chooser.ISelectContactsController;
import com.belrazo.mepsdk.chooser.SelectContactsFragment;
import com.belrazo.mepsdk.widget.MXAddMemberLayout;
import com.belrazo.util.Log;

import java.util.List;

public class AddMembersFragment extends MXFragment implements ISelectContactsController.OnContactItemListener,
        IAddMembersController, View.OnClickListener {
    public static final String TAG = "AddMembersFragment";

    /**
     * These request codes tell the two invite results apart in onActivityResult.
     */
    private static int requestCodeInviteEmail = 100;
    private static int requestCodeInvitePhone = 101;

    private Toolbar toolbar;
    private ImageView actionIcon;

    private MenuItem searchMenuItem;

    private MXAddMemberLayout addMemberLayout;
    private TextView inviteViaEmailView;
    private TextView inviteViaPhoneView;

    private Fragment contactsFragment;

    private ISelectContactsController contactListController;
    private OnDataChangeListener dataChangeListener;
    /**
     * Holds the last isDataValid result, refreshed by onAddMembersDataChanged each time the strip
     * changes.
     */
    private boolean dataValid = false;
    private boolean emailInviteEnabled = false;
    private boolean privateMeetingEnabled = false;

    @Override
    public List<ContactInfo> getSelectedMembers() {
        // Returns null until onViewCreated has wired the controller.
        if (contactListController != null) {
            return contactListController.getSelectedMembers();
        }

        return null;
    }

    @Override
    public boolean isDataValid() {
        // With no controller yet this reports valid; once wired, only an empty strip is invalid.
        // For example, picking one contact gives a count of 1 and true, and removing it gives 0
        // and false.
        if (contactListController != null) {
            if (addMemberLayout.getItemCount() == 0) {
                return false;
            }
        }

        return true;
    }

    public boolean isPhoneNumberSignUpEnabled() {
        // Reads the group's phone sign-up flag from the core manager on every call, so
        // updateInviteViews always sees the current value.
        return MEPCoreManager.getInstance().getGroupManager().getGroupObject().enablePhoneNumberSignUp();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.mep_fragment_add_members, container, false);

        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Computed first because the toolbar title and the invite-row visibility both depend on
        // it.
        emailInviteEnabled = isEmailInviteSupported();

        AppCompatActivity activity = ((AppCompatActivity) getActivity());
        if (activity != null) {
            toolbar = view.findViewById(R.id.toolbar);
            // The toolbar must be installed before getSupportActionBar so the returned bar is this
            // toolbar. The menu is requested only when that bar exists; without it there is no
            // search item or action icon.
            activity.setSupportActionBar(toolbar);
            if (emailInviteEnabled) {
                toolbar.setTitle(R.string.Invite_Participants);
            } else {
                toolbar.setTitle(R.string.Add_Member);
            }
            ActionBar actionBar = activity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                setHasOptionsMenu(true);
            }
        }

        inviteViaEmailView = view.findViewById(R.id.tv_invite_via_email);
        inviteViaEmailView.setOnClickListener(this);

        inviteViaPhoneView = view.findViewById(R.id.tv_invite_via_phone);
        inviteViaPhoneView.setOnClickListener(this);

        // Looks for an existing child first so a restored fragment is reused instead of a second
        // one being added to the same container.
        contactsFragment = getChildFragmentManager().findFragmentById(R.id.layout_fragment);
        Bundle args = getArguments();
        int choiceMode = 1;
        // Defaults are choice mode 1 and contact type 4 for an external current user, or 1
        // otherwise; matching argument keys override them.
        int contactType = MyProfileInteractorImpl.getInstance().getCurrentUser().isExternalUser() ? 4 : 1;
        if (args != null) {
            privateMeetingEnabled = args.getBoolean("invite_enable_private_meeting", false);
            if (args.containsKey("choiceMode")) {
                choiceMode = args.getInt("choiceMode");
            }

            if (args.containsKey("contact_type")) {
                contactType = args.getInt("contact_type");
            }
        }

        // A bundle is created when none was passed so the exclude-pending flag can still reach the
        // child.
        if (args == null) {
            args = new Bundle();
        }
        // Pending contacts are hidden only when email invites and private meetings are both
        // enabled.
        args.putBoolean("contact_exclude_pending", emailInviteEnabled && privateMeetingEnabled);

        if (contactsFragment == null) {
            contactsFragment = SelectContactsFragment.newInstance(args, choiceMode, contactType);
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            ft.add(R.id.layout_fragment, contactsFragment);
            ft.commit();
        }

        // Assumes whatever fragment sits in layout_fragment implements ISelectContactsController;
        // otherwise this cast throws.
        contactListController = (ISelectContactsController) contactsFragment;
        contactListController.setOnContactItemListener(this);

        addMemberLayout = view.findViewById(R.id.rv_added_members);
        // Every change to the strip re-evaluates validity and toggles the action icon.
        addMemberLayout.setOnContactsListener(new MXAddMemberLayout.onContactsListener() {
            @Override
            public void onDataChanged() {
                onAddMembersDataChanged();
            }
        });
        addMemberLayout.setContactListController(contactListController);

        // Sets the initial invite-row visibility; search expand and collapse change it later.
        updateInviteViews(emailInviteEnabled);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.menu_add_member, menu);

        searchMenuItem = menu.findItem(R.id.menu_item_search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
        // Clears the AppCompat search plate background when that view is present.
        View searchPlate = searchView.findViewById(androidx.appcompat.R.id.search_plate);
        if (searchPlate != null) {
            searchPlate.setBackground(null);
        }

        searchView.setQueryHint(getString(R.string.Search_Users));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submit is consumed without extra work because filtering already happens on each
                // text change.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if (contactsFragment != null) {
                    ((SelectContactsFragment) contactsFragment).search(newText);
                }
                return true;
            }
        });

        searchMenuItem.setChecked(true);
        searchMenuItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                // While searching, the child shows its search view, with the second flag true only
                // when email invites are off. Both invite rows are hidden until collapse restores
                // them.
                if (contactsFragment != null) {
                    ((SelectContactsFragment) contactsFragment).showSearchView(true, !emailInviteEnabled);
                }

                updateInviteViews(false);
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                if (contactsFragment != null) {
                    ((SelectContactsFragment) contactsFragment).showSearchView(false, false);
                }

                updateInviteViews(true);
                return true;
            }
        });

        // The action item uses a custom action view, so its taps reach onClick rather than
        // onOptionsItemSelected. Its icon starts disabled until the strip has a member.
        View actionView = menu.findItem(R.id.menu_item_action).getActionView();
        if (actionView != null) {
            actionView.setOnClickListener(this);
            actionIcon = actionView.findViewById(R.id.iv_action);
            if (actionIcon != null) {
                actionIcon.setEnabled(false);
            }
        }

        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow behaves like the system back button.
        if (id == android.R.id.home) {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.action_view_add) {
            // Validity is checked again here so an empty selection is never passed on, even if the
            // icon state is stale.
            if (isDataValid()) {
                if (dataChangeListener != null) {
                    dataChangeListener.addMembers(getSelectedMembers());
                }
            }
        } else if (id == R.id.tv_invite_via_email) {
            startActivityForResult(InviteViaEmailActivity.getStartEmailIntent(getActivity()), requestCodeInviteEmail);
        } else if (id == R.id.tv_invite_via_phone) {
            startActivityForResult(InviteViaEmailActivity.getStartPhoneIntent(getActivity()), requestCodeInvitePhone);
        }
    }

    @Override
    public void setOnDataChangeListener(OnDataChangeListener listener) {
        this.dataChangeListener = listener;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The extras are read only on RESULT_OK; a cancelled invite leaves the selection
        // unchanged.
        if (requestCode == requestCodeInviteEmail) {
            if (resultCode == Activity.RESULT_OK) {
                String email = data.getStringExtra("email");
                if (contactListController != null) {
                    contactListController.inviteViaEmail(email);
                }
            }
        } else if (requestCode == requestCodeInvitePhone) {
            if (resultCode == Activity.RESULT_OK) {
                String phone = data.getStringExtra("phone");
                if (contactListController != null) {
                    contactListController.inviteViaPhoneNum(phone);
                }
            }
        }
    }

    @Override
    public void isContactEmpty(boolean empty) {

    }

    @Override
    public void onContactItemClick(ContactInfo contact) {
        // A null contact is logged and ignored before it can reach the strip.
        if (contact == null) {
            Log.w(TAG, "onContactItemClick: invalid contact!");
            return;
        }
        addMemberLayout.onContactItemClick(contact);

        // Collapsing the search after a pick also fires onMenuItemActionCollapse, which hides the
        // child search view and brings the invite rows back.
        if (searchMenuItem != null && searchMenuItem.isActionViewExpanded()) {
            searchMenuItem.collapseActionView();
        }
    }

    public void onAddMembersDataChanged() {
        // The cached result drives the action icon; when the menu has no action view, only the
        // field is updated.
        dataValid = isDataValid();
        if (actionIcon != null) {
            actionIcon.setEnabled(dataValid);
        }
    }

    /**
     * show is combined with the flags. For example, show true, email invites enabled and private
     * meeting off shows the email row; the phone row additionally needs group phone sign-up. Any
     * false value hides the row with GONE.
     */
    private void updateInviteViews(boolean show) {
        if (inviteViaEmailView != null) {
            inviteViaEmailView.setVisibility(show && emailInviteEnabled && !privateMeetingEnabled ? View.VISIBLE : View.GONE);
        }

        if (inviteViaPhoneView != null) {
            inviteViaPhoneView.setVisibility(show && emailInviteEnabled && !privateMeetingEnabled && isPhoneNumberSignUpEnabled() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Both the "invite_support_email" argument and the tenant flag must be true; a missing key or
     * missing arguments yields false.
     */
    private boolean isEmailInviteSupported() {
        boolean enabled = false;
        if (getArguments() != null && getArguments().containsKey("invite_support_email")) {
            Flaggr brandedFlaggr = Flaggr.getInstance();
            boolean tenantSupportEmail = brandedFlaggr.isEnabled(R.bool.enable_invite_email);
            boolean argumentSupportEmail = getArguments().getBoolean("invite_support_email");
            enabled = argumentSupportEmail && tenantSupportEmail;
        }

        return enabled;
    }
}
