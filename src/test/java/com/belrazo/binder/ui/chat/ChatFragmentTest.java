package com.belrazo.binder.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.belrazo.binder.model.SdkFactory;
import com.belrazo.binder.model.entity.BinderComment;
import com.belrazo.binder.model.entity.BinderFeed;
import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.interactor.BinderFeedsInteractor;
import com.belrazo.binder.model.interactor.BinderFeedsInteractorImpl;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.model.interactor.LoginInteractorImpl;
import com.belrazo.binder.model.interactor.UserBindersInteractorImpl;
import com.belrazo.binder.ui.chooser.binder.SelectBinderPresenterImpl;
import com.belrazo.binder.ui.vo.DecoratedFeed;
import com.belrazo.common.framework.R;
import com.belrazo.isdk.BinderSdkConfig;
import com.belrazo.isdk.MxBinderSdk;
import com.belrazo.mepsdk.domain.OpenChat;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * The chat screen against the stand-in server, opened the way MEPClient.openChat opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatFragmentTest {
    private MxBinderSdk sdk;
    private UserBinder binder;

    @Before
    public void setUp() {
        sdk = SdkFactory.getBinderSdk();
        BinderSdkConfig config = new BinderSdkConfig();
        config.cachePath = RuntimeEnvironment.getApplication().getCacheDir().getPath();
        sdk.init(RuntimeEnvironment.getApplication(), config);
        idle();
        Result<Void> login = new Result<>();
        new LoginInteractorImpl().loginWithEmail("alice@example.com", "alice-pass-1", login);
        idle();
        assertNull(login.error, login.error);
        binder = createBinder("Team chat");
        send(binder, "hello");
    }

    @After
    public void tearDown() {
        sdk.cleanup();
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

    private ChatFragment openChat(UserBinder userBinder) {
        OpenChat.ChatActivity activity = Robolectric.buildActivity(OpenChat.ChatActivity.class,
                OpenChat.ChatActivity.getStartIntent(RuntimeEnvironment.getApplication(), userBinder, (String) null))
                .setup().get();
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

    private static class Result<T> implements Interactor.Callback<T> {
        T value;
        String error;

        @Override
        public void onCompleted(T result) {
            value = result;
        }

        @Override
        public void onError(int errorCode, String message) {
            error = "error " + errorCode + ": " + message;
        }
    }
}
