/*
 * Hosts a one-page pager whose InputUserInfoFragment collects the invitee's details, and drives
 * the invitation through an activity-scoped UserProvisionViewModel. Static factory methods build
 * the launching intent, and onCreate turns its extras into flags that choose the invite kind, the
 * toolbar title and what opens after success. The activity listens to view model observables:
 * field edits refresh the toolbar items, the account-registered result either sends the invite or
 * disables the invite item, and the invitation status shows a spinner, an error dialog with retry,
 * or the success path. On success it posts a bus event and a local close broadcast, then finishes.
 */
package com.belrazo.mepsdk.provision;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Observable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.google.i18n.phonenumbers.Phonenumber;
import com.belrazo.binder.model.entity.UserRelation;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.base.MXActivity;
import com.belrazo.binder.ui.branding.OrgBranding;
import com.belrazo.binder.ui.common.AlertDialogFragment;
import com.belrazo.binder.ui.eventbus.ActionEvent;
import com.belrazo.binder.ui.eventbus.BusProvider;
import com.belrazo.binder.ui.util.UIDevice;
import com.belrazo.binder.ui.vo.UserRelationVO;
import com.belrazo.mepsdk.MEPClient;
import com.belrazo.mepsdk.R;
import com.belrazo.mepsdk.profile.ProfileDetailsActivity;
import com.belrazo.mepsdk.social.CreateSocialChannelActivity;
import com.belrazo.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcels;

