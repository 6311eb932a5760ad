/*
 * Collects a new user's first name, last name and either an email address or a phone number. Every
 * edit goes into a UserProvisionViewModel shared at activity scope, so other screens of the same
 * activity see the same values. Text watchers and the phone-number callback write into that view
 * model, while one property-changed callback reads back its registration lookup and invite status
 * to show duplicate-user errors and to lock the fields while an invite is sending. Tabs built in
 * setupTabs decide whether the email field or the phone field is visible. The import button opens
 * a contacts picker, and its result is read through content-provider queries to fill the fields.
 * The view model must be fetched in onCreate before onViewCreated runs, because setupTabs and the
 * prefill step both read from it.
 */
package com.belrazo.mepsdk.provision;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Observable;
import androidx.databinding.ObservableField;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.loader.content.CursorLoader;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.google.i18n.phonenumbers.Phonenumber;
import com.belrazo.binder.model.entity.BizGroupMember;
import com.belrazo.binder.ui.base.MXFragment;
import com.belrazo.binder.ui.base.MvpFragment;
import com.belrazo.binder.ui.branding.OrgBranding;
import com.belrazo.binder.ui.util.UIDevice;
import com.belrazo.binder.ui.util.permission.PermissionHelper;
import com.belrazo.mepsdk.R;
import com.belrazo.mepsdk.widget.country.EditPhoneNumberView;
import com.belrazo.util.Log;

/**
 * Acts as its own tab listener, its own click listener for the import button and the phone
 * widget's watcher, so every input path ends in a method of this class.
 */
public class InputUserInfoFragment extends MvpFragment implements EditPhoneNumberView.PhoneNumberWatcher, View.OnClickListener, TabLayout.BaseOnTabSelectedListener {
    /**
     * Argument key read in onCreate; when true, duplicate errors use the "already in use" messages
     * instead of the contact or client messages.
     */
    public static final String ARG_IS_INVITE_INTERNAL = "arg_is_invite_internal";
    private static final String TAG = "InputUserInfoFragment";
    /**
     * The two request codes let onActivityResult tell a phone pick from an email pick.
     */
    private static final int REQUEST_CODE_PICK_PHONE_NUMBER = 100;
    private static final int REQUEST_CODE_PICK_EMAIL = 101;
    private TabLayout tabLayout;
    private EditText firstNameEditText, lastNameEditText, emailEditText;
    private TextInputLayout emailInputLayout;
    private TextInputLayout firstNameInputLayout;
    private TextInputLayout lastNameInputLayout;
    private EditPhoneNumberView phoneNumberView;
    private UserProvisionViewModel userProvisionViewModel;

    /**
     * Set once in onCreate from the arguments; stays false when the fragment has no arguments
     * bundle.
     */
    private boolean inviteInternal;

