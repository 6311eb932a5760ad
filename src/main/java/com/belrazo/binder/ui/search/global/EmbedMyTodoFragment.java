package com.belrazo.binder.ui.search.global;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.belrazo.binder.ui.todo.MyTodoFragment;
import com.belrazo.common.framework.R;

public class EmbedMyTodoFragment extends MyTodoFragment {

    private void closeTodoList() {
        getFragmentManager().popBackStack();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_left_text) {
            closeTodoList();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root is stored in mRootView, the field inherited from MyTodoFragment.
        mRootView = inflater.inflate(R.layout.fragment_embed_task_list, container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view,
                              @Nullable Bundle savedInstanceState) {
        view.setBackgroundResource(R.color.middlegray);
        ViewStub stub = (ViewStub) view.findViewById(R.id.stub_actionbar);
        View actionbar = stub.inflate();
        actionbar.findViewById(R.id.btn_left_text).setOnClickListener(this);
        ((TextView)actionbar.findViewById(R.id.tv_title)).setText(R.string.My_To_Dos);
        // The action bar is in place before the base class sets up the rest of the view.
        super.onViewCreated(view, savedInstanceState);
    }
}
