package com.belrazo.binder.ui.todo.detail.description;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.model.interactor.TodoProfileInteractor;
import com.belrazo.binder.model.interactor.TodoProfileInteractorImpl;
import com.belrazo.binder.ui.base.MvpPresenter;
import com.belrazo.binder.ui.todo.detail.TodoDetailSubFragment;
import com.belrazo.binder.ui.util.MXAlertDialog;
import com.belrazo.binder.ui.util.UIDevice;
import com.belrazo.common.framework.R;

/**
 * Edits the description (note) of the todo named by the arguments; Done saves it and closes.
 */
public class TodoDescriptionEditFragment extends TodoDetailSubFragment<MvpPresenter> {
    private EditText mNoteEdit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        mNoteEdit = new EditText(getContext());
        // Reads mBinderTodo, so it must already be set when the view is created.
        mNoteEdit.setText(mBinderTodo.getNote());
        // A user without write access sees the note but cannot change the text.
        mNoteEdit.setEnabled(mCanWrite);
        root.addView(mNoteEdit);
        Button done = new Button(getContext());
        done.setText(R.string.Done);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveNote();
            }
        });
        root.addView(done);
        return root;
    }

    private void saveNote() {
        // A new interactor for each save, released in both callbacks after its reply.
        final TodoProfileInteractor interactor = new TodoProfileInteractorImpl();
        interactor.init(mBinderTodo, null);
        showProgress();
        // The text is sent as typed, so an empty field saves an empty note.
        interactor.updateNote(mNoteEdit.getText().toString(), new Interactor.Callback<Void>() {
            @Override
            public void onCompleted(Void result) {
                hideProgress();
                interactor.cleanup();
                UIDevice.destroyAdaptiveUI(getActivity());
            }

            @Override
            public void onError(int errorCode, String message) {
                hideProgress();
                interactor.cleanup();
                MXAlertDialog.showAlert(getActivity(), message, null);
            }
        });
    }
}
