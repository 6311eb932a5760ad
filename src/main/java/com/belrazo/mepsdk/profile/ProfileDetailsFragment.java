/*
 * Shows one user's profile screen: avatar, name, presence, job details, contact rows, call and
 * chat buttons, and the conversations shared with that user. The user travels as a parcel in the
 * fragment arguments and is rebuilt in onCreate. It is then handed to two presenters, one for
 * presence and one for contact actions. onViewCreated binds every widget and only then attaches
 * this fragment to both presenters, after which the contract callbacks such as showUserInfo,
 * showPresenceInfo and showSharedBinders fill in the widgets. Back, edit and view-all taps leave
 * the screen through an ActionListener set by the host. Presenters lose their view in
 * onDestroyView and are cleaned up in onDestroy.
 */
package com.belrazo.mepsdk.profile;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.entity.UserObject;
import com.belrazo.binder.model.entity.UserRelation;
import com.belrazo.binder.model.interactor.MyProfileInteractorImpl;
import com.belrazo.binder.model.interactor.PresenceInteractor;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.base.MXFragment;
import com.belrazo.binder.ui.branding.OrgBranding;
import com.belrazo.binder.ui.branding.widget.BrandingTextView;
import com.belrazo.binder.ui.common.MXProgressHUD;
import com.belrazo.binder.ui.common.Navigator;
import com.belrazo.binder.ui.meet.LiveMeetManager;
import com.belrazo.binder.ui.meet.floating.MeetFloatingViewMgr;
import com.belrazo.binder.ui.util.UIDevice;
import com.belrazo.binder.ui.util.UserNameUtil;
import com.belrazo.binder.ui.util.permission.PermissionHelper;
import com.belrazo.binder.ui.vo.UserObjectVO;
import com.belrazo.binder.ui.vo.UserRelationVO;
import com.belrazo.mepsdk.FeatureConfig;
import com.belrazo.mepsdk.R;
import com.belrazo.mepsdk.contact.ContactProfilePresenterImpl;
import com.belrazo.mepsdk.domain.OpenChat;
import com.belrazo.mepsdk.helper.MXCoverViewHelper;
import com.belrazo.mepsdk.profile.presence.PresenceMessage;
import com.belrazo.mepsdk.profile.presence.SharedConversationsAdapter;
import com.belrazo.mepsdk.util.MEPUIUtil;
import com.belrazo.mepsdk.util.PresenceUtil;
import com.belrazo.mepsdk.verified.EmailVerifiedActivity;
import com.belrazo.mepsdk.widget.FixedLinearLayoutManager;
import com.belrazo.mepsdk.widget.MXCoverView;
import com.belrazo.mepsdk.widget.MXPresenceTextView;
import com.belrazo.mepsdk.widget.MXProfileDetailItemView;
import com.belrazo.sdk.common.impl.UserImpl;
import com.belrazo.util.Log;

import java.util.List;

import org.parceler.Parcels;

public class ProfileDetailsFragment extends MXFragment implements PresenceContract.View, UserProfileContract.View, View.OnClickListener {

    private static final String LOG_TAG = "ProfileDetailsFragment";

    /**
     * Stores the user under "user" as a parcel: a UserRelation goes in as a UserRelationVO, so
     * onCreate can restore it as a UserRelation, and any other user goes in as a UserObjectVO.
     * Both flags are read back in onCreate with false as the default.
     */
    static ProfileDetailsFragment newInstance(UserObject user, boolean hideChatMeet, boolean hideEditButton) {
        ProfileDetailsFragment fragment = new ProfileDetailsFragment();
        Bundle args = new Bundle();
        if (user instanceof UserRelation) {
            args.putParcelable("user", Parcels.wrap(UserRelationVO.from((UserRelation) user)));
        } else {
            args.putParcelable("user", Parcels.wrap(UserObjectVO.from(user)));
        }
        args.putBoolean("hide_chat_meet", hideChatMeet);
        args.putBoolean("hide_edit_button", hideEditButton);
        fragment.setArguments(args);
        return fragment;
    }

    private View externalBadgeView;
    private View externalTextView;
    /**
     * Set once in onCreate from the arguments. onViewCreated, showUserInfo and the click handlers
     * dereference it without checks, so the fragment must be built through newInstance with a
     * non-null user.
     */
    private UserObject user;
    /**
     * When true, it hides call and chat for a viewer who is not an internal user (see
     * showUserInfo) and stops exitCurrentPage from calling back.
     */
    private boolean hideChatMeet;
    private boolean hideEditButton;

