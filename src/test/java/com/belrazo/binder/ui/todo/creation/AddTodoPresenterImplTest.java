/*
 * Checks that the to-do creation presenter, given a freshly created binder, stores a to-do with
 * its name and due date and then closes its view. Each test starts an SDK session and signs in
 * first. Interactors answer asynchronously into Result holders, and idle() runs the pending work
 * so those holders are filled before they are read. The stub View only records onClose. The
 * binder's open to-do list is then read back through a separate list interactor, to confirm what
 * was actually stored rather than what the presenter reported.
 */
package com.belrazo.binder.ui.todo.creation;

import static com.belrazo.binder.model.interactor.Session.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belrazo.binder.model.entity.AbsTodo;
import com.belrazo.binder.model.entity.BinderMember;
import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.BinderTodo;
import com.belrazo.binder.model.entity.Bot;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.interactor.BinderTodoListInteractorImpl;
import com.belrazo.binder.model.interactor.Session;
import com.belrazo.binder.model.interactor.Session.Result;
import com.belrazo.binder.model.interactor.UserBindersInteractorImpl;
import com.belrazo.isdk.MxBinderSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AddTodoPresenterImplTest {
    /**
     * Session handle returned by Session.start() in setUp, kept so tearDown can release it after
     * every test.
     */
    private MxBinderSdk sdk;

    /** Records whether the presenter closed the view. */
    public static class View implements AddTodoView {
        /**
         * Flipped by onClose; it stays false if the presenter never asks the view to close, which
         * is what the test asserts against.
         */
        public boolean closed;

        @Override public void onClose() { closed = true; }
        @Override public void reloadBinderMembers(List<BinderMember> binderMembers) { }
        @Override public void reloadBots(List<Bot> bots) { }
        @Override public void updateViews() { }
        @Override public void updateViewsAfterRoleChange() { }
        @Override public void showProgress() { }
        @Override public void hideProgress() { }
        @Override public void showError(String message) { }
    }

    @Before
    public void setUp() {
        // The session must be started before signIn, because signing in goes through the SDK that
        // start() returns.
        sdk = Session.start();
        Session.signIn("alice@example.com", "alice-pass-1");
    }

    @After
    public void tearDown() {
        sdk.cleanup();
    }

    @Test
    public void addTodoCreatesItWithItsDueDateAndClosesTheView() {
        Result<UserBinder> binder = new Result<>();
        new UserBindersInteractorImpl().createBinder("Tasks", binder);
        // createBinder answers through its callback; without idle() the Result would still be
        // empty when the next line reads it.
        idle();
        // Passing the error as the assertion message makes a failure print the server's error
        // text.
        assertNull(binder.error, binder.error);

        AddTodoPresenterImpl presenter = new AddTodoPresenterImpl();
        presenter.initialize(binder.value);
        View view = new View();
        presenter.onViewCreate(view);
        // The due date is set one day ahead, now plus 86,400,000 ms, so it is a distinct, non-zero
        // value that must survive the round trip exactly.
        long due = System.currentTimeMillis() + 86400000L;
        // Only the name and due date matter here; the remaining arguments are passed empty, false,
        // null or 0.
        presenter.addTodo("Review contract", "", false, due, null, 0, null);
        idle();
        assertTrue(view.closed);

        // A BinderObject with only its id set serves as the handle the list interactor reads the
        // binder through.
        BinderObject object = new BinderObject();
        object.setObjectId(binder.value.getBinderId());
        BinderTodoListInteractorImpl list = new BinderTodoListInteractorImpl();
        list.init(object, null);
        Result<List<AbsTodo>> todos = new Result<>();
        list.retrieveOpenedTodoList(todos);
        idle();
        assertNull(todos.error, todos.error);
        // The binder was created in this test, so exactly one open to-do means the presenter added
        // one and no more.
        assertEquals(1, todos.value.size());
        BinderTodo todo = (BinderTodo) todos.value.get(0);
        assertEquals("Review contract", todo.getName());
        assertEquals(due, todo.getDueDate());
        // Releases the presenter's own subscriptions; the SDK itself is released in tearDown.
        presenter.cleanup();
    }
}
