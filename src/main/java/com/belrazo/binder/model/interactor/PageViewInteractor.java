package com.belrazo.binder.model.interactor;

import androidx.annotation.NonNull;

import com.belrazo.binder.model.entity.BinderFolder;
import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.BinderPage;
import com.belrazo.binder.model.entity.BinderTodo;
import com.belrazo.binder.model.entity.EntityBase;
import com.belrazo.binder.model.entity.SignatureFile;

import java.util.List;

/**
 * Page list for the binder given to init. Pages can be subscribed per folder, which yields general
 * EntityBase items, or per signature file, which yields BinderPage items.
 */
public interface PageViewInteractor extends Interactor {
    // Initialize the page view
    void init(BinderObject binder, BinderFileFolderInteractor.OnBinderFilePageCallback callback);

    // cleanup action
    void cleanup();

    // get file pages
    void subscribePages(BinderFolder folder, Callback<List<EntityBase>> callback);

    // get file pages
    void subscribePages(SignatureFile file, Callback<List<BinderPage>> callback);

    void createTodo(@NonNull String title, List<String> assignees, Callback<BinderTodo> callback);

    /**
     * Enable/Disable local mode.
     * @param local boolean flag to indicate local mode
     * @param callback the callback to be called when setting local/remote mode success or failed.
     */
    void setLocalMode(boolean local, Callback<Void> callback);
}
