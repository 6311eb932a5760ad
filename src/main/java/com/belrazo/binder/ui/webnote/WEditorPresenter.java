/*
 * Contract for the web note editor's presenter, typed on WEditorView and UserBinder; createWebFile
 * takes non-null content plus name, width, height, tags and the target folder.
 */
package com.belrazo.binder.ui.webnote;

import androidx.annotation.NonNull;

import com.belrazo.binder.model.entity.BinderFolder;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.ui.base.MvpPresenter;

/**
 * Saves the editor's content as a web note in a folder of the binder it is initialized with.
 */
public interface WEditorPresenter extends MvpPresenter<WEditorView, UserBinder> {
    void createWebFile(BinderFolder folder, @NonNull String content, String name, int width, int height, String tags);
}
