package com.belrazo.binder.ui.todo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.belrazo.binder.model.entity.AbsTodo;
import com.belrazo.binder.model.entity.BinderMember;
import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.BinderTodo;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.interactor.BinderTodoListInteractor;
import com.belrazo.binder.model.interactor.BinderTodoListInteractorImpl;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.model.interactor.UserBindersInteractor;
import com.belrazo.binder.model.interactor.UserBindersInteractorImpl;
import com.belrazo.binder.ui.base.MXFragment;
import com.belrazo.binder.ui.common.Navigator;
import com.belrazo.binder.ui.todo.detail.TodoDetailFragment;
import com.belrazo.binder.ui.util.UIDevice;
import com.belrazo.common.framework.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The open todos of all the user's binders that are assigned to the user. A click opens the
 * todo's details.
 */
public class MyTodoFragment extends MXFragment implements View.OnClickListener {
    protected View mRootView;
    private ArrayAdapter<String> mAdapter;
    private final List<BinderTodo> mTodos = new ArrayList<>();
    private UserBindersInteractor mBindersInteractor;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_my_todo_list, container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ListView listView = (ListView) view.findViewById(R.id.lv_my_todos);
        mTodos.clear();
        mAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // position indexes mTodos directly, which relies on loadTodos filling both lists
                // together.
                openTodo(mTodos.get(position));
            }
        });
        // Kept in a field so onDestroyView can clean it up; the per-binder interactors clean
        // themselves up in their callbacks.
        mBindersInteractor = new UserBindersInteractorImpl();
        // On error nothing is shown and the list simply stays empty.
        mBindersInteractor.retrieveBinders(false, new Interactor.Callback<Collection<UserBinder>>() {
            @Override
            public void onCompleted(Collection<UserBinder> binders) {
                for (UserBinder binder : binders) {
                    loadTodos(binder.getBinderId());
                }
            }

            @Override
            public void onError(int errorCode, String message) {
            }
        });
    }

    private void loadTodos(String binderId) {
        BinderObject binderObject = new BinderObject();
        binderObject.setObjectId(binderId);
        // One interactor per binder, released in either callback once its single reply is in.
        final BinderTodoListInteractor interactor = new BinderTodoListInteractorImpl();
        interactor.init(binderObject, null);
        interactor.retrieveOpenedTodoList(new Interactor.Callback<List<AbsTodo>>() {
            @Override
            public void onCompleted(List<AbsTodo> todos) {
                interactor.cleanup();
                for (AbsTodo absTodo : todos) {
                    if (absTodo instanceof BinderTodo) {
                        BinderMember assignee = ((BinderTodo) absTodo).getAssignee();
                        if (assignee != null && assignee.isMyself()) {
                            mTodos.add((BinderTodo) absTodo);
                            // A reply that arrives after onDestroyView finds mAdapter null and
                            // adds no row.
                            if (mAdapter != null) {
                                mAdapter.add(((BinderTodo) absTodo).getName());
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                interactor.cleanup();
            }
        });
    }

    /**
     * Passes the three ids the detail screen reads. showAdaptiveUI gets the host class from
     * Navigator.getActivity(8) and the detail fragment's class name.
     */
    private void openTodo(BinderTodo todo) {
        Bundle args = new Bundle();
        args.putString("todo_id", todo.getId());
        args.putString("todo_object_id", todo.getObjectId());
        args.putString("binder_id", todo.getBinderId());
        UIDevice.showAdaptiveUI(getActivity(), Navigator.getActivity(8), TodoDetailFragment.class.getName(), args);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onDestroyView() {
        // The field is nulled after cleanup, so a second destroy does not clean it twice.
        if (mBindersInteractor != null) {
            mBindersInteractor.cleanup();
            mBindersInteractor = null;
        }
        mAdapter = null;
        super.onDestroyView();
    }
}
