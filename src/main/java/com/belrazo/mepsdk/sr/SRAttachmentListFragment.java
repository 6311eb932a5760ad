/*
 * Shows a binder's attachments in a list, taking the binder from the "UserBinderVO" argument and
 * leaving loading to SRAttachmentPresenterImpl. onCreate unwraps the argument and initializes the
 * presenter with it. onViewCreated sets up the toolbar and the RecyclerView with its
 * SRListAttachmentAdapter, then hands this fragment to the presenter, which starts the load. The
 * presenter reports results through the View callbacks below, which forward each list change to
 * the adapter.
 */
package com.belrazo.mepsdk.sr;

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
import androidx.recyclerview.widget.RecyclerView;

import com.belrazo.binder.model.entity.BinderFile;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.ui.base.MvpFragment;
import com.belrazo.binder.ui.vo.UserBinderVO;
import com.belrazo.mepsdk.R;
import com.belrazo.mepsdk.widget.FixedLinearLayoutManager;

import java.util.List;

import org.parceler.Parcels;

public class SRAttachmentListFragment
        extends MvpFragment<SRAttachmentListContract.SRAttachmentPresenter>
        implements SRAttachmentListContract.View {
    public static final String TAG = SRAttachmentListFragment.class.getSimpleName();

    private RecyclerView recyclerView;
    private SRListAttachmentAdapter attachmentAdapter;
    private UserBinder binder;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If unwrapping yields null, binder stays null and is still passed to initialize.
        UserBinderVO userBinderVO =
                Parcels.unwrap(getArguments().getParcelable("UserBinderVO"));
        if (userBinderVO != null) {
            binder = userBinderVO.toUserBinder();
        }
        // The presenter is created here, before any view exists, and onViewCreated attaches the
        // view later; initialize has to run first.
        mPresenter = new SRAttachmentPresenterImpl();
        mPresenter.initialize(binder);
    }

    @Nullable
    @Override
    public View onCreateView(
            LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_sr_attachment_list, container, false);
        return mRootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button, shown as a close icon, finishes the whole host activity rather than
        // just this fragment. super still runs afterwards.
        if (item.getItemId() == android.R.id.home) {
            getActivity().finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        // A null activity skips toolbar setup, but the list below is still built.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        if (activity != null) {
            activity.setSupportActionBar(toolbar);
            ActionBar actionBar = activity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeAsUpIndicator(R.drawable.ic_close);
                // Without setHasOptionsMenu the fragment would not receive the home item in
                // onOptionsItemSelected, so it is enabled only when an action bar exists.
                setHasOptionsMenu(true);
            }
        }
        recyclerView = view.findViewById(R.id.sr_attachment);

        FixedLinearLayoutManager layoutManager =
                new FixedLinearLayoutManager(getContext());

        recyclerView.setLayoutManager(layoutManager);
        // The adapter has to exist before the presenter gets this view, because load results can
        // arrive once onViewCreate runs.
        attachmentAdapter = new SRListAttachmentAdapter(getContext());
        recyclerView.setAdapter(attachmentAdapter);
        mPresenter.onViewCreate(this);
    }

    @Override
    public void setAttachments(List<BinderFile> binderFiles) {
        // The null checks drop results that arrive before onViewCreated creates the adapter.
        if (attachmentAdapter != null) {
            attachmentAdapter.setBinderFiles(binderFiles);
        }
    }

    @Override
    public void onAttachmentAdded(List<BinderFile> binderFiles) {
        if (attachmentAdapter != null) {
            attachmentAdapter.addBinderFiles(binderFiles);
        }
    }

    @Override
    public void onAttachmentDelete(List<BinderFile> binderFiles) {
        if (attachmentAdapter != null) {
            attachmentAdapter.deleteBinderFiles(binderFiles);
        }
    }

    @Override
    public void onAttachmentUpdate(List<BinderFile> binderFiles) {
        // The changed files are not used here; the whole list is redrawn from the adapter's
        // current data.
        if (attachmentAdapter != null) {
            attachmentAdapter.notifyDataSetChanged();
        }
    }
}
