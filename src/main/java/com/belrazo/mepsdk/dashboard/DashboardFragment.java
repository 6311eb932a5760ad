/*
 * Drives the home dashboard screen of the SDK. It shows a branded header, an ongoing-meeting
 * banner, upcoming meetings, team relations, projects, quick links, transaction action items, ACD
 * and SR sections, a transaction-processing progress bar and a connection-status strip. A
 * DashboardPresenter is created in onCreate and handed this view in onViewCreated. From then on
 * the presenter pushes full lists through the set* methods and incremental changes through the
 * notify* methods, and these update the adapters and view visibility. Its timer runs only between
 * onResume and onPause. User actions come back through one onClick dispatcher and the adapter
 * callbacks. Those paths call the presenter, the Navigator or a host-registered listener.
 */
package com.belrazo.mepsdk.dashboard;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.am.svg.SvgImageElement;
import com.am.svg.SvgSignTextElement;
import com.belrazo.binder.model.entity.ACDChannel;
import com.belrazo.binder.model.entity.BinderFeed;
import com.belrazo.binder.model.entity.BinderMember;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.entity.UserRelation;
import com.belrazo.binder.model.interactor.MyProfileInteractorImpl;
import com.belrazo.binder.ui.annotation.pageview.widget.PositionView;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.base.MvpFragment;
import com.belrazo.binder.ui.branding.OrgBranding;
import com.belrazo.binder.ui.common.MXProgressHUD;
import com.belrazo.binder.ui.common.Navigator;
import com.belrazo.binder.ui.customization.Branding;
import com.belrazo.binder.ui.meet.LiveMeetManager;
import com.belrazo.binder.ui.meet.floating.MeetFloatingViewMgr;
import com.belrazo.binder.ui.notification.MEPNotificationHelper;
import com.belrazo.binder.ui.page.layer.ActionLayer;
import com.belrazo.binder.ui.util.AndroidUtils;
import com.belrazo.binder.ui.util.MXAlertDialog;
import com.belrazo.binder.ui.util.UIDevice;
import com.belrazo.binder.ui.util.UserNameUtil;
import com.belrazo.binder.ui.util.permission.PermissionHelper;
import com.belrazo.binder.ui.vo.UserBinderVO;
import com.belrazo.binder.ui.widget.EmptyRecyclerView;
import com.belrazo.core.MEPCoreManager;
import com.belrazo.isdk.util.TextUtils;
import com.belrazo.mepsdk.MEPClient;
import com.belrazo.mepsdk.MEPClientDelegateImpl;
import com.belrazo.mepsdk.MEPClientInternal;
import com.belrazo.mepsdk.R;
import com.belrazo.mepsdk.domain.OpenChat;
import com.belrazo.mepsdk.sr.SRLayout;
import com.belrazo.mepsdk.transaction.TransactionListActivity;
import com.belrazo.mepsdk.util.MEPMeetUtil;
import com.belrazo.mepsdk.util.MepAppUtil;
import com.belrazo.mepsdk.util.PoweredByUtil;
import com.belrazo.mepsdk.widget.ExUnreadBadgeTextView;
import com.belrazo.mepsdk.widget.FixedLinearLayoutManager;
import com.belrazo.mepsdk.widget.ProgressLineView;
import com.belrazo.sdk.common.ActionListener;
import com.belrazo.sdk.common.impl.UserImpl;
import com.belrazo.sdk.meet.impl.MeetImpl;
import com.belrazo.sdk.meet.model.Meet;
import com.belrazo.util.Log;

import java.util.Collection;
import java.util.List;

import org.parceler.Parcels;

/**
 * Acts as the contract View and as the click listener for its own views, for meet cards and for
 * quick-link items, so the adapters built in onCreate receive this fragment as their callback.
 */
