/*
 * Shows one step group of a transaction: a step badge, name, counts, a progress or status label,
 * and the list of its steps. from() builds the arguments, and onCreate turns them back into a
 * transaction and a GroupStepsPresenter. onViewCreated binds every view and then hands the
 * fragment to the presenter, which drives the screen through the show methods. Each progress
 * method sets which of the progress bar, the empty progress bar and the status group is visible,
 * so the last call decides the layout. onDestroyView tells the presenter the view is gone.
 */
package com.belrazo.binder.ui.flow.transaction.detail;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrazo.binder.model.entity.BinderTransaction;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.base.MXFragment;
import com.belrazo.binder.ui.widget.MXGroupStepsProgressView;
import com.belrazo.common.framework.R;

import java.util.Collection;

public class GroupStepsDetailFragment extends MXFragment implements GroupStepsDetailContract.View {

    private TextView badgeView;

    private TextView titleView;

    private TextView subtitleView;

    /**
     * Created in onCreate only when arguments exist, yet onViewCreated and onDestroyView use it
     * without a check, so the fragment needs the bundle from from().
     */
    private GroupStepsDetailContract.Presenter presenter;

    private MXGroupStepsProgressView progressView;

    private MXGroupStepsProgressView emptyProgressView;

    private View statusGroupView;

    private TextView statusView;

    private TextView yourStepView;

    /**
     * Created in onCreate so it survives view recreation; each onViewCreated attaches it to the
     * new RecyclerView.
     */
    private GroupStepsAdapter adapter;

    /**
     * Creates the arguments bundle for this fragment.
     *
     * @param baseObject      The transaction.
     * @param stepNumber      The number of the step being opened
     * @param currentStepFlow The number of the current step
     * @return The arguments bundle
     */
    public static Bundle from(@NonNull BinderTransaction baseObject, int stepNumber, int currentStepFlow) {
        Bundle args = new Bundle();
        // Only ids go into the bundle; onCreate rebuilds the transaction from them with
        // fromBinder.
        args.putString("object_id", baseObject.getObjectId());
        args.putString("item_id", baseObject.getId());
        args.putInt("order_number", stepNumber);
        args.putInt("current_order_number", currentStepFlow);
        return args;
    }

