/*
 * Creates a binder as the signed-in user and sends two text messages through
 * BinderFeedsInteractorImpl. It then reads the feeds back and checks that the comment texts arrive
 * in the order they were sent.
 */
package com.belrazo.binder.model.interactor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.belrazo.binder.model.entity.BinderFeed;
import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.isdk.MxBinderSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BinderFeedsInteractorImplTest {
    private MxBinderSdk sdk;

    @Before
    public void setUp() {
        sdk = Session.start();
        Session.signIn("alice@example.com", "alice-pass-1");
    }

    @After
    public void tearDown() {
        sdk.cleanup();
    }

    @Test
    public void postsTwoCommentsAndReadsThemBackInOrder() {
        Session.Result<UserBinder> created = new Session.Result<>();
        new UserBindersInteractorImpl().createBinder("Team chat", created);
        Session.idle();
        assertNull(created.error, created.error);
        // The feeds interactor is given a new BinderObject that carries only the created binder's
        // id.
        BinderObject binder = new BinderObject();
        binder.setObjectId(created.value.getBinderId());

        BinderFeedsInteractor feeds = new BinderFeedsInteractorImpl();
        feeds.init(binder, null);
        Session.Result<Void> first = new Session.Result<>();
        feeds.sendTextMessage("first", null, null, first);
        Session.idle();
        Session.Result<Void> second = new Session.Result<>();
        // Waiting for the first send before starting the second makes the expected order certain.
        feeds.sendTextMessage("second", null, null, second);
        Session.idle();
        assertNull(first.error, first.error);
        assertNull(second.error, second.error);

        Session.Result<Collection<BinderFeed>> read = new Session.Result<>();
        feeds.retrieveFeeds(0L, 30, null, read);
        Session.idle();
        assertNull(read.error, read.error);
        List<String> texts = new ArrayList<>();
        for (BinderFeed feed : read.value) {
            // Feeds that carry no comment are skipped, so only the two message texts are compared.
            if (feed.getBinderComment() != null) {
                texts.add(feed.getBinderComment().getText());
            }
        }
        assertEquals(Arrays.asList("first", "second"), texts);
    }
}
