package com.belrazo.binder.ui.flow.todo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrazo.binder.model.entity.BinderFile;
import com.belrazo.binder.model.entity.BinderPage;
import com.belrazo.binder.model.entity.BinderReference;
import com.belrazo.binder.model.entity.BinderTodo;
import com.belrazo.binder.model.entity.EntityBase;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.model.interactor.TodoProfileInteractor;
import com.belrazo.binder.model.interactor.TodoProfileInteractorImpl;
import com.belrazo.binder.ui.base.MXFragment;
import com.belrazo.binder.ui.todo.detail.TodoAttachmentAdapter;
import com.belrazo.binder.ui.vo.BinderTodoVO;
import com.belrazo.common.framework.R;

import org.parceler.Parcels;

import java.util.ArrayList;
import java.util.List;

/**
 * The attachments of a to-do being edited ("arg_base_object", a BinderTodoVO). A long press takes
 * an attachment off; nothing is saved here: the target fragment (an OnAttachmentsChangedListener)
 * hears the list and the removals and saves them with the to-do.
 */
public class TodoAttachmentsFragment extends MXFragment implements TodoAttachmentAdapter.OnActionsListener {
    public static final String TAG = "TodoAttachmentsFragment";

    public interface OnAttachmentsChangedListener {
        void onTodoAttachmentsChanged(List<EntityBase> attachments, List<EntityBase> addedAttachments,
                                      List<EntityBase> removedAttachments);
    }

    /**
     * The references currently shown; the adapter is refilled from this list after every change.
     */
    private final List<BinderReference> references = new ArrayList<>();
    /**
     * Kept across reloads so a reference taken off here stays hidden when the subscription
     * delivers again.
     */
    private final List<EntityBase> removed = new ArrayList<>();
    private final List<EntityBase> added = new ArrayList<>();
    private TodoProfileInteractor interactor;
    private TodoAttachmentAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_todo_attachments, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new TodoAttachmentAdapter(this);
        ListView list = (ListView) view.findViewById(R.id.list_todo_attachments);
        list.setAdapter(adapter);
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
                // The adapter's items are expected to be BinderReference objects.
                BinderReference ref = (BinderReference) adapter.getItem(position);
                references.remove(ref);
                removed.add(ref);
                adapter.addAll(references);
                // The listener gets a copy of references but the live added and removed lists, so
                // later removals also appear in the lists it already holds.
                notifyChanged();
                return true;
            }
        });

        // The arguments must hold this key. The interactor is initialised with a BinderTodo that
        // carries only the VO's object id and item id.
        BinderTodoVO vo = Parcels.unwrap(getArguments().getParcelable("arg_base_object"));
        BinderTodo todo = new BinderTodo();
        todo.setObjectId(vo.getObjectId());
        todo.setId(vo.getItemId());
        interactor = new TodoProfileInteractorImpl();
        interactor.init(todo, null);
        interactor.subscribeReferences(new Interactor.Callback<List<BinderReference>>() {
            @Override
            public void onCompleted(List<BinderReference> result) {
                references.clear();
                if (result != null) {
                    references.addAll(result);
                }
                // Removals are re-applied to each delivery: with B taken off and A, B, C
                // delivered, A and C are shown. Matching uses BinderReference.equals.
                references.removeAll(removed);
                adapter.addAll(references);
            }

            // On error, the list already shown is kept.
            @Override
            public void onError(int errorCode, String message) {
            }
        });
    }

    private void notifyChanged() {
        // The target fragment is set by whoever pushes this screen; without one, changes are kept
        // here and reported to no one.
        if (getTargetFragment() instanceof OnAttachmentsChangedListener) {
            ((OnAttachmentsChangedListener) getTargetFragment()).onTodoAttachmentsChanged(
                    new ArrayList<EntityBase>(references), added, removed);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Checked because onDestroy can run for a fragment whose view was never created.
        if (interactor != null) {
            interactor.cleanup();
            interactor = null;
        }
    }

    @Override
    public boolean isCompleted() {
        return false;
    }

    /**
     * Add-file and item clicks from the adapter are not handled on this screen.
     */
    @Override
    public void onAddFileClick(View v) {
    }

    @Override
    public void onItemClicked(BinderPage page) {
    }

    @Override
    public void onItemClicked(BinderFile file) {
    }
}
