/*
 * Shows an inbox screen with two lists, new clients and pending conversations, each in its own
 * RecyclerView and adapter, plus an empty-state view when neither list shows anything. An
 * InboxEntryPresenter is created in onCreate but gets this view only at the end of onViewCreated,
 * after both adapters exist. A toolbar search sets the searching flag; while it is set, lists
 * pushed by the presenter are dropped and the adapters filter their own data. A resend goes to the
 * presenter directly or through a resend screen started for a result, and the outcome is stored in
 * the pending adapter as a sent state. A local broadcast can close the host activity.
 */
package com.belrazo.mepsdk.inbox;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.entity.UserRelation;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.base.MXFragment;
import com.belrazo.binder.ui.common.BrandingAlertDialog;
import com.belrazo.binder.ui.common.MXStackActivity;
import com.belrazo.binder.ui.util.MXAlertDialog;
import com.belrazo.binder.ui.util.UIDevice;
import com.belrazo.binder.ui.vo.UserBinderVO;
import com.belrazo.core.MEPCoreManager;
import com.belrazo.isdk.util.TextUtils;
import com.belrazo.mepsdk.MEPClient;
import com.belrazo.mepsdk.R;
import com.belrazo.mepsdk.chat.ResendInviteFragment;
import com.belrazo.mepsdk.social.CreateSocialChannelActivity;
import com.belrazo.mepsdk.widget.FixedLinearLayoutManager;
import com.belrazo.mepsdk.widget.MXNoDataView;
import com.belrazo.util.Log;

import java.util.List;

import org.parceler.Parcels;

public class InboxEntryFragment extends MXFragment implements InboxEntryContract.View {
    private String logTag = InboxEntryFragment.class.getSimpleName();
    private InboxEntryPresenter presenter;
    private RecyclerView pendingRecycler;
    private PendingConversationAdapter pendingAdapter;
    private NewClientsAdapter newClientsAdapter;
    private RecyclerView newClientsRecycler;
    private MXNoDataView emptyView;
    private TextView pendingTitle;
    private TextView newClientsTitle;
    private MaterialCardView newClientsCard;
    private Toolbar toolbar;
    /**
     * True while the search action view is expanded. Each presenter push checks it, so a list
     * pushed during a search does not replace the filtered rows.
     */
    private boolean searching;


    @Override
    public void addPendingConversations(List<UserBinder> userBinders) {
        // Null or empty batches are ignored, and so is any batch that arrives while searching. The
        // batch is also lost if the adapter has not been created yet.
        if(userBinders != null && userBinders.size() > 0 && !searching) {
            if (pendingAdapter != null) {
                pendingAdapter.addPendingConversations(userBinders);
            }
        }
    }

