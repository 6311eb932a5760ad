/*
 * Hosts the transaction screens as fragments stacked in one container: the open list first, then
 * the closed list, search, filter and type picker, each added on top by a listener callback.
 * Filter results travel back through newFilterListener to the open or closed list, depending on
 * where the filter was opened. A presenter reports background processing counts, and
 * updateProcessView turns them into a progress bar, or into an error line with a retry button that
 * hides itself after five seconds. After recreation, the restored fragments are found again by
 * type and the listeners are attached again, because they are in-memory objects that the fragment
 * manager does not restore.
 */
package com.belrazo.mepsdk.transaction;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.belrazo.binder.ui.base.MXActivity;
import com.belrazo.mepsdk.R;
import com.belrazo.mepsdk.transaction.filter.TransactionFilterData;
import com.belrazo.mepsdk.transaction.filter.TransactionFilterFragment;
import com.belrazo.mepsdk.transaction.history.TransactionClosedListFragment;
import com.belrazo.mepsdk.transaction.search.TransactionSearchFragment;
import com.belrazo.mepsdk.widget.ProgressLineView;
import com.belrazo.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TransactionListActivity extends MXActivity implements TransactionListActivityContract.View, View.OnClickListener {
    public static final String TAG = TransactionListActivity.class.getName();

    private TransactionListActivityContract.Presenter presenter;

    private TransactionListFragment listFragment;
    private TransactionFilterFragment filterFragment;
    private TransactionClosedListFragment closedListFragment;

    private View processLayout;
    private ImageView errorIcon;
    private TextView retryButton;
    private TextView processInfoText;
    private ProgressLineView progressLine;

    /**
     * Any message hides the progress area; a failure queues message 0 with a delay, and a retry
     * removes it.
     */
    Handler hideHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            processLayout.setVisibility(View.GONE);
        }
    };

    public static Intent getStartIntent(Context context) {
        Intent intent = new Intent(context, TransactionListActivity.class);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or the
        // start fails.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        int fragmentCount = fragments.size();
        // With only the list fragment left, back goes to the list fragment's own handling instead
        // of popping it out of the container.
        if (fragmentCount <= 1) {
            if (listFragment != null) {
                listFragment.onBack();
            }
        } else {
            Fragment currentFragment = fragments.get(fragmentCount - 1);
            // A type picker hands its selection back to the filter fragment before it is popped,
            // under the request code stored in its arguments.
            if (!(currentFragment instanceof TransactionFilterFragment) && currentFragment instanceof TransactionTypeFragment) {
                if (filterFragment != null) {
                    Bundle bundle = currentFragment.getArguments();
                    int requestCode = bundle.getInt("arg_request_code");
                    filterFragment.updateData(requestCode, ((TransactionTypeFragment) currentFragment).getSelectData());
                }
            }
            fragmentManager.popBackStack();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_try_again) {
            if (presenter != null) {
                presenter.retry();
                // Drops a hide queued by an earlier failure, so it cannot hide the area while the
                // retry is running.
                hideHandler.removeMessages(0);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.mep_activity_transaction_list);

        processLayout = findViewById(R.id.layout_process);
        errorIcon = findViewById(R.id.iv_error);
        retryButton = findViewById(R.id.tv_try_again);
        retryButton.setOnClickListener(this);
        processInfoText = findViewById(R.id.tv_process_info);
        progressLine = findViewById(R.id.progressLineView);

        FragmentManager fragmentManager = getSupportFragmentManager();
        // When the open or closed list is back on top, fresh counts are fetched; any other screen
        // hides the progress area by passing zeros.
        fragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                Fragment fragmentById = fragmentManager.findFragmentById(R.id.layout_fragment);
                if (fragmentById instanceof TransactionListFragment || fragmentById instanceof TransactionClosedListFragment) {
                    if (presenter != null)
                        presenter.checkProcessInfo();
                } else {
                    updateProcessView(0, 0, 0);
                }
            }
        });
        // The fragment manager has already restored the fragments, so the fields are rebound by
        // type. The arg_closed argument decides which list the filter results go back to.
        if (savedInstanceState != null) {
            List<Fragment> fragments = fragmentManager.getFragments();
            if (fragments != null) {
                for (Fragment item : fragments) {
                    if (item instanceof TransactionListFragment) {
                        listFragment = (TransactionListFragment) item;
                    } else if (item instanceof TransactionFilterFragment) {
                        filterFragment = (TransactionFilterFragment) item;
                    } else if (item instanceof TransactionClosedListFragment) {
                        closedListFragment = (TransactionClosedListFragment) item;
                    }
                }
            }
            if (closedListFragment != null) {
                closedListFragment.setActionListener(newClosedListListener());
            }
            if (filterFragment != null) {
                Bundle filterArgs = filterFragment.getArguments();
                filterFragment.setActionListener(newFilterListener(filterArgs != null && filterArgs.getBoolean("arg_closed")));
            }
        } else {
            // This local variable shadows the field; the list fragment is added only when the
            // container is empty.
            Fragment listFragment = fragmentManager.findFragmentById(R.id.layout_fragment);
            if (listFragment == null) {
                Bundle args = new Bundle();
                this.listFragment = new TransactionListFragment();
                this.listFragment.setArguments(args);
                getSupportFragmentManager().beginTransaction().add(R.id.layout_fragment, this.listFragment, TransactionListFragment.TAG).addToBackStack(TransactionListFragment.TAG).commit();
            }
        }

        // The list listener is attached on both paths; after a restore it stays unattached if no
        // list fragment was found.
        if (listFragment != null) {
            listFragment.setActionListener(new TransactionListFragment.ActionListener() {
                @Override
                public void resetProcessViewPosition(int y) {
                    updateProcessViewPosition(y);
                }

                @Override
                public void onClosedTransactionClicked() {
                    // Commit is asynchronous, so the listener set after it is still in place
                    // before the fragment is created.
                    closedListFragment = new TransactionClosedListFragment();
                    getSupportFragmentManager().beginTransaction().add(R.id.layout_fragment, closedListFragment, TransactionClosedListFragment.TAG).addToBackStack(TransactionTypeFragment.TAG).commit();
                    closedListFragment.setActionListener(newClosedListListener());
                }

                @Override
                public void onSearchClicked() {
                    TransactionSearchFragment searchFragment = new TransactionSearchFragment();
                    getSupportFragmentManager().beginTransaction().add(R.id.layout_fragment, searchFragment, TransactionSearchFragment.TAG).addToBackStack(TransactionTypeFragment.TAG).commit();
                }

                @Override
                public void onFilterClicked(List<TransactionFilterData> conditions) {
                    filterFragment = new TransactionFilterFragment();
                    getSupportFragmentManager().beginTransaction().add(R.id.layout_fragment, filterFragment, TransactionFilterFragment.TAG).addToBackStack(TransactionFilterFragment.TAG).commit();

                    Bundle args = new Bundle();
                    // The cast needs the runtime list to implement Serializable, as ArrayList
                    // does.
                    args.putSerializable("arg_transaction_filter", (Serializable) conditions);
                    filterFragment.setArguments(args);
                    filterFragment.setActionListener(newFilterListener(false));
                }
            });
        }
        // The presenter is created last: onViewCreate calls back into updateProcessView at once,
        // so the progress views found above must already be set.
        presenter = new TransactionListActivityPresenterImpl();
        presenter.initialize(null);
        presenter.onViewCreate(this);
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.cleanup();
            // Clearing the field makes the retry button and the back stack listener skip the
            // presenter after cleanup.
            presenter = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // The home button still reaches the superclass after the custom back handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void updateProcessView(int total, int success, int error) {
        Log.d(TAG, "updateProcessView " + total + " - " + success + " - " + error);
        // For example, total 10, success 6, error 1 gives 7 handled and a progress of 0.7. Total
        // 10, success 8, error 2 gives 10 handled, so the error line reads 2 out of 10, the retry
        // button shows, and the area hides after 5000 ms. A total of 0, or success equal to total,
        // hides the area.
        if (total > 0) {
            if (total == success) {
                processLayout.setVisibility(View.GONE);
                return;
            }
            processLayout.setVisibility(View.VISIBLE);
            int process = success + error;
            if (process < total) {
                errorIcon.setVisibility(View.GONE);
                retryButton.setVisibility(View.GONE);
                processInfoText.setText(R.string.Processing_transactions);
                progressLine.setProgress(process / (float) total);
            } else {
                if (success == total) {
                    processLayout.setVisibility(View.GONE);
                } else {
                    if (error > 0) {
                        errorIcon.setVisibility(View.VISIBLE);
                        retryButton.setVisibility(View.VISIBLE);
                        processInfoText.setText(getString(R.string.Failed_processing_out_of, error, total));
                        progressLine.setProgress(0);
                        // The hide is queued only on this failure path; if retry is not pressed,
                        // the error line goes away on its own.
                        hideHandler.sendEmptyMessageDelayed(0, 5000);
                    }
                }
            }
        } else {
            processLayout.setVisibility(View.GONE);
        }
    }

    public void updateProcessViewPosition(int fragmentHeight) {
        // A negative translation moves the progress area up by the given height.
        processLayout.setTranslationY(-fragmentHeight);
    }

    /**
     * Screens opened from the closed list carry arg_closed=true, so their searches and filter
     * results target closed transactions.
     */
    private TransactionClosedListFragment.ActionListener newClosedListListener() {
        return new TransactionClosedListFragment.ActionListener() {
            @Override
            public void onSearchClicked() {
                TransactionSearchFragment searchFragment = new TransactionSearchFragment();
                getSupportFragmentManager().beginTransaction().add(R.id.layout_fragment, searchFragment, TransactionSearchFragment.TAG).addToBackStack(TransactionTypeFragment.TAG).commit();

                Bundle args = new Bundle();
                args.putBoolean("arg_closed", true);
                searchFragment.setArguments(args);
            }

            @Override
            public void onFilterClicked(List<TransactionFilterData> conditions) {
                filterFragment = new TransactionFilterFragment();
                getSupportFragmentManager().beginTransaction().add(R.id.layout_fragment, filterFragment, TransactionFilterFragment.TAG).addToBackStack(TransactionFilterFragment.TAG).commit();

                Bundle args = new Bundle();
                args.putBoolean("arg_closed", true);
                args.putSerializable("arg_transaction_filter", (Serializable) conditions);
                filterFragment.setArguments(args);
                filterFragment.setActionListener(newFilterListener(true));
            }
        };
    }

    /**
     * closed is captured when the listener is created and decides which list receives showResult;
     * the list fragments themselves are read from the fields at call time, so fragments rebound
     * after a restore still receive the results.
     */
    private TransactionFilterFragment.ActionListener newFilterListener(final boolean closed) {
        return new TransactionFilterFragment.ActionListener() {
            @Override
            public void onFilterOptionSelect(Bundle args) {
                TransactionTypeFragment fragment = new TransactionTypeFragment();
                getSupportFragmentManager().beginTransaction().add(R.id.layout_fragment, fragment, TransactionTypeFragment.TAG).addToBackStack(TransactionTypeFragment.TAG).commit();
                // This Bundle becomes the type picker's arguments, from which onBackPressed later
                // reads arg_request_code.
                fragment.setArguments(args);
            }

            @Override
            public void showResult(ArrayList<TransactionFilterData> items) {
                if (closed) {
                    if (closedListFragment != null) {
                        closedListFragment.updateConditions(items);
                    }
                } else if (listFragment != null) {
                    listFragment.updateConditions(items);
                }
            }
        };
    }
}
