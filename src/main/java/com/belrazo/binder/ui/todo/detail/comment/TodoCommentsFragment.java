package com.belrazo.binder.ui.todo.detail.comment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.belrazo.binder.model.SdkFactory;
import com.belrazo.binder.model.entity.BinderComment;
import com.belrazo.binder.model.entity.BinderFeed;
import com.belrazo.binder.model.entity.BinderMember;
import com.belrazo.binder.model.entity.TeamMember;
import com.belrazo.binder.model.entity.UserTeam;
import com.belrazo.binder.ui.adapter.MentionedPeopleAdapter;
import com.belrazo.binder.ui.base.SimpleBarConfiguration;
import com.belrazo.binder.ui.base.SimpleBarConfigurationFactory;
import com.belrazo.binder.ui.todo.detail.TodoDetailSubFragment;
import com.belrazo.binder.ui.util.AndroidUtils;
import com.belrazo.binder.ui.util.UIDevice;
import com.belrazo.binder.ui.widget.ActionBarView;
import com.belrazo.binder.ui.widget.EmojiconAutoMentionedTextView;
import com.belrazo.common.framework.R;
import com.belrazo.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TodoCommentsFragment extends TodoDetailSubFragment<TodoCommentsPresenter> implements SimpleBarConfigurationFactory, View.OnClickListener, TodoCommentsView, View.OnLongClickListener {
    private static final String TAG = TodoCommentsFragment.class.getSimpleName();
    private TodoActivitiesAdapter adapter;
    /**
     * Read by shouldOpenKeyboard; when true, the comment box takes focus and the soft keyboard
     * opens once the activity is created.
     */
    public static final String ARG_OPEN_KEYBOARD = "openKeyboard";

    private ListView listView;
    private EmojiconAutoMentionedTextView sendEditText;
    private View sendLayout;
    private MentionedPeopleAdapter mentionedAdapter;

    @Override
    public SimpleBarConfiguration getBarConfiguration(boolean forPhone) {
        return new SimpleBarConfiguration() {

            @Override
            public void configure(ActionBarView actionBarView) {
                actionBarView.hideLeftButton();
                actionBarView.showRightButtonAsNormal(R.string.Close);
                actionBarView.setTitle(R.string.Activities);
            }
        };
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (shouldOpenKeyboard()) {
            sendEditText.requestFocus();
            AndroidUtils.showSoftKeyboard(getActivity());
        }
    }

    @Override
    public void onClick(View v) {
        // Only the right text button is handled; it tears down the adaptive UI. Other ids are
        // ignored.
        switch (v.getId()) {
            case R.id.btn_right_text:
                UIDevice.destroyAdaptiveUI(getActivity());
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        // Created here, before the view exists, so onViewCreated can attach it and the presenter
        // can fill it during onViewCreate.
        mentionedAdapter = new MentionedPeopleAdapter(getActivity(), new ArrayList<BinderMember>());
        // The presenter and its interactor are set up before any view, because onViewCreated calls
        // mPresenter.onViewCreate, which relies on the interactor.
        mPresenter = new TodoCommentsPresenterImpl();
        mPresenter.initialize(mBinderTodo);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_task_comments, container, false);
        return mRootView;
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");

        super.onDestroy();
    }

    @Override
    public boolean onLongClick(final View v) {
        final PopupMenu menu = new PopupMenu(getContext(), v);
        // The tag is the BinderComment that the adapter stored on the comment container when
        // binding.
        final BinderComment comment = (BinderComment) v.getTag();

        // The edit window is checked again at press time, since the row's long-clickable flag was
        // only set when the row was last bound.
        if (isCommentEditable(comment))
            menu.getMenu().add(0, 1, 0, R.string.Edit);

        if (isCommentEditable(comment))
            menu.getMenu().add(0, 2, 0, R.string.Delete);

        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Ids 1 and 2 are the Edit and Delete items added above.
                if (item.getItemId() == 1) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MXAlertDialog);
                    builder.setTitle(R.string.Edit);
                    LayoutInflater inflater = getActivity().getLayoutInflater();
                    View view = inflater.inflate(R.layout.dialog_with_edit, null);
                    final EditText text = (EditText) view.findViewById(R.id.editText);
                    // The dialog's field is pre-filled with the comment's current text.
                    text.setText(comment.getText());
                    builder.setView(view);
                    builder.setPositiveButton(R.string.Done,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    UIDevice.hideSoftKeyboard(getActivity(), text);
                                    // The edited text is passed to the presenter as typed; no
                                    // empty check is made here.
                                    String input = text.getText().toString();
                                    if (mPresenter != null) {
                                        mPresenter.updateComment(comment, input);
                                    }
                                }
                            }
                    );
                    builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            UIDevice.hideSoftKeyboard(getActivity(), text);
                        }
                    });
                    AlertDialog dialog = builder.create();
                    // The window exists once create() has run, so the soft input mode can be set
                    // before show() to open the keyboard with the dialog.
                    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                    dialog.show();

                } else if (item.getItemId() == 2) {
                    if (mPresenter != null) {
                        mPresenter.deleteComment(comment);
                    }
                }
                // Returning true marks the menu click as handled.
                return true;
            }
        });
        menu.show();
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();

        // This pairs with the lock in onResume, so rotation is free again whenever the fragment is
        // not in the foreground.
        AndroidUtils.lockScreenRotation(false, getActivity());
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume");
        super.onResume();

        AndroidUtils.lockScreenRotation(true, getActivity());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Log.d(TAG, "onViewCreated");
        super.onViewCreated(view, savedInstanceState);

        listView = (ListView) view.findViewById(android.R.id.list);
        listView.setDivider(null);
        ArrayList<BinderFeed> feeds = new ArrayList<BinderFeed>();
        // The adapter starts empty; rows arrive later through showActivities.
        adapter = new TodoActivitiesAdapter(feeds, getActivity(), this);
        listView.setAdapter(adapter);

        final Button sendButton = (Button) view.findViewById(R.id.btn_send);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendComment();
            }
        });

        sendEditText = (EmojiconAutoMentionedTextView) view.findViewById(R.id.edt_send_comment);
        sendEditText.setAdapter(mentionedAdapter);
        sendEditText.setOnAutoMentionedListener(new EmojiconAutoMentionedTextView.OnAutoMentionedListener() {
            @Override
            public void onPerformFiltering(CharSequence constraint) {
                if (mentionedAdapter != null) {
                    mentionedAdapter.setFilterString(constraint.toString());
                }
            }
        });
        // The send button is shown only while the box has text; clearing the box in sendComment
        // hides it again.
        sendEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (sendButton != null)
                    sendButton.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });


        sendLayout = view.findViewById(R.id.layout_send_comment);
        // When the user cannot write, the whole input area is hidden.
        sendLayout.setVisibility(mCanWrite ? View.VISIBLE : View.GONE);
        // This must come last, because the presenter calls back into showActivities and
        // setMentionedMemberList, which use adapter and mentionedAdapter.
        mPresenter.onViewCreate(this);
    }

    @Override
    public void setMentionedMemberList(List<BinderMember> mentionedList) {
        if (mentionedAdapter != null) {
            // Notification is switched off while the list is cleared and refilled, then issued
            // once at the end.
            mentionedAdapter.setNotifyOnChange(false);
            mentionedAdapter.clear();
            if (mentionedList != null) {
                Iterator<BinderMember> it = mentionedList.iterator();
                while (it.hasNext()) {
                    BinderMember member = it.next();
                    if (member == null) {
                        it.remove();
                    }
                    if (member != null && member.isTeam()) {
                        mentionedAdapter.add(member);
                        //add members belong to the team
                        UserTeam team = member.getTeam();
                        if (team != null) {
                            List<TeamMember> userBinderList = team.getMembers();
                            if (userBinderList != null) {
                                for (TeamMember teamMember : userBinderList) {
                                    if (teamMember != null && !teamMember.isMyself()) {
                                        mentionedAdapter.add(teamMember);
                                    }
                                }
                            }

                        }
                    } else if (member != null && !member.isMyself()) {
                        mentionedAdapter.add(member);
                    }
                }
            }
            mentionedAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void showActivities(List<BinderFeed> feeds) {
        adapter.resetWith(feeds);
    }

    private boolean shouldOpenKeyboard() {
        // With no arguments bundle, the keyboard stays closed.
        if (super.getArguments() == null) {
            return false;
        }
        return super.getArguments().getBoolean(ARG_OPEN_KEYBOARD, false);
    }

    private void sendComment() {
        if (sendEditText == null) {
            return;
        }
        String content = sendEditText.getText().toString();
        if (!content.isEmpty() && mBinderTodo != null) {
            mPresenter.createComment(content);
            sendEditText.setText("");
            UIDevice.hideSoftKeyboard(sendEditText.getContext(), sendEditText);
        }
    }

    /**
     * A comment is editable only when you wrote it and it was created at most 1,800,000 ms (30
     * minutes) ago. For example, one created 31 minutes ago gives 1,860,000 > 1,800,000, so it is
     * not editable.
     */
    private boolean isCommentEditable(BinderComment comment) {
        if (comment == null)
            return false;
        else
            return TextUtils.equals(comment.getCommenter().getUserId(), SdkFactory.getBinderSdk().getUserId()) &&
                    (System.currentTimeMillis() - comment.getCreatedTime() <= 30 * 60 * 1000);
    }

}