public class SendInvitationActivity extends MXActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    // The key of relation.
    private static final String EXTRA_RELATION = "relation";

    // The key for invite internal user.
    private static final String EXTRA_INVITE_INTERNAL = "invite_internal_user";

    // The key for open profile details after inviting.
    private static final String EXTRA_OPEN_PROFILE_DETAILS = "open_profile";

    // The key for open chat after inviting.
    private static final String EXTRA_OPEN_CHAT = "open_relation_chat";

    // The key for invite user from send invite.
    private static final String EXTRA_INVITE_FROM_SEND_INVITE = "invite_from_send_invite";

    /**
     * Local broadcast action sent by onSuccess and caught by closeReceiver, so every instance of
     * this screen still registered at that moment finishes, including the sender.
     */
    private static final String ACTION_CLOSE_ACTIVITY = "action_close_activity";

    private static final String TAG = "SendInvitationActivity";

    private ViewPager viewPager;
    private FragmentPagerAdapter pagerAdapter;
    private UserProvisionViewModel viewModel;
    private MenuItem inviteMenuItem;
    private MenuItem nextMenuItem;

    // Open the relation chat or profile details.
    private boolean openRelationChat;
    /**
     * At most one of openRelationChat and openProfile is set from the intent, because onCreate
     * reads the chat extra first and only falls back to the profile extra when the chat extra is
     * absent.
     */
    private boolean openProfile;
    /**
     * Decides between inviteInternal and inviteClient, picks the title, adds the internal-success
     * broadcast in onSuccess, and is passed to the fragment, so it must be read before the Adapter
     * is built.
     */
    private boolean inviteInternalUser;
    private boolean inviteFromSendInvite;

    /**
     * Created when the activity is constructed, so its posts run on the main thread; onSuccess
     * uses it to delay the success steps by 100 ms.
     */
    private Handler handler = new Handler();

    /**
     * Shared by the first name, last name, email, message and account-registered fields. Only the
     * account-registered field is handled apart: a null value means no account exists, so the
     * invite goes out at once; a non-null value disables and greys the invite item. Any other
     * field change calls invalidateOptionsMenu, which rebuilds the menu and so reruns
     * updateMenuState.
     */
    private Observable.OnPropertyChangedCallback userInfoCallback = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            if (sender == viewModel.getAccountRegistered()) {
                if (viewModel.getAccountRegistered().get() == null) {
                    // account not registered yet, send the invitation
                    invite();
                } else {
                    Log.i(TAG, "email or phone name user exist");
                    if (inviteMenuItem != null && inviteMenuItem.isVisible()) {
                        inviteMenuItem.setEnabled(false);
                        inviteMenuItem.getIcon().setColorFilter(OrgBranding.getInstance().getDisabledColorFilter());
                    }
                }
            } else {
                // a property change, validate the inputted data.
                invalidateOptionsMenu();
            }
        }
    };
    /**
     * Looks the view model up again through ViewModelProviders, which returns the same instance
     * stored in viewModel for this activity. SENDING swaps the invite item for a progress view,
     * which relies on onCreateOptionsMenu having already set inviteMenuItem; any other status
     * value is ignored.
     */
    private Observable.OnPropertyChangedCallback invitedStatusCallback = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            UserProvisionViewModel provisionViewModel = ViewModelProviders.of(SendInvitationActivity.this).get(UserProvisionViewModel.class);
            UserProvisionViewModel.InvitedStatus status = provisionViewModel.getInvitedStatus().get();
            if (status == UserProvisionViewModel.InvitedStatus.SENDING) {
                // show progress bar.
                inviteMenuItem.setActionView(R.layout.toolbar_item_progress);
            } else if (status == UserProvisionViewModel.InvitedStatus.SUCCESS) {
                // hide the progress bar and finish this activity.
                onSuccess();
            } else if (status == UserProvisionViewModel.InvitedStatus.FAILED) {
                // show error dialog
                showErrorDialog();
            }
        }
    };
    /**
     * Phone number edits recompute the item states directly instead of rebuilding the menu as the
     * observable fields do.
     */
    private Observer<Phonenumber.PhoneNumber> phoneNumberObserver = new Observer<Phonenumber.PhoneNumber>() {
        @Override
        public void onChanged(@Nullable Phonenumber.PhoneNumber phoneNumber) {
            updateMenuState();
        }
    };

    /**
     * Switching between phone and email entry changes what counts as valid input, so the items are
     * recomputed.
     */
    private Observer<Boolean> phoneNumberSelectedObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(@Nullable Boolean phoneNumberSelected) {
            updateMenuState();
        }
    };

    /**
     * Registered in onCreate and unregistered in onDestroy; the action check guards against any
     * other action reaching this receiver.
     */
    private BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_CLOSE_ACTIVITY.equals(intent.getAction())) {
                Log.i(TAG, "onReceive: ACTION_CLOSE_ACTIVITY");
                finish();
            }
        }
    };

    /**
     * Creates the intent to invite a user.
     *
     * @param context
     * @param relation UserRelation to add.
     * @return
     */
    public static Intent getStartIntent(Context context, UserRelation relation) {
        // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a context that is not
        // an Activity, such as an application context. The relation is copied into a
        // UserRelationVO and wrapped with Parceler; onCreate unwraps it and converts it back with
        // toUserRelation.
        Intent intent = new Intent(context, SendInvitationActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        UserRelationVO relationVO = new UserRelationVO();
        relationVO.copyFrom(relation);
        intent.putExtra(EXTRA_RELATION, Parcels.wrap(relationVO));
        return intent;
    }

    /**
     * Creates the intent to invite an internal user.
     *
     * @param context
     * @return
     */
    public static Intent getStartIntentForInviteInternal(Context context) {
        // No relation extra is added, so onCreate passes a null relation to the view model and the
        // fragment is created in its new-user mode.
        Intent intent = new Intent(context, SendInvitationActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(EXTRA_INVITE_INTERNAL, true);
        return intent;
    }

    /**
     * Open profile details for the invited relation
     *
     * @param context
     * @return
     */
    public static Intent getStartIntentForProfile(Context context) {
        Intent intent = new Intent(context, SendInvitationActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(EXTRA_OPEN_PROFILE_DETAILS, true);
        return intent;
    }

    /**
     * Open chat for the invited relation
     *
     * @param context
     * @return
     */
    public static Intent getStartIntentForRelationChat(Context context) {
        Intent intent = new Intent(context, SendInvitationActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(EXTRA_OPEN_CHAT, true);
        return intent;
    }

    /**
     * Creates the intent to invite a user from send invite.
     *
     * @param context
     * @param openRelationChat
     * @return
     */
    public static Intent getStartIntentFromSendInvite(Context context, boolean openRelationChat) {
        // Exactly one of the chat and profile extras is set to true, and the send-invite flag
        // makes onCreate use the Send Invitation title regardless of the internal flag.
        Intent intent = new Intent(context, SendInvitationActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (openRelationChat) {
            intent.putExtra(EXTRA_OPEN_CHAT, true);
        } else {
            intent.putExtra(EXTRA_OPEN_PROFILE_DETAILS, true);
        }
        intent.putExtra(EXTRA_INVITE_FROM_SEND_INVITE, true);
        return intent;
    }

    /**
     * Clears the spinner first, then defers the rest by 100 ms. The isFinishing check skips the
     * whole sequence if the user closed the screen during the delay. Chat takes precedence over
     * profile: when both flags are true only the chat opens.
     */
    private void onSuccess() {
        inviteMenuItem.setActionView(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing())
                    return;
                postInviteEvent();
                if (inviteInternalUser) {
                    Intent intent = new Intent("action_invite_internal_user_success");
                    LocalBroadcastManager.getInstance(SendInvitationActivity.this).sendBroadcast(intent);
                }
                Intent intent = new Intent(ACTION_CLOSE_ACTIVITY);
                LocalBroadcastManager.getInstance(SendInvitationActivity.this).sendBroadcast(intent);
                if (openRelationChat) {
                    openChat();
                } else if (openProfile) {
                    openProfileDetails();
                }
                finish();
            }
        }, 100);
    }

    /**
     * Only the dialog shown under the "dialog_error" tag retries; positive clicks from any other
     * dialog are left to the superclass.
     */
    @Override
    public void onClickPositive(AlertDialogFragment fragment) {
        super.onClickPositive(fragment);
        if ("dialog_error".equals(fragment.getTag())) {
            // Retry
            viewModel.sendInvite();
        }
    }

    /**
     * The close receiver and the property callbacks are attached before the fields are pre-filled
     * from the relation, so each set() below fires userInfoCallback and refreshes the menu.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_invite_user);
        IntentFilter filter = new IntentFilter(ACTION_CLOSE_ACTIVITY);
        LocalBroadcastManager.getInstance(this).registerReceiver(closeReceiver, filter);
        viewModel = getViewModel();
        viewModel.getFirstName().addOnPropertyChangedCallback(userInfoCallback);
        viewModel.getLastName().addOnPropertyChangedCallback(userInfoCallback);
        viewModel.getEmail().addOnPropertyChangedCallback(userInfoCallback);
        viewModel.getMessage().addOnPropertyChangedCallback(userInfoCallback);
        viewModel.getInvitedStatus().addOnPropertyChangedCallback(invitedStatusCallback);
        viewModel.getAccountRegistered().addOnPropertyChangedCallback(userInfoCallback);
        viewModel.getPhoneNumberLiveData().observe(SendInvitationActivity.this, phoneNumberObserver);
        viewModel.getPhoneNumberSelectedLiveData().observe(SendInvitationActivity.this, phoneNumberSelectedObserver);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // With phone entry enabled the toolbar gets no elevation; otherwise it gets 4 dp converted
        // to pixels for this device.
        if (viewModel.isPhoneNumberEnabled()) {
            toolbar.setElevation(0f);
        } else {
            toolbar.setElevation(UIDevice.dip2px(this, 4f));
        }
        viewPager = (ViewPager) super.findViewById(R.id.viewpager);
        viewPager.addOnPageChangeListener(this);
        UserRelation relation = null;
        if (getIntent() != null) {
            // A missing relation extra or a wrapped object that is not a UserRelationVO fails the
            // instanceof check, leaving relation null; empty names or email are not copied, so the
            // view model keeps its current values.
            Parcelable parcelable = getIntent().getParcelableExtra(EXTRA_RELATION);
            Object relationObject = Parcels.unwrap(parcelable);
            if (relationObject instanceof UserRelationVO) {
                relation = ((UserRelationVO) relationObject).toUserRelation();
                String firstName = relation.getFirstName();
                if (!TextUtils.isEmpty(firstName)) {
                    viewModel.getFirstName().set(firstName);
                }
                String lastName = relation.getLastName();
                if (!TextUtils.isEmpty(lastName)) {
                    viewModel.getLastName().set(lastName);
                }
                String email = relation.getEmail();
                if (!TextUtils.isEmpty(email)) {
                    viewModel.getEmail().set(email);
                }
            }
            if (getIntent().hasExtra(EXTRA_OPEN_CHAT)) {
                openRelationChat = getIntent().getBooleanExtra(EXTRA_OPEN_CHAT, false);
            } else if (getIntent().hasExtra(EXTRA_OPEN_PROFILE_DETAILS)) {
                openProfile = getIntent().getBooleanExtra(EXTRA_OPEN_PROFILE_DETAILS, false);
            }
            // The internal flag defaults to false, so only getStartIntentForInviteInternal
            // produces an internal invite.
            inviteInternalUser = getIntent().getBooleanExtra(EXTRA_INVITE_INTERNAL, false);
        }
        // A null relation here means the user details are entered from scratch rather than taken
        // from an existing relation.
        viewModel.setExistingRelation(relation);
        inviteFromSendInvite = getIntent().getBooleanExtra(EXTRA_INVITE_FROM_SEND_INVITE, false);
        String title;
        // Title precedence: the send-invite flag wins; otherwise the internal flag picks between
        // the internal-user and client titles.
        if (inviteFromSendInvite) {
            title = ApplicationDelegate.getString(R.string.Send_Invitation);
        } else {
            title = inviteInternalUser ? ApplicationDelegate.getString(R.string.Menu_Invite_Internal_User) : ApplicationDelegate.getString(R.string.Menu_Invite_Client);
        }
        getSupportActionBar().setTitle(title);
        // Built after inviteInternalUser is read, since the Adapter constructor passes that flag
        // into the fragment.
        pagerAdapter = new Adapter(getSupportFragmentManager(), relation);
        viewPager.setAdapter((Adapter) pagerAdapter);
    }

    /**
     * Runs again after each invalidateOptionsMenu, which re-inflates fresh items; this is how
     * showErrorDialog drops the progress view and how the enabled state is reapplied.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_invite_new_client, menu);
        inviteMenuItem = menu.findItem(R.id.menu_invite);
        nextMenuItem = menu.findItem(R.id.menu_next);
        inviteMenuItem.setVisible(true);
        updateMenuState();
        return true;
    }

    /**
     * Every callback and observer added in onCreate is removed here, because the view model can
     * outlive this activity across configuration changes and would otherwise keep references to
     * it.
     */
    @Override
    protected void onDestroy() {
        viewModel.getFirstName().removeOnPropertyChangedCallback(userInfoCallback);
        viewModel.getLastName().removeOnPropertyChangedCallback(userInfoCallback);
        viewModel.getEmail().removeOnPropertyChangedCallback(userInfoCallback);
        viewModel.getMessage().removeOnPropertyChangedCallback(userInfoCallback);
        viewModel.getInvitedStatus().removeOnPropertyChangedCallback(invitedStatusCallback);
        viewModel.getAccountRegistered().removeOnPropertyChangedCallback(userInfoCallback);
        viewModel.getPhoneNumberSelectedLiveData().removeObserver(phoneNumberSelectedObserver);
        viewModel.getPhoneNumberLiveData().removeObserver(phoneNumberObserver);
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(closeReceiver);
        super.onDestroy();
    }

    /**
     * The invite item sends straight away, while the next item goes through goNext and may first
     * check whether the account is registered.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.menu_invite) {
            invite();
        } else if (itemId == R.id.menu_next) {
            goNext();
        }
        return super.onOptionsItemSelected(item);
    }

    private boolean isUserInfoValid() {
        return viewModel.isUserInfoValid();
    }

    /**
     * The email is preferred as the contact key; only when it is empty does the phone number go
     * in, with the is-email flag set to false.
     */
    private void postInviteEvent() {
        final String email = viewModel.getEmail().get();
        final String phoneNumber = viewModel.getPhoneNumber();
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(email)) {
            bundle.putBoolean("extra_arg_is_email", true);
            bundle.putString("extra_arg_contacts_key", email);
        } else {
            bundle.putBoolean("extra_arg_is_email", false);
            bundle.putString("extra_arg_contacts_key", phoneNumber);
        }
        ActionEvent event = new ActionEvent(205);
        event.setArguments(bundle);
        BusProvider.getInstance().post(event);
    }

    private UserProvisionViewModel getViewModel() {
        return ViewModelProviders.of(this).get(UserProvisionViewModel.class);
    }

    /**
     * Rebuilding the menu first removes the progress view set for SENDING. Error code 3000 gets
     * the no-connection text and any other code the generic text; Retry is routed to
     * onClickPositive through the tag passed to showDialog.
     */
    private void showErrorDialog() {
        invalidateOptionsMenu();
        AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(this);
        if (viewModel.getErrorCode() == 3000) {
            // Network error
            builder.setTitle(R.string.No_Internet_Connection).setMessage(R.string.Please_try_again_once_you_have_a_network_connection);
        } else {
            builder.setTitle(R.string.Something_went_wrong).setMessage(R.string.We_re_not_sure_what_happened_but_retrying_may_solve_the_issue);
        }
        builder.setPositiveButton(R.string.Retry, this).setNegativeButton(R.string.Dismiss);
        showDialog(builder.create(), "dialog_error");
    }

    /**
     * Does nothing when the view model has no relation chat ID.
     */
    private void openChat() {
        String chatID = viewModel.getRelationChatID();
        if (!TextUtils.isEmpty(chatID)) {
            MEPClient.openChat(chatID, 0L, null);
        }
    }

    /**
     * Does nothing when the view model has no confirmed relation, so the screen simply finishes.
     */
    private void openProfileDetails() {
        UserRelation relation = viewModel.getConfirmedRelation();
        if (relation != null) {
            Intent startIntent = ProfileDetailsActivity.getStartIntent(SendInvitationActivity.this, relation);
            startActivity(startIntent);
        }
    }

    /**
     * The keyboard is hidden first so it does not stay over the spinner and the result dialog.
     */
    private void invite() {
        UIDevice.hideSoftKeyboard(this);
        if (inviteInternalUser) {
            viewModel.inviteInternal();
        } else {
            viewModel.inviteClient();
        }
    }

    /**
     * When the account details changed, only a registration check is started; its result arrives
     * in userInfoCallback, which sends the invite or disables it. Otherwise the details go to
     * CreateSocialChannelActivity with either the phone pair or the email, the other passed as
     * null, along with openProfile.
     */
    private void goNext() {
        if (viewModel.isAccountChanged()) {
            viewModel.checkAccountRegistered();
        } else {
            UIDevice.hideSoftKeyboard(this);
            if (viewModel.getPhoneNumberSelectedLiveData().getValue()) {
                Intent startIntent = CreateSocialChannelActivity.getStartIntent(SendInvitationActivity.this, viewModel.getFirstName().get(), viewModel.getLastName().get(), null, viewModel.getPhoneNumber(), viewModel.getFormatPhoneNumber(), openProfile);
                startActivity(startIntent);
            } else {
                Intent startIntent = CreateSocialChannelActivity.getStartIntent(SendInvitationActivity.this, viewModel.getFirstName().get(), viewModel.getLastName().get(), viewModel.getEmail().get(), null, null, openProfile);
                startActivity(startIntent);
            }
        }
    }

    /**
     * Both items share one rule: enabled exactly when the view model reports valid user info. The
     * invite icon is tinted with the branding or disabled filter, and the Next title is recoloured
     * by a span over its whole text. Items that are not created yet or are hidden are left alone,
     * so this is safe to call from observers that fire before the menu exists.
     */
    private void updateMenuState() {
        boolean isValid = isUserInfoValid();
        if (inviteMenuItem != null && inviteMenuItem.isVisible()) {
            inviteMenuItem.setEnabled(isValid);
            inviteMenuItem.getIcon().setColorFilter(isValid ? OrgBranding.getInstance().getBrandingColorFilter() : OrgBranding.getInstance().getDisabledColorFilter());
        }
        if (nextMenuItem != null && nextMenuItem.isVisible()) {
            nextMenuItem.setEnabled(isValid);
            String menuTitle = ApplicationDelegate.getString(R.string.Next);
            SpannableString spannableString = new SpannableString(menuTitle);
            spannableString.setSpan(
                    new ForegroundColorSpan(isValid ? OrgBranding.getInstance().getBrandingColor() : OrgBranding.getInstance().getDisabledColor()),
                    0, spannableString.length(), 0
            );
            nextMenuItem.setTitle(spannableString);
        }
    }

    // OnPageChangeListener
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    // onClickListener
    @Override
    public void onClick(View v) {

    }

    /**
     * Holds a single InputUserInfoFragment, so the pager always shows one page. The fragment's
     * first argument is true when no existing relation was passed in.
     */
    public class Adapter extends FragmentPagerAdapter {
        private List<Fragment> fragments = new ArrayList<>();

        public Adapter(FragmentManager fm, UserRelation relation) {
            super(fm);
            InputUserInfoFragment fragment = (InputUserInfoFragment) InputUserInfoFragment.newInstance(relation == null, inviteInternalUser);
            fragments.add(fragment);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }
}
