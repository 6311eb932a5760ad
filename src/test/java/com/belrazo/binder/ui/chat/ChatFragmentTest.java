package com.belrazo.binder.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.belrazo.binder.model.entity.BinderComment;
import com.belrazo.binder.model.entity.BinderFeed;
import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.BinderTodo;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.interactor.BinderFeedsInteractor;
import com.belrazo.binder.model.interactor.BinderFeedsInteractorImpl;
import com.belrazo.binder.model.interactor.BinderTodoListInteractorImpl;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.model.interactor.UserBindersInteractorImpl;
import com.belrazo.binder.ui.common.MXStackActivity;
import com.belrazo.binder.ui.chooser.binder.SelectBinderPresenterImpl;
import com.belrazo.binder.ui.search.binder.BinderSearchFragment;
import com.belrazo.binder.ui.search.binder.MessagesResultFragment;
import com.belrazo.binder.ui.vo.DecoratedFeed;
import com.belrazo.binder.ui.vo.SearchResult;
import com.belrazo.common.framework.R;
import com.belrazo.mepsdk.MEPClient;
import com.belrazo.mepsdk.domain.OpenChat;
import com.belrazo.mepsdk.domain.OpenChatSearch;
import com.belrazo.sdk.common.ApiCallback;
import com.minetec.enlighten.EnlightenApplication;
import com.minetec.enlighten.SignIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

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
    private UserBinder binder;

    @Before
    public void setUp() {
        SignIn.link("alice@example.com", "alice-pass-1");
        binder = createBinder("Team chat");
        send(binder, "hello");
    }

    @After
    public void tearDown() {
        SignIn.unlink();
    }

    @Test
    public void showsTheMessagesAndSendsTwoInOrder() {
        ChatFragment fragment = openChat(binder);
        assertEquals(Arrays.asList("hello"), shownTexts(fragment));

        typeAndSend(fragment, "first");
        typeAndSend(fragment, "second");

        assertEquals(Arrays.asList("hello", "first", "second"), storedTexts(binder));
        assertEquals(Arrays.asList("hello", "first", "second"), shownTexts(fragment));
    }

    @Test
    public void sendsNothingForAnEmptyOrBlankMessage() {
        ChatFragment fragment = openChat(binder);
        EditText input = fragment.getView().findViewById(R.id.et_input);
        input.setText("x");
        input.setText("");
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.btn_send).getVisibility());

        typeAndSend(fragment, "   ");

        assertEquals(Arrays.asList("hello"), storedTexts(binder));
    }

    @Test
    public void forwardsAMessageToAnotherBinder() {
        UserBinder other = createBinder("Other chat");
        openChat(binder);
        Bundle args = new Bundle();
        args.putString("data", "hello");
        args.putInt("action_id", 114);

        new SelectBinderPresenterImpl().onBoardSelected(other, args);
        idle();

        assertEquals(Arrays.asList("hello"), storedTexts(other));
    }

    @Test
    public void searchesThisChatFromItsMenu() {
        send(binder, "lunch at noon");
        ChatFragment fragment = openChat(binder);
        shadowOf(fragment.getActivity()).clickMenuItem(R.id.menu_chat_search);
        OpenChatSearch.ChatSearchActivity search = Robolectric.buildActivity(OpenChatSearch.ChatSearchActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        idle();
        BinderSearchFragment searchFragment = (BinderSearchFragment) search.getSupportFragmentManager()
                .findFragmentById(R.id.search_fragment);
        EditText box = searchFragment.getView().findViewById(R.id.msb_keyword);
        box.setText("lunch");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();

        List<String> found = new ArrayList<>();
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
        assertEquals(Arrays.asList("lunch at noon"), found);
    }

    @Test
    public void opensATodoFromTheChat() {
        BinderObject object = new BinderObject();
        object.setObjectId(binder.getBinderId());
        BinderTodoListInteractorImpl todos = new BinderTodoListInteractorImpl();
        todos.init(object, null);
        Result<BinderTodo> created = new Result<>();
        todos.createTodo("Send the offer", null, null, created);
        idle();
        assertNull(created.error, created.error);
        ChatFragment fragment = openChat(binder);

        fragment.onItemClick(ChatListViewAdapter.ChatListViewAdapterNotificationType.TODO, null, null, created.value);

        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("the to-do did not open", opened);
        assertEquals(MXStackActivity.class.getName(), opened.getComponent().getClassName());
        Activity details = Robolectric.buildActivity(MXStackActivity.class, opened).setup().get();
        idle();
        assertEquals("Send the offer", ((TextView) details.findViewById(R.id.title_text)).getText().toString());
        todos.cleanup();
    }

    private ChatFragment openChat(UserBinder userBinder) {
        Result<Void> opened = new Result<>();
        MEPClient.openChat(userBinder.getBinderId(), 0L, opened);
        idle();
        assertNull(opened.error, opened.error);
        OpenChat.ChatActivity activity = Robolectric.buildActivity(OpenChat.ChatActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        idle();
        ChatFragment fragment = (ChatFragment) activity.getSupportFragmentManager().findFragmentByTag(ChatFragment.TAG);
        assertNotNull(fragment);
        return fragment;
    }

    private void typeAndSend(ChatFragment fragment, String text) {
        EditText input = fragment.getView().findViewById(R.id.et_input);
        input.setText(text);
        fragment.getView().findViewById(R.id.btn_send).performClick();
        idle();
    }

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

    private static UserBinder createBinder(String name) {
        Result<UserBinder> created = new Result<>();
        new UserBindersInteractorImpl().createBinder(name, created);
        idle();
        assertNull(created.error, created.error);
        return created.value;
    }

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

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static class Result<T> implements Interactor.Callback<T>, ApiCallback<T> {
        T value;
        String error;
        boolean done;

        @Override
        public void onCompleted(T result) {
            value = result;
            done = true;
        }

        @Override
        public void onError(int errorCode, String message) {
            error = "error " + errorCode + ": " + message;
            done = true;
        }
    }
}
