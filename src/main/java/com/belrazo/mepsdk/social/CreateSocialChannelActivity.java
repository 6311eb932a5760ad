/*
 * Lets the user pick a channel and send an invitation that starts a conversation with a client.
 * The client arrives either as a wrapped UserRelation or, when that is absent, as separate name,
 * email and phone extras; its email and phone seed three channel rows. Tapping a row selects it.
 * Valid email or phone edits ask the presenter whether the contact already has an account, and a
 * reply through showAccountRegisteredMessage marks the selected row. Send passes the row's type
 * and the message to one of two createChannel forms, and openPendingConversation finishes the
 * screen.
 */
package com.belrazo.mepsdk.social;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrazo.binder.model.entity.BizGroupMember;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.entity.UserRelation;
import com.belrazo.binder.ui.base.MXActivity;
import com.belrazo.binder.ui.util.UIDevice;
import com.belrazo.binder.ui.vo.UserRelationVO;
import com.belrazo.mepsdk.R;
import com.belrazo.mepsdk.domain.OpenChat;
import com.google.i18n.phonenumbers.Phonenumber;

import org.parceler.Parcels;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts a conversation with a client over a channel the user picks: the organization's own
 * (type 0), email (10) or text message (30), with an invitation message.
 */
public class CreateSocialChannelActivity extends MXActivity implements ChannelContract.View {
    private static final String EXTRA_CLIENT = "client";
    private static final String EXTRA_FIRST_NAME = "first_name";
    private static final String EXTRA_LAST_NAME = "last_name";
    private static final String EXTRA_EMAIL = "email";
    private static final String EXTRA_PHONE = "phone";
    private static final String EXTRA_FORMAT_PHONE = "format_phone";
    private static final String EXTRA_OPEN_PROFILE = "open_profile";

    /**
     * Built directly with the activity. initialize and onViewCreate run at the end of onCreate;
     * onViewDestroy and then cleanup run in onDestroy.
     */
    private final ChannelContract.Presenter presenter = new ChannelContract.Presenter();
    private SocialChannelsAdapter adapter;
    /**
     * Null until a row is tapped, so send does nothing before a choice is made.
     */
    private SocialChannelsAdapter.ChannelItem selectedItem;
    private EditText messageView;
    /**
     * Set only when the intent carries the client extra; null means a new contact described by the
     * separate extras.
     */
    private UserRelation client;

    /** For a client the user already has; null asks for the contact's email or phone. */
    public static Intent getStartIntentIsNewClient(Context context, UserRelation client, boolean openProfile) {
        Intent intent = new Intent(context, CreateSocialChannelActivity.class);
        if (client != null) {
            intent.putExtra(EXTRA_CLIENT, Parcels.wrap(UserRelationVO.from(client)));
        }
        intent.putExtra(EXTRA_OPEN_PROFILE, openProfile);
        return intent;
    }

    public static Intent getStartIntent(Context context, String firstName, String lastName, String email,
                                        String phoneNumber, String formatPhoneNumber, boolean openProfile) {
        // Passing null leaves out the client extra, so onCreate takes email and phone from the
        // extras added below.
        Intent intent = getStartIntentIsNewClient(context, null, openProfile);
        intent.putExtra(EXTRA_FIRST_NAME, firstName);
        intent.putExtra(EXTRA_LAST_NAME, lastName);
        intent.putExtra(EXTRA_EMAIL, email);
        intent.putExtra(EXTRA_PHONE, phoneNumber);
        intent.putExtra(EXTRA_FORMAT_PHONE, formatPhoneNumber);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_social_channel);
        Intent intent = getIntent();
        // Only the client extra decides the source: when it is present, its email and phone win
        // and the separate extras are ignored.
        if (intent.hasExtra(EXTRA_CLIENT)) {
            client = ((UserRelationVO) Parcels.unwrap(intent.getParcelableExtra(EXTRA_CLIENT))).toUserRelation();
        }
        String email = client != null ? client.getEmail() : intent.getStringExtra(EXTRA_EMAIL);
        String phone = client != null ? client.getPhoneNum() : intent.getStringExtra(EXTRA_PHONE);

