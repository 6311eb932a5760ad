/*
 * Runs the invite-a-client screen: a share-link card with a grid of share targets, a QR-code card,
 * and a send-invitation row, each shown or hidden by flags read from the presenter. onCreate
 * creates and initializes the presenter. onViewCreated then looks up and wires the views and ends
 * with the presenter's onViewCreate, which later pushes the link back through showInvitationLink
 * or reports failure through showError. The shared state is the text in inviteLinkText: copying,
 * email, SMS and every share intent read the link from it, so they carry whatever was last set
 * there, and it is empty until the presenter delivers. A local broadcast with action
 * "action_close_activity" finishes the host activity.
 */
package com.belrazo.mepsdk.invitation.client;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.base.MvpFragment;
import com.belrazo.binder.ui.common.Navigator;
import com.belrazo.binder.ui.util.AndroidUtils;
import com.belrazo.binder.ui.util.MXAlertDialog;
import com.belrazo.binder.ui.util.SnackbarUtil;
import com.belrazo.isdk.util.TextUtils;
import com.belrazo.mepsdk.R;
import com.belrazo.mepsdk.profile.QuickConnectFragment;
import com.belrazo.mepsdk.provision.SendInvitationActivity;
import com.belrazo.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts both as click listener for its own cards and as the view side of the contract, so the
 * presenter calls straight back into this fragment.
 */
public class ClientIndexFragment extends MvpFragment<ClientIndexContract.ClientIndexPresenter> implements View.OnClickListener, ClientIndexContract.ClientIndexView {
    private static final String logTag = "ClientIndexFragment";

    /**
     * Column count of the share grid; with all five options present they fill one row of three and
     * a second row of two.
     */
    public static final int SHARE_APP_COLUMN_COUNT = 3;

    /**
     * Argument key read by sendInvitation; the boolean defaults to false when the key is absent,
     * and without any arguments bundle the row does nothing.
     */
    public static final String ARG_INVITE_CLIENT_FROM_TIMELINE = "arg_invite_client_from_timeline";

    private View rootLayout;
    private View shareLinkCard;
    private View qrCodeCard;
    private View sendInvitationLayout;
    private TextView inviteLinkText;
    private TextView copyLinkText;
    private RecyclerView shareAppList;

    /**
     * These schemes serve twice: setupShareApps probes whether any app handles them, and sendEmail
     * and sendSms use them as the data of their SENDTO intents.
     */
    public static final String EMAIL_SCHEME = "mailto:";
    public static final String SMS_SCHEME = "smsto:";
    public static final String WHATSAPP_PACKAGENAME = "com.whatsapp";
    public static final String WECHAT_PACKAGENAME = "com.tencent.mm";
    /**
     * Activity inside the package in WECHAT_PACKAGENAME that shareToPackage names explicitly,
     * rather than letting the system choose an activity within that package.
     */
    public static final String WECHAT_CONTACT_CLASS_NAME = "com.tencent.mm.ui.tools.ShareImgUI";

    /**
     * Tags link each ShareAppItem to its action in the adapter's click handler; a tag that matches
     * none of these does nothing when tapped.
     */
    public static final String SHARED_APP_TAG_MORE_OPTIONS = "more_options";
    public static final String SHARED_APP_TAG_WHATSAPP = "whatsapp";
    public static final String SHARED_APP_TAG_WECHAT = "wechat";
    public static final String SHARED_APP_TAG_EMAIL = "email";
    public static final String SHARED_APP_TAG_SMS = "sms";


    /**
     * Lets another screen close this flow by sending the local broadcast; the intent filter
     * already admits only this action, so the equals check repeats it.
     */
    private BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("action_close_activity".equals(intent.getAction())) {
                Log.i(logTag, "onReceive: ACTION_CLOSE_ACTIVITY");
                getActivity().finish();
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered through LocalBroadcastManager, so only broadcasts sent on that in-process bus
        // reach the receiver.
        IntentFilter filter = new IntentFilter("action_close_activity");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(closeReceiver, filter);
        // The presenter exists before any view does; initialize sets up the interactors that
        // onViewCreate later uses.
        mPresenter = new ClientIndexPresenterImpl();
        mPresenter.initialize(null);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_invite_client_index, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters the same receiver instance registered in onCreate.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(closeReceiver);
    }

