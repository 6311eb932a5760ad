package com.belrazo.binder.model.interactor;

import androidx.annotation.NonNull;

import com.belrazo.binder.model.entity.BinderComment;
import com.belrazo.binder.model.entity.BinderFeed;
import com.belrazo.binder.model.entity.BinderPage;
import com.belrazo.binder.model.entity.BinderPageElement;
import com.belrazo.binder.model.entity.BinderPositionComment;
import com.belrazo.binder.model.entity.BinderSignatureElement;
import com.belrazo.binder.model.entity.BinderSignee;
import com.belrazo.binder.model.entity.UserObject;

import java.util.List;

import org.json.JSONArray;

/**
 * Operates on the one page handed to init. cleanup ends the use of that page.
 */
public interface PageProfileInteractor extends Interactor {
    /**
     * Change events for the page given to init. The parameters have singular names, but each
     * carries a List, so one event can hold a batch of several created, updated or deleted items.
     * Elements, activities, comments and position comments each get their own create, update and
     * delete triple.
     */
    interface OnBinderPageCallback {
        void onPageUpdated();

        /**
         * Vector data changes arrive here apart from onPageUpdated. They follow writes made
         * through updateVector.
         */
        void onPageVectorUpdated();

        void onPageDeleted();

        void onPageElementsCreated(List<BinderPageElement> element);

        void onPageElementsUpdated(List<BinderPageElement> element);

        void onPageElementsDeleted(List<BinderPageElement> element);

        void onPageActivitiesCreated(List<BinderFeed> feed);

        void onPageActivitiesUpdated(List<BinderFeed> feed);

        void onPageActivitiesDeleted(List<BinderFeed> feed);

        void onPageCommentsCreated(List<BinderComment> comment);

        void onPageCommentsUpdated(List<BinderComment> comment);

        void onPageCommentsDeleted(List<BinderComment> comment);

        void onPositionCommentsCreated(List<BinderPositionComment> comment);

        void onPositionCommentsUpdated(List<BinderPositionComment> comment);

        void onPositionCommentsDeleted(List<BinderPositionComment> comment);
    }

    // Initialize for the binder file page
    void init(BinderPage page, OnBinderPageCallback callback);

    // cleanup action
    void cleanup();

    /**
     * Subscribe all the states of the binder file page.
     */
    void subscribe();

    /**
     * Rotate the binder file page.
     *
     * @param angle    The rotation angle.
     * @param callback Callback to indicate if the page is rotated.
     */
    void rotate(long angle, Callback<Void> callback);

    void submitSigneeViewTime(BinderSignee signee, Interactor.Callback<Void> callback);

    /**
     * Rename the binder file page.
     *
     * @param newName  New file name.
     * @param callback Callback to indicate if the file is renamed.
     */
    void rename(@NonNull String newName, Callback<Void> callback);


    /**
     * subscribeActivities page activities
     */
    void subscribeActivities(boolean fileWide, Callback<List<BinderFeed>> callback);

    void createElement(String svgTag, int rotate, Callback<BinderPageElement> callback);

    void createElement(String svgTag, Callback<BinderPageElement> callback);

    void createElement(String svgTag, int rotate, String resourceName, String resourcePath, Callback<BinderPageElement> callback);

    /**
     * The x and y coordinates go in as two separate string lists. Entries at the same index in
     * each list belong to one point.
     */
    void createElement(String svgTag, int rotate, List<String> resourceNames, List<String> resourcePaths, Callback<BinderPageElement> callback);

    void updateElement(@NonNull BinderPageElement element, String svgTag, Callback<BinderPageElement> callback);

    /**
     * Mirrors the coordinate form of createElement for an element that already exists.
     */
    void updateElement(@NonNull BinderPageElement element, String svgTag, List<String> resourceNames, List<String> resourcePaths, Callback<BinderPageElement> callback);

    void deleteElement(@NonNull BinderPageElement element, Callback<Void> callback);

    void deleteElements(@NonNull List<BinderPageElement> elements, Callback<Void> callback);

    void uploadSignatureElementResource(BinderSignatureElement element, String filename, String mime_type, String filePath,
                                        boolean auto, Callback<Void> callback);

    /**
     * Signature elements have their own batch delete, kept apart from deleteElements.
     */
    void deleteSignatureElements(@NonNull List<BinderPageElement> elements, Callback<Void> callback);

    void updateSignatureElement(@NonNull BinderPageElement element, @NonNull String svgTag, List<String> resourceNames,
                                List<String> resourcePaths, Callback<Void> callback);

    void signElementOffline(@NonNull BinderSignatureElement element, String data, String mimeType,
                            String filePath, Callback<Void> callback);

    /**
     * Takes the same arguments as signElementOffline. Only the method chosen differs.
     */
    void signElement(@NonNull BinderSignatureElement element, String data, String mimeType,
                     String filePath, Callback<Void> callback);

    void assignSignatureElementTo(@NonNull BinderPageElement element, UserObject userObject,
                                  Callback<Void> callback);

    void unassignSignatureElement(@NonNull BinderPageElement element, Callback<Void> callback);

    void createSignatureElement(@NonNull String svgTag, int rotate, Callback<BinderPageElement> callback);

    void createComment(String text, List<String> mentionedUserIds, String path, long duration,
                       Callback<BinderComment> callback);

    /**
     * Overload that replies to an existing comment through originComment.
     */
    void createComment(String text, List<String> mentionedUserIds, String path, long duration, BinderComment originComment,
                       Callback<BinderComment> callback);

    void createPositionComment(int x, int y, String text, String path, long duration, List<String> mentionedUserIds,
                               Callback<BinderPositionComment> callback);

    /**
     * Takes x and y, so this form fits comments placed at a position on the page. The overload
     * without coordinates changes only the text and mentions.
     */
    void updateComment(@NonNull BinderComment comment, int indexX, int indexY, String text, List<String> mentionedUserIds,
                       Callback<Void> callback);

    void updateComment(@NonNull BinderComment comment, @NonNull String text, List<String> mentionedUserIds, Callback<Void> callback);

    void deleteComment(@NonNull BinderComment comment, Callback<Void> callback);

    /**
     * Batch form: users arrives as a JSONArray, while the single-user overloads take a UserObject
     * or a String.
     */
    void createSignees(JSONArray users, Callback<BinderSignee> callback);

    void createSignee(UserObject user, Callback<BinderSignee> callback);

    void createSignee(String email, Callback<BinderSignee> callback);

    /**
     * update signee's signature after signed pdf
     *
     * @param signee          to update signature of
     * @param orig_signature  original signature
     * @param cropped_signature cropped signature
     */
    void updateSigneeSignature(BinderSignee signee, String orig_signature, String cropped_signature,
                               Callback<Void> callback);

    /**
     * update signee's initials after signed pdf
     *
     * @param signee   to update initials of
     * @param text     the initials text
     */
    void updateSigneeInitials(BinderSignee signee, String text, boolean clearSignature, Callback<Void> callback);

    void updateVector(String path, boolean isFeed, Callback<Void> callback);

    void subscribeElements(Callback<List<BinderPageElement>> callback);

    void subscribeComments(Callback<List<BinderComment>> callback);

    void subscribePositionComments(Callback<List<BinderPositionComment>> callback);

    /**
     * request to become the page editor
     */
    void requestPageEditor(Callback<Void> callback);

    /**
     * give up the page editor role
     */
    void removePageEditor(Callback<Void> callback);
}
