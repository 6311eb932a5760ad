/*
 * Contact picker fragment that keeps three selection lists (directory users, typed emails and
 * typed phone numbers) and reports each change to one listener. Arguments read in onCreate supply
 * already-invited entries and filters, which checkExistingList then uses to prune loaded contacts
 * and to mark matches checked and disabled. Row selection flows through onItemSelected into
 * updateSelection, which also edits adapter rows. The invite button sends the text field to
 * inviteViaEmail or inviteViaPhoneNum. The host reads the combined result with getSelectedMembers
 * and undoes picks through notifyItemRemoved.
 */
package com.belrazo.mepsdk.chooser;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belrazo.binder.model.entity.BizGroupMember;
import com.belrazo.binder.model.entity.UserObject;
import com.belrazo.binder.ui.base.LazyFragment;
import com.belrazo.binder.ui.util.StringUtils;
import com.belrazo.binder.ui.vo.ContactInfo;
import com.belrazo.binder.ui.vo.GoogleContact;
import com.belrazo.binder.ui.vo.LocalContact;
import com.belrazo.binder.ui.vo.UserObjectVO;
import com.belrazo.mepsdk.MEPConsts;
import com.belrazo.mepsdk.R;
import com.belrazo.mepsdk.contact.ContactsAdapter;
import com.belrazo.mepsdk.contact.ContactsFragment;
import com.belrazo.mepsdk.contact.MepContact;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.parceler.Parcels;

public class SelectContactsFragment extends ContactsFragment implements ISelectContactsController
{
	public final static String TAG = SelectContactsFragment.class.getSimpleName();
	/**
	 * Single receiver for clicks, typed invites and emptiness changes; it may be null, and every
	 * call site checks for that.
	 */
	private ISelectContactsController.OnContactItemListener contactItemListener;
	/**
	 * Directory users picked so far; updateSelection adds or removes the row's own UserObject
	 * instance.
	 */
	private List<UserObject> selectedUsers = new ArrayList<>();

	private List<GoogleContact> selectedGoogleContacts = new ArrayList<>();
	private List<LocalContact> selectedLocalContacts = new ArrayList<>();

	/**
	 * Members invited before this picker opened; stays null unless the arguments carry
	 * extra_invited_members.
	 */
	private List<Object> invitedMembers = null;

	/**
	 * Typed invites already sent, loaded from arguments; inviteViaEmail and inviteViaPhoneNum
	 * refuse values found here.
	 */
	private List<GoogleContact> invitedEmails = null;
	private List<LocalContact> invitedPhoneNums = null;

	/**
	 * When true, checkExistingList drops contacts whose email is null or empty.
	 */
	private boolean excludeNoEmail = false;

	private void toggleContact(MepContact contact)
	{
		updateSelection(contact);
	}