    /**
     * One callback serves two observables, so it tells them apart by comparing identity with the
     * view model's fields.
     */
    private Observable.OnPropertyChangedCallback propertyChangedCallback = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable observable, int i) {
            if (observable == userProvisionViewModel.getAccountRegistered()) {
                ObservableField<BizGroupMember> accountRegisteredField = userProvisionViewModel.getAccountRegistered();
                BizGroupMember bizGroupMember = accountRegisteredField.get();

                // The error text depends on the member found: an internal user gives the "exists
                // in your contacts" text, an external user gives the "client already exists" text,
                // and no member leaves it null.
                String error = null;
                if (null != bizGroupMember && bizGroupMember.isInternalUser()) {
                    error = getResources().getString(R.string.This_user_already_exists_in_your_contacts);
                } else if (null != bizGroupMember && bizGroupMember.isExternalUser()) {
                    error = getResources().getString(R.string.this_client_already_exists);
                }

                // Only the visible input gets the error; visibility follows the selected tab, so
                // the check picks the channel the user is typing in.
                if (emailInputLayout.isShown()) {
                    if (inviteInternal) {
                        // For internal invites this message replaces the member-based one whatever
                        // kind of member was found.
                        error = getResources().getString(R.string.Email_address_already_in_use);
                    }

                    emailInputLayout.setError(error);
                    // The error is shown only when a member exists; with inviteInternal and no
                    // member the text is set but stays hidden.
                    emailInputLayout.setErrorEnabled(null != bizGroupMember);
                } else if (phoneNumberView.isShown()) {
                    if (inviteInternal) {
                        error = getResources().getString(R.string.Phone_number_already_in_use);
                    }

                    phoneNumberView.setError(error);
                    phoneNumberView.setErrorEnabled(null != bizGroupMember);
                }
            } else if (observable == userProvisionViewModel.getInvitedStatus()) {
                // Fields are disabled only while the status is SENDING; any other value, including
                // null, enables them again.
                setFieldsEnabled(userProvisionViewModel.getInvitedStatus().get() != UserProvisionViewModel.InvitedStatus.SENDING);
            }
        }
    };
    /**
     * Copies the first name into the view model on every change, so it always holds the current
     * field text.
     */
    private TextWatcher firstNameWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            userProvisionViewModel.getFirstName().set(firstNameEditText.getText().toString());
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    /**
     * Same pattern as the first-name watcher, for the last name.
     */
    private TextWatcher lastNameWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            userProvisionViewModel.getLastName().set(lastNameEditText.getText().toString());
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    public InputUserInfoFragment() {
        new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                v.getParent().requestDisallowInterceptTouchEvent(true);

                final int action = ev.getAction();
                if ((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_SCROLL) {
                    // Let the parent handle scroll events
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                    return true;
                }

                return false;
            }
        };
    }

    /**
     * Shorthand that leaves inviteInternal false.
     */
    public static Fragment newInstance(boolean isEditable) {
        return newInstance(isEditable, false);
    }

    /**
     * Both flags go into the arguments bundle so they survive fragment re-creation; isEditable
     * reads "editable" and onCreate reads the invite flag.
     */
    public static Fragment newInstance(boolean isEditable, boolean inviteInternal) {
        MvpFragment fragment = new InputUserInfoFragment();
        Bundle args = new Bundle();
        args.putBoolean("editable", isEditable);
        args.putBoolean(ARG_IS_INVITE_INTERNAL, inviteInternal);
        fragment.setArguments(args);
        return fragment;
    }

    private TextWatcher emailWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // After storing the text, the earlier email check is invalidated and the error hidden,
            // so an old "already exists" message does not stay on screen while the user edits.
            userProvisionViewModel.getEmail().set(emailEditText.getText().toString());
            userProvisionViewModel.invalidateEmail();
            emailInputLayout.setErrorEnabled(false);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Results other than RESULT_OK, such as the user backing out of the picker, leave the fields
     * untouched.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_PICK_EMAIL) {
            Log.i(TAG, "onActivityResult: pick email, resultCode={}", resultCode);
            if (resultCode == Activity.RESULT_OK) {
                // A null URI is handled inside handleEmailContact; the phone branch checks it here
                // instead.
                handleEmailContact(data.getData());
            }
        } else  if (requestCode == REQUEST_CODE_PICK_PHONE_NUMBER){
            Log.i(TAG, "onActivityResult: pick phone number, resultCode={}", resultCode);
            if (resultCode == Activity.RESULT_OK) {
                Uri uri = data.getData();
                if (uri != null) {
                    handlePhoneContact(uri);
                }
            }
        }
        // The base class still sees every result, including request codes this fragment does not
        // own.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Only the import container has this fragment as its click listener.
        if (v.getId() == R.id.container_import) {
            importContact();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            inviteInternal = getArguments().getBoolean(ARG_IS_INVITE_INTERNAL, false);
        }

        // Scoping the view model to the activity lets it outlive this fragment, which is why
        // onDestroy must remove the callbacks added here.
        userProvisionViewModel = ViewModelProviders.of(this.getActivity()).get(UserProvisionViewModel.class);
        userProvisionViewModel.getAccountRegistered().addOnPropertyChangedCallback(propertyChangedCallback);
        userProvisionViewModel.getInvitedStatus().addOnPropertyChangedCallback(propertyChangedCallback);

        // The invitation message is requested once each time the fragment is created.
        userProvisionViewModel.loadInvitationMessage();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // mRootView is kept by the base class; the child views are looked up later in
        // onViewCreated.
        mRootView = inflater.inflate(R.layout.fragment_input_user_info, container, false);
        return mRootView;
    }

    /**
     * Detaches every listener this fragment added, so the activity-scoped view model and the views
     * stop calling back into a destroyed fragment.
     */
    @Override
    public void onDestroy() {
        firstNameEditText.removeTextChangedListener(firstNameWatcher);
        lastNameEditText.removeTextChangedListener(lastNameWatcher);
        emailEditText.removeTextChangedListener(emailWatcher);

        userProvisionViewModel.getAccountRegistered().removeOnPropertyChangedCallback(propertyChangedCallback);
        userProvisionViewModel.getInvitedStatus().removeOnPropertyChangedCallback(propertyChangedCallback);

        tabLayout.removeOnTabSelectedListener(this);

        super.onDestroy();
    }

    @Override
    public void onPhoneNumberChanged(Phonenumber.PhoneNumber phoneNumber) {
        // Like the email watcher: store the parsed number, invalidate the earlier check, then hide
        // any stale error.
        userProvisionViewModel.getPhoneNumberLiveData().setValue(phoneNumber);
        userProvisionViewModel.invalidatePhoneNumber();
        phoneNumberView.setErrorEnabled(false);
    }

    /**
     * Tags come from setupTabs; an unknown tag leaves visibility as it was but still records that
     * phone is not selected.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        Object tag = tab.getTag();
        if ("email_addr".equals(tag)) {
            phoneNumberView.setVisibility(View.GONE);
            emailInputLayout.setVisibility(View.VISIBLE);
        } else if ("phone_num".equals(tag)) {
            emailInputLayout.setVisibility(View.GONE);
            phoneNumberView.setVisibility(View.VISIBLE);

        }

        // Tells the view model which channel is active; for example, choosing the email tab stores
        // false.
        userProvisionViewModel.getPhoneNumberSelectedLiveData().setValue("phone_num".equals(tag));

        // Errors from the previous channel are cleared whenever the tab changes.
        emailInputLayout.setErrorEnabled(false);
        phoneNumberView.setErrorEnabled(false);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * setupTabs runs before the other views are looked up, and onTabSelected runs last because it
     * needs phoneNumberView and emailInputLayout.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        tabLayout = view.findViewById(R.id.tabs);
        setupTabs();

        firstNameEditText = view.findViewById(R.id.et_fn);
        firstNameInputLayout = view.findViewById(R.id.ti_first_name);
        firstNameEditText.addTextChangedListener(firstNameWatcher);

        lastNameEditText = view.findViewById(R.id.et_ln);
        lastNameInputLayout = view.findViewById(R.id.ti_last_name);
        lastNameEditText.addTextChangedListener(lastNameWatcher);

        emailEditText = view.findViewById(R.id.et_email);
        emailEditText.addTextChangedListener(emailWatcher);
        emailInputLayout = view.findViewById(R.id.ti_email);

        // In non-editable mode the fields are prefilled from the view model and locked where a
        // value exists. Example: a stored first name "Ann" disables the first-name field and also
        // the last-name field, even when the last name is empty; an empty first name leaves the
        // last name enabled.
        if (!isEditable()) {
            boolean enableLastName = true;
            String first = userProvisionViewModel.getFirstName().get();
            if (!TextUtils.isEmpty(first)) {
                // setText fires the watchers registered above, which write the same value back
                // into the view model.
                firstNameEditText.setText(first);
                firstNameEditText.setEnabled(false);
                enableLastName = false;
            }

            String last = userProvisionViewModel.getLastName().get();
            lastNameEditText.setText(last);
            lastNameEditText.setEnabled(enableLastName);

            String email = userProvisionViewModel.getEmail().get();
            if (!TextUtils.isEmpty(email)) {
                emailEditText.setText(email);
                emailEditText.setEnabled(false);
            }
        }

        phoneNumberView = view.findViewById(R.id.epnv_input_ext_user);
        phoneNumberView.setFragmentManager(getFragmentManager());
        // Phone edits arrive in onPhoneNumberChanged.
        phoneNumberView.setPhoneNumberWatcher(InputUserInfoFragment.this);

        ImageView imageView = view.findViewById(R.id.email_phone_number_switch_icon);
        imageView.setImageResource(R.drawable.ic_import_from_contacts);

        TextView switchTextView = view.findViewById(R.id.email_phone_number_switch_text);
        switchTextView.setText(R.string.Import_from_Contacts);

        view.findViewById(R.id.container_import).setOnClickListener(this);

        phoneNumberView.clearFocus();

        // Tab 0 is the phone tab when phone is primary and enabled, otherwise the email tab; the
        // email tab is always added, so a tab always exists here. The call is made by hand because
        // the automatic selection of the first tab happened before this fragment became a tab
        // listener.
        onTabSelected(tabLayout.getTabAt(0));
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (!isVisibleToUser) {
            // The keyboard is tied to the first-name field and is hidden whenever the fragment is
            // reported not visible.
            UIDevice.hideSoftKeyboard(getContext(), firstNameEditText);
        }
    }

    /**
     * Reads the picked phone row, then queries the Data table for that contact's structured-name
     * row, sorted by given name, and uses the first one. Both queries run through loadInBackground
     * on the calling thread. Missing values become empty strings, so the fields are cleared rather
     * than left holding earlier text.
     */
    private void handlePhoneContact(Uri uri) {
        Cursor cursor = new CursorLoader(getContext(), uri, null, null, null, null).loadInBackground();
        if (cursor != null && cursor.moveToFirst()) {
            // Get phone number
            String phone = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

            // Get contact id
            String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));

            // Get first name and last name
            String firstName = null;
            String lastName = null;

            String[] projection = new String[]{ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME};
            String[] selectionArgs = new String[]{ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, contactId};
            Cursor nameCursor = new CursorLoader(getContext(), ContactsContract.Data.CONTENT_URI,
                    projection,
                    ContactsContract.Data.MIMETYPE + " = ? AND " + ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                    selectionArgs,
                    ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME).loadInBackground();

            if (nameCursor != null && nameCursor.moveToNext()) {
                firstName = nameCursor.getString(nameCursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME));
                lastName = nameCursor.getString(nameCursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME));

                nameCursor.close();
            }

            Log.i(TAG, "handlePhoneContact: phone={},family={},given={}", phone, lastName, firstName);
            // The number is passed on exactly as stored in the contact.
            phoneNumberView.setE164PhoneNumber(TextUtils.isEmpty(phone) ? "" : phone);
            // Setting these fields fires the name watchers, so the view model is updated too.
            firstNameEditText.setText(TextUtils.isEmpty(firstName) ? "" : firstName);
            lastNameEditText.setText(TextUtils.isEmpty(lastName) ? "" : lastName);

            cursor.close();
        }
    }

    /**
     * Nothing happens when the base class has no permission helper; the picker opens only after
     * the helper reports that all permissions are granted.
     */
    private void pickEmailContact() {
        PermissionHelper<MXFragment> permissionHelper = mPermissionHelper;
        if (permissionHelper != null) {
            permissionHelper.checkAndRequestPermissions(getContext(), 20130, new PermissionHelper.ResultListener() {
                @Override
                public void onAllPermissionsGranted(int i) {
                    com.belrazo.util.Log.d(TAG, "pickEmailContact: ");
                    Intent intent = new Intent(Intent.ACTION_PICK, Uri.parse("content://contacts"));
                    // The email content type limits the picker to email entries, and the returned
                    // URI points at the chosen email row.
                    intent.setType(ContactsContract.CommonDataKinds.Email.CONTENT_TYPE);
                    startActivityForResult(intent, REQUEST_CODE_PICK_EMAIL);
                }
            });
        }
    }

    private void pickPhoneContact() {
        PermissionHelper<MXFragment> permissionHelper = mPermissionHelper;
        if (permissionHelper != null) {
            permissionHelper.checkAndRequestPermissions(getContext(), 20130, new PermissionHelper.ResultListener() {
                @Override
                public void onAllPermissionsGranted(int i) {
                    com.belrazo.util.Log.d(TAG, "pickPhoneContact: ");
                    Intent intent = new Intent(Intent.ACTION_PICK, Uri.parse("content://contacts"));
                    // The phone content type limits the picker to phone entries, and the returned
                    // URI points at the chosen phone row.
                    intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                    startActivityForResult(intent, REQUEST_CODE_PICK_PHONE_NUMBER);
                }
            });
        }
    }

    /**
     * The email tab is always added and the phone tab only when phone numbers are enabled; the
     * primary flag sets their order. pageNum counts the tabs added. Example: phone primary and
     * enabled gives [phone, email], pageNum 2, so the tab bar shows; phone disabled gives [email],
     * pageNum 1, so the bar is hidden.
     */
    private void setupTabs() {
        int pageNum = 0;
        if (userProvisionViewModel.isPhoneNumberPrimary()) {
            if (userProvisionViewModel.isPhoneNumberEnabled()) {
                tabLayout.addTab(tabLayout.newTab().setText(R.string.By_Phone).setTag("phone_num"));
                pageNum++;
            }
            tabLayout.addTab(tabLayout.newTab().setText(R.string.By_Email).setTag("email_addr"));
            pageNum++;
        } else {
            tabLayout.addTab(tabLayout.newTab().setText(R.string.By_Email).setTag("email_addr"));
            pageNum++;

            if (userProvisionViewModel.isPhoneNumberEnabled()) {
                tabLayout.addTab(tabLayout.newTab().setText(R.string.By_Phone).setTag("phone_num"));
                pageNum++;
            }
        }

        // Registered only after the tabs exist, so selecting the first tab during addTab does not
        // reach onTabSelected before the input views have been looked up.
        tabLayout.addOnTabSelectedListener(this);
        tabLayout.setTabTextColors(Color.BLACK, OrgBranding.getInstance().getBrandingColor());
        tabLayout.setSelectedTabIndicatorColor(OrgBranding.getInstance().getBrandingColor());

        tabLayout.setVisibility(pageNum > 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * Mirrors handlePhoneContact, reading the email address and contact id from the picked email
     * row instead.
     */
    private void handleEmailContact(Uri uri) {
        if (uri == null) {
            return;
        }

        Cursor cursor = new CursorLoader(getContext(), uri, null, null, null, null).loadInBackground();
        if (cursor != null && cursor.moveToFirst()) {
            // Get email address
            String email = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.ADDRESS));

            // Get contact id
            String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.CONTACT_ID));

            // Get first name and last name
            String firstName = null;
            String lastName = null;

            String[] projection = new String[]{ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME};
            String[] selectionArgs = new String[]{ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, contactId};
            Cursor nameCursor = new CursorLoader(getContext(), ContactsContract.Data.CONTENT_URI,
                    projection,
                    ContactsContract.Data.MIMETYPE + " = ? AND " + ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?",
                    selectionArgs,
                    ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME).loadInBackground();

            if (nameCursor != null && nameCursor.moveToNext()) {
                firstName = nameCursor.getString(nameCursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME));
                lastName = nameCursor.getString(nameCursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME));

                nameCursor.close();
            }

            Log.i(TAG, "handleEmailContact: email={},family={},given={}", email, lastName, firstName);
            // Filling the email field fires emailWatcher, which stores the address and resets its
            // validation.
            emailEditText.setText(TextUtils.isEmpty(email) ? "" : email);
            firstNameEditText.setText(TextUtils.isEmpty(firstName) ? "" : firstName);
            lastNameEditText.setText(TextUtils.isEmpty(lastName) ? "" : lastName);

            cursor.close();
        }
    }

    /**
     * The import target follows the tag of the selected tab, so the picker always matches the
     * visible input.
     */
    private void importContact() {
        int selectedTabIndex = tabLayout.getSelectedTabPosition();
        TabLayout.Tab selectedTab = tabLayout.getTabAt(selectedTabIndex);
        if ("email_addr".equals(selectedTab.getTag())) {
            pickEmailContact();
        } else if ("phone_num".equals(selectedTab.getTag())) {
            pickPhoneContact();
        }
    }

    /**
     * Without arguments the fragment counts as non-editable and takes the prefill path.
     */
    private boolean isEditable() {
        if (getArguments() == null) {
            return false;
        }

        return getArguments().getBoolean("editable");
    }

    /**
     * Each view is null-checked because the invite status callback can fire after onCreate but
     * before onViewCreated has found the views.
     */
    private void setFieldsEnabled(boolean enabled) {
        if (null != firstNameEditText) {
            firstNameEditText.setEnabled(enabled);
        }

        if (null != firstNameInputLayout) {
            firstNameInputLayout.setEnabled(enabled);
        }

        if (null != lastNameEditText) {
            lastNameEditText.setEnabled(enabled);
        }

        if (null != lastNameInputLayout) {
            lastNameInputLayout.setEnabled(enabled);
        }

        if (null != emailEditText) {
            emailEditText.setEnabled(enabled);
        }

        if (null != emailInputLayout) {
            emailInputLayout.setEnabled(enabled);
        }

        if (null != phoneNumberView) {
            phoneNumberView.setEnabled(enabled);
        }
    }
}
