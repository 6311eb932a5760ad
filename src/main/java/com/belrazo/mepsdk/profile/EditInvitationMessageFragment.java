/*
 * Runs the screen for editing the invitation message. The presenter is created in onCreate and
 * receives this view at the end of onViewCreated. showMessage records the text it is given as the
 * baseline and fills the input. Each change to the text runs onMessageChanged, which shows a
 * placeholder hint when the text is blank and sets whether the toolbar save item is enabled. Save
 * passes the trimmed text to the presenter and closes the activity, while Up closes it without
 * saving.
 */
package com.belrazo.mepsdk.profile;

import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.base.MXFragment;
import com.belrazo.binder.ui.branding.OrgBranding;
import com.belrazo.mepsdk.R;

public class EditInvitationMessageFragment extends MXFragment implements InvitationMessageView {
    /**
     * Multiplying by black zeroes every source channel and then adds mxGrey08, so the disabled
     * save icon is drawn flat grey whatever its own colours are.
     */
    private ColorFilter disabledColorFilter = new LightingColorFilter(
            Color.BLACK,
            ContextCompat.getColor(ApplicationDelegate.getContext(), R.color.mxGrey08));
    /**
     * Baseline text from the last showMessage call, null until then. TextUtils.equals treats null
     * and any text as different.
     */
    private String originalMessage;

    private InvitationMessagePresenter presenter;
    private EditText messageInput;
    private MenuItem saveMenuItem;

    public EditInvitationMessageFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment instance, before onViewCreated hands this view to it.
        presenter = new InvitationMessagePresenterImpl();
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_editor_toolbar, menu);
        // saveMenuItem stays null until the menu exists, and setSaveEnabled ignores calls made
        // before that.
        saveMenuItem = menu.findItem(R.id.editor_toolbar_save);
        // Applies the current text to the newly found item with editing false, which disables it
        // when there is no baseline yet or the text still equals the baseline; otherwise the item
        // keeps its inflated state.
        onMessageChanged(messageInput.getText().toString(), false);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mep_fragment_edit_invitation_message, container, false);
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
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) { // Respond to the action bar's Up/Home button
            if (getActivity() != null) {
                getActivity().finish();
            }
            return true;
        } else if (itemId == R.id.editor_toolbar_save) {
            // The saved text is trimmed, and the activity finishes right away without waiting on
            // the presenter.
            presenter.saveInvitationMessage(messageInput.getText().toString().trim());
            if (getActivity() != null) {
                getActivity().finish();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AppCompatActivity activity = (AppCompatActivity) getActivity();

        TextView titleView = view.findViewById(R.id.edit_invitation_msg_hint);
        titleView.setText(R.string.This_message_is_automatically_sent_to_new_clients_when_you_invite_them);

        Toolbar toolbar = view.findViewById(R.id.edit_invitation_msg_toolbar);
        if(activity != null) {
            // Making the toolbar the action bar routes the Up arrow and the save item to
            // onOptionsItemSelected.
            activity.setSupportActionBar(toolbar);
            ActionBar ab = activity.getSupportActionBar();
            if (ab != null) {
                ab.setDisplayHomeAsUpEnabled(true);
            }
        }
        setHasOptionsMenu(true);


        messageInput = view.findViewById(R.id.edit_invitation_msg_content);
        // Only onTextChanged is used. It fires for user typing and also for setText in
        // showMessage, and both cases are passed as editing.
        messageInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                 onMessageChanged(charSequence.toString(), true);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Called last, so the input and its listener exist before the presenter gets the view.
        presenter.onViewCreate(this);
    }

    @Override
    public void showMessage(String invitationMsg) {
        // Must be set before setText, because setText fires onTextChanged, which compares against
        // this baseline. In the other order, unchanged loaded text would enable save.
        originalMessage = invitationMsg;
        messageInput.setText(invitationMsg);
    }

    private void onMessageChanged(String message, boolean editing) {
        // Whitespace-only text such as "   " counts as blank, so the input takes focus and shows
        // the welcome hint.
        if (message != null && TextUtils.isEmpty(message.trim())) {
            if (!messageInput.hasFocus()) {
                messageInput.requestFocus();
            }
            messageInput.setHint(R.string.Welcome_Thank_you_for_accepting_my_invitation);
        } else {
            messageInput.setHint("");
        }
        if (editing) { //the message changed by user
            // Example: with baseline "Hi", typing "Hi!" enables save, and deleting back to "Hi"
            // disables it. The comparison uses the untrimmed text, so "Hi " also enables it.
            setSaveEnabled(!TextUtils.equals(originalMessage, message));
        } else { //the message changed by others
            // This path can only disable the item, never enable it.
            if (TextUtils.isEmpty(originalMessage) || TextUtils.equals(originalMessage, message)) {
                setSaveEnabled(false);
            }
        }
    }

    private void setSaveEnabled(boolean enabled) {
        if (saveMenuItem != null) {
            saveMenuItem.setEnabled(enabled);
            // An enabled icon gets the organisation branding filter, and a disabled one gets the
            // grey filter.
            saveMenuItem.getIcon().setColorFilter(enabled ? OrgBranding.getInstance().getBrandingColorFilter() : disabledColorFilter);
        }
    }
}