    @Override
    public void close() {
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            // Finishes the whole host activity, not just this fragment.
            activity.finish();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Missing keys fall back to empty ids and an order number of -1.
            BinderTransaction baseObject = BinderTransaction.fromBinder(args.getString("object_id", ""), args.getString("item_id", ""));
            int stepNumber = args.getInt("order_number", -1);
            int currentStepNumber = args.getInt("current_order_number", -1);
            presenter = new GroupStepsPresenter(baseObject, stepNumber, currentStepNumber);
        }
        adapter = new GroupStepsAdapter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mep_fragment_transaction_group_steps, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with onViewCreate, so the presenter stops calling the show methods on a view that
        // no longer exists.
        presenter.onViewDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the up button is handled here, and it behaves like a back press.
        if (android.R.id.home == item.getItemId()) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.onBackPressed();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast requires an AppCompatActivity host.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        ActionBar actionBar;
        if (activity != null) {
            activity.setSupportActionBar((Toolbar) view.findViewById(R.id.trans_group_step_toolbar));
            actionBar = activity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                // The toolbar title is hidden because the badge and title views show it;
                // setHasOptionsMenu is what routes the up button to onOptionsItemSelected.
                actionBar.setDisplayShowTitleEnabled(false);
                setHasOptionsMenu(true);
            }
        }

        badgeView = view.findViewById(R.id.trans_group_step_badge);
        titleView = view.findViewById(R.id.trans_group_step_title);
        subtitleView = view.findViewById(R.id.trans_group_step_subtitle);
        progressView = view.findViewById(R.id.trans_group_step_progress);
        statusGroupView = view.findViewById(R.id.trans_group_step_status_group);
        emptyProgressView = view.findViewById(R.id.trans_group_step_progress_empty);
        statusView = view.findViewById(R.id.trans_group_step_status);
        yourStepView = view.findViewById(R.id.trans_group_step_yours);

        // Text and colors are set once here; the show methods only toggle its visibility.
        showYourStepLabel();

        RecyclerView recyclerView = view.findViewById(R.id.trans_group_step_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        // Called last, so any show call made during onViewCreate finds every view and the adapter
        // already bound.
        presenter.onViewCreate(this);
    }

    private void showStatusLabel(@StringRes int label, @ColorRes int color) {
        statusView.setVisibility(View.VISIBLE);
        statusView.setText(label);
        int colorValue = ApplicationDelegate.getColor(color);
        statusView.setTextColor(colorValue);
        // The background must be a GradientDrawable; filling it with the label color at alpha 25
        // of 255 gives a faint tint behind full-strength text.
        GradientDrawable background = (GradientDrawable) statusView.getBackground();
        background.setColor(colorValue);
        background.setAlpha(25);
    }

    private void showYourStepLabel() {
        // Same tint scheme as the status label, always in dark yellow.
        int color = ApplicationDelegate.getColor(R.color.mxDarkYellow);
        yourStepView.setText(R.string.YOUR_STEP);
        yourStepView.setTextColor(color);
        GradientDrawable background = (GradientDrawable) yourStepView.getBackground();
        background.setColor(color);
        background.setAlpha(25);
    }

    @Override
    public void showCanceledLabel(boolean yourStep) {
        // Canceled and declined hide both progress bars and show only the status group with its
        // label.
        progressView.setVisibility(View.GONE);
        statusGroupView.setVisibility(View.VISIBLE);
        emptyProgressView.setVisibility(View.GONE);
        showStatusLabel(R.string.CANCELED, R.color.mxGrey40);
        yourStepView.setVisibility(yourStep ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showIndexAndName(int number, String name, int required, int all) {
        badgeView.setText(ApplicationDelegate.getString(R.string.STEP_X, number));
        titleView.setText(name);
        // The string takes the total first and the required count second.
        subtitleView.setText(ApplicationDelegate.getString(R.string.x_Total_x_Required, all, required));
    }

    @Override
    public void showDeclinedLabel(boolean yourStep) {
        progressView.setVisibility(View.GONE);
        statusGroupView.setVisibility(View.VISIBLE);
        emptyProgressView.setVisibility(View.GONE);
        showStatusLabel(R.string.DECLINED, R.color.mxRed);
        yourStepView.setVisibility(yourStep ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showFinishedProgress(int progress, boolean yourStep) {
        progressView.setVisibility(View.GONE);
        statusGroupView.setVisibility(View.VISIBLE);
        emptyProgressView.setVisibility(View.VISIBLE);
        // Passing the same value twice draws a full bar; for example, 4 gives 4 of 4.
        emptyProgressView.setProgress(progress, progress);
        emptyProgressView.setState(100);
        yourStepView.setVisibility(yourStep ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showNotStartedProgress(int total, boolean yourStep) {
        progressView.setVisibility(View.GONE);
        statusGroupView.setVisibility(View.VISIBLE);
        emptyProgressView.setVisibility(View.VISIBLE);
        // Shows 0 of total and hides the status label, leaving only the bar and possibly the
        // your-step label.
        emptyProgressView.setProgress(0, total);
        emptyProgressView.setState(300);
        statusView.setVisibility(View.GONE);
        yourStepView.setVisibility(yourStep ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showStartedProgress(int completed, int all) {
        // While in progress, the whole status group and the your-step label are hidden in favor of
        // the main progress bar.
        statusGroupView.setVisibility(View.GONE);
        yourStepView.setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);
        progressView.setProgress(completed, all);
        progressView.setState(200);
    }

    @Override
    public void showSteps(Collection<BinderTransaction.Step> list) {
        // Hands the step list to the adapter.
        adapter.setSteps(list);
    }

}
