/*
 * Checks a to-do's flow details screen: adding a checklist and completing a step, editing the
 * to-do, and refusing a blank title. Each test signs in, builds a chat with one to-do and fetches
 * its flow through the model interactors, then opens the details the way the app does, from its
 * main window. Results are read back from the flow or a fresh flow interactor, not only from the
 * views. Saving and editing both go through the same btn_right_text button, so the order of clicks
 * decides whether it opens an editor or saves it.
 */
package com.belrazo.binder.ui.flow;

import static com.belrazo.binder.model.interactor.Session.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.belrazo.binder.model.entity.BinderChecklist;
import com.belrazo.binder.model.entity.BinderFlow;
import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.BinderTodo;
import com.belrazo.binder.model.entity.ChecklistTask;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.interactor.BinderFlowInteractorImpl;
import com.belrazo.binder.model.interactor.BinderInteractorImpl;
import com.belrazo.binder.model.interactor.BinderTodoListInteractorImpl;
import com.belrazo.binder.model.interactor.Session.Result;
import com.belrazo.binder.model.interactor.UserBindersInteractorImpl;
import com.belrazo.binder.ui.common.MXStackActivity;
import com.belrazo.binder.ui.common.Navigator;
import com.belrazo.common.framework.R;
import com.belrazo.mepsdk.internal.landing.MainActivity;
import com.minetec.enlighten.EnlightenApplication;
import com.minetec.enlighten.SignIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * The details of a to-do's flow, its checklist and its editor, after signing in from the app's start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EnlightenApplication.class)
public class TodoFlowJobsTest {

    @Before
    public void setUp() {
        SignIn.link("alice@example.com", "alice-pass-1");
    }

    @After
    public void tearDown() {
        SignIn.unlink();
    }

    @Test
    public void aChecklistMadeOnATodoShowsItsStepsAndOneIsCompleted() {
        BinderFlow flow = todoFlow("Move office", "Pack the boxes");
        FragmentActivity details = openDetails(flow);
        // Opens the checklist editor in the same details activity.
        details.findViewById(R.id.tv_flow_checklist).performClick();
        idle();

        ((EditText) details.findViewById(R.id.ed_checklist_name)).setText("Packing");
        EditText addTask = details.findViewById(R.id.ed_add_task);
        // Each step is typed and then confirmed with the keyboard's done action, which adds it as
        // a task; the same field is reused for the next step.
        for (String step : new String[]{"Tape", "Labels"}) {
            addTask.setText(step);
            addTask.onEditorAction(EditorInfo.IME_ACTION_DONE);
        }
        // Saves the checklist with its name and both steps.
        details.findViewById(R.id.btn_right_text).performClick();
        idle();

        RecyclerView steps = details.findViewById(R.id.recyclerView);
        // measure(0, 0) is an unspecified spec of size 0; laying out at 1000 by 1000 binds both
        // rows, so the first view holder is not null.
        steps.measure(0, 0);
        steps.layout(0, 0, 1000, 1000);
        assertEquals(2, steps.getAdapter().getItemCount());
        RecyclerView.ViewHolder first = steps.findViewHolderForAdapterPosition(0);
        assertEquals("Tape", ((TextView) first.itemView.findViewById(R.id.et_checklist_task_name)).getText().toString());
        ((CheckBox) first.itemView.findViewById(R.id.cb_task_completed)).performClick();
        idle();

        // Read back through the flow interactor in stored order: only "Tape" is completed, and
        // "Labels" stays open.
        List<ChecklistTask> stored = storedSteps(flow);
        assertEquals(2, stored.size());
        assertEquals("Tape", stored.get(0).getName());
        assertTrue(stored.get(0).isCompleted());
        assertTrue(!stored.get(1).isCompleted());
    }

