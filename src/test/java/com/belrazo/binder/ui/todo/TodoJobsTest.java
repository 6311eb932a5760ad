/*
 * Walks a to-do through the app's screens. A chat message is turned into a to-do from its
 * long-press menu; the to-do is then edited, assigned, commented on and completed across detail
 * screens, with the stored to-do checked through a list interactor. Each screen a click opens is
 * built by startNext from the application's next started intent, which must target
 * MXStackActivity, so those intents must be consumed in the order they were started. A second test
 * checks that a blank title keeps the add screen from saving. The package-visible static helpers
 * let other tests create chats, open the add screen and read open to-dos.
 */
package com.belrazo.binder.ui.todo;

import static com.belrazo.binder.model.interactor.Session.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.belrazo.binder.model.entity.AbsTodo;
import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.BinderTodo;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.interactor.BinderTodoListInteractorImpl;
import com.belrazo.binder.model.interactor.Session.Result;
import com.belrazo.binder.model.interactor.UserBindersInteractorImpl;
import com.belrazo.binder.ui.chat.ChatFragmentTest;
import com.belrazo.binder.ui.common.MXStackActivity;
import com.belrazo.binder.ui.importer.AddPanelJobsTest;
import com.belrazo.binder.ui.search.global.GlobalSearchFragment;
import com.belrazo.binder.ui.search.global.GlobalSearchJobsTest;
import com.belrazo.binder.ui.todo.creation.AddTodoFragment;
import com.belrazo.common.framework.R;
import com.belrazo.mepsdk.MEPClient;
import com.belrazo.mepsdk.domain.OpenChat;
import com.minetec.enlighten.EnlightenApplication;
import com.minetec.enlighten.SignIn;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * To-dos added to a chat, after signing in from the app's start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EnlightenApplication.class)
public class TodoJobsTest {

    @Before
    public void setUp() {
        SignIn.link("alice@example.com", "alice-pass-1");
    }

    @After
    public void tearDown() {
        SignIn.unlink();
    }

    @Test
    public void aTodoAddedFromAMessageIsSetUpFoundInMyTodosCommentedAndCompleted() {
        UserBinder chat = createBinder("Launch");
        Activity chatScreen = openChat(chat);
        ((EditText) chatScreen.findViewById(R.id.et_input)).setText("Book the venue");
        chatScreen.findViewById(R.id.btn_send).performClick();
        idle();
        ListView messages = chatScreen.findViewById(R.id.lv_chat_content_list);
        // shownRow lays the list out first so the message row exists before it is long-pressed;
        // the menu item is then chosen by its label.
        shownRow(messages, "Book the venue").performLongClick();
        idle();
        ChatFragmentTest.clickMenuItem(chatScreen.getString(R.string.Add_a_To_Do));
        // The new to-do is the first open one; the checks below read this same object after each
        // edit, relying on it reflecting later changes.
        BinderTodo stored = openTodos(chat).get(0);
        assertEquals("Book the venue", stored.getName());

        // Clicking the chat's to-do notice row opens the to-do's detail screen.
        shownRow(messages, "Alice Archer added a to do\nBook the venue").performClick();
        FragmentActivity details = startNext();
        // Clicking the title shows the title editor.
        details.findViewById(R.id.title_text).performClick();
        EditText title = details.findViewById(R.id.title_edit);
        // A title of only spaces is left by moving on to the due-date picker; the assertion after
        // the day is picked shows the old name was kept.
        title.setText("  ");
        // Tomorrow is computed from the current time; the due date is later compared by day of
        // year only.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        details.findViewById(R.id.tv_task_due_date).performClick();
        pickDay(details, "Datepickerdialog", tomorrow);
        assertEquals("a blank title is refused", "Book the venue", stored.getName());
        // A real title is typed again; opening the assignee picker moves on from it, and picking
        // the picker's first row must assign the to-do to the signed-in user.
        details.findViewById(R.id.title_text).performClick();
        title.setText("Book the hall");
        details.findViewById(R.id.tv_set_assignee).performClick();
        FragmentActivity picker = startNext();
        ((ListView) picker.findViewById(android.R.id.list)).performItemClick(null, 0, 0);
        idle();
        assertEquals("Book the hall", stored.getName());
        assertEquals(tomorrow.get(Calendar.DAY_OF_YEAR), day(stored.getDueDate()));
        assertTrue(stored.getAssignee().isMyself());

        ListView myTodos = openMyTodos();
        // row returns -1 when the title is not listed, which the next assertion turns into a
        // failure.
        int row = row(myTodos, "Book the hall");
        assertTrue("not in my to-dos", row >= 0);
        myTodos.performItemClick(null, row, row);
        details = startNext();
        details.findViewById(R.id.tv_add_comment).performClick();
        // The comment screen opens from the details; after sending, the details must show the
        // comment as the latest activity.
        FragmentActivity comments = startNext();
        ((EditText) comments.findViewById(R.id.edt_send_comment)).setText("Deposit paid");
        comments.findViewById(R.id.btn_send).performClick();
        idle();
        assertEquals("Deposit paid", ((TextView) details.findViewById(R.id.tv_activity_description)).getText().toString());

        // Marking the to-do complete also removes it from the chat's open to-dos.
        details.findViewById(R.id.chk_task_completed).performClick();
        idle();
        assertTrue(stored.isCompleted());
        assertTrue(openTodos(chat).isEmpty());
    }

