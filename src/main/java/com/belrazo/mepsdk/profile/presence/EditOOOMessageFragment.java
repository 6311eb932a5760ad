/*
 * Creates a new out-of-office message or edits an existing one, each with a title and a body.
 * newInstance stores an existing message in the arguments, and onCreate reads it back and builds
 * the presenter from it. onViewCreated fills the fields and enables save only while both hold
 * non-blank text and the message is new or has no index. Save hands the trimmed texts to the
 * presenter, while back and close go to the ActionListener.
 */
package com.belrazo.mepsdk.profile.presence;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrazo.binder.ui.base.MXFragment;
import com.belrazo.mepsdk.R;

public class EditOOOMessageFragment extends MXFragment
        implements EditMessageContract.View, View.OnClickListener {
    private EditText titleEdit;
    private EditText contentEdit;
    private EditMessageContract.Presenter presenter;
    private ImageButton leftButton;
    private TextView titleText;
    private ImageButton rightButton;
    private LinearLayout titleGroup;
    private LinearLayout contentGroup;
    private PresenceMessage message;

    public interface ActionListener {
        void onBackClicked();
    }

    private ActionListener actionListener;

    public EditOOOMessageFragment() {}

    @Override
    public void close() {
        if (actionListener != null) {
            actionListener.onBackClicked();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_left_custom) {
            if (actionListener != null) {
                actionListener.onBackClicked();
            }
        } else if (id == R.id.btn_right_custom) {
            // Both texts are trimmed, so surrounding whitespace is dropped before the presenter
            // sees them; 400 is passed as is.
            presenter.save(
                    400,
                    titleEdit.getText().toString().trim(),
                    contentEdit.getText().toString().trim());
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments exist only when newInstance got a message; a null message selects the New
        // Message title and empty fields further on.
        Bundle args = getArguments();
        message = PresenceMessage.fromBundle(args);
        presenter = new EditMessagePresenter(message);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_editor_toolbar, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mep_fragment_edit_ooo_message, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.cleanup();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.onViewDestroy();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        leftButton = view.findViewById(R.id.btn_left_custom);
        leftButton.setOnClickListener(this);
        titleText = view.findViewById(R.id.tv_title_custom);
        titleText.setText(message != null ? R.string.Edit_Message : R.string.New_Message);
        rightButton = view.findViewById(R.id.btn_right_custom);
        rightButton.setOnClickListener(this);

        titleEdit = view.findViewById(R.id.edit_ooo_msg_title);
        contentEdit = view.findViewById(R.id.edit_ooo_msg_content);
        titleGroup = view.findViewById(R.id.edit_ooo_msg_title_group);
        contentGroup = view.findViewById(R.id.edit_ooo_msg_content_group);
        titleEdit.addTextChangedListener(
                new TextWatcher() {
                    @Override
                    public void beforeTextChanged(
                            CharSequence s, int start, int count, int after) {}

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        CharSequence content = contentEdit.getText().toString();
                        // Save is enabled only if both fields have non-blank text and the message
                        // is new or has no index; a title made only of spaces keeps it off.
                        if (isNotBlank(s) && isNotBlank(content)) {
                            rightButton.setEnabled(message == null || !message.hasIndex());
                        } else {
                            rightButton.setEnabled(false);
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {}
                });
        contentEdit.addTextChangedListener(
                new TextWatcher() {
                    @Override
                    public void beforeTextChanged(
                            CharSequence s, int start, int count, int after) {}

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        CharSequence title = titleEdit.getText().toString();
                        if (isNotBlank(s) && isNotBlank(title)) {
                            rightButton.setEnabled(message == null || !message.hasIndex());
                        } else {
                            rightButton.setEnabled(false);
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {}
                });
        // Set after the watchers are attached, so they run and give the save button its starting
        // state; empty fields leave it disabled.
        titleEdit.setText(message != null ? message.title : "");
        contentEdit.setText(message != null ? message.content : "");
        if (message != null) { // Editing mode, disable editing if the message has an index
            // An indexed message is read-only: fields and groups are disabled, and the watchers
            // keep save off.
            titleEdit.setEnabled(!message.hasIndex());
            contentEdit.setEnabled(!message.hasIndex());
            titleGroup.setEnabled(!message.hasIndex());
            contentGroup.setEnabled(!message.hasIndex());
        }
        // The presenter receives the view only after every field is filled.
        presenter.onViewCreate(this);
    }

    public void setActionListener(ActionListener listener) {
        this.actionListener = listener;
    }

    static EditOOOMessageFragment newInstance(PresenceMessage message) {
        EditOOOMessageFragment fragment = new EditOOOMessageFragment();
        // With no message the fragment has no arguments and opens as a new message.
        if (message != null) {
            fragment.setArguments(message.toBundle());
        }
        return fragment;
    }

    /**
     * Whitespace-only text counts as blank, since "  " trims to length 0.
     */
    private boolean isNotBlank(CharSequence c) {
        return c != null && c.toString().trim().length() > 0;
    }
}
