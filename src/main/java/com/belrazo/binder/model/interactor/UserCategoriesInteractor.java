/*
 * Declares the category calls: init sets the OnUserCategoryCallback that gets pushed created,
 * updated and deleted categories, and each edit or read answers through its own Callback.
 */
package com.belrazo.binder.model.interactor;

import androidx.annotation.NonNull;

import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.entity.UserCategory;

import java.util.List;

/**
 * The signed-in user's binder categories: a subscription, edits, moves and binder assignment.
 */
public interface UserCategoriesInteractor extends Interactor {

    void init(OnUserCategoryCallback callback);

    void cleanup();

    void subscribeCategories(Callback<List<UserCategory>> callback);

    /**
     * The category must be non-null, as the annotation states; the same holds for createCategory's
     * name, updateCategory's category and retrieveBinders' category.
     */
    void deleteCategory(@NonNull UserCategory category, Callback<Void> callback);

    void createCategory(@NonNull String name, Callback<UserCategory> callback);

    void moveCategory(UserCategory category, UserCategory beforeCategory, Callback<Void> callback);

    void updateCategory(@NonNull UserCategory category, String name, Callback<Void> callback);

    void assignToCategory(UserBinder srcBinder, UserCategory beforeCategory, UserBinder afterBinder, Callback<Void> callback);

    void assignToCategory(UserBinder binder, UserCategory category, Callback<Void> callback);

    void retrieveBinders(@NonNull UserCategory category, Callback<List<UserBinder>> callback);

    /**
     * Batches pushed by the subscription, one list per kind of change.
     */
    interface OnUserCategoryCallback {
        void onUserCategoriesCreated(List<UserCategory> categories);

        void onUserCategoriesUpdated(List<UserCategory> categories);

        void onUserCategoriesDeleted(List<UserCategory> categories);
    }
}
