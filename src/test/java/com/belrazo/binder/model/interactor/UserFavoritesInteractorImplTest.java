/*
 * Marks a sent text message as a favorite and checks that the current user's favorites list holds
 * exactly that message. The setup chains several interactors. It creates a binder, wraps the new
 * binder's id in a BinderObject for BinderFeedsInteractorImpl, sends a message and reads the feeds
 * back. It then sets the favorite and queries UserFavoritesInteractorImpl, initialised with the
 * profile's current user. Each step drains the looper before the next step reads its result.
 */
package com.belrazo.binder.model.interactor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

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
import java.util.Collection;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UserFavoritesInteractorImplTest {
    private MxBinderSdk sdk;

    @Before
    public void setUp() {
        sdk = Session.start();
        Session.signIn("carol@example.com", "carol-pass-1");
    }

    @After
    public void tearDown() {
        sdk.cleanup();
    }

    @Test
    public void listsTheMessagesMarkedAsFavorites() {
        Session.Result<UserBinder> created = new Session.Result<>();
        new UserBindersInteractorImpl().createBinder("Notes", created);
        Session.idle();
        BinderObject binder = new BinderObject();
        // Only the object id is copied from the created binder into a locally built BinderObject.
        binder.setObjectId(created.value.getBinderId());
        BinderFeedsInteractor feeds = new BinderFeedsInteractorImpl();
        feeds.init(binder, null);
        // The send result is not checked, so a failed send shows up later as a missing or
        // different last feed.
        feeds.sendTextMessage("keep this", null, null, new Session.Result<Void>());
        Session.idle();
        Session.Result<Collection<BinderFeed>> read = new Session.Result<>();
        feeds.retrieveFeeds(0L, 30, null, read);
        Session.idle();
        List<BinderFeed> all = new ArrayList<>(read.value);
        // Takes the last feed returned as the message just sent, which relies on the order the
        // feed list comes back in.
        BinderFeed message = all.get(all.size() - 1);

        Session.Result<Void> marked = new Session.Result<>();
        feeds.setFavorite(message, true, marked);
        Session.idle();
        assertNull(marked.error, marked.error);
        // Checks the flag on the same BinderFeed instance that was passed to setFavorite.
        assertTrue(message.isFavorite());

        UserFavoritesInteractorImpl favorites = new UserFavoritesInteractorImpl();
        favorites.init(MyProfileInteractorImpl.getInstance().getCurrentUser(), null);
        Session.Result<List<BinderFeed>> listed = new Session.Result<>();
        favorites.retrieveFavoriteFeeds(listed);
        Session.idle();
        // Expects exactly one favorite, so this user must start the test with none.
        assertEquals(1, listed.value.size());
        // Ids are compared, not the objects themselves.
        assertEquals(message.getId(), listed.value.get(0).getId());
    }
}
