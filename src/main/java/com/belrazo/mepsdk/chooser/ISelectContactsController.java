/*
 * Contract between a contact picker and its host: the host pushes typed emails or phone numbers
 * in, reads selections out, and gets click and emptiness callbacks.
 */
package com.belrazo.mepsdk.chooser;

import com.belrazo.binder.ui.vo.ContactInfo;

import java.util.List;

public interface ISelectContactsController
{
	void inviteViaPhoneNum(String phoneNum);

	void inviteViaEmail(String email);

	void setOnContactItemListener(OnContactItemListener l);

	public List<ContactInfo> getSelectedMembers();

	void notifyItemRemoved(ContactInfo vo);

	interface OnContactItemListener
	{
		void onContactItemClick(ContactInfo contact);

		void isContactEmpty(boolean isEmpty);
	}


}
