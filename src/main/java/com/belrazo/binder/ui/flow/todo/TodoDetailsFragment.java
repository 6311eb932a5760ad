package com.belrazo.binder.ui.flow.todo;

import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;

import com.belrazo.binder.model.entity.BinderTodo;
import com.belrazo.binder.ui.flow.AbsFlowDetailsFragment;
import com.belrazo.binder.ui.flow.AbsFlowDetailsPresenter;
import com.belrazo.binder.ui.flow.FlowDetailsView;
import com.belrazo.common.framework.R;

/**
 * Details of a to-do flow: the to-do's fields in the header (TodoFlowViewHolder), then the flow's
 * comments. It is found by its simple class name as fragment tag.
 */
public class TodoDetailsFragment extends AbsFlowDetailsFragment<AbsFlowDetailsPresenter<FlowDetailsView, BinderTodo>,
        BinderTodo, TodoFlowViewHolder> {

    @Override
    protected TodoFlowViewHolder createHeaderViewHolder() {
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_todo_flow_details, null, false);
        return new TodoFlowViewHolder(getActivity(), headerView, this);
    }

    @Override
    protected AbsFlowDetailsPresenter<FlowDetailsView, BinderTodo> getPresenter() {
        return new AbsFlowDetailsPresenter<FlowDetailsView, BinderTodo>() {
        };
    }

    @Override
    protected void onCreateBaseObjectContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    }
}
