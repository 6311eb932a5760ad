/*
 * Finishes a contact load: for a parsed vCard it marks the feed as parsed, binds the card into the
 * row holder through ChatListViewAdapter.bindContactCard, and drops the finished task from the
 * adapter's task map under the path it was registered with.
 */
package com.belrazo.binder.ui.chat;

import com.belrazo.binder.ui.task.ContactFileLoadTask;

import ezvcard.VCard;

class ContactLoadCallback implements ContactFileLoadTask.CallBack {
    final ContactDownloadListener listener;
    final String path;

    ContactLoadCallback(ContactDownloadListener listener, String path) {
        this.listener = listener;
        this.path = path;
    }

    @Override
    public void onLoadSuccess(VCard vcard) {
        this.listener.feed.setVCardHasParse(true);
        ChatListViewAdapter.bindContactCard(this.listener.adapter, this.listener.holder, this.listener.feed, vcard);
        // The task map may be null, in which case removal is skipped.
        if (this.listener.adapter.contactLoadTasks != null) {
            this.listener.adapter.contactLoadTasks.remove(this.path);
        }
    }
}
