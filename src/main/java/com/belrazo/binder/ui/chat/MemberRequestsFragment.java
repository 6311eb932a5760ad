/*
 * Shows one line with the conversation's pending invite count, formatted into x_member_requests.
 * The conversation is identified by the binder id in the UserBinderVO argument.
 */
package com.belrazo.binder.ui.chat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.ui.vo.UserBinderVO;
import com.belrazo.common.framework.R;

import org.parceler.Parcels;

/**
 * The member requests of a conversation (argument UserBinderVO) that wait for approval.
 */
public class MemberRequestsFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        UserBinderVO vo = Parcels.unwrap(requireArguments().getParcelable("UserBinderVO"));
        // A BinderObject built here from the id alone, and the count is read from that object.
        BinderObject binder = new BinderObject();
        binder.setObjectId(vo.toUserBinder().getBinderId());
        TextView view = new TextView(inflater.getContext());
        view.setText(getString(R.string.x_member_requests, binder.getPendingInvitesCount()));
        return view;
    }
}