    /**
     * Serves the three views that register this fragment as their listener in onViewCreated; any
     * other id is ignored.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_invite_link_copy) {
            copyInvitationLink();
        } else if (v.getId() == R.id.card_share_qr_code) {
            openQuickConnect();
        } else if (v.getId() == R.id.send_invitation_layout) {
            sendInvitation();
        }
    }

    private void openQuickConnect() {
        // show QrCode
        Navigator.navigateToStack(getActivity(), QuickConnectFragment.class, null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow arrives as android.R.id.home; it is treated as back and consumed
        // even when no activity is attached.
        if (item.getItemId() == android.R.id.home) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.onBackPressed();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast assumes an AppCompatActivity host and throws for any other kind. The layout's
        // toolbar becomes the action bar, and the up arrow and options menu are turned on only
        // once that bar exists.
        AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity();
        Toolbar toolbar = view.findViewById(R.id.toolbar);

        if (appCompatActivity != null) {
            appCompatActivity.setSupportActionBar(toolbar);
            ActionBar actionBar = appCompatActivity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                setHasOptionsMenu(true);
            }
        }

        rootLayout = view.findViewById(R.id.root_layout);
        shareLinkCard = view.findViewById(R.id.card_share_link_layout);
        shareLinkCard.setVisibility(mPresenter.isInvitationLinkEnabled() ? View.VISIBLE : View.GONE);
        copyLinkText = view.findViewById(R.id.tv_invite_link_copy);
        copyLinkText.setOnClickListener(this);

        inviteLinkText = view.findViewById(R.id.tv_invite_link);

        // setup share app list
        shareAppList = view.findViewById(R.id.rc_share_invite_link);

        // The share grid is filled only when the group enables the link, so no app probing happens
        // when the card stays hidden.
        if (mPresenter.isInvitationLinkEnabled()) {
            shareLinkCard.setVisibility(View.VISIBLE);
            setupShareApps();
        } else {
            shareLinkCard.setVisibility(View.GONE);
        }

        sendInvitationLayout = view.findViewById(R.id.send_invitation_layout);
        sendInvitationLayout.setOnClickListener(this);

        qrCodeCard = view.findViewById(R.id.card_share_qr_code);
        qrCodeCard.setVisibility(mPresenter.isQrCodeEnabled() ? View.VISIBLE : View.GONE);
        qrCodeCard.setOnClickListener(this);

        if (mPresenter != null) {
            // Called last so the view fields the presenter's callbacks touch, inviteLinkText above
            // all, are already looked up.
            mPresenter.onViewCreate(this);
        }
    }

    @Override
    public void showError() {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        AndroidUtils.showSomethingWrongDialog(activity, new MXAlertDialog.OnAlertDialogListener() {
            @Override
            public void onCancelled() {
                activity.onBackPressed();
            }
        });
    }

    @Override
    public void showInvitationLink(String inviteLink) {
        // A link that arrives before onViewCreated has found the text view is dropped.
        if (null != inviteLinkText) {
            inviteLinkText.setText(inviteLink);
        }
    }

    /**
     * Fills the localized template with the brand name first and the currently shown link second,
     * in that argument order.
     */
    private String buildInviteMessage() {
        return String.format(ApplicationDelegate
                .getString(R.string.Connect_with_me_on_by_clicking_the_link_below),
                mPresenter.getBrandName(), inviteLinkText.getText());
    }

    /**
     * Holds one share option: display text, drawable resource, and the tag that selects its action
     * on tap.
     */
    static class ShareAppItem {
        private String label;
        private int iconRes;
        private String tag;

