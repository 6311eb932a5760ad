/*
 * Follows a to-do from creation in a chat through to its details screen. The app is started signed
 * out, and the user signs in through the launcher activity. A to-do is added with the creation
 * presenter and read back from the chat's open list. Its flow is then fetched through a binder
 * interactor that must have loaded the binder first. Navigating to that flow starts activities
 * that Robolectric only records, so the test picks the recorded MXStackActivity intent, builds
 * that screen itself and checks that the title field shows the to-do's name.
 */
package com.belrazo.binder.ui.todo.detail;

import static com.belrazo.binder.model.interactor.Session.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.belrazo.binder.model.entity.AbsTodo;
import com.belrazo.binder.model.entity.BinderFlow;
import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.interactor.BinderInteractorImpl;
import com.belrazo.binder.model.interactor.BinderTodoListInteractorImpl;
import com.belrazo.binder.model.interactor.Session.Result;
import com.belrazo.binder.model.interactor.UserBindersInteractorImpl;
import com.belrazo.binder.ui.common.MXStackActivity;
import com.belrazo.binder.ui.common.Navigator;
import com.belrazo.binder.ui.todo.creation.AddTodoPresenterImpl;
import com.belrazo.binder.ui.todo.creation.AddTodoPresenterImplTest;
import com.belrazo.mepsdk.MEPClient;
import com.minetec.enlighten.EnlightenApplication;
import com.minetec.enlighten.LauncherActivity;
import com.minetec.enlighten.SignIn;
import com.minetec.enlighten.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * A to-do added in a chat opens on its flow's details screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EnlightenApplication.class)
public class TodoDetailFragmentTest {

    /** Starts the app as a new process would, signed out (the SDK outlives each test). */
    @Before
    public void startAsANewProcess() {
        SignIn.startSignedOut();
    }

    @After
    public void unlink() {
        // Signs out after each test, so the next test's startSignedOut begins from an unlinked
        // state.
        SignIn.signOut();
    }

    @Test
    public void aTodoAddedInAChatOpensWithItsTitle() {
        // The launcher is built and taken through its whole setup lifecycle so that
        // SignIn.onLauncher can sign in through its screen, as a user would.
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        SignIn.onLauncher(launcher, "alice@example.com", "alice-pass-1");
        // Confirms the launcher sign-in actually linked the client before any binder is created.
        assertTrue(MEPClient.isLinked());

        Result<UserBinder> chat = new Result<>();
        new UserBindersInteractorImpl().createBinder("Project", chat);
        idle();
        assertNull(chat.error, chat.error);

        AddTodoPresenterImpl presenter = new AddTodoPresenterImpl();
        presenter.initialize(chat.value);
        // Reuses the creation test's stub view, whose closed flag shows that the presenter
        // finished adding.
        AddTodoPresenterImplTest.View view = new AddTodoPresenterImplTest.View();
        presenter.onViewCreate(view);
        // The due date is 0 here, unlike in the creation test; only the title is checked later.
        presenter.addTodo("Send the offer", "", false, 0, null, 0, null);
        idle();
        assertTrue(view.closed);

        BinderObject binder = new BinderObject();
        binder.setObjectId(chat.value.getBinderId());
        BinderTodoListInteractorImpl todos = new BinderTodoListInteractorImpl();
        todos.init(binder, null);
        Result<List<AbsTodo>> open = new Result<>();
        todos.retrieveOpenedTodoList(open);
        idle();
        // Exactly one open to-do; its element is the one whose flow is fetched below.
        assertEquals(1, open.value.size());

        BinderInteractorImpl binderInteractor = new BinderInteractorImpl();
        binderInteractor.init(null);
        // The binder is loaded and idle() runs that load to completion before fetchFlow is asked
        // for the to-do's flow.
        binderInteractor.load(chat.value.getBinderId(), null);
        idle();
        Result<BinderFlow> flow = new Result<>();
        binderInteractor.fetchFlow(open.value.get(0), flow);
        idle();
        assertNull(flow.error, flow.error);

        // Navigation only records the intents it starts; no screen is created until the test
        // builds one from its intent.
        Navigator.navigateToFlow(launcher, flow.value, new Bundle());
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Navigation may start other activities first, so recorded intents are taken in order
        // until one targets MXStackActivity; the loop ends with null if none does.
        while (opened != null && !MXStackActivity.class.getName().equals(opened.getComponent().getClassName())) {
            opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull("the to-do did not open", opened);
        // The details screen is built from the recorded intent, and idle() lets its content load
        // before the field is read.
        Activity details = Robolectric.buildActivity(MXStackActivity.class, opened).setup().get();
        idle();
        // The task name field must hold the title given to addTodo.
        assertEquals("Send the offer", ((TextView) details.findViewById(R.id.et_task_name)).getText().toString());
        presenter.cleanup();
        binderInteractor.cleanup();
    }
}