public class DashboardFragment extends MvpFragment<DashboardContract.Presenter>
        implements DashboardContract.View, View.OnClickListener, DashboardMeetsAdapter.MeetItemClickListener, DashboardQuickLinksAdapter.OnActionClickListener {

    public static final String TAG = "DashboardFragment";

    /**
     * headLayout1 and headLayout2 are tinted with the branding color and are visible only when the
     * show_welcome_msg argument is set.
     */
    private View headLayout1;
    private View headLayout2;
    private DashboardRelationsAdapter relationsAdapter;
    private RecyclerView relationsRecyclerView;
    private DashboardProjectsAdapter projectsAdapter;
    private RecyclerView projectsRecyclerView;
    private DashboardQuickLinksAdapter quickLinksAdapter;
    private RecyclerView quickLinksRecyclerView;
    private DashboardMeetsAdapter meetsAdapter;

    private EmptyRecyclerView meetsRecyclerView;
    private TextView quickLinksTitle;
    private ImageView callBackground;
    private ConstraintLayout ongoingMeetLayout;

    private ExUnreadBadgeTextView projectUnreadBadge;
    private TextView projectMoreCount;
    private View projectMoreLayout;
    private View introCard;
    private TextView introCardSubtitle;

    private ExUnreadBadgeTextView relationUnreadBadge;

    private TextView quickLinksMoreCount;
    private View quickLinksMoreLayout;
    /**
     * Built lazily by startPulseAnimation and reused across starts. It is set back to null in
     * onDestroyView because its animators target the callBackground view of the old layout.
     */
    private AnimatorSet pulseAnimator;
    /**
     * Holds the list most recently passed to setOngoingMeetData, kept by reference. Both the
     * banner click and the selection dialog read from it, and a tap there resolves against
     * whatever list is current at that moment.
     */
    private List<UserBinder> ongoingMeets;

    private TextView meetCountText;
    private TextView meetInfoText;

    private TextView relationMoreCount;
    private TextView tryAgainButton;
    private TextView processInfoText;
    private ProgressLineView processProgressView;
    private ImageView errorIcon;
    private View processLayout;
    private View networkErrorLayout;
    private ProgressBar connectionProgressBar;
    private View emptyMeetsView;
    private View upcomingMeetLayout;
    private Space quickLinkSpacer;

    private TextView yourProjectTitle;

    private LinearLayout actionItemsLayout;
    private TextView actionItemsTitle;

    private View relationMoreLayout;
    private ImageView poweredByLogo;
    /**
     * Kept so a rebuilt dialog can dismiss the previous one, and so the Join and Cancel handlers
     * can dismiss it through this field.
     */
    private AlertDialog meetSelectionDialog;
    private TextView welcomeText;
    private TextView userNameText;
    private ACDLayout acdLayout;
    private SRLayout srLayout;
    private NestedScrollView scrollView;

    /**
     * Index into ongoingMeets chosen in the selection dialog. It is reset to 0 each time the
     * dialog is built and again after a join once permissions are granted.
     */
    private int selectedMeetIndex = 0;
    /**
     * Set in onCreate from getDefQuickViewStyle. A value of 1 selects a horizontal, uncapped
     * quick-link row with no title. Any other value gives a vertical list capped at three entries,
     * with a "more" row beneath it.
     */
    private int quickLinkViewStyle = 0;

    public DashboardFragment() {
        // Required empty public constructor
    }

    /**
     * Static so it can be resolved from just a Context. When site names are enabled the result is
     * forced to 1 whatever the integer resource says.
     */
    public static int getDefQuickViewStyle(Context context) {
        if (AndroidUtils.isSiteNameEnabled(context)) {
            return 1;
        } else {
            return context.getResources().getInteger(R.integer.quick_link_view_style);
        }
    }

    /**
     * Creates a new instance of DashboardFragment.
     *
     * @param showIntroCard show an intro card on the fragment
     * @param isAdmin       show the welcome message on the fragment
     */
    public static DashboardFragment newInstance(boolean showIntroCard, boolean isAdmin) {
        // Each flag is stored only when true. The readers default to false, so newInstance(false,
        // true) produces arguments holding just show_welcome_msg: no intro card, but the welcome
        // header is shown.
        DashboardFragment fragment = new DashboardFragment();
        Bundle args = new Bundle();
        if (showIntroCard) {
            args.putBoolean("show_intro_card", true);
        }
        if (isAdmin) {
            args.putBoolean("show_welcome_msg", true);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void navigateToAudioCall(UserBinder meet) {
        // A null meet is ignored. Otherwise the meet owner becomes the call peer under
        // "call_peer_user", and the meet itself is passed wrapped in a MeetImpl.
        if (meet != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("call_peer_user", new UserImpl(meet.getOwner()));
            Navigator.navigateToAudioCall(getContext(), new MeetImpl(meet), bundle);
        }
    }

    @Override
    public void navigateToCall(BinderMember member) {
        // Unlike navigateToAudioCall, no meet object is passed, only the member wrapped as the
        // peer user.
        Bundle bundle = new Bundle();
        bundle.putParcelable("call_peer_user", new UserImpl(member));
        Navigator.navigateToAudioCall(getContext(), null, bundle);
    }

    @Override
    public void navigateToMeet(String meetId) {
        Bundle bundle = new Bundle();
        Navigator.navigateToMeet(getContext(), bundle);
    }

    @Override
    public void notifyItemAdded(List<ACDChannel> acdChannels) {
        // setAcdData supplies the full channel list. This method and the two below pass only the
        // changed channels straight through to the ACD layout.
        acdLayout.notifyItemAdded(acdChannels);
    }

    @Override
    public void notifyItemDeleted(List<ACDChannel> acdChannels) {
        acdLayout.notifyItemDeleted(acdChannels);
    }

    @Override
    public void notifyItemUpdated(List<ACDChannel> acdChannels) {
        acdLayout.notifyItemUpdated(acdChannels);
    }

    @Override
    public void notifyMeetsAdded(List<UserBinder> value) {
        // setUpcomingMeets replaces the whole meet list. This method and the two below apply only
        // incremental adds, removals and updates to the same adapter.
        meetsAdapter.addAll(value);
    }

    @Override
    public void notifyMeetsDeleted(List<UserBinder> value) {
        meetsAdapter.removeAll(value);
    }

    @Override
    public void notifyMeetsUpdated(List<UserBinder> value) {
        meetsAdapter.update(value);
    }

    @Override
    public void notifyQuickLinkFeedsDeleted(List<BinderFeed> binderFeeds) {
        quickLinksAdapter.notifyQuickLinkFeedsDelete(binderFeeds);
    }

    @Override
    public void notifyQuickLinksCreated(List<QuickLinkData> quickLinks) {
        // A null adapter or an empty list skips the work, so no needless full redraw happens.
        // Otherwise the links are appended and the whole list is redrawn.
        if (quickLinksAdapter != null) {
            if (!quickLinks.isEmpty()) {
                quickLinksAdapter.addAll(quickLinks);
                quickLinksAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void notifyQuickLinksUpdated(List<QuickLinkData> list) {
        quickLinksAdapter.notifyQuickLinksUpdate(list);
    }

    @Override
    public void notifySRItemAdded(Collection<UserBinder> srBinders) {
        // srLayout is assigned only in onViewCreated, so the null guard here and in the two
        // methods below drops SR changes that arrive before the view exists.
        if (srLayout != null)
            srLayout.notifySRItemAdded(srBinders);
    }

    @Override
    public void notifySRItemDeleted(Collection<UserBinder> srBinders) {
        if (srLayout != null)
            srLayout.notifySRItemDeleted(srBinders);
    }

    @Override
    public void notifySRItemUpdated(Collection<UserBinder> srBinders) {
        if (srLayout != null)
            srLayout.notifySRItemUpdated(srBinders);
    }

    @Override
    public void notifySubscriptionsDeleted(final Collection<UserBinder> binderList) {
        // A null collection does nothing. Otherwise every binder is removed first and the list is
        // redrawn once after the loop, not once per removal.
        if (binderList != null) {
            for (UserBinder userBinder : binderList) {
                quickLinksAdapter.deleteSubscription(userBinder);
            }
            quickLinksAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Copies the organisation branding color and filter into static fields of other drawing
        // classes. These are process-wide statics, so the value set by the most recent call
        // applies everywhere.
        int brandingColor = OrgBranding.getInstance().getBrandingColor();
        ColorFilter brandFilter = OrgBranding.getInstance().getBrandingColorFilter();

        PositionView.mBgColor = brandingColor;
        SvgImageElement.mSelectedStrokeColor = brandingColor;
        SvgSignTextElement.mSelectedStrokeColor = brandingColor;
        ActionLayer.mBrandingColorFilter = brandFilter;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 133 is handled here. Results for any other code go only to the
        // superclass.
        if (requestCode == 133) {
            // Join the meet if the join flag is set, otherwise start the scheduled meet
            if (resultCode == Activity.RESULT_OK) {
                // On RESULT_OK the intent and its extras are dereferenced without a check, so both
                // must be non-null for this path.
                Bundle extras = data.getExtras();
                final boolean isMeetingJoined = data.getBooleanExtra("join_meer_flag",
                        false);
                // While a live meet is already running, an alert is shown (the join flag is passed
                // along) and the method returns without starting or joining anything.
                if (LiveMeetManager.isMeetInProgress()) {
                    MEPMeetUtil.showMeetInProgressAlert(isMeetingJoined);
                    return;
                }
                if (mPresenter != null) {
                    // The meet comes back as a Parceler-wrapped UserBinderVO under
                    // "arg_meet_from_calendar". If unwrapping gives null, nothing happens.
                    Parcelable p = extras.getParcelable("arg_meet_from_calendar");
                    UserBinderVO meet = (UserBinderVO) Parcels.unwrap(p);
                    if (meet != null) {
                        // With the join flag set, a UC meet goes through startOrJoinCall, which
                        // checks for a phone call in use and then asks the presenter for an audio
                        // call, and any other meet is joined through the presenter. Without the
                        // flag, the scheduled meet is started instead.
                        if (isMeetingJoined) {
                            UserBinder userBinder = meet.toUserBinder();
                            if (userBinder.isUCMeet())
                                startOrJoinCall(userBinder);
                            else
                                mPresenter.joinMeet(meet.toUserBinder());
                        } else {
                            mPresenter.startScheduledMeet(meet.toUserBinder());
                        }
                    }
                }
            }
        }
    }


    @Override
    public void onClick(View view) {
        // Single dispatcher for every view that registered this fragment as its click listener,
        // chosen by view id.
        int viewId = view.getId();
        if (viewId == R.id.layout_relation_more) {
            UIDevice.showAdaptiveUI(getActivity(), Navigator.getActivity(8),
                    YourTeamFragment.class.getName(), null, YourTeamFragment.TAG);
        } else if (viewId == R.id.layout_project_more) {
            UIDevice.showAdaptiveUI(getActivity(), Navigator.getActivity(8),
                    YourProjectFragment.class.getName(), null, YourProjectFragment.TAG);
        } else if (viewId == R.id.ex_meet_layout) {
            // The banner can be tapped while ongoingMeets is null or empty, for example during its
            // collapse animation; that tap is only logged.
            if (ongoingMeets == null || ongoingMeets.isEmpty()) {
                Log.w(TAG, "Ongoing meet is empty");
                return;
            }
            // With exactly one ongoing meet, a host-registered join listener takes precedence and
            // the SDK does nothing further. Without one, record-audio permission is requested and
            // joinMeet runs only once every permission is granted. If mPermissionHelper is null,
            // the tap has no effect. Two or more meets open the selection dialog instead.
            if (ongoingMeets.size() == 1) {
                final UserBinder binder = ongoingMeets.get(0);
                // The cast requires the client delegate to be a MEPClientDelegateImpl; any other
                // delegate type throws ClassCastException here.
                ActionListener<Meet> listener = ((MEPClientDelegateImpl) MEPClient.getClientDelegate()).getJoinMeetListener();
                if (listener != null) {
                    Log.i(TAG, "Click join button: notify callback");
                    listener.onAction(null, new MeetImpl(binder));
                } else if (mPermissionHelper != null) {
                    mPermissionHelper.checkAndRequestPermissions(getActivity(), PermissionHelper.REQUEST_CODE_RECORD_AUDIO,
                            new PermissionHelper.ResultListener() {
                                @Override
                                public void onAllPermissionsGranted(int requestCode) {
                                    joinMeet(binder);
                                }
                            });
                }
            } else {
                showMeetSelectionDialog();
            }
        } else if (viewId == R.id.acd_layout) {
            if (mPresenter != null) {
                mPresenter.createACD();
            }
        } else if (viewId == R.id.layout_action_items) {
            Intent intent = TransactionListActivity.getStartIntent(getActivity());
            getActivity().startActivity(intent);
        } else if (viewId == R.id.tv_try_again) {
            // After asking the presenter to retry, the pending message queued by
            // updateProcessView's error branch is removed so the delayed hide does not hide the
            // panel during the new attempt.
            if (mPresenter != null) {
                mPresenter.retry();
                meetMessageHandler.removeMessages(0);
            }
        } else if (viewId == R.id.layout_quick_links_more) {
            UIDevice.showAdaptiveUI(getActivity(), Navigator.getActivity(8),
                    QuickLinkListFragment.class.getName(), null, QuickLinkListFragment.TAG);
        } else if (viewId == R.id.powered_by_belrazo) {
            PoweredByUtil.openUrlByBrowser(getActivity(), true);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The presenter and all four adapters are created here rather than in onViewCreated, so
        // they live as long as the fragment instance and are reattached when the view is
        // recreated. quickLinkViewStyle must be computed before the quick-links adapter because
        // that adapter is constructed with it.
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate");
        quickLinkViewStyle = getDefQuickViewStyle(getContext());
        Log.i(TAG, "onCreate(): mQuickLinksViewMode={}", quickLinkViewStyle);
        mPresenter = new DashboardPresenter();
        mPresenter.initialize(null);

        // Tapping a relation opens the chat activity for that relation through OpenChat.
        relationsAdapter = new DashboardRelationsAdapter(new DashboardRelationsAdapter.OnItemClickListener() {
            @Override
            public void openStartConversationCard(UserRelation organizationData) {
                Intent intent = OpenChat.ChatActivity.getStartIntent(getActivity(), organizationData);
                startActivity(intent);
            }
        });
        projectsAdapter = new DashboardProjectsAdapter(getActivity());
        quickLinksAdapter = new DashboardQuickLinksAdapter(getActivity(), quickLinkViewStyle, this);
        meetsAdapter = new DashboardMeetsAdapter(getActivity(), this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mRootView = inflater.inflate(R.layout.fragment_dashboard,
                container, false);
        return mRootView;
    }

    @Override
    public void onDestroyView() {
        // The pulse is cancelled before being discarded so its restart-on-end listener does not
        // keep animating a detached ImageView. The next view then builds a fresh animator for its
        // own callBackground.
        stopPulseAnimation();
        pulseAnimator = null;
        super.onDestroyView();
    }

    @Override
    public void onItemClick(QuickLinkData quickLink) {
        // The quick link is forwarded only to a listener registered through MEPClientInternal.
        // With none registered, the tap is ignored.
        MEPClientInternal.QuickLinkListener listener = MEPClientInternal.getQuickLinkListener();
        if (listener != null) {
            listener.onQuickLinkClick(null, null, quickLink, null);
        }
    }

    @Override
    public void onMeetItemClick(UserBinder meet) {
        // Opens the detail screen for the tapped upcoming meet, with this fragment passed as the
        // host.
        MEPMeetUtil.showMeetDetail(getActivity(), this, meet);
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i(TAG, "onPause");
        // Pairs with startTimer in onResume, so the presenter timer runs only while the fragment
        // is in the resumed state.
        if (mPresenter != null) {
            mPresenter.stopTimer();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "onResume");
        // The welcome text is recomputed on every resume rather than once when the view is
        // created.
        welcomeText.setText(MepAppUtil.getWelcomeString());
        if (mPresenter != null) {
            mPresenter.startTimer();
        }

        // All SDK notifications are cleared each time the dashboard comes to the foreground.
        MEPNotificationHelper.getInstance().cancelAll();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Every field is bound, branded and given its starting visibility before
        // presenter.onViewCreate runs last. Callbacks the presenter fires from there can therefore
        // rely on these views being non-null.
        super.onViewCreated(view, savedInstanceState);
        Log.i(TAG, "onViewCreated");
        processLayout = view.findViewById(R.id.layout_process);
        errorIcon = view.findViewById(R.id.iv_error);
        tryAgainButton = view.findViewById(R.id.tv_try_again);
        tryAgainButton.setOnClickListener(this);
        processInfoText = view.findViewById(R.id.tv_process_info);
        processProgressView = view.findViewById(R.id.progressLineView);

        scrollView = view.findViewById(R.id.scrollView);
        welcomeText = view.findViewById(R.id.tv_welcome);
        welcomeText.setTextColor(OrgBranding.getInstance().getNewBrandingFgColor());
        // The show_welcome_msg argument drives the welcome text and both header bands together.
        // The "your team" title further down uses the opposite visibility.
        final boolean isAdmin = shouldShowWelcomeMessage();
        welcomeText.setVisibility(isAdmin ? View.VISIBLE : View.GONE);
        userNameText = view.findViewById(R.id.tv_user_name);
        userNameText.setTextColor(OrgBranding.getInstance().getNewBrandingFgColor());
        userNameText.setText(UserNameUtil.getActorFirstName(MyProfileInteractorImpl.getInstance().getCurrentUser()));
        headLayout1 = view.findViewById(R.id.ll_dashboard_head1);
        headLayout1.setBackgroundColor(OrgBranding.getInstance().getNewBrandingColor());
        headLayout1.setVisibility(isAdmin ? View.VISIBLE : View.GONE);

        headLayout2 = view.findViewById(R.id.v_dashboard_head2);
        headLayout2.setBackgroundColor(OrgBranding.getInstance().getNewBrandingColor());
        headLayout2.setVisibility(isAdmin ? View.VISIBLE : View.GONE);

        ongoingMeetLayout = view.findViewById(R.id.ex_meet_layout);
        ongoingMeetLayout.setOnClickListener(this);
        meetCountText = view.findViewById(R.id.tv_meet_count);
        meetInfoText = view.findViewById(R.id.tv_meet_info);
        acdLayout = view.findViewById(R.id.acd_layout);
        // The ACD and SR sections are shown only when the group object reports the feature
        // enabled. The layouts still exist when hidden and keep receiving data.
        acdLayout.setVisibility(MEPCoreManager.getInstance().getGroupManager()
                .getGroupObject().isACDEnabled() ? View.VISIBLE : View.GONE);
        acdLayout.setOnClickListener(this);

        srLayout = view.findViewById(R.id.sr_layout);
        srLayout.setVisibility(MEPCoreManager.getInstance().getGroupManager().getGroupObject().isSREnabled() ? View.VISIBLE : View.GONE);

        relationsRecyclerView = view.findViewById(R.id.recyclerView_team_members);
        // The relations list starts hidden and becomes visible only when setRelationData receives
        // a non-empty list.
        relationsRecyclerView.setLayoutManager(new FixedLinearLayoutManager(getContext()));
        relationsRecyclerView.setAdapter(relationsAdapter);
        relationsRecyclerView.setVisibility(View.GONE);

        introCard = view.findViewById(R.id.dashboard_intro_card);
        introCardSubtitle = view.findViewById(R.id.dashboard_intro_card_subtitle);

        // Show intro card only when the bundle has the argument
        if (shouldShowIntroCard()) {
            introCard.setVisibility(View.VISIBLE);
            view.findViewById(R.id.dashboard_intro_card_got).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hide the intro card if the user clicks "Got it" button
                    introCard.setVisibility(View.GONE);
                }
            });
        } else {
            introCard.setVisibility(View.GONE);
        }

        relationMoreLayout = view.findViewById(R.id.layout_relation_more);
        relationMoreLayout.setOnClickListener(this);
        // The relations "more" row stays hidden until setRelationData reports a positive
        // more-count.
        relationMoreLayout.setVisibility(View.GONE);
        relationMoreCount = view.findViewById(R.id.tv_relation_more_count);
        relationUnreadBadge = view.findViewById(R.id.tv_relation_unread_count);

        projectsRecyclerView = view.findViewById(R.id.recyclerView_projects);
        projectsRecyclerView.setLayoutManager(new FixedLinearLayoutManager(getContext()));
        projectsRecyclerView.setAdapter(projectsAdapter);
        projectMoreLayout = view.findViewById(R.id.layout_project_more);
        projectMoreLayout.setOnClickListener(this);
        projectMoreCount = view.findViewById(R.id.tv_project_more_count);
        projectUnreadBadge = view.findViewById(R.id.tv_project_unread_count);
        yourProjectTitle = view.findViewById(R.id.tv_your_project);

        upcomingMeetLayout = view.findViewById(R.id.layout_upcoming_meet);
        emptyMeetsView = view.findViewById(R.id.empty_view_for_meets);
        meetsRecyclerView = view.findViewById(R.id.recyclerView_meets);
        // Upcoming meets scroll horizontally, and emptyMeetsView is registered as the list's empty
        // view.
        meetsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        meetsRecyclerView.setAdapter(meetsAdapter);
        meetsRecyclerView.setEmptyView(emptyMeetsView);
        TextView upcomingMeetTitle = view.findViewById(R.id.tv_upcoming_meet);
        ImageView callIconForMeets = view.findViewById(R.id.iv_call);
        callBackground = view.findViewById(R.id.iv_call_bg);
        networkErrorLayout = view.findViewById(R.id.layout_network_error);
        connectionProgressBar = view.findViewById(R.id.progressBar);
        actionItemsLayout = view.findViewById(R.id.layout_action_items);
        actionItemsLayout.setOnClickListener(this);
        actionItemsTitle = view.findViewById(R.id.tv_action_items);
        // The project title, list and "more" row all start hidden; setProjectData reveals them
        // once data arrives.
        projectMoreLayout.setVisibility(View.GONE);
        projectsRecyclerView.setVisibility(View.GONE);
        yourProjectTitle.setVisibility(View.GONE);
        poweredByLogo = view.findViewById(R.id.powered_by_belrazo);
        PoweredByUtil.showPoweredLogo(poweredByLogo, ApplicationDelegate.getContext());
        poweredByLogo.setOnClickListener(this);
        // The powered-by logo is always configured and clickable, but its visibility follows the
        // branding setting.
        poweredByLogo.setVisibility(Branding.getInstance().shouldHideBelrazoLogo() ?
                View.GONE : View.VISIBLE);

        quickLinksTitle = view.findViewById(R.id.tv_quick_links);
        quickLinksTitle.setVisibility(View.GONE);

        quickLinksRecyclerView = view.findViewById(R.id.recyclerView_quick_links);
        // Style 1 uses a horizontal LinearLayoutManager. Every other style uses the vertical
        // FixedLinearLayoutManager, matching the cap rules in setQuickLinksData.
        if (quickLinkViewStyle == 1) {
            quickLinksRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        } else {
            quickLinksRecyclerView.setLayoutManager(new FixedLinearLayoutManager(getContext()));
        }
        quickLinksRecyclerView.setAdapter(quickLinksAdapter);
        quickLinksRecyclerView.setVisibility(View.GONE);
        quickLinksMoreLayout = view.findViewById(R.id.layout_quick_links_more);
        quickLinksMoreLayout.setOnClickListener(this);
        quickLinksMoreCount = view.findViewById(R.id.tv_quick_links_count);

        quickLinkSpacer = view.findViewById(R.id.quick_link_spacer);

        TextView yourTeamTitle = view.findViewById(R.id.tv_your_team);
        yourTeamTitle.setVisibility(isAdmin ? View.GONE : View.VISIBLE);

        // Meetings count as enabled when no ACL manager exists, so the upcoming section is hidden
        // only when an ACL manager explicitly reports meetings disabled.
        boolean isMeetingEnabled = true;
        if (MEPCoreManager.getInstance().getACLManager() != null)
            isMeetingEnabled = MEPCoreManager.getInstance().getACLManager().isMeetingEnabled();
        if (upcomingMeetLayout != null) {
            upcomingMeetLayout.setVisibility(!isMeetingEnabled ? View.GONE : View.VISIBLE);
        }

        if (mPresenter != null) {
            mPresenter.onViewCreate(this);
        }
    }

    @Override
    public void openBinder(String binderId) {
        // A null or empty binder id is ignored. Otherwise the chat is opened through the public
        // client API.
        if (!TextUtils.isEmpty(binderId))
            MEPClient.openChat(binderId, 0L, null);
    }

    @Override
    public void setAcdData(List<ACDChannel> data) {
        if (acdLayout != null) {
            acdLayout.setACDData(data);
        }
    }

    @Override
    public void setOngoingMeetData(List<UserBinder> meets) {
        // The on-screen state is captured before any change so the method can choose between
        // animating in, animating out or a plain visibility switch. isShown is also false when an
        // ancestor is hidden. The meets list must be non-null because its size is read directly.
        boolean visible = ongoingMeetLayout.isShown();
        ongoingMeets = meets;
        int size = meets.size();
        // One meet shows its name with a "tap to join" hint. Several show a plural count, for
        // example size 3 passes 3 as both the quantity and the format argument, with a "tap to
        // view" hint.
        if (size > 0) {
            if (size == 1) {
                meetCountText.setText(meets.get(0).getName());
                meetInfoText.setText(getString(R.string.Tap_To_Join));
            } else {
                meetCountText.setText(getResources().getQuantityString(R.plurals.Meeting_Started, size, size));
                meetInfoText.setText(getString(R.string.Tap_To_View));
            }
            // Scrolls the page to the top so the banner and its pulse are visible.
            scrollView.scrollTo(0, 0);
            startPulseAnimation();

            ongoingMeetLayout.setVisibility(View.VISIBLE);
            if (!visible) {
                // Expands from nothing, with a small overshoot on both width scale and height.
                // With a 88dp target on a density-2 screen, endHeight is 176px and the height runs
                // 0→184→176, since 176×1.05 = 184.8 truncates to 184. setDuration on the
                // AnimatorSet overrides the 500ms set on heightAnim, so both animations run for
                // 550ms.
                ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(ongoingMeetLayout, "scaleX", 0, 1.05f, 1);
                float endHeight = UIDevice.dip2px(getActivity(), 88);
                ValueAnimator heightAnim = ValueAnimator.ofInt(0, (int) (endHeight * 1.05), (int) endHeight);
                heightAnim.setDuration(500);
                heightAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int height = (int) animation.getAnimatedValue();
                        // The height is written straight into the layout params on every frame and
                        // requestLayout is called, so the banner keeps the fixed 176px-style pixel
                        // height after the animation ends.
                        ongoingMeetLayout.getLayoutParams().height = height;
                        ongoingMeetLayout.requestLayout();
                    }
                });

                AnimatorSet animSet = new AnimatorSet();
                animSet.play(scaleXAnim).with(heightAnim);
                animSet.setDuration(550);
                animSet.start();
            }
        } else {
            // With no meets the pulse stops. A visible banner shrinks on both axes. Its scale is
            // reset only after it is gone, because the expand animation touches only scaleX: a
            // scaleY left at 0 would keep a re-shown banner invisible.
            stopPulseAnimation();
            if (visible) {
                ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(ongoingMeetLayout, "scaleX", 1, 0);
                ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(ongoingMeetLayout, "scaleY", 1, 0);
                AnimatorSet animSet = new AnimatorSet();
                animSet.play(scaleXAnim).with(scaleYAnim);
                animSet.setDuration(550);
                animSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        ongoingMeetLayout.setVisibility(View.GONE);
                        ongoingMeetLayout.setScaleX(1);
                        ongoingMeetLayout.setScaleY(1);
                    }
                });
                animSet.start();
            } else {
                ongoingMeetLayout.setVisibility(View.GONE);
            }
        }

        // Refresh the meet selection dialog if it is showing
        if (meetSelectionDialog != null && meetSelectionDialog.isShowing()) {
            showMeetSelectionDialog();
        }
    }

    @Override
    public void setProjectData(List<UserBinder> data, int moreCount, int unreadCount) {
        // A null or empty list hides the whole project section and leaves the adapter's previous
        // data untouched.
        if (data == null || data.isEmpty()) {
            projectMoreLayout.setVisibility(View.GONE);
            projectsRecyclerView.setVisibility(View.GONE);
            yourProjectTitle.setVisibility(View.GONE);
            return;
        }
        projectsRecyclerView.setVisibility(View.VISIBLE);
        yourProjectTitle.setVisibility(View.VISIBLE);
        projectsAdapter.setData(data);
        // The "more" text is set even when moreCount is 0, but the row is shown only for positive
        // counts; for example, 4 reveals it with a plural built from 4.
        projectMoreLayout.setVisibility(moreCount > 0? View.VISIBLE:View.GONE);
        projectMoreCount.setText(getResources().getQuantityString(R.plurals.x_more_projects, moreCount, moreCount));
        projectUnreadBadge.setUnreadCount(unreadCount);
    }

    @Override
    public void setQuickLinksData(List<QuickLinkData> data) {
        // In the vertical style, links beyond three are cut: five links show the first three and
        // give moreCount 2. subList returns a view backed by the caller's list. The horizontal
        // style shows every link and leaves moreCount at 0.
        int moreCount = 0;
        if (quickLinkViewStyle != 1) {
            int maxShowCount = 3;
            if (data.size() > maxShowCount) {
                moreCount = data.size() - maxShowCount;
                data = data.subList(0, maxShowCount);
            }
        }
        if (data != null && !data.isEmpty()) {
            quickLinkSpacer.setVisibility(View.VISIBLE);
            quickLinksRecyclerView.setVisibility(View.VISIBLE);
            // The section title appears only in the vertical style; the horizontal row has no
            // title.
            quickLinksTitle.setVisibility((quickLinkViewStyle != 1) ? View.VISIBLE : View.GONE);
            if (quickLinksAdapter != null) {
                quickLinksAdapter.setData(data);
                quickLinksAdapter.notifyDataSetChanged();
            }
        } else {
            quickLinkSpacer.setVisibility(View.GONE);
            quickLinksRecyclerView.setVisibility(View.GONE);
            quickLinksTitle.setVisibility(View.GONE);
        }
        if (moreCount > 0 && quickLinkViewStyle != 1) {
            quickLinksMoreCount.setText(getResources().getQuantityString(R.plurals.More_Quick_Link, moreCount, moreCount));
            quickLinksMoreLayout.setVisibility(View.VISIBLE);
        } else {
            quickLinksMoreLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void setRelationData(List<YourTeamData> data, int moreCount, int unreadCount) {
        // An empty list hides the list and its "more" row but leaves the intro card and its
        // subtitle as they were.
        if (data == null || data.isEmpty()) {
            relationMoreLayout.setVisibility(View.GONE);
            relationsRecyclerView.setVisibility(View.GONE);
            return;
        }
        relationsRecyclerView.setVisibility(View.VISIBLE);

        // Update text of intro card when the team is not empty
        if (introCard.getVisibility() == View.VISIBLE) {
            updateIntroCardSubtitle(data);
        }

        relationsAdapter.setData(data);
        relationMoreLayout.setVisibility(moreCount > 0 ? View.VISIBLE : View.GONE);
        // As with projects, the team "more" text is filled for every count but shown only when
        // moreCount is above 0.
        relationMoreCount.setText(getResources().getQuantityString(R.plurals.x_Team_Members, moreCount, moreCount));
        relationUnreadBadge.setUnreadCount(unreadCount);
    }

    @Override
    public void setSRData(List<UserBinder> srs) {
        if (srLayout != null) {
            srLayout.setSRBinders(srs);
        }
    }

    @Override
    public void setUpcomingMeets(List<UserBinder> meets) {
        // Replaces all upcoming meets in the adapter at once; the notifyMeets* methods handle the
        // incremental changes.
        meetsAdapter.setData(meets);
    }

    @Override
    public void showAudioCallProgress() {
        MXProgressHUD.show(getActivity(), ApplicationDelegate.getString(R.string.Connecting));
    }

    @Override
    public void showCallFailedAlert() {
        UIDevice.showCallFailedAlert(getContext());
    }

    @Override
    public void showStartMeetProgress() {
        MXProgressHUD.show(getActivity(), ApplicationDelegate.getString(R.string.Starting));
    }

    @Override
    public void updateConnectionStatus(final int status) {
        // Status updates are ignored until the client is linked. Status 1 hides both the error
        // strip and the spinner, 2 shows the strip alone, and 3 shows both. Any other value leaves
        // the views as they are.
        if (!MEPClient.isLinked()) {
            return;
        }
        if (status == 1) {
            networkErrorLayout.setVisibility(View.GONE);
            connectionProgressBar.setVisibility(View.GONE);
        } else if (status == 2) {
            networkErrorLayout.setVisibility(View.VISIBLE);
            connectionProgressBar.setVisibility(View.GONE);
        } else if (status == 3) {
            networkErrorLayout.setVisibility(View.VISIBLE);
            connectionProgressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void updateMyProfile() {
        // Refreshes only the first name in the header from the current user; the welcome text is
        // refreshed separately in onResume.
        userNameText.setText(UserNameUtil.getActorFirstName(MyProfileInteractorImpl.getInstance().getCurrentUser()));
    }

    @Override
    public void updateProcessView(int total, int finished, int failCount) {
        // A total of 0 or less, or all items finished, hides the panel. While finished plus failed
        // is below the total, the bar shows their share: total 4, finished 1 and failed 1 gives
        // 0.5. Once every item has been attempted with some failures, for example total 4,
        // finished 3 and failed 1, the error icon, the retry button and a "1 of 4" failure message
        // appear.
        Log.d(TAG, "updateProcessView " + total + " - " + finished + " - " + failCount);
        if (total > 0) {
            if (total == finished) {
                processLayout.setVisibility(View.GONE);
            } else {
                Log.d(TAG, "updateProcessView VISIBLE");
                processLayout.setVisibility(View.VISIBLE);
                if ((finished + failCount) < total) {
                    errorIcon.setVisibility(View.GONE);
                    tryAgainButton.setVisibility(View.GONE);
                    processInfoText.setText(R.string.Processing_transactions);
                    float progress = ((float) (finished + failCount)) / total;
                    processProgressView.setProgress(progress);
                } else if (finished == total) {
                    processLayout.setVisibility(View.GONE);
                } else {
                    if (failCount > 0) {
                        Log.d(TAG, "updateProcessView Error VISIBLE");
                        errorIcon.setVisibility(View.VISIBLE);
                        tryAgainButton.setVisibility(View.VISIBLE);
                        processInfoText.setText(getString(R.string.Failed_processing_out_of, failCount, total));
                        processProgressView.setProgress(0);
                        // Queues message 0 to meetMessageHandler, which hides the whole panel five
                        // seconds later. Every call that reaches this branch queues another
                        // message, and the Retry button removes all of them.
                        meetMessageHandler.sendEmptyMessageDelayed(0, 5000L);
                    }
                }
            }
        } else {
            processLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateRelationData() {
        // Redraws the existing relation rows without changing their data, for changes that do not
        // alter the list itself.
        relationsAdapter.notifyDataSetChanged();
    }

    @Override
    public void updateTransactionViews(ActionItemsData data) {
        // A null data object or a null transaction list leaves the section exactly as it was. An
        // empty list hides both the title and the row.
        if (data == null || data.allTransaction == null) {
            return;
        }
        if (data.allTransaction.size() > 0) {
            actionItemsTitle.setVisibility(View.VISIBLE);
            actionItemsLayout.setVisibility(View.VISIBLE);
            // A new row is inflated on every call and replaces the previous children, so repeated
            // updates never stack rows. Because it is inflated with a null parent, its root layout
            // parameters from XML are not applied.
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_dashboard_action_item_transaction, null);
            actionItemsLayout.removeAllViews();
            actionItemsLayout.addView(view);
            ImageView icon = view.findViewById(R.id.iv_action_item);
            TextView count1 = view.findViewById(R.id.tv_count_1);
            TextView count2 = view.findViewById(R.id.tv_count_2);
            TextView item1 = view.findViewById(R.id.tv_item_1);
            TextView item2 = view.findViewById(R.id.tv_item_2);
            TextView info1 = view.findViewById(R.id.tv_info_1);
            TextView info2 = view.findViewById(R.id.tv_info_2);
            ExUnreadBadgeTextView unread1 = view.findViewById(R.id.tv_unread_count_1);
            ExUnreadBadgeTextView unread2 = view.findViewById(R.id.tv_unread_count_2);
            TextView new1 = view.findViewById(R.id.tv_new_1);
            TextView new2 = view.findViewById(R.id.tv_new_2);

            Drawable drawable = icon.getBackground();
            // The multiply color has all-zero RGB bytes, so the filter paints every pixel in the
            // branding color. The alpha then becomes 255 × 13 / 100 = 33 in integer arithmetic.
            drawable.setColorFilter(new LightingColorFilter(0x33000000,
                    OrgBranding.getInstance().getBrandingColor()));
            drawable.setAlpha(255 * 13 / 100);

            // Update new label
            if (data.actionNewCount > 0) {
                new1.setText(getString(R.string.New, data.actionNewCount));
                new1.setVisibility(View.VISIBLE);
            } else {
                // The label is made INVISIBLE rather than GONE, so its space is kept and the row
                // layout does not shift when the count drops to zero.
                new1.setVisibility(View.INVISIBLE);
            }

            if (data.pendingNewCount > 0) {
                new2.setText(getString(R.string.New, data.pendingNewCount));
                new2.setVisibility(View.VISIBLE);
            } else {
                new2.setVisibility(View.INVISIBLE);
            }

            unread1.setUnreadCount(data.actionUnreadCount);
            unread2.setUnreadCount(data.pendingUnreadCount);

            // Both counts come from the list sizes, so actionList and pendingList must be non-null
            // whenever allTransaction is non-empty.
            count1.setText(String.valueOf(data.actionList.size()));
            count2.setText(String.valueOf(data.pendingList.size()));

            // The singular string is used only for exactly one item; zero and two or more both
            // take the plural.
            if (data.actionList.size() == 1) {
                item1.setText(getString(R.string.Transaction));
            } else {
                item1.setText(getString(R.string.Transactions));
            }
            if (data.pendingList.size() == 1) {
                item2.setText(getString(R.string.Transaction));
            } else {
                item2.setText(getString(R.string.Transactions));
            }

            // A non-empty action column shows its count in the branding color. The pending column
            // stays in grey even when non-empty, and an empty column of either kind is dimmed.
            if(data.actionList.size() > 0){
                count1.setTextColor(OrgBranding.getInstance().getBrandingColor());
                item1.setTextColor(getResources().getColor(R.color.mxGrey90));
                info1.setTextColor(getResources().getColor(R.color.mxGrey60));
            }else{
                count1.setTextColor(getResources().getColor(R.color.mxGrey20));
                item1.setTextColor(getResources().getColor(R.color.mxGrey40));
                info1.setTextColor(getResources().getColor(R.color.mxGrey40));
            }

            if(data.pendingList.size() > 0) {
                count2.setTextColor(getResources().getColor(R.color.mxGrey60));
                item2.setTextColor(getResources().getColor(R.color.mxGrey90));
                info2.setTextColor(getResources().getColor(R.color.mxGrey60));
            }else{
                count2.setTextColor(getResources().getColor(R.color.mxGrey20));
                item2.setTextColor(getResources().getColor(R.color.mxGrey40));
                info2.setTextColor(getResources().getColor(R.color.mxGrey40));
            }

        } else {
            actionItemsTitle.setVisibility(View.GONE);
            actionItemsLayout.setVisibility(View.GONE);
        }
    }

    private void showMeetSelectionDialog() {
        // Does nothing when there are no ongoing meets, which also leaves any already-open dialog
        // in place.
        if (ongoingMeets == null || ongoingMeets.isEmpty())
            return;

        String[] array = new String[ongoingMeets.size()];
        for (int i = 0; i < ongoingMeets.size(); i++) {
            array[i] = ongoingMeets.get(i).getName();
        }

        // The selection and the preselected radio item both start at the first meet, so Join
        // without a tap joins ongoingMeets[0].
        selectedMeetIndex = 0;
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.Select_Meeting));
        builder.setSingleChoiceItems(array, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                selectedMeetIndex = which;
            }
        });
        builder.setPositiveButton(getString(R.string.Join), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                meetSelectionDialog.dismiss();
                // The index and the list are both read at click time. Replacing the list through
                // setOngoingMeetData rebuilds this dialog, which keeps the index in range for the
                // new list.
                final UserBinder binder = ongoingMeets.get(selectedMeetIndex);
                // Same precedence as the single-meet banner tap: a host join listener first,
                // otherwise a record-audio permission check followed by joinMeet.
                ActionListener<Meet> listener = ((MEPClientDelegateImpl)MEPClient.getClientDelegate()).getJoinMeetListener();
                if (listener != null) {
                    Log.i(TAG, "Click join button: notify callback");
                    listener.onAction(null, new MeetImpl(binder));
                } else if (mPermissionHelper != null) {
                    mPermissionHelper.checkAndRequestPermissions(getActivity(),
                            PermissionHelper.REQUEST_CODE_RECORD_AUDIO,
                            new PermissionHelper.ResultListener() {
                                @Override
                                public void onAllPermissionsGranted(int requestCode) {

                                    joinMeet(binder);

                                    selectedMeetIndex = 0;
                                }
                            });
                }
            }
        });

        builder.setNegativeButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                meetSelectionDialog.dismiss();
            }
        });
        // Any dialog still showing is dismissed before the field is overwritten, so at most one
        // selection dialog is on screen and the old one is not left unreachable.
        if (meetSelectionDialog != null && meetSelectionDialog.isShowing()) {
            meetSelectionDialog.dismiss();
        }
        meetSelectionDialog = builder.create();
        meetSelectionDialog.show();
    }

    // Hides the process view when a delayed message arrives
    Handler meetMessageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            processLayout.setVisibility(View.GONE);
        }
    };

    /**
     * Returns whether the welcome message should be shown.
     */
    private boolean shouldShowWelcomeMessage() {
        // Reads the flag written by newInstance; missing arguments or a missing key mean false.
        Bundle args = getArguments();
        return args != null && args.getBoolean("show_welcome_msg", false);
    }

    private void startPulseAnimation() {
        // The animator set is built once: the ring behind the call icon grows to 1.55× while
        // fading from opaque to transparent over 1500ms. Later calls only start it again.
        if (pulseAnimator == null) {
            ObjectAnimator animX = ObjectAnimator.ofFloat(callBackground, "scaleX", 1f, 1.55f);
            ObjectAnimator animY = ObjectAnimator.ofFloat(callBackground, "scaleY", 1f, 1.55f);
            ObjectAnimator animAlpha = ObjectAnimator.ofFloat(callBackground, "alpha", 1f, 0);
            pulseAnimator = new AnimatorSet();
            pulseAnimator.play(animX).with(animY).with(animAlpha);
            pulseAnimator.setDuration(1500);


        // On cancel, Android calls onAnimationCancel and then onAnimationEnd. The canceled flag
        // swallows that one end so a stopped pulse does not restart, and clears itself so the next
        // natural end loops again.
        pulseAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator arg0) {
                super.onAnimationCancel(arg0);
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                super.onAnimationEnd(arg0);
                if (canceled) {
                    canceled = false;
                    return;
                }
                // The first run starts without delay. After each natural end it restarts 250ms
                // later, and the delay stays set on the animator, so later starts after a stop
                // also wait 250ms.
                pulseAnimator.setStartDelay(250);
                pulseAnimator.start();
            }

            @Override
            public void onAnimationPause(Animator arg0) {
                super.onAnimationPause(arg0);
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {
                super.onAnimationRepeat(arg0);
            }

            @Override
            public void onAnimationResume(Animator arg0) {
                super.onAnimationResume(arg0);
            }

            @Override
            public void onAnimationStart(Animator arg0) {
                super.onAnimationStart(arg0);
            }

        });
        }
        pulseAnimator.start();
    }

    private void stopPulseAnimation() {
        // Cancelling sets the listener's flag, which prevents the automatic restart; a later
        // startPulseAnimation resumes the loop.
        if (pulseAnimator != null) {
            pulseAnimator.cancel();
        }
    }

    private void startOrJoinCall(UserBinder binder) {
        // While the device is in a system phone call, the microphone is treated as unavailable: an
        // alert is shown and no call is placed.
        if (AndroidUtils.isPhoneInUse(ApplicationDelegate.getContext())) {
            Log.w(TAG, "startOrJoinCall: in system phone call, cannot start/join call");
            MXAlertDialog.showAlert(ApplicationDelegate.getContext(),
                    ApplicationDelegate.getString(R.string.Unable_to_access_microphone), null);
            return;
        }

        mPresenter.joinAudioCall(binder);
    }

    private boolean shouldShowIntroCard() {
        // Reads the flag written by newInstance; missing arguments or a missing key mean false.
        Bundle args = getArguments();
        return args != null && args.getBoolean("show_intro_card", false);
    }

    private void updateIntroCardSubtitle(List<YourTeamData> dataList) {
        // Works only while the intro card is shown. An empty list hides the card for good, since
        // nothing here shows it again.
        if (introCard.getVisibility() != View.VISIBLE) {
            return;
        }
        if (dataList.isEmpty()) {
            introCard.setVisibility(View.GONE);
            return;
        }
        String text;
        int size = dataList.size();
        // One relation names that person, and two name both. Three or more name the first and
        // count the rest from the contact manager's full relation list, not from dataList: with
        // five relations there, the text reads "first and 4 others".
        String firstName = UserNameUtil.getActorFullName(dataList.get(0).getRelation());
        if (size == 1) {
            text = getResources().getString(R.string.x_has_been_added_to_your_team, firstName);
        } else if (size == 2) {
            String secondName = UserNameUtil.getActorFullName(dataList.get(1).getRelation());
            text = getResources().getString(R.string.x_and_x_have_been_added_to_your_team,
                    firstName, secondName);
        } else {
            int relationCount =
                    MEPCoreManager.getInstance().getMEPContactManager().retrieveRelations().size();
            text = getResources().getString(R.string.x_and_n_others_have_been_added_to_your_team,
                    firstName, relationCount - 1);
        }
        introCardSubtitle.setText(text);
    }

    private void joinMeet(UserBinder binder) {
        // If any live meet exists, the same session is brought to full screen from its floating
        // view, while a different session only raises an alert. With no live meet, a UC meet goes
        // through startOrJoinCall and any other meet is joined through the presenter, provided the
        // presenter exists.
        if (LiveMeetManager.isMeetInProgress()) {
            if (LiveMeetManager.isMeetRunning(binder.getSessionKey()))
                MeetFloatingViewMgr.getInstance().switchToFullScreen();
            else
                MEPMeetUtil.showMeetInProgressAlert(true);
        } else {
            if (binder.isUCMeet())
                startOrJoinCall(binder);
            else if (mPresenter != null)
                mPresenter.joinMeet(binder);
        }
    }
}
