/*
 * Checks that renaming a conversation through its settings presenter changes the conversation's
 * stored name. A conversation is created through the interactor and handed to the presenter, and
 * the presenter is attached to a stub view. The name is then fetched back through a second
 * interactor call, so the test reads the stored state rather than the presenter's copy.
 */
package com.belrazo.mepsdk.chat;

import static com.belrazo.binder.model.interactor.Session.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.interactor.Session.Result;
import com.belrazo.binder.model.interactor.UserBindersInteractorImpl;
import com.minetec.enlighten.EnlightenApplication;
import com.minetec.enlighten.SignIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;

@RunWith(RobolectricTestRunner.class)
@Config(application = EnlightenApplication.class)
public class ConversationSettingsPresenterTest {
    @Before
    public void setUp() {
        // Links alice's account before each test, because creating and renaming a binder needs a
        // signed-in user.
        SignIn.link("alice@example.com", "alice-pass-1");
    }

    @After
    public void tearDown() {
        // Unlinks after each test so the next test starts from a signed-out state.
        SignIn.unlink();
    }

    @Test
    public void renamesTheConversation() {
        Result<UserBinder> created = new Result<>();
        new UserBindersInteractorImpl().createBinder("Team chat", created);
        idle();
        // The error itself is the failure message, so a failed create shows why.
        assertNull(created.error, created.error);

        ConversationSettingsPresenter presenter = new ConversationSettingsPresenter();
        presenter.initialize(created.value);
        // A dynamic proxy stands in for the view. Every call on it returns null, so the presenter
        // can run without a real screen.
        presenter.onViewCreate((ConversationSettingsContract.View) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{ConversationSettingsContract.View.class}, (proxy, method, args) -> null));
        idle();
        presenter.renameConversation("Renamed chat");
        idle();

        Result<UserBinder> fetched = new Result<>();
        // Fetches the binder again by id, so the assertion checks the stored name and not an
        // object the presenter changed in place.
        new UserBindersInteractorImpl().fetchUserBinder(created.value.getBinderId(), fetched);
        idle();
        assertNull(fetched.error, fetched.error);
        assertEquals("Renamed chat", fetched.value.getName());
        // Cleanup releases what `initialize` and `onViewCreate` set up.
        presenter.cleanup();
    }
}
