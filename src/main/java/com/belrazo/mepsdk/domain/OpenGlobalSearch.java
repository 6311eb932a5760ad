/*
 * Opens a global search screen and routes taps on chat and feed results to chat screens. execute
 * starts GlobalSearchActivity and reports completion as soon as the start call returns, not when
 * the screen is shown. The activity creates a search controller in onCreate, sets its listeners,
 * adds the controller's search fragment only on first creation, and cleans up the controller
 * before destruction.
 */
package com.belrazo.mepsdk.domain;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.base.MXActivity;
import com.belrazo.meetsdk.ApiCallback;
import com.belrazo.mepsdk.R;
import com.belrazo.sdk.chat.controller.GlobalSearchController;
import com.belrazo.sdk.chat.impl.ChatImpl;
import com.belrazo.sdk.chat.impl.GlobalSearchControllerImpl;
import com.belrazo.sdk.chat.model.Chat;
import com.belrazo.sdk.chat.model.FeedData;
import com.belrazo.sdk.chat.model.Todo;
import com.belrazo.sdk.common.ActionListener;
import com.belrazo.sdk.common.EventListener;

/**
 * use case for open global search
 */
public class OpenGlobalSearch extends UseCase<Context, ApiCallback<Void>> {

    public OpenGlobalSearch(ApiCallback<Void> cb) {
        super(cb);
    }

    @Override
    public void execute(Context context) {
        Intent intent = new Intent(context, GlobalSearchActivity.class);
        // Starting from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK on Android.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        // The callback may be null, and it gets a null result.
        if (callback != null) {
            callback.onCompleted(null);
        }
    }

    @Override
    public void dispose() {

    }

    public static class GlobalSearchActivity extends MXActivity {
        private GlobalSearchController searchController;

        private void setSearchListeners() {
            searchController.setOnMessageHistoryBeyondPermissionEventListener(new EventListener<Long>() {
                @Override
                public void onEvent(Long time) {
                }
            });

            searchController.setOpenTodoActionListener(new ActionListener<Todo>() {
				@Override
				public void onAction(View view, Todo todo) {
				}
			});

            searchController.setOpenChatActionListener(new ActionListener<Chat>() {
				@Override
				public void onAction(View view, Chat chat) {
					OpenChat openChat = new OpenChat(GlobalSearchActivity.this, null);
					openChat.execute(((ChatImpl) chat).getUserBinder());
				}
			});

            searchController.setOpenFeedActionListener(new ActionListener<FeedData>() {
				@Override
				public void onAction(View view, FeedData feedData) {
					// The intent is built with the application context but started from this
					// activity, so it needs no new-task flag.
					Context context = ApplicationDelegate.getContext();
					Intent intent = OpenChat.ChatActivity.getStartIntent(context, ((ChatImpl) feedData.getChat()).getUserBinder(), feedData.getFeedID());
					startActivity(intent);
				}
			});
        }

        @Override
        protected void onCreate(Bundle aSavedInstanceState) {
            super.onCreate(aSavedInstanceState);
            super.setContentView(R.layout.mep_activity_global_search);

            // A new controller and listeners are set up on every onCreate, re-creation included.
            // The search fragment is added only when the container is empty, because a restored
            // one is kept by the fragment manager.
            searchController = new GlobalSearchControllerImpl();
            setSearchListeners();

            Fragment content = getSupportFragmentManager().findFragmentById(R.id.content);
            if (content == null) {
                Fragment searchFragment = searchController.createSearchFragment();
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.content, searchFragment)
                        .commit();
            }
        }

        @Override
        protected void onDestroy() {
            // The controller is cleaned up and cleared before super.onDestroy.
            if (searchController != null) {
                searchController.cleanup();
                searchController = null;
            }

            super.onDestroy();
        }
    }
}
