/*
 * Checks the mention count that a chat's search presenter reports to its view. The count is
 * checked once when the view is created and again after a new mentioning message arrives. A
 * recording view keeps only the last value passed to showMentionsCount. The presenter is
 * initialised with the chat, handed the view, and cleaned up at the end; between those calls it
 * updates the count without being asked again.
 */
package com.belrazo.binder.ui.search.binder;

import static com.belrazo.binder.model.interactor.Session.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.interactor.BinderFeedsInteractorImpl;
import com.belrazo.binder.model.interactor.MyProfileInteractorImpl;
import com.belrazo.binder.model.interactor.Session;
import com.belrazo.binder.model.interactor.Session.Result;
import com.belrazo.binder.model.interactor.UserBindersInteractorImpl;
import com.belrazo.isdk.MxBinderSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/**
 * The search screen of one chat: its presenter shows how many messages of the chat mention me.
 */
@RunWith(RobolectricTestRunner.class)
public class BinderSearchPresenterImplTest {
    private MxBinderSdk sdk;

    @Before
    public void setUp() {
        sdk = Session.start();
        Session.signIn("dave@example.com", "dave-pass-1");
    }

    @After
    public void tearDown() {
        sdk.cleanup();
    }

    @Test
    public void showsTheMentionsOfTheChat() {
        // The signed-in user's object id, listed as the mentioned user in the mentioning messages.
        String me = MyProfileInteractorImpl.getInstance().getCurrentUser().getObjectId();
        Result<UserBinder> created = new Result<>();
        new UserBindersInteractorImpl().createBinder("Search chat", created);
        idle();
        BinderObject binder = new BinderObject();
        binder.setObjectId(created.value.getBinderId());
        BinderFeedsInteractorImpl feeds = new BinderFeedsInteractorImpl();
        feeds.init(binder, null);
        feeds.sendTextMessage("first mention", null, Collections.singletonList(me), new Result<Void>());
        feeds.sendTextMessage("plain", null, null, new Result<Void>());
        // Both messages are stored before the presenter starts, one mentioning the user and one
        // not.
        idle();

        BinderSearchPresenterImpl presenter = new BinderSearchPresenterImpl();
        // initialize binds the chat before onViewCreate hands over the view; idle then lets the
        // first count reach the view.
        presenter.initialize(binder);
        View view = new View();
        presenter.onViewCreate(view);
        idle();
        assertEquals(1, view.mentions);

        // No presenter call follows this send, so the count going from 1 to 2 shows the presenter
        // follows new messages itself.
        feeds.sendTextMessage("second mention", null, Collections.singletonList(me), new Result<Void>());
        idle();
        assertEquals(2, view.mentions);
        // Ends the presenter's work on the chat once the checks are done.
        presenter.cleanup();
    }

    private static class View implements BinderSearchView {
        /**
         * Starts at -1 so a presenter that never reports fails the first check rather than passing
         * as a real count.
         */
        int mentions = -1;

        @Override
        public void showMentionsCount(int count) {
            mentions = count;
        }

        /**
         * The remaining callbacks ignore their input; only the mention count is under test.
         */
        @Override
        public void showMessagesResultCount(int count) {
        }

        @Override
        public void showPagesResultCount(int count) {
        }

        @Override
        public void showTodoResultCount(int count) {
        }

        @Override
        public void showTodoTab(boolean show) {
        }

        @Override
        public void showProgress() {
        }

        @Override
        public void hideProgress() {
        }

        @Override
        public void showError(String message) {
        }
    }
}
