/*
 * Signs a user in before each test and signs them out after. Each test makes chats or meets
 * directly through the binder interactors, then checks that the client delegate's repos and
 * controllers see the same data. Every request completes asynchronously: each test calls idle()
 * before it reads a Result or a repo, and reading earlier would find nothing filled in.
 */
package com.belrazo.sdk;

import static com.belrazo.binder.model.interactor.Session.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belrazo.binder.model.SdkFactory;
import com.belrazo.binder.model.entity.BinderFeed;
import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.interactor.BinderFeedsInteractor;
import com.belrazo.binder.model.interactor.BinderFeedsInteractorImpl;
import com.belrazo.binder.model.interactor.Session.Result;
import com.belrazo.binder.model.interactor.UserBindersInteractorImpl;
import com.belrazo.binder.model.interactor.UserMeetsInteractorImpl;
import com.belrazo.sdk.chat.controller.ChatController;
import com.belrazo.sdk.chat.impl.ChatImpl;
import com.belrazo.sdk.chat.model.Chat;
import com.belrazo.sdk.chat.model.FeedData;
import com.belrazo.sdk.chat.repo.ChatRepo;
import com.belrazo.sdk.client.ChatClientDelegate;
import com.belrazo.sdk.common.EventListener;
import com.belrazo.sdk.common.impl.ErrorCodeUtils;
import com.belrazo.sdk.meet.impl.MeetImpl;
import com.belrazo.sdk.meet.model.Meet;
import com.belrazo.sdk.meet.repo.MeetRepo;
import com.minetec.enlighten.EnlightenApplication;
import com.minetec.enlighten.SignIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = EnlightenApplication.class)
public class ChatClientDelegateTest {
    /**
     * Fetched again in every setUp, after the sign-in, so it always belongs to the session that
     * the test runs in.
     */
    private ChatClientDelegate delegate;

    @Before
    public void setUp() {
        // link restarts the app and drops any earlier session before signing in, so each test
        // starts from a known user.
        SignIn.link("alice@example.com", "alice-pass-1");
        delegate = ChatClient.getClientDelegate();
        assertNotNull(delegate);
    }

    @After
    public void tearDown() {
        SignIn.unlink();
    }

    /**
     * Needs a signed-in user. It fails the test on any error code and returns the binder that the
     * server created.
     */
    private UserBinder createChat(String name) {
        Result<UserBinder> created = new Result<>();
        new UserBindersInteractorImpl().createBinder(name, created);
        idle();
        assertNull(created.errorCode);
        return created.value;
    }

    @Test
    public void chatRepoListsTheUsersChats() {
        createChat("Team chat");
        // The repo fills itself asynchronously, so the idle() before getList is what makes the
        // list non-empty.
        ChatRepo repo = delegate.createChatRepo();
        idle();
        List<String> topics = new ArrayList<>();
        for (Chat chat : repo.getList()) {
            topics.add(chat.getTopic());
        }
        // contains, not equals, because chats made by earlier tests may still exist and several
        // tests make chats named "Team chat". The list's text is the failure message, which shows
        // what was actually found.
        assertTrue(topics.toString(), topics.contains("Team chat"));
    }

    @Test
    public void chatControllerSendsAMessageAndReportsItsFeed() {
        UserBinder binder = createChat("Team chat");
        ChatController controller = delegate.createChatController(new ChatImpl(binder));
        final List<FeedData> reported = new ArrayList<>();
        // The listener is registered, and idle() runs, before the send, so the feed event from the
        // send reaches the list.
        controller.setOnNewFeedEventListener(new EventListener<FeedData>() {
            @Override
            public void onEvent(FeedData data) {
                reported.add(data);
            }
        });
        idle();
        Result<Void> sent = new Result<>();
        controller.sendMessage("hello", sent);
        idle();
        assertTrue(sent.completed);

        // Reads the chat's feeds back through a separate feeds interactor, independent of the
        // controller, to learn the id that the server gave the stored message.
        BinderObject binderObject = new BinderObject();
        binderObject.setObjectId(binder.getBinderId());
        BinderFeedsInteractor feeds = new BinderFeedsInteractorImpl();
        feeds.init(binderObject, null);
        Result<Collection<BinderFeed>> read = new Result<>();
        feeds.retrieveFeeds(null, 0, 20, read);
        idle();
        String stored = null;
        // Feeds without a comment are skipped. The chat is new, so only one "hello" comment can
        // match.
        for (BinderFeed feed : read.value) {
            if (feed.getBinderComment() != null && "hello".equals(feed.getBinderComment().getText())) {
                stored = feed.getId();
            }
        }
        assertNotNull(stored);
        // Exactly one event is expected: the feed made by the send, and nothing for content that
        // was already there.
        assertEquals(1, reported.size());
        assertEquals(stored, reported.get(0).getFeedID());
        assertEquals(binder.getBinderId(), reported.get(0).getChat().getId());
    }

    @Test
    public void meetRepoListsScheduledMeets() {
        // The meet starts one hour (3,600,000 ms) from now and lasts one hour.
        long start = System.currentTimeMillis() + 3600000;
        Result<UserBinder> scheduled = new Result<>();
        new UserMeetsInteractorImpl().scheduleMeet("Planning", start, start + 3600000, "UTC", null, null, false, scheduled);
        idle();
        assertNull(scheduled.errorCode);

        MeetRepo repo = delegate.createMeetRepo();
        // getList is called once before idle() and again after it. Only the second result is used
        // for the assertions.
        repo.getList();
        idle();
        List<String> topics = new ArrayList<>();
        for (Meet meet : repo.getList()) {
            // Relies on the repo handing out MeetImpl instances; any other Meet type would throw
            // ClassCastException here.
            topics.add(((MeetImpl) meet).getUserBinder().getMeetTopic());
        }
        assertTrue(topics.toString(), topics.contains("Planning"));
    }

    @Test
    public void failedRequestReachesTheApiCallbackAsAnSdkCode() {
        // A binder id that the server does not have, so the send must fail.
        UserBinder missing = new UserBinder(SdkFactory.getBinderSdk().getUserId(), "UB-missing");
        ChatController controller = delegate.createChatController(new ChatImpl(missing));
        Result<Void> sent = new Result<>();
        controller.sendMessage("hello", sent);
        idle();
        // errorCode is an Integer (it is null on success), hence the boxed expected value. The
        // assertion checks that the server's failure reaches the callback already mapped to the
        // SDK's not-found code.
        assertEquals(Integer.valueOf(ErrorCodeUtils.ERROR_OBJECT_NOT_FOUND), sent.errorCode);
    }
}
