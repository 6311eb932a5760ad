/*
 * Checks that the embedded mentions list shows only the messages that mention the signed-in user.
 * The test sends one message that mentions the user and one that doesn't. It then hosts the
 * fragment in a bare activity, passing that user as its argument, and reads the rows from the list
 * adapter. setUp links a sign-in before each test and tearDown unlinks it.
 */
package com.belrazo.binder.ui.search;

import static com.belrazo.binder.model.interactor.Session.idle;
import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.entity.UserObject;
import com.belrazo.binder.model.interactor.BinderFeedsInteractorImpl;
import com.belrazo.binder.model.interactor.MyProfileInteractorImpl;
import com.belrazo.binder.model.interactor.Session.Result;
import com.belrazo.binder.model.interactor.UserBindersInteractorImpl;
import com.belrazo.binder.ui.vo.DecoratedFeed;
import com.belrazo.binder.ui.vo.UserObjectVO;
import com.minetec.enlighten.EnlightenApplication;
import com.minetec.enlighten.SignIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

/**
 * The mentions list opened from the search tags (EmbedMentionsFragment) against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EnlightenApplication.class)
public class MentionsFragmentTest {
    @Before
    public void setUp() {
        SignIn.link("erin@example.com", "erin-pass-1");
    }

    @After
    public void tearDown() {
        SignIn.unlink();
    }

    @Test
    public void listsTheMessagesThatMentionMe() {
        // This user's object id is both the one mentioned in the first message and the one handed
        // to the fragment.
        UserObject me = MyProfileInteractorImpl.getInstance().getCurrentUser();
        Result<UserBinder> created = new Result<>();
        new UserBindersInteractorImpl().createBinder("Mentions chat", created);
        idle();
        BinderObject binder = new BinderObject();
        binder.setObjectId(created.value.getBinderId());
        BinderFeedsInteractorImpl feeds = new BinderFeedsInteractorImpl();
        feeds.init(binder, null);
        // The third argument lists the mentioned users' ids; the second message passes null and
        // mentions no one.
        feeds.sendTextMessage("look at this", null, Collections.singletonList(me.getObjectId()), new Result<Void>());
        feeds.sendTextMessage("no mention", null, null, new Result<Void>());
        // One idle after both sends, so both messages are stored before the fragment queries them.
        idle();

        // The fragment reads the user as a Parceler-wrapped value object under the key entity,
        // carrying both its item id and object id.
        UserObjectVO vo = new UserObjectVO();
        vo.setItemId(me.getId());
        vo.setObjectId(me.getObjectId());
        Bundle args = new Bundle();
        args.putParcelable("entity", Parcels.wrap(vo));
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The fragment is built from EmbedMentionsFragment's class name but cast to
        // MentionsFragment, so the embedded class has to be a MentionsFragment for the cast to
        // pass.
        MentionsFragment fragment = (MentionsFragment) Fragment.instantiate(activity,
                EmbedMentionsFragment.class.getName(), args);
        // commitNow attaches the fragment at once; idle then lets its mention query finish before
        // the list is read.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idle();

        ListView list = fragment.getListView();
        // Of the two messages only the mentioning one is listed; rows are DecoratedFeed objects
        // that wrap the original message.
        assertEquals(1, list.getAdapter().getCount());
        DecoratedFeed row = (DecoratedFeed) list.getAdapter().getItem(0);
        assertEquals("look at this", row.getOriginalFeed().getBinderComment().getText());
    }
}
