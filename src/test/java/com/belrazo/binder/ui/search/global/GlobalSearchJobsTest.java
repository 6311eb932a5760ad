/*
 * Runs global search through the app's own screens. openSearch starts the main activity, clicks
 * its search menu item and builds the activity that click started. search types a word, fires the
 * keyboard search action and returns the binder results tab from the search fragment's children.
 * Each test seeds data first, such as messages, a to-do, a renamed page or a favourite, links its
 * own sign-in, and reads rows through list adapters; tearDown always unlinks. openSearch is public
 * so other tests can open the search the same way.
 */
package com.belrazo.binder.ui.search.global;

import static com.belrazo.binder.model.interactor.Session.addImage;
import static com.belrazo.binder.model.interactor.Session.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ViewSwitcher;

import androidx.fragment.app.Fragment;

import com.belrazo.binder.model.entity.BinderFeed;
import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.interactor.BinderFeedsInteractorImpl;
import com.belrazo.binder.model.interactor.BinderTodoListInteractorImpl;
import com.belrazo.binder.model.interactor.PageProfileInteractorImpl;
import com.belrazo.binder.model.interactor.Session.Result;
import com.belrazo.binder.model.interactor.UserBindersInteractorImpl;
import com.belrazo.binder.ui.search.EmbedFavoritesFragment;
import com.belrazo.binder.ui.search.FavoritesFragment;
import com.belrazo.binder.ui.vo.DecoratedFeed;
import com.belrazo.binder.ui.vo.SearchResult;
import com.belrazo.common.framework.R;
import com.belrazo.mepsdk.domain.OpenChat;
import com.belrazo.mepsdk.domain.OpenGlobalSearch;
import com.belrazo.mepsdk.internal.landing.MainActivity;
import com.minetec.enlighten.EnlightenApplication;
import com.minetec.enlighten.SignIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The global search opened from the main window, after signing in from the app's start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EnlightenApplication.class)
public class GlobalSearchJobsTest {
    @After
    public void tearDown() {
        SignIn.unlink();
    }

    @Test
    public void findsTheBinderMessageTodoAndPageHoldingAWord() throws Exception {
        SignIn.link("alice@example.com", "alice-pass-1");
        Result<UserBinder> created = new Result<>();
        new UserBindersInteractorImpl().createBinder("Harbor", created);
        idle();
        BinderObject binder = new BinderObject();
        binder.setObjectId(created.value.getBinderId());
        BinderFeedsInteractorImpl feeds = new BinderFeedsInteractorImpl();
        feeds.init(binder, null);
        // Only the first message holds a form of the search word; the second must not appear among
        // the chat's hits.
        feeds.sendTextMessage("kiwis for lunch", null, null, new Result<Void>());
        feeds.sendTextMessage("nothing here", null, null, new Result<Void>());
        BinderTodoListInteractorImpl todos = new BinderTodoListInteractorImpl();
        todos.init(binder, null);
        todos.createTodo("Buy kiwis", null, null, new Result<>());
        idle();
        PageProfileInteractorImpl page = new PageProfileInteractorImpl();
        // The page comes from an added image and is renamed so that its name holds the word.
        page.init(addImage(binder, "photo.png", 40, 60).getFirstPage(), null);
        page.rename("Kiwi sketch", new Result<Void>());
        idle();

        GlobalSearchFragment search = openSearch();
        // The word kiwi is expected to find kiwis for lunch, Buy kiwis and Kiwi sketch, so
        // matching must work within words and ignore case.
        BindersResultFragment results = search(search, "kiwi");
        ListAdapter rows = results.getListView().getAdapter();
        int harbor = position(rows, "Harbor");
        // The chat's own row is clicked before its hits are gathered; the row index is passed as
        // both position and id.
        results.getListView().performItemClick(null, harbor, harbor);
        idle();

        List<String> found = new ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++) {
            SearchResult row = (SearchResult) rows.getItem(i);
            // Rows with no item or no parent are skipped; each row under the chat is kept as its
            // item type followed by its title.
            if (row != null && row.parent != null && row.parent.getTitle().equals("Harbor")) {
                found.add(row.itemType + " " + row.getTitle());
            }
        }
        // With exactly three hits, the message must be at 0 and the page at 1, which leaves the
        // to-do at 2; the list is used as the failure message.
        assertEquals("" + found, 3, found.size());
        assertTrue("" + found, found.get(0).startsWith("ItemBinderFeed") && found.get(0).endsWith("kiwis for lunch"));
        assertTrue("" + found, found.contains("ItemBinderTodo Buy kiwis"));
        assertTrue("" + found, found.get(1).startsWith("ItemBinderPage") && found.get(1).endsWith("Kiwi sketch"));