    // Profile view
    private MXCoverView avatar;
    private TextView name;

    private TextView displayId;
    private TextView jobTitle;
    private TextView company;
    private MXPresenceTextView presenceStatus;
    private View presenceGroup;
    private View presenceMsgGroup;
    private TextView oooTime;
    private TextView presenceMsg;

    private View miscCallGroup;
    private BrandingTextView miscCall;
    private BrandingTextView miscChat;

    private TextView contactInfoTitle;
    private MXProfileDetailItemView miscEmail;
    private View emailActionView;
    private MXProfileDetailItemView miscPhone;
    private MXProfileDetailItemView miscPhoneExt;
    private FloatingActionButton editButton;

    /**
     * May be null; every use checks it first, so taps that need it do nothing until
     * setActionListener is called.
     */
    private ActionListener listener;
    private PresenceContract.Presenter presenter;
    private ContactProfilePresenterImpl contactProfilePresenter;
    private RecyclerView sharedConversationList;
    private SharedConversationsAdapter sharedConversationsAdapter;
    private TextView viewAllButton;
    private TextView sharedConversationTitle;
    private TextView emptyLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no arguments, user stays null and both flags stay false.
        Bundle args = getArguments();
        if (args != null) {
            Object obj = Parcels.unwrap(args.getParcelable("user"));
            if (obj != null) {
                // The type test mirrors the two branches in newInstance; any parcel that is not a
                // UserRelationVO is cast to UserObjectVO.
                if (obj instanceof UserRelationVO) {
                    user = ((UserRelationVO) obj).toUserRelation();
                } else {
                    user = ((UserObjectVO) obj).toUserObject();
                }
            }

            hideChatMeet = args.getBoolean("hide_chat_meet", false);
            hideEditButton = args.getBoolean("hide_edit_button", false);
        }
        // Both presenters are built here rather than with the view, so they outlive view
        // recreation and only swap views via onViewCreate/onViewDestroy.
        presenter = new PresencePresenter(user);

