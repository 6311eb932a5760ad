/*
 * Shows the attachments of one transaction in a list under a title bar with a back button. The
 * transaction is read from the fragment arguments and goes to a new presenter in onCreate and to
 * the adapter in onViewCreated. The presenter gets the view only after the RecyclerView and
 * adapter exist, and it pushes lists back through showAttachmentList. Download taps in the adapter
 * are forwarded to the presenter. onDestroyView undoes the observer and context-menu registration
 * made when the view was created.
 */
package com.belrazo.binder.ui.flow.transaction;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrazo.binder.model.entity.BinderTransaction;
import com.belrazo.binder.model.entity.EntityBase;
import com.belrazo.binder.ui.base.MXFragment;
import com.belrazo.binder.ui.base.MvpFragment;
import com.belrazo.binder.ui.base.SimpleBarConfiguration;
import com.belrazo.binder.ui.base.SimpleBarConfigurationFactory;
import com.belrazo.binder.ui.util.UIDevice;
import com.belrazo.binder.ui.util.permission.PermissionHelper;
import com.belrazo.binder.ui.vo.BinderTransactionVO;
import com.belrazo.binder.ui.widget.ActionBarView;
import com.belrazo.common.framework.R;

import java.util.List;

import org.parceler.Parcels;

public class TransactionAttachmentsFragment extends MvpFragment<TransactionAttachmentsPresenterImpl> implements TransactionAttachmentsView, View.OnClickListener, SimpleBarConfigurationFactory {
    public static final String TAG = TransactionAttachmentsFragment.class.getSimpleName();
    private RecyclerView recyclerView;
    private TransactionAttachmentsAdapter adapter;
    private RecyclerView.AdapterDataObserver dataObserver;
    protected final PermissionHelper<MXFragment> mPermissionHelper = PermissionHelper.newInstance(this);

    @Override
    public SimpleBarConfiguration getBarConfiguration(boolean fullscreen) {
        return new SimpleBarConfiguration() {
            @Override
            public void configure(ActionBarView barView) {
                barView.showDefaultBackButton(0);
                barView.hideRightButton();
                barView.setTitle(getString(R.string.Attachments));
            }
        };
    }

    @Override
    public void onClick(View view) {
        // Only the left text button closes the screen; other clicks are ignored.
        if (view.getId() == R.id.btn_left_text) {
            onClose();
        }
    }

    protected void onClose() {
        // Closing pops this fragment from the activity.
        UIDevice.popFragment(getActivity());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created and initialized before any view exists, so it is already
        // registered and has its interactor when onViewCreated attaches the view.
        mPresenter = new TransactionAttachmentsPresenterImpl();
        // getTransaction may return null; the presenter then never fetches, because
        // reloadAttachments checks for a transaction.
        mPresenter.initialize(getTransaction());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_transaction_attachments, container, false);
    }

    @Override
    public void onDestroyView() {
        // The observer is removed before the view goes away; onViewCreated builds a new adapter
        // and observer the next time.
        if (adapter != null) {
            adapter.unregisterAdapterDataObserver(dataObserver);
        }
        unregisterForContextMenu(recyclerView);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.recyclerView);
        registerForContextMenu(recyclerView);

        // A new adapter is built on each view creation. Download taps go to the presenter, which
        // posts them as bus events.
        adapter = new TransactionAttachmentsAdapter(getTransaction(), new TransactionAttachmentsAdapter.OnActionListener() {
            @Override
            public void onDownloadAction(final EntityBase attachment) {
                if (mPresenter != null) {
                    mPresenter.download(attachment);
                }
            }
        });
        // The observer does nothing on change; it is registered and unregistered only in step with
        // the view.
        dataObserver = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {

            }
        };
        adapter.registerAdapterDataObserver(dataObserver);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Attaching the view last means the adapter already exists when the presenter's first list
        // reaches showAttachmentList.
        if (mPresenter != null) {
            mPresenter.onViewCreate(this);
        }
    }

    @Override
    public void showAttachmentList(List<EntityBase> attachmentList) {
        // Before the first view is created the adapter is null and the list is dropped.
        if (adapter != null) {
            adapter.setData(attachmentList);
        }
    }

    private BinderTransaction getTransaction() {
        // Returns null when there are no arguments, when the key is absent, or when unwrapping
        // yields null. Otherwise the parcel is unwrapped into a value object and converted to a
        // BinderTransaction.
        if (getArguments() == null) {
            return null;
        }

        if (getArguments().containsKey("arg_binder_transaction")) {
            Parcelable parcelable = getArguments().getParcelable("arg_binder_transaction");
            BinderTransactionVO vo = Parcels.unwrap(parcelable);
            if (vo != null) {
                return vo.toBinderTransaction();
            }
        }
        return null;
    }


}
