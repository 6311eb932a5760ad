/*
 * Screen that lets the user pick a binder. onCreate makes the presenter and initializes it with
 * the fragment's arguments. onViewCreated builds the list, attaches the presenter and asks it for
 * binders, and the reply is filtered and sorted into the adapter. A tap closes the adaptive UI and
 * passes the binder and the arguments to the presenter. Subclasses can change the accessory per
 * row and the handling of a pick.
 */
package com.belrazo.binder.ui.chooser.binder;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;

import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.ui.base.MvpFragment;
import com.belrazo.binder.ui.util.UIDevice;
import com.belrazo.binder.ui.vo.UserBinderVO;
import com.belrazo.common.framework.R;

import org.parceler.Parcels;

import java.util.List;

/**
 * Lists the binders the user may write to and hands the picked one on (arguments: action_id,
 * show_current_binder, UserBinderVO of the current binder).
 */
public class SelectBinderFragment extends MvpFragment<SelectBinderPresenter> {
    private BindersAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Made in onCreate, so the presenter exists before onViewCreated uses it.
        mPresenter = new SelectBinderPresenterImpl();
        mPresenter.initialize(getArguments());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_select_binder, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binds each row as the base adapter does, then sets the accessory from
        // isCellAccessoryVisible.
        adapter = new BindersAdapter(getContext()) {
            @Override
            protected void bindView(View row, Context context, int position) {
                super.bindView(row, context, position);
                ((ViewHolder) row.getTag()).accessory.setVisibility(isCellAccessoryVisible(getItem(position)) ? View.VISIBLE : View.GONE);
            }
        };
        // Missing arguments become an empty bundle, so the lookups below fall back to their
        // defaults.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        final String currentBinderId = currentBinderId(args);
        adapter.setCurrentBinderId(currentBinderId);
        final boolean showCurrent = args.getBoolean("show_current_binder", false);
        ListView listView = view.findViewById(R.id.lv_binders);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, v, position, id) -> onBoardSelected(adapter.getItem(position)));
        mPresenter.onViewCreate(this);
        mPresenter.retrieveBinders(new Interactor.Callback<List<UserBinder>>() {
            @Override
            public void onCompleted(List<UserBinder> binders) {
                // Read-only binders are removed before filtering, so they never reach the list.
                SelectBinderPresenterImpl.removeReadOnlyBinders(binders);
                adapter.clear();
                for (UserBinder binder : binders) {
                    // For example, with current binder B2 and binders [B1, B2, B3], the list shows
                    // B1 and B3. It shows all three when show_current_binder is true or there is
                    // no current binder.
                    if (showCurrent || currentBinderId == null || !currentBinderId.equals(binder.getBinderId())) {
                        adapter.add(binder);
                    }
                }
                // Sorted once, after all rows are added.
                adapter.sort();
            }

            // On error the list stays as it was, which is empty on the first load.
            @Override
            public void onError(int errorCode, String message) {
            }
        });
    }

    private static String currentBinderId(Bundle args) {
        // Checked first, so a missing argument gives null instead of unwrapping nothing.
        if (args.getParcelable("UserBinderVO") == null) {
            return null;
        }
        UserBinderVO vo = Parcels.unwrap(args.getParcelable("UserBinderVO"));
        return vo.toUserBinder().getBinderId();
    }

    protected void onBoardSelected(UserBinder binder) {
        // The adaptive UI is closed before the presenter acts on the pick.
        UIDevice.destroyAdaptiveUI(getActivity());
        if (mPresenter != null) {
            mPresenter.onBoardSelected(binder, getArguments());
        }
    }

    protected boolean isCellAccessoryVisible(UserBinder binder) {
        // Every row shows the accessory unless a subclass overrides this.
        return true;
    }
}
