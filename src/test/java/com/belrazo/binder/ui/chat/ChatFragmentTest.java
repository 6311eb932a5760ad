/*
 * Robolectric tests that drive the chat screen through the running app. setUp signs in one
 * account, creates a binder and stores a message in it. Most tests open the chat through
 * MEPClient.openChat, build the activity it starts and take the ChatFragment from it. They then
 * act on its views and compare what the list shows with what fresh interactors read back. idle()
 * follows each asynchronous call before any result is read, and each Result's error is passed as
 * the assertion message so that a failure shows it.
 */
package com.belrazo.binder.ui.chat;

import static com.belrazo.binder.model.interactor.Session.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belrazo.binder.model.entity.BinderComment;
import com.belrazo.binder.model.entity.BinderFeed;
import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.BinderTodo;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.entity.UserBinderTransaction;
import com.belrazo.binder.model.interactor.Session.Result;
import com.belrazo.binder.model.vo.InviteesVO;
import com.belrazo.binder.model.interactor.BinderFeedsInteractor;
import com.belrazo.binder.model.interactor.BinderInteractorImpl;
import com.belrazo.binder.model.interactor.BinderFeedsInteractorImpl;
import com.belrazo.binder.model.interactor.BinderTodoListInteractorImpl;
import com.belrazo.binder.model.interactor.MyProfileInteractorImpl;
import com.belrazo.binder.model.interactor.UserFavoritesInteractorImpl;
import com.belrazo.binder.model.interactor.UserMentionsInteractorImpl;
import com.belrazo.binder.model.interactor.UserBindersInteractorImpl;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.bbcode.Attachment;
import com.belrazo.binder.ui.bbcode.FlexibleRichTextView;
import com.belrazo.binder.ui.common.MXStackActivity;
import com.belrazo.binder.ui.eventbus.ActionEvent;
import com.belrazo.binder.ui.eventbus.BusProvider;
import com.belrazo.binder.ui.widget.ActionBarView;
import com.belrazo.binder.ui.search.binder.BinderSearchFragment;
import com.belrazo.binder.ui.search.binder.MessagesResultFragment;
import com.belrazo.binder.ui.vo.DecoratedFeed;
import com.belrazo.binder.ui.vo.SearchResult;
import com.belrazo.binder.ui.vo.UserBinderVO;
import com.belrazo.common.framework.R;
import com.belrazo.core.MEPCoreManager;
import com.belrazo.mepsdk.MEPClient;
import com.belrazo.mepsdk.domain.OpenChat;
import com.belrazo.mepsdk.domain.OpenChatSearch;
import com.minetec.enlighten.EnlightenApplication;
import com.minetec.enlighten.SignIn;
import com.squareup.otto.Subscribe;

import org.apache.commons.io.FileUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * The chat screen against the stand-in server, in the app as it starts, opened by MEPClient.openChat.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EnlightenApplication.class)
public class ChatFragmentTest {
    /**
     * A fresh binder for each test, created in setUp and holding one message, "hello".
     */
    private UserBinder binder;

    @Before
    public void setUp() {
        // Every test starts signed in as this account; tearDown unlinks it, so a test that
        // switches accounts does not carry the switch into the next test.
        SignIn.link("alice@example.com", "alice-pass-1");
        binder = createBinder("Team chat");
        // This first message is why the asserts below expect "hello" at the head of each list.
        send(binder, "hello");
    }

    @After
    public void tearDown() {
        SignIn.unlink();
    }

    @Test
    public void showsTheMessagesAndSendsTwoInOrder() {
        // The chat is opened only after "hello" was stored, so it must already list the message on
        // opening.
        ChatFragment fragment = openChat(binder);
        assertEquals(Arrays.asList("hello"), shownTexts(fragment));

        typeAndSend(fragment, "first");
        typeAndSend(fragment, "second");

        // Reading back through the feeds interactor checks the stored order, separately from the
        // order the list shows.
        assertEquals(Arrays.asList("hello", "first", "second"), storedTexts(binder));
        assertEquals(Arrays.asList("hello", "first", "second"), shownTexts(fragment));
    }

