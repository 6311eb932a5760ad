package com.belrazo.mepsdk.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belrazo.binder.model.SdkFactory;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.model.interactor.LoginInteractorImpl;
import com.belrazo.binder.model.interactor.UserBindersInteractorImpl;
import com.belrazo.isdk.BinderSdkConfig;
import com.belrazo.isdk.MxBinderSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;

@RunWith(RobolectricTestRunner.class)
public class ConversationSettingsPresenterTest {
    private MxBinderSdk sdk;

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
    }

    @After
    public void tearDown() {
        sdk.cleanup();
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
