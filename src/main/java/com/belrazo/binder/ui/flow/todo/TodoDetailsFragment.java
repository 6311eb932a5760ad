package com.belrazo.binder.ui.flow.todo;

import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.belrazo.binder.model.entity.BinderTodo;
import com.belrazo.binder.ui.base.SimpleBarConfiguration;
import com.belrazo.binder.ui.flow.AbsFlowDetailsFragment;
import com.belrazo.binder.ui.flow.AbsFlowDetailsPresenter;
import com.belrazo.binder.ui.flow.FlowChecklistFragment;
import com.belrazo.binder.ui.flow.FlowDetailsView;
import com.belrazo.binder.ui.util.UIDevice;
import com.belrazo.binder.ui.vo.BinderFlowVO;
import com.belrazo.binder.ui.vo.BinderTodoVO;
import com.belrazo.binder.ui.widget.ActionBarView;
import com.belrazo.common.framework.R;

import org.parceler.Parcels;

/**
 * Details of a to-do flow: the to-do's fields in the header (TodoFlowViewHolder), then the flow's
 * comments. It is found by its simple class name as fragment tag. Edit opens the to-do's editor,
 * the checklist row the flow's checklist; both take this screen as target.
 */
public class TodoDetailsFragment extends AbsFlowDetailsFragment<AbsFlowDetailsPresenter<FlowDetailsView, BinderTodo>,
        BinderTodo, TodoFlowViewHolder> {

    @Override
    protected TodoFlowViewHolder createHeaderViewHolder() {
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_todo_flow_details, null, false);
        // The checklist row sends its clicks to onClick below.
        headerView.findViewById(R.id.tv_flow_checklist).setOnClickListener(this);
        return new TodoFlowViewHolder(getActivity(), headerView, this);
    }

    @Override
    protected AbsFlowDetailsPresenter<FlowDetailsView, BinderTodo> getPresenter() {
        // An anonymous subclass with no overrides, so the base presenter is used as it is.
        return new AbsFlowDetailsPresenter<FlowDetailsView, BinderTodo>() {
        };
    }

    @Override
    public SimpleBarConfiguration getBarConfiguration(boolean isLargeScreen) {
        final SimpleBarConfiguration base = super.getBarConfiguration(isLargeScreen);
        return new SimpleBarConfiguration() {
            @Override
            public void configure(ActionBarView actionBar) {
                // The base configuration is applied first, and Edit is added on top of it.
                base.configure(actionBar);
                actionBar.showRightButtonAsNormal(R.string.Edit);
            }
        };
    }

    @Override
    public void onClick(View v) {
        // Edit does nothing until the to-do has loaded into mBaseObject.
        if (v.getId() == R.id.btn_right_text && mBaseObject != null) {
            Bundle args = new Bundle();
            BinderTodoVO todoVO = new BinderTodoVO();
            // The to-do is copied into a VO so it can travel in the Bundle as a Parcel.
            todoVO.copyFrom(mBaseObject);
            args.putParcelable("arg_base_object", Parcels.wrap(todoVO));
            args.putInt("arg_base_object_type", 40);
            push(new TodoFlowEditorFragment(), args, TodoFlowEditorFragment.TAG);
        } else if (v.getId() == R.id.tv_flow_checklist && mFlow != null) {
            Bundle args = new Bundle();
            BinderFlowVO flowVO = new BinderFlowVO();
            flowVO.copyFrom(mFlow);
            args.putParcelable("BinderFlowVO", Parcels.wrap(flowVO));
            // Whether the checklist screen allows edits follows canWrite().
            args.putBoolean("editable", canWrite());
            push(new FlowChecklistFragment(), args, FlowChecklistFragment.TAG);
        } else {
            super.onClick(v);
        }
    }

    private void push(Fragment fragment, Bundle args, String tag) {
        // The target is set before pushing so the new screen can reach this one through
        // getTargetFragment.
        fragment.setTargetFragment(this, 0);
        UIDevice.pushFragment(getActivity(), fragment, args, true, tag);
    }

    @Override
    protected void onCreateBaseObjectContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    }
}