    @Test
    public void theEditorKeepsTheTitleWhenItIsClearedAndSavesTheDescription() {
        BinderFlow flow = todoFlow("Garden", "Cut the hedge");
        FragmentActivity details = openDetails(flow);
        // The first click opens the editor, and the second click below saves it.
        details.findViewById(R.id.btn_right_text).performClick();
        idle();
        ((EditText) details.findViewById(R.id.et_todo_title)).setText("");
        ((EditText) details.findViewById(R.id.et_todo_des)).setText("Both sides");
        details.findViewById(R.id.btn_right_text).performClick();
        idle();

        // The cleared title is ignored and the old name kept, while the new description is saved;
        // the details' name field shows the kept name too.
        BinderTodo todo = flow.getTodo();
        assertEquals("Cut the hedge", todo.getName());
        assertEquals("Both sides", todo.getNote());
        assertEquals("Cut the hedge", ((TextView) details.findViewById(R.id.et_task_name)).getText().toString());
    }

    @Test
    public void aBlankTitleTypedInTheDetailsIsRefusedWithAnAlert() {
        BinderFlow flow = todoFlow("Kitchen", "Fix the tap");
        FragmentActivity details = openDetails(flow);
        EditText title = details.findViewById(R.id.et_task_name);
        // The title is checked when focus leaves the field, so focus is moved to the comment field
        // after the blank text is typed.
        title.requestFocus();
        title.setText("  ");
        details.findViewById(R.id.et_flow_comment).requestFocus();
        idle();

        Dialog alert = ShadowDialog.getLatestDialog();
        assertNotNull("no alert", alert);
        // The alert shows the required-title message, and the stored name is unchanged.
        assertEquals(details.getString(R.string.To_Do_title_is_required),
                ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        assertEquals("Fix the tap", flow.getTodo().getName());
    }

    /** Opens the flow's details as the app does, from its main window. */
    private static FragmentActivity openDetails(BinderFlow flow) {
        // The main activity is built first so navigation starts from the app's own window.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        Navigator.navigateToFlow(main, flow, null);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Other activities may be started on the way, so queued intents are skipped until the
        // MXStackActivity one is found; if none is found, opened ends as null.
        while (opened != null && !MXStackActivity.class.getName().equals(opened.getComponent().getClassName())) {
            opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull("the flow did not open", opened);
        FragmentActivity details = Robolectric.buildActivity(MXStackActivity.class, opened).setup().get();
        idle();
        return details;
    }

    /**
     * Creates a chat and a to-do in it, then loads the chat's binder and fetches the flow of that
     * to-do; each interactor is released after its last call, and each step fails the test on
     * error.
     */
    private static BinderFlow todoFlow(String chatName, String todoName) {
        Result<UserBinder> chat = new Result<>();
        new UserBindersInteractorImpl().createBinder(chatName, chat);
        idle();
        assertNull(chat.error, chat.error);
        BinderObject binder = new BinderObject();
        binder.setObjectId(chat.value.getBinderId());
        BinderTodoListInteractorImpl todos = new BinderTodoListInteractorImpl();
        todos.init(binder, null);
        Result<BinderTodo> todo = new Result<>();
        todos.createTodo(todoName, null, null, todo);
        idle();
        assertNull(todo.error, todo.error);
        todos.cleanup();
        BinderInteractorImpl binderInteractor = new BinderInteractorImpl();
        binderInteractor.init(null);
        binderInteractor.load(chat.value.getBinderId(), null);
        idle();
        Result<BinderFlow> flow = new Result<>();
        binderInteractor.fetchFlow(todo.value, flow);
        idle();
        binderInteractor.cleanup();
        assertNull(flow.error, flow.error);
        return flow.value;
    }

    /**
     * Subscribes to the flow's checklists, expects exactly one named "Packing", then subscribes to
     * its tasks and returns them in stored order.
     */
    private static List<ChecklistTask> storedSteps(BinderFlow flow) {
        BinderFlowInteractorImpl interactor = new BinderFlowInteractorImpl();
        interactor.init(flow, null, null, null, null);
        Result<List<BinderChecklist>> checklists = new Result<>();
        interactor.subscribeChecklists(checklists);
        idle();
        assertEquals(1, checklists.value.size());
        assertEquals("Packing", checklists.value.get(0).getName());
        Result<List<ChecklistTask>> tasks = new Result<>();
        interactor.subscribeChecklistTasks(checklists.value.get(0), tasks);
        idle();
        interactor.cleanup();
        return tasks.value;
    }
}
