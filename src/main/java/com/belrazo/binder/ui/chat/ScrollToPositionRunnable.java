/*
 * Scrolls the fragment's chat list to the item that lies position entries before the end.
 */
package com.belrazo.binder.ui.chat;

class ScrollToPositionRunnable implements Runnable {
    final ScrollOnLayoutListener listener;

    ScrollToPositionRunnable(ScrollOnLayoutListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if ((listener.fragment.chatAdapter) != null) {
            int i = listener.fragment.getListItemCount();
            // Example: 50 items and position 3 select index 47. Nothing happens while the fragment
            // has no adapter.
            int temp = i - listener.position;
            listener.fragment.chatListView.setSelection(temp);
        }
    }
}