        public ShareAppItem(String label, int iconRes, String tag) {
            this.label = label;
            this.iconRes = iconRes;
            this.tag = tag;
        }

        public int getIconRes() {
            return iconRes;
        }

        public String getLabel() {
            return label;
        }

        public String getTag() {
            return tag;
        }
    }

    /**
     * Builds the options in a fixed order. Email and SMS are added only when some app handles
     * their scheme, and the two messaging options only when their package is installed. More
     * Options is always added last, so the list is never empty. For example, a device with email
     * and SMS handlers but neither messaging app shows three items in one row.
     */
    private void setupShareApps() {
        List<ShareAppItem> appList = new ArrayList<>();
        // Email
        if (AndroidUtils.checkAppHandle(getContext(), EMAIL_SCHEME)) {
            appList.add(new ShareAppItem(ApplicationDelegate.getString(R.string.Email),
                    R.drawable.ic_share_mail, SHARED_APP_TAG_EMAIL));
        }

        // SMS
        if (AndroidUtils.checkAppHandle(getContext(), SMS_SCHEME)) {
            appList.add(new ShareAppItem(ApplicationDelegate.getString(R.string.SMS),
                    R.drawable.ic_share_sms, SHARED_APP_TAG_SMS));
        }

        // WhatsApp
        if (AndroidUtils.isAppInstalled(getContext(), WHATSAPP_PACKAGENAME)) {
            appList.add(new ShareAppItem(ApplicationDelegate.getString(R.string.social_whatsapp),
                    R.drawable.ic_share_whatsapp, SHARED_APP_TAG_WHATSAPP));
        }

        // Wechat
        if (AndroidUtils.isAppInstalled(getContext(), WECHAT_PACKAGENAME)) {
            appList.add(new ShareAppItem(ApplicationDelegate.getString(R.string.social_wechat),
                    R.drawable.ic_share_wechat, SHARED_APP_TAG_WECHAT));
        }

        // More shares
        appList.add(new ShareAppItem(ApplicationDelegate.getString(R.string.More_Options),
                R.drawable.ic_share_more, SHARED_APP_TAG_MORE_OPTIONS));

        shareAppList.setLayoutManager(new GridLayoutManager(getContext(), SHARE_APP_COLUMN_COUNT));
        // Each call creates a new adapter that holds the list it is given.
        ShareAppAdapter adapter = new ShareAppAdapter();
        adapter.setItems(appList);
        shareAppList.setAdapter(adapter);
    }

    /**
     * Inner, not static, so the click handlers can call the fragment's share methods.
     */
    class ShareAppAdapter extends RecyclerView.Adapter<ShareAppAdapter.ShareAppViewHolder> {
        private List<ShareAppItem> items = new ArrayList<>();

        class ShareAppViewHolder extends RecyclerView.ViewHolder {
            private ImageView iconView;
            private TextView labelView;

            public ShareAppViewHolder(@NonNull View itemView) {
                super(itemView);
                iconView = itemView.findViewById(R.id.iv_shared_app_icon);
                labelView = itemView.findViewById(R.id.tv_shared_app_name);
            }
        }

        /**
         * Replaces the list without copying it and without notifying observers; setupShareApps
         * calls this before setAdapter, so the first layout already sees the items.
         */
        public void setItems(List<ShareAppItem> list) {
            this.items = list;
        }

