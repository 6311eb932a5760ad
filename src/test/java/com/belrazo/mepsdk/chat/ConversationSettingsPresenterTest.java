package com.belrazo.mepsdk.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.model.interactor.UserBindersInteractorImpl;
import com.belrazo.sdk.common.ApiCallback;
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
        SignIn.link("alice@example.com", "alice-pass-1");
    }

    @After
    public void tearDown() {
        SignIn.unlink();
    }

    @Test
    public void renamesTheConversation() {
        Result<UserBinder> created = new Result<>();
        new UserBindersInteractorImpl().createBinder("Team chat", created);
        idle();
        assertNull(created.error, created.error);

        ConversationSettingsPresenter presenter = new ConversationSettingsPresenter();
        presenter.initialize(created.value);
        presenter.onViewCreate((ConversationSettingsContract.View) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{ConversationSettingsContract.View.class}, (proxy, method, args) -> null));
        idle();
        presenter.renameConversation("Renamed chat");
        idle();

        Result<UserBinder> fetched = new Result<>();
        new UserBindersInteractorImpl().fetchUserBinder(created.value.getBinderId(), fetched);
        idle();
        assertNull(fetched.error, fetched.error);
        assertEquals("Renamed chat", fetched.value.getName());
        presenter.cleanup();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static class Result<T> implements Interactor.Callback<T>, ApiCallback<T> {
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