    /** An empty message row leaves the hold-to-talk button clear, from the chat's opening on, and sends nothing. */
    @Test
    public void sendsNothingForAnEmptyOrBlankMessage() {
        // Right after opening, with nothing typed, the voice button is checked for visibility and
        // overlap before any text is entered.
        ChatFragment fragment = openChat(binder);
        Rect voice = new Rect();
        Rect message = new Rect();
        // getGlobalVisibleRect returns true only when part of the view is on screen. The two rects
        // it fills must not intersect.
        assertTrue(fragment.getView().findViewById(R.id.iv_voice).getGlobalVisibleRect(voice));
        fragment.getView().findViewById(R.id.layout_send_text).getGlobalVisibleRect(message);
        assertFalse(Rect.intersects(voice, message));
        EditText input = fragment.getView().findViewById(R.id.et_input);
        // Typing and then clearing fires the text watchers twice, so the send button has to hide
        // again once its content is gone, not only at the start.
        input.setText("x");
        input.setText("");
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.btn_send).getVisibility());

        // Three spaces count as blank, so nothing new is stored.
        typeAndSend(fragment, "   ");

        assertEquals(Arrays.asList("hello"), storedTexts(binder));
    }

    @Test
    public void forwardsAMessageToAnotherBinder() {
        UserBinder other = createBinder("Other chat");
        ChatFragment fragment = openChat(binder);
        // A long press opens the row's context menu as a dialog, which clickMenuItem then reads.
        shownRow(fragment, "hello").performLongClick();
        idle();
        clickMenuItem("Copy to");
        // "Copy to" starts the binder chooser; its intent is taken from the shadow application and
        // built as a real activity.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity chooser = Robolectric.buildActivity(MXStackActivity.class, opened).setup().get();
        idle();

        ListView binders = chooser.findViewById(R.id.lv_binders);
        // Only the row whose binder id matches the other binder is clicked, so the copy goes there
        // and not back to the source.
        for (int i = 0; i < binders.getAdapter().getCount(); i++) {
            if (other.getBinderId().equals(((UserBinder) binders.getAdapter().getItem(i)).getBinderId())) {
                binders.performItemClick(null, i, i);
            }
        }
        idle();

        // The other binder now stores the copied message.
        assertEquals(Arrays.asList("hello"), storedTexts(other));
    }

    @Test
    public void searchesThisChatFromItsMenu() {
        // A second message gives the search one match, while "hello" stays a non-match.
        send(binder, "lunch at noon");
        Activity chat = openChat(binder).getActivity();
        // The chat's bar shows its name and holds its search.
        assertNotNull(SignIn.onScreen(chat, "Team chat"));
        // The search menu item starts the search activity, whose intent is built next.
        chat.findViewById(R.id.menu_chat_search).performClick();
        OpenChatSearch.ChatSearchActivity search = Robolectric.buildActivity(OpenChatSearch.ChatSearchActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        idle();
        BinderSearchFragment searchFragment = (BinderSearchFragment) search.getSupportFragmentManager()
                .findFragmentById(R.id.search_fragment);
        EditText box = searchFragment.getView().findViewById(R.id.msb_keyword);
        box.setText("lunch");
        // Sends the editor the same action that the keyboard's search key would.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();

        List<String> found = new ArrayList<>();
        // Result tabs are child fragments of the search fragment; only the messages tab is
        // scanned, and only its feed rows are collected.
        for (Fragment tab : searchFragment.getChildFragmentManager().getFragments()) {
            if (tab instanceof MessagesResultFragment) {
                ListAdapter rows = ((MessagesResultFragment) tab).getListView().getAdapter();
                for (int i = 0; i < rows.getCount(); i++) {
                    SearchResult row = (SearchResult) rows.getItem(i);
                    if (row.itemType == SearchResult.E_SearchItemType.ItemBinderFeed) {
                        found.add(((BinderFeed) row.itemObject).getBinderComment().getText());
                    }
                }
            }
        }
        // Exactly the matching message is found; "hello" must not appear.
        assertEquals(Arrays.asList("lunch at noon"), found);
    }

    @Test
    public void opensATodoFromTheChat() {
        // A BinderObject carrying the binder's id addresses that binder for the to-do interactor.
        BinderObject object = new BinderObject();
        object.setObjectId(binder.getBinderId());
        BinderTodoListInteractorImpl todos = new BinderTodoListInteractorImpl();
        todos.init(object, null);
        Result<BinderTodo> created = new Result<>();
        todos.createTodo("Send the offer", null, null, created);
        idle();
        assertNull(created.error, created.error);
        ChatFragment fragment = openChat(binder);

        ListView list = fragment.getView().findViewById(R.id.lv_chat_content_list);
        // A ListView has no child rows until it is measured and laid out.
        layOut(list);
        View row = null;
        // Child i maps to adapter position getFirstVisiblePosition() + i. A row is kept when its
        // feed's to-do has the created id, and a later match replaces an earlier one.
        for (int i = 0; i < list.getChildCount(); i++) {
            Object item = list.getItemAtPosition(list.getFirstVisiblePosition() + i);
            BinderTodo todo = item instanceof DecoratedFeed ? ((DecoratedFeed) item).getOriginalFeed().getTodo() : null;
            row = todo != null && todo.getId().equals(created.value.getId()) ? list.getChildAt(i) : row;
        }
        assertNotNull("the to-do is not in the chat", row);
        // Tapping the to-do row starts its details in an MXStackActivity, which is checked by
        // class and then built.
        row.performClick();
        idle();

        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("the to-do did not open", opened);
        assertEquals(MXStackActivity.class.getName(), opened.getComponent().getClassName());
        Activity details = Robolectric.buildActivity(MXStackActivity.class, opened).setup().get();
        idle();
        assertEquals("Send the offer", ((TextView) details.findViewById(R.id.title_text)).getText().toString());
        // Releases the interactor created at the start of this test.
        todos.cleanup();
    }

    @Test
    public void bookmarksAMessageFromItsMenu() {
        ChatFragment fragment = openChat(binder);
        View row = shownRow(fragment, "hello");
        // Before bookmarking, the favourite icon is hidden.
        assertEquals(View.GONE, row.findViewById(R.id.iv_favorite).getVisibility());

        row.performLongClick();
        idle();
        clickMenuItem("Bookmark");

        Result<List<BinderFeed>> favorites = new Result<>();
        UserFavoritesInteractorImpl listed = new UserFavoritesInteractorImpl();
        // Favourites are read for the signed-in user through a new interactor, so they reflect the
        // stored state rather than the screen.
        listed.init(MyProfileInteractorImpl.getInstance().getCurrentUser(), null);
        listed.retrieveFavoriteFeeds(favorites);
        idle();
        assertEquals(Arrays.asList("hello"), texts(favorites.value));
        // shownRow lays the list out again, so the row is fetched afresh and must now show the
        // icon.
        assertEquals(View.VISIBLE, shownRow(fragment, "hello").findViewById(R.id.iv_favorite).getVisibility());
    }

    @Test
    public void aMessageNamingAMemberMentionsThem() {
        // Two invited addresses besides the signed-in account make a group chat with members to
        // mention.
        UserBinder group = startConversation("bob@example.com", "dave@example.com");
        ChatFragment fragment = openChat(group);

        EditText input = fragment.getView().findViewById(R.id.et_input);
        // The "@" has the chat load its members, whom the sent message then names.
        input.setText("@Bob Baker can you check?");
        idle();
        fragment.getView().findViewById(R.id.btn_send).performClick();
        idle();

        // Switches to the mentioned member's account, so the mentions read below are that
        // member's.
        SignIn.link("bob@example.com", "bob-pass-1");
        UserMentionsInteractorImpl mentions = new UserMentionsInteractorImpl();
        mentions.init(MyProfileInteractorImpl.getInstance().getCurrentUser(), null);
        Result<List<BinderFeed>> listed = new Result<>();
        mentions.retrieveMentionFeeds(listed);
        idle();
        assertTrue(texts(listed.value).contains("@Bob Baker can you check?"));
    }

    @Test
    public void readReceiptsListWhoHasReadAMessage() {
        // The message is sent as the first account. The second member then opens the chat, which
        // is what marks it read, and the test switches back to the sender to look.
        UserBinder group = startConversation("bob@example.com", "dave@example.com");
        send(group, "ping");
        SignIn.link("bob@example.com", "bob-pass-1");
        openChat(group);
        SignIn.link("alice@example.com", "alice-pass-1");
        ChatFragment fragment = openChat(group);

        // Tapping the row's read marker opens the receipts as a dialog.
        shownRow(fragment, "ping").findViewById(R.id.tv_read).performClick();
        idle();

        // The receipts list is the first RecyclerView in the latest dialog's window and needs a
        // layout pass before it has child rows.
        RecyclerView receipts = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), RecyclerView.class);
        layOut(receipts);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < receipts.getChildCount(); i++) {
            // Each child is either a section header or a member row. Whichever name view it has
            // gives its text.
            TextView header = receipts.getChildAt(i).findViewById(R.id.read_receipts_header_name);
            TextView name = receipts.getChildAt(i).findViewById(R.id.read_receipts_name);
            shown.add((header != null ? header : name).getText().toString());
        }
        // The member who opened the chat is listed under the read section, and the one who never
        // did is listed under the unread section.
        assertEquals(Arrays.asList("Read by", "Bob Baker", "Unread", "Dave Dunn"), shown);
    }

    /** A chat whose binder has a description shows it above the messages. */
    @Test
    public void showsTheChatsDescriptionAboveItsMessages() {
        // The description is set through the binder interactor before the chat opens, so it must
        // be shown on first load.
        BinderObject object = new BinderObject();
        object.setObjectId(binder.getBinderId());
        Result<Void> described = new Result<>();
        new BinderInteractorImpl(object).updateDescription("Plans for the launch", described);
        idle();
        assertNull(described.error, described.error);

        ChatFragment fragment = openChat(binder);

        ListView list = fragment.getView().findViewById(R.id.lv_chat_content_list);
        layOut(list);
        // The description is a header view inside the list, so it is found only after layOut.
        View description = list.findViewById(R.id.tv_chat_header_description);
        assertNotNull("no description shown", description);
        // find takes the first TextView under the description view.
        assertEquals("Plans for the launch", find(description, TextView.class).getText().toString());
        // The header is not an adapter feed, so the messages read from the adapter stay unchanged.
        assertEquals(Arrays.asList("hello"), shownTexts(fragment));
    }

    /** A transaction's row tells of it; the chat's transaction banner lists it, and a tap opens its details. */
    @Test
    public void aTransactionShowsInTheChatAndItsListOpensIt() {
        // Scans the transactions the core manager retrieves for the one titled "Office chairs"; a
        // later match replaces an earlier one.
        UserBinderTransaction chairs = null;
        for (UserBinderTransaction t : MEPCoreManager.getInstance().getTransactionManager().retrieve()) {
            chairs = "Office chairs".equals(t.getTitle()) ? t : chairs;
        }
        // This chat is opened directly with the transaction's binder, not through
        // MEPClient.openChat.
        Activity chat = Robolectric.buildActivity(OpenChat.ChatActivity.class, OpenChat.ChatActivity.getStartIntent(
                RuntimeEnvironment.getApplication(), chairs.getUserBinder(), (String) null)).setup().get();
        idle();
        ListView feeds = chat.findViewById(R.id.lv_chat_content_list);
        layOut(feeds);
        List<String> rows = new ArrayList<>();
        // Rows with no text view add null, so the list keeps one entry per row. The "" + rows
        // message prints them all on failure.
        for (int i = 0; i < feeds.getChildCount(); i++) {
            TextView text = feeds.getChildAt(i).findViewById(R.id.tv_text);
            rows.add(text == null ? null : text.getText().toString());
        }
        // The row's text holds the notice and the title on two lines.
        assertTrue("" + rows, rows.contains("Bob Baker added a transaction\nOffice chairs"));

        // Tapping the transaction banner starts the list screen.
        chat.findViewById(R.id.transaction_holder).performClick();
        Activity list = Robolectric.buildActivity(MXStackActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        idle();
        ListView listed = find(list.getWindow().getDecorView(), ListView.class);
        layOut(listed);
        // The first row is the only one tapped; the details it opens must be for this transaction.
        listed.performItemClick(listed.getChildAt(0), 0, 0);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no details opened", opened);
        Activity details = Robolectric.buildActivity(MXStackActivity.class, opened).setup().get();
        idle();
        // The title is taken from the action bar view, so a tv_title elsewhere in the window is
        // not matched.
        TextView title = find(details.getWindow().getDecorView(), ActionBarView.class).findViewById(R.id.tv_title);
        assertEquals("Office chairs", title.getText().toString());
    }

    /** A tap on an attachment in rich text, like the chat's banners, goes to the view's listener. */
    @Test
    public void aTappedAttachmentInRichTextGoesToItsListener() {
        // The view is hosted in a plain activity with no chat around it.
        FlexibleRichTextView rich = new FlexibleRichTextView(Robolectric.buildActivity(Activity.class).setup().get());
        List<String> tapped = new ArrayList<>();
        // The proxy implements every listener method and records only the attachment's URL.
        // Boolean methods get false, because a null returned for a primitive return type would
        // throw on unboxing. Void methods get null.
        rich.setOnViewClickListener((FlexibleRichTextView.OnViewClickListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{FlexibleRichTextView.OnViewClickListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onAttClick")) tapped.add(((Attachment) args[0]).getUrl());
                    return method.getReturnType() == boolean.class ? false : null;
                }));
        // The attachment tag becomes a link whose span setText replaces with one that calls
        // onAttClick.
        rich.setText("See [attachment=https://example.com/a.pdf]a.pdf[/attachment]");
        // This text holds one link, so the first ClickableSpan is the attachment's.
        TextView text = find(rich, TextView.class);
        ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class)[0].onClick(text);
        // The listener gets the bare URL, without the prefix the link carried internally.
        assertEquals(Arrays.asList("https://example.com/a.pdf"), tapped);
    }

    /** Files shared into the chat under one name, or under none, are each uploaded with their own content. */
    @Test
    public void uploadsEachSharedFileWhateverItsName() throws Exception {
        // Four content URIs: two share one display name and two have none, so uploads must neither
        // overwrite nor fail for want of a name.
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        String[] names = {"notes.txt", "notes.txt", null, null};
        List<Uri> shared = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            Uri uri = Uri.parse("content://files/" + i);
            // Each URI gets its own name row and its own distinct body, "content 0" through
            // "content 3".
            shadowOf(resolver).setCursor(uri, displayName(names[i]));
            shadowOf(resolver).registerInputStream(uri, new ByteArrayInputStream(("content " + i).getBytes()));
            shared.add(uri);
        }
        // The shared URIs and the target binder are placed on the app delegate before the chat
        // opens, which is where the chat looks for them.
        ApplicationDelegate.getInstance().setOpenInUris(shared);
        ApplicationDelegate.getInstance().setOpenedBinder(binder);
        // Granting read access up front keeps a permission dialog from pausing the upload.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        final List<String> uploaded = new ArrayList<>();
        // Collects the file paths carried by the one ActionEvent id this test listens for.
        Object uploads = new Object() {
            @Subscribe
            public void onAction(ActionEvent event) {
                if (event.getId() == 123) {
                    uploaded.addAll((List<String>) event.getTag());
                }
            }
        };
        // The subscriber is registered before the chat opens, so the event cannot be posted before
        // anyone listens.
        BusProvider.getInstance().register(uploads);
        Intent intent = OpenChat.ChatActivity.getStartIntent(RuntimeEnvironment.getApplication(), binder, (String) null);
        // The extra wraps the binder as a parcel so the chat treats this opening as a share into
        // that binder.
        intent.putExtra("extra_open_in_binder", Parcels.wrap(UserBinderVO.fromUserBinder(binder)));
        ActivityController<OpenChat.ChatActivity> chat = Robolectric.buildActivity(OpenChat.ChatActivity.class, intent).setup();
        idle();
        // The chat is taken through its whole lifecycle before the results are read. The
        // subscriber and the delegate's binder are then cleared, since both live on shared
        // singletons.
        chat.pause().stop().destroy();
        BusProvider.getInstance().unregister(uploads);
        ApplicationDelegate.getInstance().setOpenedBinder(null);

        List<String> contents = new ArrayList<>();
        for (String path : uploaded) {
            contents.add(FileUtils.readFileToString(new File(path), "UTF-8"));
        }
        // Each file kept its own content and its order, so the two files named notes.txt did not
        // overwrite each other.
        assertEquals(Arrays.asList("content 0", "content 1", "content 2", "content 3"), contents);
        // A named file keeps its name behind a "file_" prefix.
        assertEquals("file_notes.txt", new File(uploaded.get(0)).getName());
        // A file with no name is given one starting with "share"; the path is the failure message.
        assertTrue(uploaded.get(2), new File(uploaded.get(2)).getName().startsWith("share"));
    }

    /** Resending the invitation of a chat with no relation leaves the pick to the user, without a crash. */
    @Test
    public void resendingInAChatWithoutARelationDoesNotCrash() {
        // Passes as long as the call and the work it queues finish without throwing.
        ChatFragment fragment = openChat(binder);
        fragment.onSendInvitation(fragment.getView());
        idle();
    }

    /** The row a content provider gives for a shared file: its display name, or no row for null. */
    private static BaseCursor displayName(final String name) {
        // A cursor that answers only what the chat reads for a shared file's name.
        return new BaseCursor() {
            @Override
            public boolean moveToFirst() {
                // For a null name the cursor has no first row, as a provider with no name would.
                return name != null;
            }

            @Override
            public int getColumnIndex(String column) {
                // Only the display-name column exists, at index 0; any other column reports -1.
                return OpenableColumns.DISPLAY_NAME.equals(column) ? 0 : -1;
            }

            @Override
            public String getString(int column) {
                // Returns the name for any column index.
                return name;
            }

            @Override
            public void close() {
            }
        };
    }

    /**
     * Opens the chat the way the app does, then builds the activity that openChat started.
     */
    private ChatFragment openChat(UserBinder userBinder) {
        Result<Void> opened = new Result<>();
        MEPClient.openChat(userBinder.getBinderId(), 0L, opened);
        idle();
        assertNull(opened.error, opened.error);
        OpenChat.ChatActivity activity = Robolectric.buildActivity(OpenChat.ChatActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        idle();
        // The fragment is found by ChatFragment.TAG; the null check fails the test at this point
        // instead of in later steps.
        ChatFragment fragment = (ChatFragment) activity.getSupportFragmentManager().findFragmentByTag(ChatFragment.TAG);
        assertNotNull(fragment);
        return fragment;
    }

    /**
     * Sets the text, taps send and waits for the send to finish.
     */
    private void typeAndSend(ChatFragment fragment, String text) {
        EditText input = fragment.getView().findViewById(R.id.et_input);
        input.setText(text);
        fragment.getView().findViewById(R.id.btn_send).performClick();
        idle();
    }

    /**
     * Reads the whole adapter, not only the laid-out rows. It skips items that are not
     * DecoratedFeed, the one wrapping ChatAdapter.mockUnreadMessageFeed, and feeds without a
     * comment.
     */
    private static List<String> shownTexts(ChatFragment fragment) {
        ListView list = fragment.getView().findViewById(R.id.lv_chat_content_list);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof DecoratedFeed && ((DecoratedFeed) item).getOriginalFeed() != ChatAdapter.mockUnreadMessageFeed) {
                BinderComment comment = ((DecoratedFeed) item).getOriginalFeed().getBinderComment();
                if (comment != null) {
                    texts.add(comment.getText());
                }
            }
        }
        return texts;
    }

    /** The chat's row of the message, as the list shows it. */
    private static View shownRow(ChatFragment fragment, String text) {
        // Only laid-out children are searched, because the returned view is clicked. If no row
        // shows the text, an AssertionError names it.
        ListView list = fragment.getView().findViewById(R.id.lv_chat_content_list);
        layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            Object item = list.getItemAtPosition(list.getFirstVisiblePosition() + i);
            BinderComment comment = item instanceof DecoratedFeed ? ((DecoratedFeed) item).getOriginalFeed().getBinderComment() : null;
            if (comment != null && text.equals(comment.getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(text + " is not shown");
    }

    /** Lays the view out tall enough for all its rows. */
    private static void layOut(View view) {
        // The width is exactly 480 px and the height may grow to 1 << 20 = 1048576 px, so the view
        // measures to its full content height and every row becomes a child.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1 << 20, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 480, view.getMeasuredHeight());
    }

    /**
     * Depth-first search that returns the view itself if it matches, else the first match in child
     * order, or null if none.
     */
    private static <V extends View> V find(View view, Class<V> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            V found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Picks the item of the context menu that is showing. */
    public static void clickMenuItem(String title) {
        // The context menu shows as a dialog whose first ListView holds MenuItems. The first item
        // with a matching title is clicked and idled; if none matches, an AssertionError is
        // thrown.
        ListView items = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (title.equals(String.valueOf(((MenuItem) items.getAdapter().getItem(i)).getTitle()))) {
                items.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    /**
     * Feeds without a comment, such as to-dos, are skipped.
     */
    private static List<String> texts(List<BinderFeed> feeds) {
        List<String> texts = new ArrayList<>();
        for (BinderFeed feed : feeds) {
            if (feed.getBinderComment() != null) {
                texts.add(feed.getBinderComment().getText());
            }
        }
        return texts;
    }

    /**
     * Starts a conversation with the given addresses as invitees and returns the resulting binder.
     */
    public static UserBinder startConversation(String... emails) {
        InviteesVO invitees = new InviteesVO();
        invitees.setEmails(Arrays.asList(emails));
        Result<UserBinder> started = new Result<>();
        new UserBindersInteractorImpl().startConversation(invitees, started);
        idle();
        assertNull(started.error, started.error);
        return started.value;
    }

    /**
     * Reads the binder's feeds back through a new interactor, so the texts reflect what was
     * stored, not what the screen shows.
     */
    private static List<String> storedTexts(UserBinder userBinder) {
        BinderObject object = new BinderObject();
        object.setObjectId(userBinder.getBinderId());
        BinderFeedsInteractor feeds = new BinderFeedsInteractorImpl();
        feeds.init(object, null);
        Result<Collection<BinderFeed>> read = new Result<>();
        feeds.retrieveFeeds(null, 0, 50, read);
        idle();
        assertNull(read.error, read.error);
        List<String> texts = new ArrayList<>();
        for (BinderFeed feed : read.value) {
            if (feed.getBinderComment() != null) {
                texts.add(feed.getBinderComment().getText());
            }
        }
        return texts;
    }

    /**
     * Creates a binder under the given name for the signed-in account.
     */
    private static UserBinder createBinder(String name) {
        Result<UserBinder> created = new Result<>();
        new UserBindersInteractorImpl().createBinder(name, created);
        idle();
        assertNull(created.error, created.error);
        return created.value;
    }

    /**
     * Stores a message through the feeds interactor, without any screen.
     */
    private static void send(UserBinder userBinder, String text) {
        BinderObject object = new BinderObject();
        object.setObjectId(userBinder.getBinderId());
        BinderFeedsInteractor feeds = new BinderFeedsInteractorImpl();
        feeds.init(object, null);
        Result<Void> sent = new Result<>();
        feeds.sendTextMessage(text, null, null, sent);
        idle();
        assertNull(sent.error, sent.error);
    }
}
