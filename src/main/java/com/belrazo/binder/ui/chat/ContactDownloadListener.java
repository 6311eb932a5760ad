/*
 * Reacts to a finished contact file download by parsing the file in the background and tracking
 * the parse task in the adapter. onComplete starts a ContactFileLoadTask whose ContactLoadCallback
 * carries this listener's adapter, holder and feed. It records the task in
 * adapter.contactLoadTasks under the file path so the callback can remove it. Progress and error
 * events are ignored.
 */
package com.belrazo.binder.ui.chat;

import android.os.AsyncTask;

import com.belrazo.binder.model.entity.BinderResource;
import com.belrazo.binder.model.entity.EntityBase;
import com.belrazo.binder.ui.task.ContactFileLoadTask;
import com.belrazo.binder.ui.vo.DecoratedFeed;

class ContactDownloadListener implements EntityBase.OnDownloadListener {
    final ChatListViewAdapter adapter;
    final BinderResource resource;
    final DecoratedFeed feed;
    final ChatListViewAdapter.ViewHolder holder;

    ContactDownloadListener(ChatListViewAdapter adapter, BinderResource resource, DecoratedFeed feed, ChatListViewAdapter.ViewHolder holder) {
        this.adapter = adapter;
        this.resource = resource;
        this.feed = feed;
        this.holder = holder;
    }

    @Override
    public void onProgressUpdate(String transactionID, long current, long total) {
    }

    @Override
    public void onError(String transactionID, int code, String msg) {
    }

    @Override
    public void onComplete(String transactionID, String path) {
        // The flag passed to the task is true only for resources longer than 64000 bytes; for
        // example, 70000 gives true and 64000 gives false.
        ContactFileLoadTask task = new ContactFileLoadTask(this.resource.getContentLength() > 64000L, new ContactLoadCallback(this, path));
        // THREAD_POOL_EXECUTOR lets several contact parses run in parallel instead of queuing on
        // AsyncTask's serial executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{path});
        // Keyed by path, so a second download to the same path replaces the earlier task entry.
        this.adapter.contactLoadTasks.put(path, task);
    }
}