        contactProfilePresenter = new ContactProfilePresenterImpl();
        contactProfilePresenter.initialize(user);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mep_fragment_profile_detail, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches onCreate: the presenters live as long as the fragment instance, not its view.
        presenter.cleanup();
        contactProfilePresenter.cleanup();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching here keeps the presenters from touching widgets that went away with the view;
        // a later onViewCreated attaches them to the new view.
        presenter.onViewDestroy();
        contactProfilePresenter.onViewDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            if (listener != null) {
                listener.onBackClicked();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The fragment's own toolbar becomes the activity's action bar. The options menu is only
        // enabled once that bar exists, which is what lets onOptionsItemSelected see the home
        // item.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        Toolbar toolbar = view.findViewById(R.id.profile_detail_toolbar);
        if (activity != null) {
            activity.setSupportActionBar(toolbar);
            ActionBar bar = activity.getSupportActionBar();
            if (bar != null) {
                bar.setDisplayHomeAsUpEnabled(true);
                bar.setDisplayShowTitleEnabled(false);
                setHasOptionsMenu(true);
            }
        }
        sharedConversationList =
                view.findViewById(R.id.share_conversation_list);
        sharedConversationList.setLayoutManager(
                new FixedLinearLayoutManager(getContext()));
        // Tapping a shared conversation opens it through OpenChat on the hosting activity.
        sharedConversationsAdapter = new SharedConversationsAdapter(
                new SharedConversationsAdapter.ActionListener() {
                    @Override
                    public void onItemClick(View view, UserBinder userBinder) {
                        new OpenChat(getActivity(), null).execute(userBinder);
                    }
                });
        sharedConversationList.setAdapter(sharedConversationsAdapter);
        viewAllButton = view.findViewById(R.id.view_all);
        viewAllButton.setOnClickListener(this);
        sharedConversationTitle = view.findViewById(R.id.share_conversation_title);
        emptyLayout = view.findViewById(R.id.empty_layout);

        avatar = view.findViewById(R.id.profile_detail_avatar);
        name = view.findViewById(R.id.profile_detail_name);
        displayId = view.findViewById(R.id.profile_detail_display_id);
        jobTitle = view.findViewById(R.id.profile_detail_title);
        company = view.findViewById(R.id.profile_detail_company);
        miscCallGroup = view.findViewById(R.id.profile_detail_misc_call_group);
        miscCall = view.findViewById(R.id.profile_detail_misc_call);
        miscCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While a meeting runs, the call button brings the floating meeting to full screen
                // instead of starting another call. Otherwise the presenter may consume the click
                // itself (true means handled). Only if it does not is record-audio permission
                // requested, and the call starts only after it is granted.
                if (LiveMeetManager.isMeetInProgress()) {
                    MeetFloatingViewMgr.getInstance().switchToFullScreen();
                } else {
                    if (contactProfilePresenter != null && contactProfilePresenter.notifyCallButtonClicked()) {
                        return;
                    }
                    mPermissionHelper.checkAndRequestPermissions(getContext(), PermissionHelper.REQUEST_CODE_RECORD_AUDIO,
                            new PermissionHelper.ResultListener() {
                                @Override
                                public void onAllPermissionsGranted(int requestCode) {
                                    contactProfilePresenter.startCall();
                                }
                            });
                }
            }
        });
        externalBadgeView = view.findViewById(R.id.profile_detail_external_badge);
        externalTextView = view.findViewById(R.id.profile_detail_external_text);
        miscChat = view.findViewById(R.id.profile_detail_misc_chat);
        miscChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contactProfilePresenter.startChat();
            }
        });

        presenceStatus = view.findViewById(R.id.profile_detail_presence_status);
        presenceGroup = view.findViewById(R.id.profile_detail_presence_group);
        // The whole presence row depends on the feature flag. The message group starts hidden
        // until showPresenceInfo decides whether there is anything to show.
        presenceGroup.setVisibility(FeatureConfig.isUserPresenceEnabled() ? View.VISIBLE : View.GONE);
        presenceMsgGroup = view.findViewById(R.id.profile_detail_presence_msg_group);
        presenceMsgGroup.setVisibility(View.GONE);
        oooTime = view.findViewById(R.id.profile_detail_presence_ooo_time);
        presenceMsg = view.findViewById(R.id.profile_detail_presence_msg);

        contactInfoTitle = view.findViewById(R.id.contact_info_title);
        miscEmail = view.findViewById(R.id.profile_detail_misc_email);
        miscEmail.setSubtitleTextColor(OrgBranding.getInstance().getBrandingColor());
        // Builds a mailto: URI from the user's current email and starts it only when some app can
        // handle the intent, so a device with no mail app ignores the tap.
        miscEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("mailto:" + user.getEmail()));
                if (UIDevice.isIntentAvailable(getActivity(), intent)) {
                    startActivity(intent);
                }
            }
        });
        // The row's right-hand text opens email verification for this user. It can be null, and
        // showUserInfo hides it on every refresh.
        emailActionView = miscEmail.getRightTextView();
        if (emailActionView != null) {
            emailActionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EmailVerifiedActivity.actionStart(getActivity(), user);
                }
            });
        }
        miscPhone = view.findViewById(R.id.profile_detail_misc_phone);
        miscPhone.setSubtitleTextColor(OrgBranding.getInstance().getBrandingColor());
        // ACTION_DIAL only opens the dialer with the number filled in; it does not place the call.
        miscPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + user.getPhoneNum()));
                if (UIDevice.isIntentAvailable(getActivity(), intent)) {
                    startActivity(intent);
                }
            }
        });
        miscPhoneExt = view.findViewById(R.id.profile_detail_misc_phone_ext);

        editButton = view.findViewById(R.id.profile_detail_edit);
        // The edit button appears only on the viewer's own profile, and even then not when the
        // caller asked to hide it.
        if (user.isMyself() && !hideEditButton) {
            editButton.show();
            editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onEditClicked();
                    }
                }
            });
        } else {
            editButton.hide();
        }
        // Attached last, so every widget is bound before a presenter can call back. Shared
        // conversations are fetched only for other users, and showSharedBinders ignores them for
        // one's own profile as well.
        presenter.onViewCreate(this);
        contactProfilePresenter.onViewCreate(this);
        if (!user.isMyself()) {
            contactProfilePresenter.retrieveSharedBinders();
        }
    }

    public void setActionListener(ActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void exitCurrentPage() {
        // Leaves the page only when a listener is set and chat/meet are not hidden; otherwise the
        // request is dropped.
        if (listener != null) {
            if (!hideChatMeet) {
                listener.onBackClicked();
            }
        }
    }

    @Override
    public void showAudioCallProgress() {
        MXProgressHUD.show(getActivity(), "Connecting...");
    }

    @Override
    public void navigateToCall(UserObject user) {
        Bundle args = new Bundle();
        // The peer is wrapped in a UserImpl and passed to the audio call screen under
        // "call_peer_user".
        args.putParcelable("call_peer_user", new UserImpl(user));
        Navigator.navigateToAudioCall(getContext(), null, args);
    }

    @Override
    public void showCallFailedAlert() {
        UIDevice.showCallFailedAlert(getContext());
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.view_all) {
            if (listener != null) {
                listener.onSharedConversationsClicked();
            }
        }
    }

    @Override
    public void showPresenceInfo(PresenceInteractor.PresenceData presence) {
        // A null presence is logged as an empty string and leaves every presence widget as it was.
        Log.d(LOG_TAG, "showPresenceInfo(), {}", presence == null ? "" : presence.toString());
        if (presence == null) {
            return;
        }
        presenceStatus.setStatus(presence.status, presence.isCustomized ? presence.title : null);

        // 400: out of office
        if (presence.status == 400) {
            presenceMsgGroup.setVisibility(View.VISIBLE);

            String startDate = PresenceUtil.formatDate(presence.startTime);
            String endDate = PresenceUtil.formatDate(presence.endTime);

            // An endTime of 0 means an open end and shows "From <start>". A positive end on a
            // different formatted date shows "<start> - <end>". An end that formats to the same
            // date as the start, or a negative end, shows the start date alone.
            if (presence.endTime == 0) {
                startDate = ApplicationDelegate.getString(R.string.From_date, startDate);
            } else if (presence.endTime > 0 && !startDate.equals(endDate)) {
                startDate = startDate + " - " + endDate;
            }
            oooTime.setVisibility(View.VISIBLE);
            oooTime.setText(startDate);

            // A non-negative index picks a predefined out-of-office message. If that message is
            // empty the text is hidden, even when a custom message exists; only a negative index
            // falls back to presence.message.
            if (presence.index >= 0) {
                String message = PresenceMessage.getDefaultOOOMessage(presence.index);
                if (TextUtils.isEmpty(message)) {
                    presenceMsg.setVisibility(View.GONE);
                } else {
                    presenceMsg.setText(message);
                    presenceMsg.setVisibility(View.VISIBLE);
                }
            } else if (!TextUtils.isEmpty(presence.message)) {
                presenceMsg.setText(presence.message);
                presenceMsg.setVisibility(View.VISIBLE);
            } else {
                presenceMsg.setVisibility(View.GONE);
            }
        } else {
            // For other statuses, a message appears only when the status is customized and the
            // message is non-empty. The out-of-office time row is hidden then.
            if (presence.isCustomized && !TextUtils.isEmpty(presence.message)) {
                presenceMsgGroup.setVisibility(View.VISIBLE);
                oooTime.setVisibility(View.GONE);
                presenceMsg.setVisibility(View.VISIBLE);
                presenceMsg.setText(presence.message);
            } else {
                presenceMsgGroup.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showSharedBinders(List<UserBinder> userBinders) {
        if (user.isMyself()) {
            return;
        }
        // A null or empty list shows the title with the empty placeholder and no view-all button.
        if (userBinders == null || userBinders.isEmpty()) {
            if (sharedConversationTitle != null) {
                sharedConversationTitle.setVisibility(View.VISIBLE);
            }
            if (emptyLayout != null) {
                emptyLayout.setVisibility(View.VISIBLE);
            }
            if (viewAllButton != null) {
                viewAllButton.setVisibility(View.GONE);
            }
        } else {
            if (sharedConversationTitle != null) {
                sharedConversationTitle.setVisibility(View.VISIBLE);
            }
            if (emptyLayout != null) {
                emptyLayout.setVisibility(View.GONE);
            }
            // At most five conversations are listed. For example, 8 binders put the first 5 in the
            // adapter and show the view-all button with the count 8, while exactly 5 shows them
            // all with no button.
            if (userBinders.size() > 5) {
                sharedConversationsAdapter.setData(userBinders.subList(0, 5));
                if (viewAllButton != null) {
                    viewAllButton.setText(ApplicationDelegate.getString(R.string.View_All_x, userBinders.size()));
                    viewAllButton.setVisibility(View.VISIBLE);
                }
            } else {
                sharedConversationsAdapter.setData(userBinders);
                if (viewAllButton != null) {
                    viewAllButton.setVisibility(View.GONE);
                }
            }
            sharedConversationsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showUserInfo(UserObject me) {
        // Avatar, name and contact rows come from the viewed user; the `me` argument only decides
        // whether the display ID appears.
        MXCoverViewHelper.loadAvatar(avatar, user, false);
        name.setText(UserNameUtil.getActorFullName(user));

        // The ID is shown only when both the viewer and the viewed user are internal and an ID
        // exists. The text is set either way.
        boolean showUserId = me != null && me.isInternalUser() && user.isInternalUser() && !TextUtils.isEmpty(user.getDisplayId());
        displayId.setVisibility(showUserId ? View.VISIBLE : View.GONE);
        displayId.setText(ApplicationDelegate.getString(R.string.UserID, user.getDisplayId()));

        setExternalBadgeVisibility(MEPUIUtil.canShowExternalBadge(user) ? View.VISIBLE : View.GONE);

        // External users never show job title or company. Internal users show each one only when
        // it is non-empty.
        if (user.isExternalUser()) {
            setJobInfoVisibility(View.GONE);
        } else {
            setJobInfoVisibility(View.VISIBLE);

            String title = user.getJobTitle();
            jobTitle.setText(title);
            jobTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);

            String orgName = user.getOrgName();
            company.setText(orgName);
            company.setVisibility(TextUtils.isEmpty(orgName) ? View.GONE : View.VISIBLE);
        }

        // && binds tighter than ||, so the call group hides for one's own profile, for a disabled
        // user, or when hideChatMeet is set and the current user is not internal. With
        // hideChatMeet set and an internal viewer, the group can still show if the presenter
        // allows chat or meet.
        boolean disableCall = user.isMyself() || hideChatMeet && !MyProfileInteractorImpl.getInstance().getCurrentUser().isInternalUser() || user.isDisabled();
        if (disableCall) {
            miscCallGroup.setVisibility(View.GONE);
        } else {
            boolean chatEnabled = contactProfilePresenter.canChat();
            boolean meetEnabled = contactProfilePresenter.canMeet();
            // The group hides when neither action is allowed. Otherwise each button shows only if
            // its own action is allowed, and both are re-enabled.
            if (!chatEnabled && !meetEnabled) {
                miscCallGroup.setVisibility(View.GONE);
            } else {
                miscCallGroup.setVisibility(View.VISIBLE);
                miscChat.setVisibility(chatEnabled ? View.VISIBLE : View.GONE);
                miscCall.setVisibility(meetEnabled ? View.VISIBLE : View.GONE);
                miscCall.setEnabled(true);
                miscChat.setEnabled(true);
            }

        }
        String email = user.getEmail();
        miscEmail.setSubtitle(user.getEmail());
        miscEmail.setVisibility(TextUtils.isEmpty(email) ? View.GONE : View.VISIBLE);

        if (emailActionView != null) {
            emailActionView.setVisibility(View.GONE);
        }

        String phone = user.getPhoneNum();
        miscPhone.setSubtitle(phone);
        miscPhone.setVisibility(TextUtils.isEmpty(phone) ? View.GONE : View.VISIBLE);
        // The phone row draws the top border when the email row is hidden, so it then acts as the
        // first row of the section.
        miscPhone.showTopBorder(TextUtils.isEmpty(email));

        String extPhone = user.getExtPhoneNum();
        miscPhoneExt.setSubtitle(extPhone);
        miscPhoneExt.setVisibility(TextUtils.isEmpty(extPhone) ? View.GONE : View.VISIBLE);

        // The section title hides only when email, phone and extension are all empty.
        boolean noContactInformation = TextUtils.isEmpty(email) && TextUtils.isEmpty(phone) && TextUtils.isEmpty(extPhone);
        contactInfoTitle.setVisibility(noContactInformation ? View.GONE : View.VISIBLE);
    }

    private void setJobInfoVisibility(int visibility) {
        jobTitle.setVisibility(visibility);
        company.setVisibility(visibility);
    }

    private void setExternalBadgeVisibility(int visibility) {
        externalBadgeView.setVisibility(visibility);
        externalTextView.setVisibility(visibility);
    }

    /**
     * Callbacks the host sets through setActionListener; none fire while it is unset.
     */
    public interface ActionListener {

        void onBackClicked();

        void onEditClicked();

        void onSharedConversationsClicked();
    }

}