    @Override
    public void deletePendingConversations(List<UserBinder> userBinders) {
        // Follows the same rules as addPendingConversations: nothing is removed for an empty
        // batch, during a search, or before the adapter exists.
        if(userBinders != null && userBinders.size() > 0 && !searching) {
            if (pendingAdapter != null) {
                pendingAdapter.deletePendingConversations(userBinders);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 141 is the request code that openResendInvitationView passes when it opens the resend
        // screen, so this handles that screen's result.
        if (requestCode == 141) {
            if (resultCode == Activity.RESULT_OK) {
                // The result must carry the Parceler-wrapped UserBinderVO under the same key that
                // openResendInvitationView used. It is turned back into a UserBinder so the
                // adapter can find the matching row.
                Bundle bundle = data.getExtras();
                Parcelable parcelable = bundle.getParcelable("UserBinderVO");
                UserBinderVO userBinderVO = Parcels.unwrap(parcelable);
                UserBinder userBinder = userBinderVO.toUserBinder();
                if(pendingAdapter != null && userBinder != null){
                    // If the isSuccess extra is missing, it defaults to false and the row is
                    // marked failed (2).
                    boolean isSuccess = data.getBooleanExtra("isSuccess",false);
                    // sent state: 1 sending, 2 failed, 3 succeeded
                    pendingAdapter.setSentState(userBinder,isSuccess? 3 : 2);
                }
            }
        }
    }

    /**
     * Finishes the host activity when a local broadcast with action_close_activity arrives. It is
     * registered in onCreate and unregistered in onDestroy.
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
        // Runs before onCreateView, so the layout is inflated under this theme.
        getActivity().setTheme(R.style.MepMainTheme);
        // Without this, onCreateOptionsMenu is never called and the search action does not appear.
        setHasOptionsMenu(true);
        IntentFilter closeFilter = new IntentFilter("action_close_activity");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(closeReceiver, closeFilter);
        presenter = new InboxEntryPresenter();
        // The presenter is initialized here, but it has no view until presenter.onViewCreate runs
        // at the end of onViewCreated.
        presenter.initialize(null);

    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_search_inbox, menu);
        MenuItem searchItem = menu.findItem(R.id.action_inbox_entry_search);
        SearchView searchView = (SearchView) searchItem.getActionView();
        // The plate lookup can return null, so its background is cleared only when it is found.
        View searchPlate = searchView.findViewById(androidx.appcompat.R.id.search_plate);
        if (searchPlate != null)
            searchPlate.setBackground(null);
        searchView.setQueryHint(getString(R.string.Search));
        // Both expanding and collapsing reset the filter to an empty key. The flag is set first,
        // so the adapters' search and the title checks see the new mode.
        searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem menuItem) {
                searching = true;
                onSearchChanged("");
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem menuItem) {
                searching = false;
                onSearchChanged("");
                return true;
            }
        });
        // Both a submit and each text change rerun the filter. Returning false leaves the
        // SearchView's default handling in place.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                onSearchChanged(s);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                onSearchChanged(s);
                return false;
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_fragment_inbox_entry, container, false);
    }

    @Override
    public void onDestroy() {
        // The receiver is unregistered before the presenter is cleaned up, matching the order in
        // onCreate.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(closeReceiver);
        if(presenter != null) {
            presenter.cleanup();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow is enabled in setupToolbar; here it finishes the host activity instead of
        // navigating up.
        if (item.getItemId() == android.R.id.home) {
            getActivity().finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        toolbar = view.findViewById(R.id.toolbar);
        setupToolbar();
        newClientsTitle = view.findViewById(R.id.new_clients_title);
        pendingTitle = view.findViewById(R.id.pending_conversation_title);
        emptyView = view.findViewById(R.id.empty_layout);
        newClientsCard = view.findViewById(R.id.new_clients_layout);
        newClientsRecycler = view.findViewById(R.id.new_clients_recyclerView);
        newClientsRecycler.setLayoutManager(new FixedLinearLayoutManager(getContext()));
        newClientsAdapter = new NewClientsAdapter();
        newClientsAdapter.setNewClientActionListener(new NewClientActionListener() {
            @Override
            public void onNewClientSelected(UserRelation client) {
                // A client goes to the social-channel creation screen only when the group has a
                // social connector and the client has an email. Otherwise the presenter, if
                // present, creates a mock binder for that client.
                if(MEPCoreManager.getInstance().getGroupManager().getGroupObject().hasSocialConnector() && !TextUtils.isEmpty(client.getEmail())){
                    startActivity(CreateSocialChannelActivity.getStartIntentIsNewClient(InboxEntryFragment.this.getContext(), client, false));
                }else {
                    if (presenter != null)
                        presenter.createMockBinder(client);
                }
            }

            @Override
            public void onCountChanged(int count, boolean hasSet) {
                // When hasSet is true, the empty state is recomputed from both adapters. Outside a
                // search, a count of 0 also recomputes it. In every other case the empty view is
                // hidden; for example, a search with count 0 and hasSet false hides it.
                if (hasSet) {
                    updateEmptyState();
                } else if (!searching && count == 0) {
                    updateEmptyState();
                } else {
                    emptyView.setVisibility(View.GONE);
                }
                newClientsTitle.setText(ApplicationDelegate.getString(R.string.new_clients_x, count));
                // With a count of 0, both the title and the card of this section are hidden.
                setNewClientsVisible(count != 0);
            }
        });
        newClientsRecycler.setAdapter(newClientsAdapter);

        pendingRecycler = view.findViewById(R.id.pending_conversation_recyclerView);
        pendingRecycler.setLayoutManager(new FixedLinearLayoutManager(getContext()));
        pendingAdapter = new PendingConversationAdapter();
        pendingAdapter.setPendingConversationActionListener(new PendingConversationActionListener() {
            @Override
            public void onCountChanged(int count, boolean hasSet) {
                // Uses the same empty-state rules as the new-clients listener. Only the title is
                // toggled, because this section has no card field.
                if (hasSet) {
                    updateEmptyState();
                } else if (!searching && count == 0) {
                    updateEmptyState();
                } else {
                    emptyView.setVisibility(View.GONE);
                }
                pendingTitle.setText(ApplicationDelegate.getString(R.string.Pending_Conversations_x, count));
                setPendingTitleVisible(count != 0);
            }

            @Override
            public void resend(UserBinder binder) {
                // Nothing more happens here when the presenter's notifyResendRelationInvite
                // returns true. Otherwise, or when there is no presenter, resendInvitation marks
                // the row as sending and asks any presenter to resend.
                if(presenter == null || !presenter.notifyResendRelationInvite(binder)) {
                    resendInvitation(binder);
                }
            }
        });
        pendingRecycler.setAdapter(pendingAdapter);
        // Runs last, because the presenter's pushes go straight into the adapters, and
        // showNewClients and showPendingConversations use them without null checks.
        presenter.onViewCreate(this);
    }

    @Override
    public void openChat(String chatBinderID) {
        MEPClient.openChat(chatBinderID, 0L, null);
    }

    @Override
    public void openResendInvitationView(UserBinder userBinder) {
        // The binder is copied into a UserBinderVO and wrapped with Parceler, because the resend
        // screen receives it through a Bundle. onActivityResult reads the same key back.
        Bundle bundle = new Bundle();
        UserBinderVO userBinderVO = new UserBinderVO();
        userBinderVO.copyFrom(userBinder);
        bundle.putParcelable("UserBinderVO", Parcels.wrap(userBinderVO));
        UIDevice.showAdaptiveUIForResult(getActivity(), this, 141,
                MXStackActivity.class, ResendInviteFragment.class.getName(), bundle);
    }

    @Override
    public void showError(int error, UserBinder pendingConversation) {
        showErrorDialog(pendingConversation, error);
    }

    @Override
    public void showError(String message) {
        MXAlertDialog.showAlert(getContext(), message, null);
    }

    @Override
    public void showNewClients(List<UserRelation> clients) {
        // While searching, the whole push is dropped, including the adapter update, so the
        // filtered rows stay in place.
        if(searching){
            return;
        }
        // A null or empty list hides both the title and the card. The adapter still receives the
        // list, including null.
        if (clients == null || clients.size() == 0) {
            if (newClientsTitle != null) {
                newClientsTitle.setVisibility(View.GONE);
            }
            if (newClientsCard != null) {
                newClientsCard.setVisibility(View.GONE);
            }
        } else {
            if(newClientsCard != null){
                newClientsCard.setVisibility(View.VISIBLE);
            }
            if (newClientsTitle != null) {
                newClientsTitle.setVisibility(View.VISIBLE);
                newClientsTitle.setText(ApplicationDelegate.getString(R.string.new_clients_x, clients.size()));
            }
        }
        newClientsAdapter.setNewClients(clients);
    }

    @Override
    public void showPendingConversations(List<UserBinder> pendingConversations) {
        if(searching){
            return;
        }
        // An empty or null list hides only the title. The count shown in the title comes from the
        // list size; for example, 3 binders fill Pending_Conversations_x with 3.
        if (pendingConversations == null || pendingConversations.size() == 0) {
            if (pendingTitle != null) {
                pendingTitle.setVisibility(View.GONE);
            }
        } else {
            if (pendingTitle != null) {
                pendingTitle.setVisibility(View.VISIBLE);
                pendingTitle.setText(ApplicationDelegate.getString(R.string.Pending_Conversations_x, pendingConversations.size()));
            }
        }
        // The adapter receives the list even when it is null or empty, and then every row is
        // redrawn.
        pendingAdapter.setUserBinders(pendingConversations);
        pendingAdapter.notifyDataSetChanged();
    }

    @Override
    public void updateResendResult(UserBinder userBinder,boolean success) {
        if(pendingAdapter != null)
            pendingAdapter.setSentState(userBinder,success? 3 : 2);
    }

    private void setupToolbar() {
        // The host is cast to AppCompatActivity, so a host of any other type fails with a
        // ClassCastException when the view is created.
        if (getActivity() != null) {
            ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    private void onSearchChanged(String key) {
        // An empty key hides both section titles and the new-clients card first. This key comes
        // from expanding, collapsing or clearing the query. Both adapters then filter by the key
        // with the current searching flag.
        if (TextUtils.isEmpty(key)) {
            setNewClientsVisible(false);
            setPendingTitleVisible(false);
        }
        if (newClientsAdapter != null)
            newClientsAdapter.search(key, searching);
        if (pendingAdapter != null)
            pendingAdapter.search(key, searching);
    }

    private void setPendingTitleVisible(boolean visible) {
        if (pendingTitle != null) {
            pendingTitle.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private void setNewClientsVisible(boolean visible) {
        if (newClientsTitle != null) {
            newClientsTitle.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (newClientsCard != null) {
            newClientsCard.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private void updateEmptyState() {
        // Both adapters are used without null checks, so this may run only after onViewCreated has
        // built them.
        List<UserRelation> showClients = newClientsAdapter.getShowClients();
        List<UserBinder> showBinders = pendingAdapter.getShowBinders();
        // The empty view is shown only when both visible lists are null or empty. Its text reads
        // as a message about no pending items outside a search and about no matches during one.
        if ((showClients == null || showClients.size() == 0)
                && (showBinders == null || showBinders.size() == 0)) {
            emptyView.setVisibility(View.VISIBLE);
            if (!searching) {
                emptyView.setTitle(ApplicationDelegate.getString(R.string.No_Pending_Items));
                emptyView.setInfo(ApplicationDelegate.getString(R.string.Assigned_clients_and_pending_conversations_will_appear_here));
            } else {
                emptyView.setTitle(ApplicationDelegate.getString(R.string.No_Matches_Found));
                emptyView.setInfo(ApplicationDelegate.getString(R.string.There_are_no_results_matching_the_name_you_ve_provided));
            }
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    private void resendInvitation(@NonNull UserBinder binder) {
        if(pendingAdapter != null) {
            // State 1 marks the row as sending before the request starts. It stays there until
            // updateResendResult or onActivityResult sets it to 3 or 2.
            pendingAdapter.setSentState(binder, 1);
        }
        if(presenter != null) {
            presenter.resend(binder);
        }
    }

    private void showErrorDialog(UserBinder binder, int error) {
        final UserBinder finalBinder = binder;
        BrandingAlertDialog.Builder builder = new BrandingAlertDialog.Builder(getActivity());
        // 3000: no network connection
        if(error == 3000) {
            builder.setTitle(R.string.No_Internet_Connection)
                    .setMessage(R.string.Please_try_again_once_you_have_a_network_connection);
        }else {
            builder.setTitle(R.string.Something_went_wrong)
                    .setMessage(R.string.We_re_not_sure_what_happened_but_retrying_may_solve_the_issue);
        }
        builder.setNegativeButton(R.string.Dismiss, null)
                .setPositiveButton(R.string.Retry, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Retry calls the presenter directly and does not set the sending state
                        // the way resendInvitation does. The presenter is used here without a null
                        // check.
                        presenter.resend(finalBinder);
                    }
                }).show();
    }

    /**
     * Callbacks from NewClientsAdapter: a tap on a client row, and a change in the visible count
     * with a hasSet flag that makes the fragment recompute its empty state.
     */
    interface NewClientActionListener {
        void onNewClientSelected(UserRelation client);

        void onCountChanged(int count, boolean hasSet);
    }

    /**
     * Callbacks from PendingConversationAdapter: a resend request for a row, and a change in the
     * visible count with the same hasSet meaning as in NewClientActionListener.
     */
    interface PendingConversationActionListener {
        void resend(UserBinder binder);

        void onCountChanged(int count, boolean hasSet);
    }
}
