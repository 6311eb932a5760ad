/*
 * Shows the user's presence statuses in a list and lets the user pick, delete, add or edit one.
 * Picks and confirmed deletes go straight to the presenter. Add and edit are passed up through
 * EditPresenceListener so the host can push an editor. The presenter is created in the constructor
 * and bound in onViewCreated; after that it pushes data back through showPresenceInfo,
 * updateStatusList and showErrorDialog.
 */
package com.belrazo.mepsdk.profile.presence;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.belrazo.binder.model.entity.Me;
import com.belrazo.binder.model.interactor.MyProfileInteractorImpl;
import com.belrazo.binder.model.interactor.PresenceInteractor;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.base.MXFragment;
import com.belrazo.binder.ui.common.AlertDialogFragment;
import com.belrazo.mepsdk.R;
import com.belrazo.mepsdk.widget.FixedLinearLayoutManager;

public class EditPresenceFragment extends MXFragment implements EditPresenceContract.View {
    /**
     * Built in the constructor for the current user, so it exists before any view does.
     * onDestroyView and onDestroy release it in two stages.
     */
    private final EditPresenceContract.Presenter presenter;
    private final Me currentUser;

    /**
     * Set by the host activity; it may be null, so every use is guarded.
     */
    private EditPresenceListener listener;

    private PresenceStatusAdapter statusAdapter;

    private View disableHintView;

    private final PresenceStatusAdapter.PresenceStatusListener statusListener =
            new PresenceStatusAdapter.PresenceStatusListener() {
                // Deletion is not immediate: a confirmation dialog carries the message, and
                // onClickPositive performs the delete.
                @Override
                public void onMessageDeleted(final PresenceMessage message) {
                    showDeleteConfirm(message);
                }

                @Override
                public void onMessageEdited(final PresenceMessage message) {
                    if (listener != null) {
                        listener.onEditStatus(message);
                    }
                }

                @Override
                public void onStatusSelected(final PresenceMessage message) {
                    presenter.setStatus(message);
                }
            };

    public EditPresenceFragment() {
        currentUser = MyProfileInteractorImpl.getInstance().getCurrentUser();

        presenter = new EditPresencePresenter(currentUser);
        statusAdapter = new PresenceStatusAdapter(statusListener);
    }

    @Override
    public void onClickPositive(final AlertDialogFragment dialog) {
        super.onClickPositive(dialog);
        final String tag = dialog.getTag();
        final Bundle extras = dialog.getArguments();
        if (extras == null) {
            return;
        }
        if ("delete_presence_status".equals(tag)) {
            Bundle bundle = extras.getBundle("entity");
            PresenceMessage message = PresenceMessage.fromBundle(bundle);
            presenter.deleteStatus(message);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mep_fragment_edit_presence, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.cleanup();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.onViewDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The up arrow enabled in onViewCreated arrives as android.R.id.home and is handed to the
        // host as a back request.
        switch (item.getItemId()) {
            case android.R.id.home:
                if (listener != null) {
                    listener.onBackClicked();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The fragment's own toolbar becomes the activity's action bar. The options menu is
        // enabled only when that succeeds, which is what lets the home click above arrive.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        if (activity != null) {
            Toolbar toolbar = view.findViewById(R.id.edit_presence_toolbar);
            activity.setSupportActionBar(toolbar);
            ActionBar actionBar = activity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                setHasOptionsMenu(true);
            }
        }

        RecyclerView statusList = view.findViewById(R.id.edit_presence_status_list);
        statusList.setLayoutManager(new FixedLinearLayoutManager(getContext()));
        statusList.setAdapter(statusAdapter);

        View addButton = view.findViewById(R.id.edit_presence_status_add);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAddStatus();
                }
            }
        });

        disableHintView = view.findViewById(R.id.edit_presence_status_disable_hint);

        // Bound last so any callback from the presenter finds the adapter, list and hint view
        // already wired.
        presenter.onViewCreate(this);
    }

    @Override
    public void showErrorDialog(int errorCode) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        AlertDialogFragment.Builder alertBuilder = new AlertDialogFragment.Builder(activity);
        // Error code 3000 gets the no-connection dialog; any other code gets the generic retry
        // message.
        if (errorCode == 3000) {
            alertBuilder.setTitle(R.string.No_Internet_Connection)
                    .setMessage(R.string.Please_try_again_once_you_have_a_network_connection)
                    .setPositiveButton(R.string.OK, this);
        } else {
            alertBuilder.setTitle(R.string.Something_went_wrong)
                    .setMessage(R.string.We_re_not_sure_what_happened_but_retrying_may_solve_the_issue)
                    .setPositiveButton(R.string.OK, this);
        }
        super.showDialog(alertBuilder.create(), "error");
    }

    @Override
    public void showPresenceInfo(PresenceInteractor.PresenceData presenceData) {
        hideProgress();
        statusAdapter.setPresenceData(presenceData);
        // Visibility follows shouldHideHint; for example, the hint is visible when the data is
        // null.
        disableHintView.setVisibility(shouldHideHint(presenceData) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void updateStatusList() {
        statusAdapter.setMessages(presenter.getStatusList());
    }

    /**
     * Does nothing when detached or given no message. The message is stored as a nested bundle
     * under entity in the dialog extras, and the dialog tag identifies it in onClickPositive.
     */
    private void showDeleteConfirm(final PresenceMessage message) {
        FragmentActivity activity = getActivity();
        if (activity == null || message == null) {
            return;
        }
        AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(activity);
        builder.setTitle(R.string.Delete_Status)
                .setMessage(R.string.You_wont_be_able_to_recover)
                .setPositiveButton(R.string.Delete, this, ApplicationDelegate.getColor(R.color.mxColorDanger))
                .setNegativeButton(R.string.Cancel, this);
        Bundle bundle = new Bundle();
        bundle.putBundle("entity", message.toBundle());
        builder.setExtras(bundle);
        super.showDialog(builder.create(), "delete_presence_status");
    }

    /**
     * Keeps the hint visible for null data and whenever out of office. Otherwise it hides the hint
     * unless the status is 200 (the value createStatusMessage pairs with the Busy title) and not
     * customized. So status 100 hides it, an uncustomized 200 shows it, and a customized 200 hides
     * it.
     */
    private static boolean shouldHideHint(final PresenceInteractor.PresenceData presenceData) {
        if (presenceData == null) {
            return false;
        }
        if (presenceData.isOOO()) {
            return false;
        }
        return presenceData.status != 200 || presenceData.isCustomized;
    }

    void setListener(final EditPresenceListener listener) {
        this.listener = listener;
    }

    /**
     * Implemented by the host activity, which pushes the status editor for add (with a null
     * message) and for edit, and handles back.
     */
    interface EditPresenceListener {
        void onAddStatus();

        void onEditStatus(final PresenceMessage message);

        void onBackClicked();
    }
}