        @NonNull
        @Override
        public ShareAppViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_invite_client_shared_app_item, parent, false);
            return new ShareAppViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ShareAppViewHolder holder, int position) {
            final ShareAppItem item = items.get(position);
            holder.iconView.setImageResource(item.getIconRes());
            holder.labelView.setText(item.getLabel());
            // Each bind sets a new listener capturing this position's item, so a recycled holder
            // acts on the item it currently shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.getTag().equals(SHARED_APP_TAG_EMAIL)) {
                        sendEmail();
                    } else if (item.getTag().equals(SHARED_APP_TAG_SMS)) {
                        sendSms();
                    } else if (item.getTag().equals(SHARED_APP_TAG_WHATSAPP)) {
                        shareWhatsApp();
                    } else if (item.getTag().equals(SHARED_APP_TAG_WECHAT)) {
                        shareWeChat();
                    } else if (item.getTag().equals(SHARED_APP_TAG_MORE_OPTIONS)) {
                        shareMoreOptions();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /**
     * Copies the shown link as plain text under the clip label "MEP"; the snackbar appears only if
     * the clipboard reports a primary clip after the set.
     */
    private void copyInvitationLink() {
        Context ctx = getActivity();
        if (ctx == null) {
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("MEP", inviteLinkText.getText());
        clipboard.setPrimaryClip(clipData);
        boolean isLinkCopied = clipboard.hasPrimaryClip();
        if (isLinkCopied) {
            SnackbarUtil.show(rootLayout, ApplicationDelegate.getString(R.string.Link_copied), 0);
        }
    }

    /**
     * Opens a mail composer with a bare mailto: URI, so no recipient is prefilled; the subject
     * names the user and brand, and the body is the invite message. If no app resolves the intent,
     * nothing happens.
     */
    private void sendEmail() {
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse(EMAIL_SCHEME));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, String.format(ApplicationDelegate.getString(R.string.x_invited_you_to_connect_on_x), mPresenter.getUserName(), mPresenter.getBrandName()));
        emailIntent.putExtra(Intent.EXTRA_TEXT, buildInviteMessage());

        if (emailIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivity(emailIntent);
        }
    }

    /**
     * SMS composer with no recipient; the message goes in the "sms_body" extra rather than
     * EXTRA_TEXT, and nothing starts if no app resolves the intent.
     */
    private void sendSms() {
        Intent smsIntent = new Intent(Intent.ACTION_SENDTO);
        smsIntent.setData(Uri.parse(SMS_SCHEME));
        smsIntent.putExtra("sms_body", buildInviteMessage());
        if (smsIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivity(smsIntent);
        }
    }

    /**
     * Opens the send-invitation flow and passes along whether this screen was reached from the
     * timeline.
     */
    private void sendInvitation() {
        if (getArguments() == null) {
            return;
        }
        boolean inviteClientFromTimeline = getArguments().getBoolean(ARG_INVITE_CLIENT_FROM_TIMELINE);
        final Intent intent = SendInvitationActivity.getStartIntentFromSendInvite(getContext(), inviteClientFromTimeline);
        startActivity(intent);
    }

    /**
     * Shares the invite as text/plain through ACTION_SEND. A non-empty package limits the intent
     * to that app, and for WECHAT_PACKAGENAME the explicit component also fixes the activity. An
     * empty package leaves the intent implicit, so any matching app may take it. As with email and
     * SMS, nothing starts when nothing resolves.
     */
    private void shareToPackage(String packageName) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, String.format(ApplicationDelegate.getString(R.string.x_invited_you_to_connect_on_x), mPresenter.getUserName(), mPresenter.getBrandName()));
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, buildInviteMessage());
        if (!TextUtils.isEmpty(packageName)) {
            shareIntent.setPackage(packageName);
            if (packageName.equals(WECHAT_PACKAGENAME)) {
                shareIntent.setComponent(new ComponentName(packageName, WECHAT_CONTACT_CLASS_NAME));
            }
        }
        if (shareIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivity(shareIntent);
        }
    }

    private void shareWhatsApp() {
        shareToPackage(WHATSAPP_PACKAGENAME);
    }

    private void shareWeChat() {
        shareToPackage(WECHAT_PACKAGENAME);
    }

    private void shareMoreOptions() {
        // The empty package name means no target app, which gives the open, implicit share used by
        // More Options.
        shareToPackage("");
    }
}
