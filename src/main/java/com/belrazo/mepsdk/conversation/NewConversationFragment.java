/*
 * Entry screen for starting a conversation. It embeds a single-choice contact picker with action
 * links above it for inviting a client, creating a project and connecting socially. Link clicks
 * and contact picks are forwarded to a listener set by the host, and each pick also asks the host
 * to collapse the search view. The picker reports whether it has any contacts, which enables or
 * dims the create-project link and hides the social link. Search and top-area visibility calls
 * from the host pass through to the picker and the top layout.
 */
package com.belrazo.mepsdk.conversation;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.belrazo.binder.ui.base.LazyFragment;
import com.belrazo.binder.ui.vo.ContactInfo;
import com.belrazo.mepsdk.MEPConsts;
import com.belrazo.mepsdk.R;
import com.belrazo.mepsdk.chooser.ISelectContactsController;
import com.belrazo.mepsdk.chooser.SelectContactsFragment;
import com.belrazo.mepsdk.contact.IContactListController;
import com.belrazo.util.Log;

public class NewConversationFragment extends LazyFragment implements ISelectContactsController.OnContactItemListener, View.OnClickListener, INewConversationController {

    public final static String TAG = NewConversationFragment.class.getName();

    /**
     * Container for the action links, shown or hidden by showTopView.
     */
    private View topView;

    private TextView inviteClientView;
    private TextView createProjectView;
    private TextView socialConnectView;

    private INewConversationController.OnNewConversationListener listener;

    private Fragment contactsFragment;

    private ISelectContactsController contactsController;

    public static Fragment newInstance() {
        return new NewConversationFragment();
    }

    @Override
    public void isContactEmpty(boolean empty) {
        // The link fields are null until onViewCreated runs, so calls that arrive earlier change
        // nothing.
        if (createProjectView != null) {
            createProjectView.setEnabled(!empty);
            // An alpha of 0.3 dims the link, and disabling it stops its clicks from reaching
            // onClick.
            createProjectView.setAlpha(empty ? 0.3f : 1.0f);
        }

        if (socialConnectView != null) {
            // The social link is hidden on every call, whether the list is empty or not.
            socialConnectView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view id, and each branch needs a listener, so clicks made before one is
        // set do nothing.
        int id = v.getId();
        if (id == R.id.tv_invite_client) {
            if (listener != null) {
                listener.onInviteClientClick(v);
            }
        } else if (id == R.id.tv_create_project) {
            if (listener != null) {
                listener.onCreateProjectClick(v);
            }
        } else if (id == R.id.tv_social_connect) {
            if (listener != null) {
                listener.onSocialClick(v);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.setContentView(R.layout.fragment_new_conversation);

        // A restored child picker is reused instead of adding a second one.
        contactsFragment = getChildFragmentManager().findFragmentById(R.id.layout_fragment);
        if (contactsFragment == null) {
            // In single-choice mode each click is one complete pick.
            contactsFragment = SelectContactsFragment.newInstance(MEPConsts.SINGLE_CHOICE_MODE, IContactListController.CONTACT_TYPE_ALL);

            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            ft.add(R.id.layout_fragment, contactsFragment);
            ft.commit();
        }
        // The listener is attached every time the view is created, including when the picker was
        // restored.
        contactsController = (ISelectContactsController) contactsFragment;
        contactsController.setOnContactItemListener(this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        topView = view.findViewById(R.id.layout_top);
        inviteClientView = (TextView) view.findViewById(R.id.tv_invite_client);
        createProjectView = (TextView) view.findViewById(R.id.tv_create_project);
        socialConnectView = (TextView) view.findViewById(R.id.tv_social_connect);
        socialConnectView.setOnClickListener(this);
        inviteClientView.setOnClickListener(this);
        createProjectView.setOnClickListener(this);
        // The invite link starts hidden each time the view is created.
        inviteClientView.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void showTopView(boolean show) {
        // Ignored while the view does not exist yet.
        if (topView != null) {
            topView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public void setOnNewConversationListener(INewConversationController.OnNewConversationListener listener) {
        this.listener = listener;
    }

    @Override
    public void onContactItemClick(ContactInfo contact) {
        if (contact == null) {
            Log.w(TAG, "onContactItemClick: invalid contact!");
            return;
        }
        if (listener != null) {
            // Every valid pick is forwarded, and then the search view collapses. The group screen,
            // by contrast, collapses it only when a contact becomes checked.
            listener.onItemClick(contact);
            // collapse search view
            listener.collapseActionView();
        }
    }

    @Override
    public void showSearchView(boolean show) {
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
}
