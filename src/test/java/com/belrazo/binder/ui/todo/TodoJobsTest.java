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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.belrazo.binder.model.entity.AbsTodo;
import com.belrazo.binder.model.entity.BinderComment;
import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.BinderTodo;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.interactor.BinderTodoListInteractorImpl;
import com.belrazo.binder.model.interactor.Session.Result;
import com.belrazo.binder.model.interactor.TodoProfileInteractorImpl;
import com.belrazo.binder.model.interactor.UserBindersInteractorImpl;
import com.belrazo.binder.ui.common.MXStackActivity;
import com.belrazo.binder.ui.importer.AddPanelJobsTest;
import com.belrazo.binder.ui.search.global.GlobalSearchFragment;
import com.belrazo.binder.ui.todo.creation.AddTodoFragment;
import com.belrazo.binder.ui.util.AndroidUtils;
import com.belrazo.common.framework.R;
import com.belrazo.mepsdk.domain.OpenGlobalSearch;
import com.belrazo.mepsdk.internal.landing.MainActivity;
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
    public void aTodoAddedInAChatShowsInItsDetailsAndMyTodosGetsTwoCommentsAndIsCompleted() {
        UserBinder chat = createBinder("Launch");
        FragmentActivity add = openAddTodo(chat);
        ((EditText) add.findViewById(R.id.tv_todo_title)).setText("Book the venue");
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        add.findViewById(R.id.layout_due_date).performClick();
        pickDay(add, AddTodoFragment.FLOW_DUE_DATE_DLG, tomorrow);
        add.findViewById(R.id.layout_remind_me).performClick();
        pickDay(add, "REMIND_DATE_PICKER", tomorrow);
        confirm(add, "REMIND_TIME_PICKER_DLG");
        add.findViewById(R.id.layout_assign).performClick();
        FragmentActivity picker = startNext();
        ListView members = picker.findViewById(android.R.id.list);
        members.performItemClick(null, 0, 0);
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent,
                shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertTrue(add.findViewById(R.id.btn_right_text).isEnabled());
        add.findViewById(R.id.btn_right_text).performClick();
        idle();
        assertTrue("the add screen stays open", add.isFinishing());

        BinderTodo stored = openTodos(chat).get(0);
        assertEquals("Book the venue", stored.getName());
        assertEquals(tomorrow.get(Calendar.DAY_OF_YEAR), day(stored.getDueDate()));
        assertEquals(tomorrow.get(Calendar.DAY_OF_YEAR), day(stored.getReminderTime()));
        assertTrue(stored.getAssignee().isMyself());

        ListView myTodos = openMyTodos();
        int row = row(myTodos, "Book the venue");
        assertTrue("not in my to-dos", row >= 0);
        myTodos.performItemClick(null, row, row);
        FragmentActivity details = startNext();
        assertEquals("Book the venue", ((TextView) details.findViewById(R.id.title_text)).getText().toString());
        assertTrue(((TextView) details.findViewById(R.id.tv_task_due_date)).getText().toString()
                .contains(AndroidUtils.formatDueDate(stored.getDueDate())));
        assertFalse(((TextView) details.findViewById(R.id.tv_set_assignee)).getText().toString().isEmpty());
        assertFalse(((TextView) details.findViewById(R.id.tv_reminder_me)).getText().toString().isEmpty());

        details.findViewById(R.id.tv_add_comment).performClick();
        FragmentActivity comments = startNext();
        for (String text : new String[]{"Called them", "Deposit paid"}) {
            ((EditText) comments.findViewById(R.id.edt_send_comment)).setText(text);
            comments.findViewById(R.id.btn_send).performClick();
            idle();
        }
        List<String> texts = new ArrayList<>();
        for (BinderComment comment : comments(stored)) {
            texts.add(comment.getText());
        }
        assertTrue("" + texts, texts.contains("Called them") && texts.contains("Deposit paid"));

        CheckBox completed = details.findViewById(R.id.chk_task_completed);
        completed.performClick();
        idle();
        assertTrue(openTodos(chat).isEmpty());
        assertTrue(stored.isCompleted());
        assertEquals("a completed to-do stays in my to-dos", -1, row(openMyTodos(), "Book the venue"));
    }

    @Test
    public void aTodoWithAnEmptyTitleIsNotAdded() {
        UserBinder chat = createBinder("Errands");
        FragmentActivity add = openAddTodo(chat);
        ((EditText) add.findViewById(R.id.tv_todo_title)).setText("   ");
        TextView addButton = add.findViewById(R.id.btn_right_text);
        assertFalse(addButton.isEnabled());
        ((EditText) add.findViewById(R.id.tv_todo_title)).setText("");
        addButton.performClick();
        idle();
        assertFalse(add.isFinishing());
        assertTrue(openTodos(chat).isEmpty());
    }

    /**
     * Opens the add screen of a chat's to-dos from the To-Do entry of the chat's add panel.
     */
    static FragmentActivity openAddTodo(UserBinder binder) {
        AddPanelJobsTest.clickEntry(AddPanelJobsTest.openChat(binder), R.string.To_Do_);
        FragmentActivity add = startNext();
        assertNotNull(add.getSupportFragmentManager().findFragmentByTag(AddTodoFragment.TAG));
        return add;
    }

    private static void pickDay(Activity activity, String tag, Calendar day) {
        idle();
        DatePickerDialog dialog = (DatePickerDialog) activity.getFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, dialog);
        dialog.onDayOfMonthSelected(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        confirm(activity, tag);
    }

    private static void confirm(Activity activity, String tag) {
        idle();
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, dialog);
        dialog.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.ok).performClick();
        idle();
    }

    private static ListView openMyTodos() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        shadowOf(main).clickMenuItem(R.id.menu_timeline_search);
        OpenGlobalSearch.GlobalSearchActivity activity = Robolectric.buildActivity(OpenGlobalSearch.GlobalSearchActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        idle();
        GlobalSearchFragment search = (GlobalSearchFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content);
        ListView tags = search.getView().findViewById(R.id.main_search_result_listview);
        for (int i = 0; i < tags.getCount(); i++) {
            if (tags.getItemIdAtPosition(i) == GlobalSearchFragment.ITEM_ID_MY_TODO) {
                tags.performItemClick(null, i, GlobalSearchFragment.ITEM_ID_MY_TODO);
            }
        }
        idle();
        View root = activity.findViewById(R.id.lv_my_todos);
        if (root == null) {
            root = startNext().findViewById(R.id.lv_my_todos);
        }
        assertNotNull("my to-dos did not open", root);
        return (ListView) root;
    }

    private static int row(ListView list, String text) {
        for (int i = 0; i < list.getCount(); i++) {
            if (text.equals(list.getItemAtPosition(i))) {
                return i;
            }
        }
        return -1;
    }

    private static FragmentActivity startNext() {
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
        assertNull(created.error, created.error);
        return created.value;
    }

    static List<BinderTodo> openTodos(UserBinder binder) {
        BinderObject object = new BinderObject();
        object.setObjectId(binder.getBinderId());
        BinderTodoListInteractorImpl list = new BinderTodoListInteractorImpl();
        list.init(object, null);
        Result<List<AbsTodo>> todos = new Result<>();
        list.retrieveOpenedTodoList(todos);
        idle();
        list.cleanup();
        assertNull(todos.error, todos.error);
        List<BinderTodo> result = new ArrayList<>();
        for (AbsTodo todo : todos.value) {
            result.add((BinderTodo) todo);
        }
        return result;
    }

    private static List<BinderComment> comments(BinderTodo todo) {
        TodoProfileInteractorImpl profile = new TodoProfileInteractorImpl();
        profile.init(todo, null);
        Result<List<BinderComment>> comments = new Result<>();
        profile.subscribeComments(comments);
        idle();
        profile.cleanup();
        assertNull(comments.error, comments.error);
        return comments.value;
    }

    private static int day(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar.get(Calendar.DAY_OF_YEAR);
    }
}