    @Test
    public void aTodoWithAnEmptyTitleIsNotAdded() {
        UserBinder chat = createBinder("Errands");
        FragmentActivity add = openAddTodo(chat);
        ((EditText) add.findViewById(R.id.tv_todo_title)).setText("   ");
        TextView addButton = add.findViewById(R.id.btn_right_text);
        assertFalse(addButton.isEnabled());
        ((EditText) add.findViewById(R.id.tv_todo_title)).setText("");
        // An empty title, even with the button clicked, must leave the add screen open and add
        // nothing.
        addButton.performClick();
        idle();
        assertFalse(add.isFinishing());
        assertTrue(openTodos(chat).isEmpty());
    }

    /**
     * Opens the add screen of a chat's to-dos from the To-Do entry of the chat's add panel.
     */
    static FragmentActivity openAddTodo(UserBinder binder) {
        // The chat is opened and its add panel's To-Do entry clicked through the helpers of the
        // add-panel tests; the add screen is recognised by the fragment tagged
        // AddTodoFragment.TAG.
        AddPanelJobsTest.clickEntry(AddPanelJobsTest.openChat(binder), R.string.To_Do_);
        FragmentActivity add = startNext();
        assertNotNull(add.getSupportFragmentManager().findFragmentByTag(AddTodoFragment.TAG));
        return add;
    }

    private static void pickDay(Activity activity, String tag, Calendar day) {
        idle();
        // The date dialog lives in the platform fragment manager, not the support one, so it is
        // looked up there by tag.
        DatePickerDialog dialog = (DatePickerDialog) activity.getFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, dialog);
        // The day is set directly, with Calendar's zero-based month passed on unchanged, and then
        // confirmed with the dialog's OK button.
        dialog.onDayOfMonthSelected(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        confirm(activity, tag);
    }

    private static void confirm(Activity activity, String tag) {
        idle();
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, dialog);
        // Confirming means clicking the dialog's OK button, found by the picker library's own id.
        dialog.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.ok).performClick();
        idle();
    }

    private static ListView openMyTodos() {
        GlobalSearchFragment search = GlobalSearchJobsTest.openSearch();
        ListView tags = search.getView().findViewById(R.id.main_search_result_listview);
        // Every tag row whose id is the my-to-dos id is clicked, with the position passed and the
        // id repeated.
        for (int i = 0; i < tags.getCount(); i++) {
            if (tags.getItemIdAtPosition(i) == GlobalSearchFragment.ITEM_ID_MY_TODO) {
                tags.performItemClick(null, i, GlobalSearchFragment.ITEM_ID_MY_TODO);
            }
        }
        idle();
        // The my-to-dos list may show inside the search activity or in a newly started stack
        // activity, so both places are checked.
        View root = search.requireActivity().findViewById(R.id.lv_my_todos);
        if (root == null) {
            root = startNext().findViewById(R.id.lv_my_todos);
        }
        assertNotNull("my to-dos did not open", root);
        return (ListView) root;
    }

    private static int row(ListView list, String text) {
        for (int i = 0; i < list.getCount(); i++) {
            // Matching goes through String.valueOf of each item, so it relies on an item's text
            // form being its title.
            if (text.equals(String.valueOf(list.getItemAtPosition(i)))) {
                return i;
            }
        }
        return -1;
    }

    private static FragmentActivity startNext() {
        // Consumes one started intent and fails if nothing was started or it targets another
        // activity.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing opened", intent);
        assertEquals(MXStackActivity.class.getName(), intent.getComponent().getClassName());
        FragmentActivity activity = Robolectric.buildActivity(MXStackActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    static UserBinder createBinder(String name) {
        Result<UserBinder> created = new Result<>();
        new UserBindersInteractorImpl().createBinder(name, created);
        idle();
        // The error doubles as the failure message, so a failed create prints its cause.
        assertNull(created.error, created.error);
        return created.value;
    }

    static List<BinderTodo> openTodos(UserBinder binder) {
        BinderObject object = new BinderObject();
        object.setObjectId(binder.getBinderId());
        BinderTodoListInteractorImpl list = new BinderTodoListInteractorImpl();
        // A short-lived interactor is used just for this read and released before the results are
        // checked.
        list.init(object, null);
        Result<List<AbsTodo>> todos = new Result<>();
        list.retrieveOpenedTodoList(todos);
        idle();
        list.cleanup();
        assertNull(todos.error, todos.error);
        List<BinderTodo> result = new ArrayList<>();
        for (AbsTodo todo : todos.value) {
            // Every open to-do is cast to BinderTodo, so any other kind of to-do would throw
            // ClassCastException here.
            result.add((BinderTodo) todo);
        }
        return result;
    }

    /** Opens the chat as MEPClient does. */
    private static Activity openChat(UserBinder binder) {
        Result<Void> opened = new Result<>();
        // The chat opens through MEPClient.openChat, which must report no error; the chat activity
        // is then built from the intent it started.
        MEPClient.openChat(binder.getBinderId(), 0L, opened);
        idle();
        assertNull(opened.error, opened.error);
        Activity chat = Robolectric.buildActivity(OpenChat.ChatActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        idle();
        return chat;
    }

    /** The list's row that shows the text, laid out as the screen shows it. */
    private static View shownRow(ListView list, String text) {
        // The list is measured exactly 480 wide and at most 2^20 (1,048,576) tall so that the rows
        // are laid out, then laid out at the height it measured.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1 << 20, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, list.getMeasuredHeight());
        View row = findText(list, text);
        assertNotNull(text + " is not shown", row);
        // The matching text may sit deep inside a row, so the search climbs up to the direct child
        // of the list, which is the row itself.
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        return row;
    }

    private static View findText(View view, String text) {
        // Searches depth first and returns the first TextView whose whole text equals the given
        // text, or null if none does.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static int day(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        // Only the day of year in the default time zone is returned, so dates exactly a year apart
        // give the same value.
        return calendar.get(Calendar.DAY_OF_YEAR);
    }
}