        // A message found opens its chat.
        results.getListView().performItemClick(null, harbor + 1, harbor + 1);
        // The row just after the chat's is the message hit; clicking it only queues an intent,
        // which must name the chat activity.
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OpenChat.ChatActivity.class.getName(), chat.getComponent().getClassName());
        todos.cleanup();
    }

    @Test
    public void anEmptySearchShowsNoResults() {
        SignIn.link("alice@example.com", "alice-pass-1");
        GlobalSearchFragment search = openSearch();
        ViewSwitcher shown = search.getView().findViewById(R.id.search_result_container);
        // An empty word is searched like any other, but the result switcher must stay on its first
        // child and the binder tab must hold no rows.
        BindersResultFragment results = search(search, "");
        // Advancing the main looper a second lets any delayed work run, so a late switch to
        // results would still be caught.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, shown.getDisplayedChild());
        assertEquals(0, results.getListView().getAdapter().getCount());

        search(search, "kiwi");
        // A real word switches to the results child.
        assertEquals(1, shown.getDisplayedChild());
        ((EditText) search.getView().findViewById(R.id.msb_keyword)).setText("");
        // Clearing the box without a search action switches back to the first child, so the text
        // change alone does it.
        assertEquals(0, shown.getDisplayedChild());
    }

    @Test
    public void listsTheFavoritesFromTheSearchTags() {
        SignIn.link("dave@example.com", "dave-pass-1");
        Result<UserBinder> created = new Result<>();
        new UserBindersInteractorImpl().createBinder("Keepers", created);
        idle();
        BinderObject binder = new BinderObject();
        binder.setObjectId(created.value.getBinderId());
        BinderFeedsInteractorImpl feeds = new BinderFeedsInteractorImpl();
        feeds.init(binder, null);
        feeds.sendTextMessage("worth keeping", null, null, new Result<Void>());
        idle();
        Result<Collection<BinderFeed>> read = new Result<>();
        // Reads up to 30 feeds; they are copied into a list so that the last one can be picked by
        // index and treated as the message just sent.
        feeds.retrieveFeeds(0L, 30, null, read);
        idle();
        BinderFeed message = new ArrayList<>(read.value).get(read.value.size() - 1);
        Result<Void> marked = new Result<>();
        // The favourite must be stored without error before the search screen is opened.
        feeds.setFavorite(message, true, marked);
        idle();
        assertNull(marked.error, marked.error);

        GlobalSearchFragment search = openSearch();
        ListView tags = search.getView().findViewById(R.id.main_search_result_listview);
        // Position 1 of the tag list, with the starred-items id, opens the embedded favourites
        // fragment among the search fragment's children.
        tags.performItemClick(null, 1, GlobalSearchFragment.ITEM_ID_STARRED_ITEMS);
        idle();
        FavoritesFragment favorites = null;
        // If no embedded favourites fragment is found, favorites stays null and the test fails on
        // the next line.
        for (Fragment shown : search.getChildFragmentManager().getFragments()) {
            if (shown instanceof EmbedFavoritesFragment) {
                favorites = (FavoritesFragment) shown;
            }
        }
        ListView rows = favorites.getListView();
        List<String> listed = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            DecoratedFeed row = (DecoratedFeed) rows.getAdapter().getItem(i);
            listed.add(row.getOriginalFeed().getBinderComment().getText());
        }
        // The list shows the rows its adapter holds (it counts them when told of a change).
        assertEquals(listed.size(), rows.getCount());
        assertTrue("" + listed, listed.contains("worth keeping"));
        // Each row names the chat its message is in.
        assertNotNull(SignIn.onScreen(search.getActivity(), "Keepers"));
    }

    public static GlobalSearchFragment openSearch() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // Robolectric only records the intent the menu click starts, so the search activity is
        // built from that intent by hand.
        shadowOf(main).clickMenuItem(R.id.menu_timeline_search);
        OpenGlobalSearch.GlobalSearchActivity activity = Robolectric.buildActivity(OpenGlobalSearch.GlobalSearchActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        idle();
        // The search fragment is looked up by the content container of that activity.
        return (GlobalSearchFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    private static BindersResultFragment search(GlobalSearchFragment search, String word) {
        EditText box = search.getView().findViewById(R.id.msb_keyword);
        box.setText(word);
        // The editor action with IME_ACTION_SEARCH stands in for pressing search on the keyboard.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        // Returns the first binder results tab among the children, and throws AssertionError if
        // there is none.
        for (Fragment tab : search.getChildFragmentManager().getFragments()) {
            if (tab instanceof BindersResultFragment) {
                return (BindersResultFragment) tab;
            }
        }
        throw new AssertionError("no binder results");
    }

    /**
     * Returns the first row whose title matches exactly; every row must be a SearchResult for the
     * cast to pass, and a missing title throws AssertionError.
     */
    private static int position(ListAdapter rows, String title) {
        for (int i = 0; i < rows.getCount(); i++) {
            if (title.equals(((SearchResult) rows.getItem(i)).getTitle())) {
                return i;
            }
        }
        throw new AssertionError(title + " is not found");
    }
}
