/*
 * Lists the factory methods an app uses to obtain repos and controllers. The create methods take
 * the chat, file, to-do or meet session the result is bound to, or nothing for user-wide objects.
 * The get methods hand back managers and controllers for user-wide screens. Two setters install
 * app-level callbacks.
 */
package com.belrazo.sdk.client;

import com.belrazo.sdk.appearance.AppearanceManager;
import com.belrazo.sdk.chat.controller.ChatController;
import com.belrazo.sdk.chat.controller.FileController;
import com.belrazo.sdk.chat.controller.GlobalSearchController;
import com.belrazo.sdk.chat.controller.MentionsController;
import com.belrazo.sdk.chat.controller.MyFavoritesController;
import com.belrazo.sdk.chat.controller.MyTodosController;
import com.belrazo.sdk.chat.controller.TodoController;
import com.belrazo.sdk.chat.model.AuditEvent;
import com.belrazo.sdk.chat.model.Chat;
import com.belrazo.sdk.chat.model.File;
import com.belrazo.sdk.chat.model.Todo;
import com.belrazo.sdk.chat.model.TransactionData;
import com.belrazo.sdk.chat.repo.CategoryRepo;
import com.belrazo.sdk.chat.repo.ChatRepo;
import com.belrazo.sdk.chat.repo.FileRepo;
import com.belrazo.sdk.chat.repo.FolderRepo;
import com.belrazo.sdk.chat.repo.MyTodoRepo;
import com.belrazo.sdk.chat.repo.SignFileRepo;
import com.belrazo.sdk.chat.repo.TodoRepo;
import com.belrazo.sdk.common.ActionListener;
import com.belrazo.sdk.common.EventListener;
import com.belrazo.sdk.common.repo.UserRepo;
import com.belrazo.sdk.meet.controller.MeetRingController;
import com.belrazo.sdk.meet.controller.MeetSessionController;
import com.belrazo.sdk.meet.model.MeetSession;
import com.belrazo.sdk.meet.repo.MeetRepo;
import com.belrazo.sdk.notification.NotificationManager;

/**
 * The linked user's entry to the SDK: it makes the repos and controllers.
 */
public interface ChatClientDelegate {
    CategoryRepo createCategoryRepo();

    ChatController createChatController(Chat chat);

    /**
     * ChatRepoImpl starts a binder subscription when built and keeps it until its cleanup runs, so
     * each repo made here should be cleaned up when no longer needed.
     */
    ChatRepo createChatRepo();

    FileController createFileController(File file);

    FileRepo createFileRepo(Chat chat);

    FolderRepo createFolderRepo(Chat chat);

    /**
     * GlobalSearchControllerImpl stores itself in ActionListenerManager when built, and its
     * cleanup removes that entry.
     */
    GlobalSearchController createGlobalSearchController();

    MeetRepo createMeetRepo();

    MeetRingController createMeetRingController();

    MeetSessionController createMeetSessionController(MeetSession session);

    MyTodoRepo createMyTodoRepo();

    SignFileRepo createSignFileRepo(Chat chat);

    TodoController createTodoController(Todo todo);

    TodoRepo createTodoRepo(Chat chat);

    UserRepo createUserRepo();

    AppearanceManager getAppearanceManager();

    MentionsController getMentionsController();

    MyFavoritesController getMyFavoritesController();

    MyTodosController getMyTodosController();

    NotificationManager getNotificationManager();

    /**
     * Receives each AuditEvent with its org, login, chat, feed and action fields.
     */
    void setAuditCallback(EventListener<AuditEvent> callback);

    /**
     * The listener's onAction gets the tapped view and a TransactionData.
     */
    void setOnTransactionButtonListener(ActionListener<TransactionData> listener);
}