        // The adapter is told up front, as two booleans, whether an email and a phone are known.
        adapter = new SocialChannelsAdapter(getSupportFragmentManager(), !TextUtils.isEmpty(email), !TextUtils.isEmpty(phone));
        List<SocialChannelsAdapter.ChannelItem> items = new ArrayList<>(3);
        items.add(new SocialChannelsAdapter.ChannelItem(R.drawable.ic_default_moxtrachannel, R.string.Conversation, 0, true, email, phone));
        // The email row is built without a phone number, unlike the other two rows.
        items.add(new SocialChannelsAdapter.ChannelItem(R.drawable.ic_default_moxtrachannel, R.string.Email, 10, true, email, null));
        items.add(new SocialChannelsAdapter.ChannelItem(R.drawable.ic_default_moxtrachannel, R.string.SMS, 30, true, email, phone));
        adapter.setItems(items);
        adapter.setOnItemClickListener(new SocialChannelsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(SocialChannelsAdapter.ChannelItem item) {
                selectedItem = item;
            }
        });
        adapter.setOnDataChangeListener(new SocialChannelsAdapter.OnDataChangeListener() {
            @Override
            public void onEmailChanged(SocialChannelsAdapter.ChannelItem item, String email, boolean isValid) {
                // Invalid input skips the check, so only well-formed addresses reach the
                // presenter.
                if (isValid) {
                    presenter.checkEmailRegistered(email);
                }
            }

            @Override
            public void onPhoneNumberChanged(SocialChannelsAdapter.ChannelItem item, Phonenumber.PhoneNumber number, boolean isValid) {
                // Checks the row's stored phone rather than the parsed number, and skips rows that
                // have none.
                if (isValid && item.getPhone() != null) {
                    presenter.checkPhoneNumberRegistered(item.getPhone());
                }
            }
        });
        RecyclerView list = findViewById(R.id.rv_social_channels);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        messageView = findViewById(R.id.et_invitation_message);
        findViewById(R.id.btn_social_channel_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });

        // Runs after the views exist, since the presenter may call showInvitationMessage, which
        // writes to messageView.
        presenter.initialize(null);
        presenter.onViewCreate(this);
    }

    private void send() {
        // With no row selected, or an invalid selected row, send returns without any feedback.
        if (selectedItem == null || !selectedItem.isValid()) {
            return;
        }
        String msg = messageView.getText().toString();
        // An existing client is passed as the object. Otherwise the names come from the intent and
        // the email and phone come from the selected row.
        if (client != null) {
            presenter.createChannel(client, selectedItem.type, msg);
        } else {
            presenter.createChannel(getIntent().getStringExtra(EXTRA_FIRST_NAME), getIntent().getStringExtra(EXTRA_LAST_NAME),
                    selectedItem.getEmail(), selectedItem.getPhone(), selectedItem.type, msg);
        }
    }

    @Override
    protected void onDestroy() {
        // The presenter is detached before super.onDestroy so it stops calling back into the
        // activity.
        presenter.onViewDestroy();
        presenter.cleanup();
        super.onDestroy();
    }

    @Override
    public void showInvitationMessage(String invitationMsg) {
        messageView.setText(invitationMsg);
    }

    @Override
    public void openPendingConversation(UserBinder binder) {
        new OpenChat(this, null).execute(binder);
        // The activity finishes right after, so going back does not return here.
        finish();
    }

    @Override
    public void showFailedMsg(int errorCode, String errorMessage) {
        // Only the message is shown; the error code is ignored.
        UIDevice.showShortToast(this, errorMessage);
    }

    /** A contact that already has an account is marked on the chosen channel. */
    @Override
    public void showAccountRegisteredMessage(BizGroupMember bizGroupMember) {
        // A null member means no account exists. With no row selected there is nothing to mark.
        if (bizGroupMember != null && selectedItem != null) {
            selectedItem.setError(true);
            selectedItem.setErrorMessage(getString(R.string.Account_already_registered));
            adapter.updateItem(selectedItem);
        }
    }
}
