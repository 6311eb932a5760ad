/*
 * Shows the members of one binder as a plain list of display names and returns the one tapped.
 * mMembers and the adapter's names come from the same loop, so list position i is member i.
 * onMemberSelected is the step a subclass overrides to act on the choice instead of returning it.
 */
package com.belrazo.binder.ui.todo.detail.assignee;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrazo.binder.model.entity.BinderMember;
import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.ui.base.MXListFragment;
import com.belrazo.binder.ui.util.UserNameUtil;
import com.belrazo.binder.ui.vo.BinderMemberVO;

import org.parceler.Parcels;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the members of the binder named by the "binder_id" argument. The picked member goes back
 * to the caller as a BinderMemberVO under "vo" with RESULT_OK.
 */
public class SelectAssigneeFragment extends MXListFragment {
    /**
     * Index i is the member shown in row i of the list adapter.
     */
    protected final List<BinderMember> mMembers = new ArrayList<>();

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        BinderObject binder = new BinderObject();
        binder.setObjectId(getArguments().getString("binder_id"));
        // Cleared first so a recreated view does not append to the members of the previous one.
        mMembers.clear();
        mMembers.addAll(binder.getMembers(true));
        List<String> names = new ArrayList<>();
        for (BinderMember member : mMembers) {
            names.add(UserNameUtil.getDisplayName(member));
        }
        setListAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
    }

    @Override
    public void onListItemClick(@NonNull ListView l, @NonNull View v, int position, long id) {
        onMemberSelected(mMembers.get(position));
    }

    protected void onMemberSelected(BinderMember member) {
        BinderMemberVO vo = new BinderMemberVO();
        vo.copyFrom(member);
        Intent data = new Intent();
        // The VO is wrapped with Parcels so it can travel as an Intent extra; the caller unwraps
        // it from "vo".
        data.putExtra("vo", Parcels.wrap(vo));
        getActivity().setResult(Activity.RESULT_OK, data);
        // Finishing the host activity delivers the result to whoever started it for a result.
        getActivity().finish();
    }
}
