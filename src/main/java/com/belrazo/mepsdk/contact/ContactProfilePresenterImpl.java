package com.belrazo.mepsdk.contact;

import com.belrazo.mepsdk.profile.UserProfileContract;

/**
 * The profile presenter for a contact; all its work is in UserProfileContract.Presenter.
 */
public class ContactProfilePresenterImpl extends UserProfileContract.Presenter {
}
