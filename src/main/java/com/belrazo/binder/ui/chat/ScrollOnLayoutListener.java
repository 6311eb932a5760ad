/*
 * Waits for the chat list's next global layout, then schedules a delayed scroll to a position
 * counted from the end of the list. It unregisters itself so it fires only once.
 */
package com.belrazo.binder.ui.chat;

import android.os.Build;
import android.view.ViewTreeObserver;

class ScrollOnLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final int position;
    final ChatFragment fragment;

    ScrollOnLayoutListener(ChatFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void onGlobalLayout() {
        // Posts ScrollToPositionRunnable to the list with a 600 ms delay; it runs after this
        // callback returns.
        this.fragment.chatListView.postDelayed(new ScrollToPositionRunnable(this), 600L);
        // removeOnGlobalLayoutListener exists from API 16, and older releases only have
        // removeGlobalOnLayoutListener. Removing the listener keeps later layouts from scheduling
        // more scrolls.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            this.fragment.chatListView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        } else {
            this.fragment.chatListView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
    }
}
