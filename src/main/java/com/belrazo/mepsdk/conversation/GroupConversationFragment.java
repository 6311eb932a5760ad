/*
 * Fragment for choosing several contacts for a group conversation. It embeds a multi-choice
 * contact picker as a child fragment and mirrors the picker's selection in an added-members strip.
 * The picker reports clicks through onContactItemClick, which forwards each contact to the strip.
 * The strip talks back to the picker through the controller it is given and tells this fragment's
 * listener when its data changes. Search calls from the host pass through to the picker, and
 * getGroupChatData returns the picker's current selection.
 */
package com.belrazo.mepsdk.conversation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.belrazo.binder.ui.base.MXFragment;
import com.belrazo.binder.ui.vo.ContactInfo;
import com.belrazo.mepsdk.MEPConsts;
import com.belrazo.mepsdk.R;
import com.belrazo.mepsdk.chooser.ISelectContactsController;
import com.belrazo.mepsdk.chooser.SelectContactsFragment;
import com.belrazo.mepsdk.contact.IContactListController;
import com.belrazo.mepsdk.widget.MXAddMemberLayout;
import com.belrazo.util.Log;

import java.util.List;

public class GroupConversationFragment extends MXFragment implements IGroupConversationController, ISelectContactsController.OnContactItemListener {

    public static final String TAG = GroupConversationFragment.class.getName();

    private IGroupConversationController.OnGroupConversationListener listener;

    private MXAddMemberLayout addMemberLayout;

    /**
     * Child picker, looked up before being created so that a restored child is reused rather than
     * duplicated.
     */
    private Fragment contactsFragment;

    private ISelectContactsController contactsController;

    public static Fragment newInstance() {
        return new GroupConversationFragment();
    }

    @Override
    public List<ContactInfo> getGroupChatData() {
        // The controller is null until onViewCreated runs, so callers get null rather than an
        // empty list before then.
        if (contactsController != null) {
            return contactsController.getSelectedMembers();
        }
        return null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_group_conversation, container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // After a configuration change the child fragment manager restores the picker, so it is
        // found here and no second picker is added.
        contactsFragment = getChildFragmentManager().findFragmentById(R.id.layout_fragment);
        if (contactsFragment == null) {
            contactsFragment = SelectContactsFragment.newInstance(MEPConsts.MULTI_CHOICE_MODE, IContactListController.CONTACT_TYPE_ALL);

            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            ft.add(R.id.layout_fragment, contactsFragment);
            // Although the commit runs later, the controller below is taken from the fragment
            // object itself, so the listener is attached at once.
            ft.commit();
        }
        contactsController = (ISelectContactsController) contactsFragment;
        contactsController.setOnContactItemListener(this);

        addMemberLayout = (MXAddMemberLayout) view.findViewById(R.id.rv_added_members);
        // Changes in the strip are relayed to the host listener, which may be null.
        addMemberLayout.setOnContactsListener(new MXAddMemberLayout.onContactsListener() {
            @Override
            public void onDataChanged() {
                if (listener != null) {
                    listener.onDataChanged();
                }
            }
        });
        addMemberLayout.setContactListController(contactsController);
        // Replays the picker's existing selection into the strip, for example when the view is
        // recreated with members already chosen, so both show the same members.
        if (contactsController != null) {
            List<ContactInfo> data = contactsController.getSelectedMembers();
            if (data != null && !data.isEmpty()) {
                for(ContactInfo contact : data) {
                    addMemberLayout.onContactItemClick(contact);
                }
            }
        }
    }

    @Override
    public void setOnGroupConversationListener(IGroupConversationController.OnGroupConversationListener listener) {
        this.listener = listener;
    }

    @Override
    public void onContactItemClick(ContactInfo contact) {
        // A null contact is logged and ignored.
        if (contact == null) {
            Log.w(TAG, "onContactItemClick: invalid contact!");
            return;
        }
        addMemberLayout.onContactItemClick(contact);
        // The search view collapses only when the contact became checked; unchecking a contact
        // leaves search open.
        if (listener != null && contact.isChecked()) {
            // collapse search view
            listener.collapseActionView();
        }
    }

    @Override
    public void isContactEmpty(boolean empty) {

    }

    @Override
    public void showSearchView(boolean show) {
        // The cast relies on the child in layout_fragment being a SelectContactsFragment.
        if (contactsFragment != null) {
            ((SelectContactsFragment) contactsFragment).showSearchView(show);
        }
    }

    @Override
    public void search(String text) {
        if (contactsFragment != null) {
            ((SelectContactsFragment) contactsFragment).search(text);
        }
    }

    @Override
    public void onDestroy() {
        // The strip is null if the view was never created, so the observer is unregistered only
        // when the strip exists.
        if (addMemberLayout != null) {
            addMemberLayout.unregisterAdapterDataObserver();
        }
        super.onDestroy();
    }
}
