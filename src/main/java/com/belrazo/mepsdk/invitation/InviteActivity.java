/*
 * Shows a contact picker through an AddMembersFragment and returns what the user picks. Static
 * builders pack preselected contacts, flags or an invite type into the launch Intent. onCreate
 * passes those extras on as the fragment's arguments and listens to the fragment as its
 * data-change listener. When the fragment reports a selection through addMembers, the activity
 * either hands the contacts back as its result or, for invite type 5, posts them on the meeting
 * bus, and then finishes.
 */
package com.belrazo.mepsdk.invitation;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.belrazo.binder.model.entity.UserObject;
import com.belrazo.binder.ui.base.MXActivity;
import com.belrazo.binder.ui.eventbus.ActionEvent;
import com.belrazo.binder.ui.eventbus.BusProvider;
import com.belrazo.binder.ui.meet.MxMeetBusProvider;
import com.belrazo.binder.ui.util.FragmentUtil;
import com.belrazo.binder.ui.vo.ContactInfo;
import com.belrazo.binder.ui.vo.GoogleContact;
import com.belrazo.binder.ui.vo.LocalContact;
import com.belrazo.binder.ui.vo.UserObjectVO;
import com.belrazo.mepsdk.R;
import com.belrazo.mepsdk.chat.AddMembersFragment;
import com.belrazo.mepsdk.chat.IAddMembersController;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcels;

public class InviteActivity extends MXActivity implements View.OnClickListener, InvitationView, IAddMembersController.OnDataChangeListener{

    /**
     * The same object as addMembersFragment, seen through its controller interface.
     */
    private IAddMembersController membersController;

    private InvitationPresenter presenter;
    private AddMembersFragment addMembersFragment = null;


    public static Intent getStartIntent(Context context) {
        return getStartIntent(context, null);
    }

    public static Intent getStartIntent(Context context, List<ContactInfo> items) {
        return getStartIntent(context, items, false, false);
    }

    public static Intent getStartIntent(Context context, List<ContactInfo> items, boolean supportEmail, boolean supportPrivateMeet) {
        Intent i = new Intent(context, InviteActivity.class);
        // Starting an activity from a non-Activity context, such as an application or service,
        // needs a new task, so the flag is added only then.
        if (!(context instanceof Activity)) {
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        Bundle b = new Bundle();
        // The three lists are added only when there are contacts; a null or empty list leaves the
        // keys absent.
        if (items != null && !items.isEmpty()) {
            List<UserObjectVO> members = new ArrayList<>();
            List<GoogleContact> emails = new ArrayList<>();
            List<LocalContact> phoneNums = new ArrayList<>();
            for (ContactInfo contact : items) {
                // Contacts are sorted by the runtime type of their user object. A UserObject keeps
                // only its id and object id, and any other type is dropped.
                if(contact.getUserObject() instanceof UserObject) {
                    UserObject uObj = (UserObject) contact.getUserObject();
                    UserObjectVO vo = new UserObjectVO();
                    vo.setItemId(uObj.getId());
                    vo.setObjectId(uObj.getObjectId());
                    members.add(vo);
                }else if(contact.getUserObject() instanceof GoogleContact) {
                    emails.add((GoogleContact)contact.getUserObject());
                }else if(contact.getUserObject() instanceof LocalContact) {
                    phoneNums.add((LocalContact)contact.getUserObject());
                }
            }
            b.putParcelable("extra_invited_members", Parcels.wrap(members));
            b.putParcelable("extra_invited_emails", Parcels.wrap(emails));
            b.putParcelable("extra_invited_phone_nums", Parcels.wrap(phoneNums));
        }
        b.putBoolean("invite_support_email", supportEmail);
        b.putBoolean("invite_enable_private_meeting", supportPrivateMeet);
        i.putExtras(b);
        return i;
    }

    /**
     * Builds an intent with only the invite type and no preselected contacts or flags.
     */
    public static Intent getStartIntent(Context context, int inviteType) {
        Intent i = new Intent(context, InviteActivity.class);
        if (!(context instanceof Activity)) {
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        i.putExtra("invite_type", inviteType);
        return i;
    }

    private int getInviteType() {
        // Returns 0 when there are no extras or no invite_type key, which selects the
        // result-returning path in addMembers.
        return getIntent().getExtras() == null ? 0 : getIntent().getExtras().getInt("invite_type", 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        super.setContentView(R.layout.mep_activity_invite);

        BusProvider.getInstance().register(this);
        Intent intent = getIntent();

        // After recreation the fragment manager already holds the fragment, so it is reused and
        // not added twice.
        addMembersFragment = (AddMembersFragment) FragmentUtil.findFragmentById(
                getSupportFragmentManager(), R.id.contact_container);
        if (addMembersFragment == null) {
            addMembersFragment = new AddMembersFragment();
            Bundle args = new Bundle();
            if (intent != null && intent.getExtras() != null) {
                // Every launch extra, including the invite lists and flags, is copied into the
                // fragment's arguments.
                args.putAll(intent.getExtras());
            }
			FragmentUtil.addFragmentById(getSupportFragmentManager(),
					addMembersFragment, args, AddMembersFragment.TAG, R.id.contact_container);
        }
        membersController = addMembersFragment;
        membersController.setOnDataChangeListener(this);
        presenter = new InvitationPresenterImpl();
        // The null argument matches the Void parameter type; this call registers the presenter on
        // the event bus.
        presenter.initialize(null);
        presenter.onViewCreate(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        BusProvider.getInstance().unregister(this);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void addMembers(List<ContactInfo> items) {
        // Type 0 returns the contacts to the caller under "contacts"; any other type goes to
        // onNextButtonClick, and the activity finishes in both cases.
        if (getInviteType() == 0) {
            Intent intent = new Intent();
            // The raw cast requires items to be an ArrayList at runtime, or it throws
            // ClassCastException.
            intent.putParcelableArrayListExtra("contacts", (ArrayList) items);
            setResult(RESULT_OK, intent);
        } else {
          onNextButtonClick(getInviteType(), items);
        }
        finish();
    }

    public void onNextButtonClick(int type, List<ContactInfo> members) {
        // Only type 5 does anything; other non-zero types end the activity with no result and no
        // event.
        if(type == 5) {
            postContactsEvent(members);
        }
    }

    private void postContactsEvent(List<ContactInfo> members) {
        MxMeetBusProvider.post(new ActionEvent(members, 137));
    }
}
