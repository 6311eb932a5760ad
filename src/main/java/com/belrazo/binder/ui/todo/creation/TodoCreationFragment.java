/*
 * Shows the to-do creation bar for one binder: an add label that opens AddTodoFragment, and a sort
 * label whose click listener is supplied by the caller. onCreate reads the binder from the
 * arguments and initializes a presenter, and onViewCreated attaches the presenter once the widgets
 * exist. The presenter reports write permission back through updateViews, which shows or hides the
 * add label. Between onCreate and onDestroy the fragment listens on the default EventBus, and a
 * SwitchBinderEvent replaces the presenter and the binder stored in the arguments.
 */
package com.belrazo.binder.ui.todo.creation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.ui.base.MvpFragment;
import com.belrazo.binder.ui.common.MXStackActivity;
import com.belrazo.binder.ui.eventbus.SwitchBinderEvent;
import com.belrazo.binder.ui.util.UIDevice;
import com.belrazo.binder.ui.vo.UserBinderVO;
import com.belrazo.common.framework.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.parceler.Parcels;

public class TodoCreationFragment extends MvpFragment<TodoCreationPresenter> implements TodoCreationView {
    public static final String TAG = "TodoCreationFragment";
    private UserBinder binder;
    private TextView addTodoView, sortView;

    /**
     * Read only in onViewCreated, so setIvSortOnClickListener has to be called before the view is
     * created to take effect.
     */
    private View.OnClickListener sortClickListener;

    private void switchBinder(UserBinder binder) {
        // The old presenter is detached from the view before cleanup, so it stops updating this
        // fragment before its interactors are released.
        if (mPresenter != null) {
            mPresenter.onViewDestroy();
            mPresenter.cleanup();
            mPresenter = null;
        }
        this.binder = binder;
        if (getArguments() != null) {
            // Rewrites the arguments so that later add-to-do launches, which copy these arguments,
            // carry the new binder.
            getArguments().putParcelable("UserBinderVO", Parcels.wrap(UserBinderVO.fromUserBinder(binder)));
        }
        mPresenter = new TodoCreationPresenterImpl();
        mPresenter.initialize(this.binder);
        mPresenter.onViewCreate(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment requires arguments that hold a wrapped UserBinderVO under this key.
        binder = ((UserBinderVO) Parcels.unwrap(getArguments().getParcelable("UserBinderVO"))).toUserBinder();
        mPresenter = new TodoCreationPresenterImpl();
        mPresenter.initialize(this.binder);
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_todo_creation, container, false);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRootView = (ViewGroup) view.findViewById(R.id.layout_todo_creation_root);
        sortView = (TextView) view.findViewById(R.id.tv_sort_by);
        addTodoView = (TextView) view.findViewById(R.id.tv_add_todo);
        addTodoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle args = new Bundle();
                // The add screen receives a copy of these arguments, including the current binder.
                args.putAll(getArguments());
                UIDevice.showAdaptiveUI(getActivity(), MXStackActivity.class, AddTodoFragment.class.getName(), args, AddTodoFragment.TAG);
            }
        });
        sortView.setOnClickListener(sortClickListener);
        mPresenter.onViewCreate(this);
    }

    @Subscribe
    public void processEvents(SwitchBinderEvent event) {
        switchBinder(event.getBinder());
    }

    public void setIvSortOnClickListener(View.OnClickListener listener) {
        sortClickListener = listener;
    }

    @Override
    public void updateViews() {
        // Write permission is treated as false while there is no presenter.
        boolean canWrite = (mPresenter != null && mPresenter.canWrite());
        addTodoView.setVisibility(canWrite ? View.VISIBLE : View.GONE);

    }

    @Override
    public void updateViewsAfterRoleChange() {
        updateViews();
    }
}