	/**
	 * Mirrors a row's checked flag into selectedUsers and repaints the list; does nothing before
	 * the adapter exists or for a null contact.
	 */
	private void updateSelection(MepContact contact)
	{
		if (mAdapter == null || contact == null) {
			return;
		}
		if (contact.isUserChecked()) {
			selectedUsers.add(contact.getUserObject());
		} else {
			selectedUsers.remove(contact.getUserObject());
		}
		// With choice mode 0, only the row just toggled may stay selected, so every other selected
		// user is removed and its shown rows are unchecked. Example: A is selected, then checking
		// B gives [A, B]; the loop drops A and unchecks A's row, leaving [B].
		if (getChoiceMode() == 0) {
			Iterator<UserObject> it = selectedUsers.iterator();
			while (it.hasNext()) {
				UserObject user = it.next();
				if (user != contact.getUserObject()) {
					it.remove();
					for (MepContact other : mAdapter.getShowContacts()) {
						if (other.getUserObject() == user) {
							other.setUserChecked(false);
						}
					}
				}
			}
		}
		// A full refresh is needed because rows other than the toggled one may have changed.
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Writes choiceMode and contact_type into the caller's bundle (or a new one when null), so
	 * other extras read in onCreate travel alongside.
	 */
	public static Fragment newInstance(Bundle arguments, int choiceMode, int contactType)
	{
		if (arguments == null)
			arguments = new Bundle();

		LazyFragment f = new SelectContactsFragment();
		arguments.putInt("choiceMode", choiceMode);
		arguments.putInt("contact_type", contactType);

		f.setArguments(arguments);

		return f;
	}

	/**
	 * Same as above without caller arguments, so no invited lists or filters are loaded.
	 */
	public static Fragment newInstance(int choiceMode, int contactType)
	{
		LazyFragment f = new SelectContactsFragment();
		Bundle arguments = new Bundle();
		arguments.putInt("choiceMode", choiceMode);
		arguments.putInt("contact_type", contactType);
		f.setArguments(arguments);
		return f;
	}

	/**
	 * Prunes and marks freshly loaded contacts in place. It works on copies of invitedMembers and
	 * selectedUsers and removes each entry once it matches, so one entry marks at most one
	 * contact.
	 */
	@Override
	public void checkExistingList(List<MepContact> contacts)
	{
		List<Object> existingList = invitedMembers != null ? new ArrayList<>(invitedMembers) : new ArrayList<>();
		List<UserObject> selectedList = new ArrayList<>(selectedUsers);
		Iterator iterator = contacts.iterator();
		while (iterator.hasNext()) {
			MepContact contact = (MepContact) iterator.next();
			UserObject user = contact.getUserObject();
			if (excludeNoEmail && (null == user.getEmail() || TextUtils.isEmpty(user.getEmail()))) {
				iterator.remove();
				continue;
			}
			// The flag is read from contact_exclude_pending; when it is set, group members whose
			// status differs from 40 are removed.
			if (includeInactive
					&& (user instanceof BizGroupMember && ((BizGroupMember) user).getStatus() != 40)) {
				iterator.remove();
				continue;
			}
			Iterator it = existingList.iterator();
			while (it.hasNext()) {
				Object existing = it.next();
				// An invited entry matches on the same instance, on equal non-empty user ids, or
				// on equal non-empty emails; a match is checked and disabled so it cannot be
				// toggled off. Example: ids u1 and u1 match, while an empty id on either side
				// falls through to the email test.
				if (existing instanceof UserObjectVO) {
					UserObject existingUser = ((UserObjectVO) existing).toUserObject();
					if (user != existingUser) {
						if (!(TextUtils.isEmpty(user.getUserId())
								|| TextUtils.isEmpty(existingUser.getUserId())
								|| !TextUtils.equals(user.getUserId(), existingUser.getUserId()))) {
							contact.setUserChecked(true);
							contact.setEnable(false);
							it.remove();
							// This continue skips the email test, which would otherwise call
							// remove a second time on the same entry and throw.
							continue;
						}
						if (!(TextUtils.isEmpty(user.getEmail())
								|| TextUtils.isEmpty(existingUser.getEmail())
								|| !TextUtils.equals(user.getEmail(), existingUser.getEmail()))) {
							contact.setUserChecked(true);
							contact.setEnable(false);
							it.remove();
						}
					} else {
						contact.setUserChecked(true);
						contact.setEnable(false);
						it.remove();
					}
				} else {
					// Entries of any other type can never match, so they are dropped from the
					// copy.
					it.remove();
				}
			}
			// Earlier picks survive a reload: a selected user matching by instance, id or email is
			// checked again but left enabled.
			Iterator ite = selectedList.iterator();
			while (ite.hasNext()) {
				UserObject selectedObj = (UserObject) ite.next();
				if (user != selectedObj) {
					if (!(TextUtils.isEmpty(user.getUserId())
							|| TextUtils.isEmpty(selectedObj.getUserId())
							|| !TextUtils.equals(user.getUserId(), selectedObj.getUserId())) ||
							!(TextUtils.isEmpty(user.getEmail())
									|| TextUtils.isEmpty(selectedObj.getEmail())
									|| !TextUtils.equals(user.getEmail(), selectedObj.getEmail()))) {
						contact.setUserChecked(true);
						ite.remove();
					}
				} else {
					contact.setUserChecked(true);
					ite.remove();
				}
			}
			// Social users stay visible but cannot be picked.
			if (user.isSocial()) {
				contact.setEnable(false);
			}
		}
	}

	/**
	 * Falls back to CHOICE_MODE_NONE when there are no arguments or no choiceMode key.
	 */
	@Override
	public int getChoiceMode()
	{
		if (getArguments() == null) {
			return MEPConsts.CHOICE_MODE_NONE;
		}
		return getArguments().getInt("choiceMode", MEPConsts.CHOICE_MODE_NONE);
	}

	/**
	 * Builds a new list on each call, in the order users, typed emails, typed phone numbers.
	 * Outside MULTI_CHOICE_MODE it is always empty, even if rows were picked.
	 */
	@Override
	public List<ContactInfo> getSelectedMembers()
	{
		List<ContactInfo> members = new ArrayList<>();
		if (getChoiceMode() != MEPConsts.MULTI_CHOICE_MODE) {
			return members;
		}
		if (selectedUsers != null && !selectedUsers.isEmpty()) {
			for (UserObject user : selectedUsers) {
				ContactInfo contact = ContactInfo.wrap(user);
				members.add(contact);
			}
		}
		if (null != selectedGoogleContacts && !selectedGoogleContacts.isEmpty()) {
			for (GoogleContact googleContact : selectedGoogleContacts) {
				ContactInfo contact = ContactInfo.wrap(googleContact);
				members.add(contact);
			}
		}
		if (null != selectedLocalContacts && !selectedLocalContacts.isEmpty()) {
			for (LocalContact localContact : selectedLocalContacts) {
				ContactInfo contact = ContactInfo.wrap(localContact);
				members.add(contact);
			}
		}
		return members;
	}

	/**
	 * Adds a typed email as a checked contact. Invalid input, an email already invited, or one
	 * already picked is ignored without notice.
	 */
	@Override
	public void inviteViaEmail(String email)
	{
		if (!StringUtils.isValidEmail(email)) {
			return;
		}
		if (null != invitedEmails) {
			for (GoogleContact invitedEmail : invitedEmails) {
				if (TextUtils.equals(invitedEmail.getEmail(), email)) {
					return;
				}
			}
		}
		for (GoogleContact selectedGoogleContact : selectedGoogleContacts) {
			if (TextUtils.equals(selectedGoogleContact.getEmail(), email)) {
				return;
			}
		}
		GoogleContact emailContact = new GoogleContact();
		emailContact.setEmail(email);
		ContactInfo<GoogleContact> contact = ContactInfo.wrap(emailContact);
		contact.setChecked(true);
		selectedGoogleContacts.add(emailContact);
		// The listener gets a checked wrapper so the host can show the new entry as selected.
		if (null != contactItemListener) {
			contactItemListener.onContactItemClick(contact);
		}
	}

	/**
	 * Same flow as inviteViaEmail but with no format check, so any string not already invited or
	 * picked is accepted.
	 */
	@Override
	public void inviteViaPhoneNum(String phoneNum)
	{
		if (null != invitedPhoneNums) {
			for (LocalContact invitedPhoneNum : invitedPhoneNums) {
				if (TextUtils.equals(invitedPhoneNum.getPhoneNum(), phoneNum)) {
					return;
				}
			}
		}

		for (LocalContact selectedLocalContact : selectedLocalContacts) {
			if (TextUtils.equals(selectedLocalContact.getPhoneNum(), phoneNum)) {
				return;
			}
		}
		LocalContact numContact = new LocalContact();
		numContact.setPhoneNum(phoneNum);
		ContactInfo<LocalContact> contactInfo = ContactInfo.wrap(numContact);
		contactInfo.setChecked(true);
		this.selectedLocalContacts.add(numContact);
		if (null != contactItemListener) {
			contactItemListener.onContactItemClick(contactInfo);
		}
	}

	/**
	 * Undoes a pick; the type of the wrapped object decides which selection list is edited.
	 */
	@Override
	public void notifyItemRemoved(ContactInfo vo)
	{
		Object tag = vo.getUserObject();
		if (tag instanceof UserObject) {
			if (selectedUsers != null) {
				UserObject contact = (UserObject) vo.getUserObject();
				// Removal by equality is tried first; if it finds nothing, the first entry with
				// the same instance or the wrapper's user id is removed.
				if (!selectedUsers.remove(contact)) {
					Iterator iterator = selectedUsers.iterator();
					while (iterator.hasNext()) {
						UserObject selected = (UserObject) iterator.next();
						if (selected == contact || TextUtils.equals(vo.getUserId(), selected.getUserId())) {
							iterator.remove();
							break;
						}
					}
				}
				// Rows are matched by instance or user id so the checkbox clears even when the row
				// holds a different copy of the user.
				if (mAdapter != null) {
					List<MepContact> shownContacts = mAdapter.getShowContacts();
					for (MepContact meContact : shownContacts) {
						if (meContact.getUserObject() == contact || TextUtils.equals(meContact.getUserObject().getUserId(), contact.getUserId())) {
							meContact.setUserChecked(false);
						}
					}
				}
			}
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
		} else if (tag instanceof GoogleContact) {
			// Typed emails and typed phone numbers are removed from their own lists.
			selectedGoogleContacts.remove(tag);
		} else if (tag instanceof LocalContact) {
			selectedLocalContacts.remove(tag);
		}
	}

	/**
	 * Reports emptiness to the listener after the base view updates; a missing adapter reports
	 * false.
	 */
	@Override
	protected void updateEmptyView()
	{
		super.updateEmptyView();
		if (mAdapter != null && mAdapter.isEmpty()) {
			if (contactItemListener != null) {
				contactItemListener.isContactEmpty(true);
			}
		} else {
			if (contactItemListener != null) {
				contactItemListener.isContactEmpty(false);
			}
		}

	}

	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		// The subtitle text picks the mode: when it reads the phone-number prompt, the field is
		// sent as a phone number, otherwise as an email.
		if (id == R.id.invite_text) {
			String text = emailText.getText().toString();
			if (TextUtils.equals(subtitleText.getText(),
					getResources().getString(R.string.Type_phone_number_to_invite))) {
				inviteViaPhoneNum(text);
			} else {
				inviteViaEmail(text);
			}
		} else {
			super.onClick(v);
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The invited lists are Parcels-wrapped in the arguments; each stays null when its key is
		// absent.
		Bundle args = getArguments();
		if (args != null) {
			if (args.containsKey("extra_invited_members")) {
				invitedMembers = Parcels.unwrap(super.getArguments().getParcelable("extra_invited_members"));
			}
			if (args.containsKey("extra_invited_emails")) {
				invitedEmails = (List) Parcels.unwrap(super.getArguments().getParcelable("extra_invited_emails"));
			}
			if (args.containsKey("extra_invited_phone_nums")) {
				invitedPhoneNums = (List) Parcels.unwrap(super.getArguments().getParcelable("extra_invited_phone_nums"));
			}
			if (args.containsKey("contact_exclude_noemail")) {
				excludeNoEmail = args.getBoolean("contact_exclude_noemail", false);
			}

			// Whenever arguments exist, the inherited includeInactive is overwritten from
			// contact_exclude_pending, defaulting to false.
			includeInactive = args.getBoolean("contact_exclude_pending", false);
		}
	}

	/**
	 * A plain click only forwards the row's current checked state and leaves the selection lists
	 * untouched. Disabled rows, such as invited or social ones, send nothing.
	 */
	@Override
	public void onItemClick(MepContact contact)
	{
		if (!contact.isEnable()) {
			return;
		}
		if (contactItemListener != null) {
			ContactInfo<UserObject> contactInfo = ContactInfo.wrap(contact.getUserObject());
			contactInfo.setChecked(contact.isUserChecked());
			contactItemListener.onContactItemClick(contactInfo);
		}
	}

	/**
	 * Selection is recorded before notifying, so the listener sees the updated checked state.
	 */
	@Override
	public void onItemSelected(MepContact contact, boolean isSelected)
	{
		toggleContact(contact);
		if (contactItemListener != null) {
			ContactInfo<UserObject> contactInfo = ContactInfo.wrap(contact.getUserObject());
			contactInfo.setChecked(contact.isUserChecked());
			contactItemListener.onContactItemClick(contactInfo);
		}

	}

	@Override
	public void setOnContactItemListener(ISelectContactsController.OnContactItemListener l)
	{
		contactItemListener = l;
	}
}
