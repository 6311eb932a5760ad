/*
 * Acts as the process-wide chat client delegate: one eager singleton holds the server domain
 * settings, link config and app-supplied listeners, and hands out repositories and controllers.
 * Most factory methods build a fresh object on every call, but the meet session controller reuses
 * one already registered for the current live meet. The appearance and notification managers are
 * created lazily once, under the class lock. Each call to getNotificationManager pushes the
 * current domains into that manager, and the domain setters also restart the remote service when
 * it is running and a value changes. Set a base domain or an https domain before calling
 * getResetPasswordUrl, which throws otherwise.
 */
package com.belrazo.sdk.client.impl;

import android.content.Context;

import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.meet.LiveMeetManager;
import com.belrazo.binder.ui.util.AndroidUtils;
import com.belrazo.sdk.LinkConfig;
import com.belrazo.sdk.appearance.AppearanceManager;
import com.belrazo.sdk.appearance.impl.AppearanceManagerImpl;
import com.belrazo.sdk.chat.controller.ChatController;
import com.belrazo.sdk.chat.controller.ChatSearchController;
import com.belrazo.sdk.chat.controller.FileController;
import com.belrazo.sdk.chat.controller.GlobalSearchController;
import com.belrazo.sdk.chat.controller.MentionsController;
import com.belrazo.sdk.chat.controller.MyFavoritesController;
import com.belrazo.sdk.chat.controller.MyTodosController;
import com.belrazo.sdk.chat.controller.TodoController;
import com.belrazo.sdk.chat.impl.CategoryRepoImpl;
import com.belrazo.sdk.chat.impl.ChatControllerImpl;
import com.belrazo.sdk.chat.impl.ChatRepoImpl;
import com.belrazo.sdk.chat.impl.ChatSearchControllerImpl;
import com.belrazo.sdk.chat.impl.FileControllerImpl;
import com.belrazo.sdk.chat.impl.FileRepoImpl;
import com.belrazo.sdk.chat.impl.FolderRepoImpl;
import com.belrazo.sdk.chat.impl.GlobalSearchControllerImpl;
import com.belrazo.sdk.chat.impl.MentionsControllerImpl;
import com.belrazo.sdk.chat.impl.MyFavoritesControllerImpl;
import com.belrazo.sdk.chat.impl.MyTodoRepoImpl;
import com.belrazo.sdk.chat.impl.MyTodosControllerImpl;
import com.belrazo.sdk.chat.impl.SignFileRepoImpl;
import com.belrazo.sdk.chat.impl.TodoControllerImpl;
import com.belrazo.sdk.chat.impl.TodoRepoImpl;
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
import com.belrazo.sdk.client.ChatClientDelegate;
import com.belrazo.sdk.common.ActionListener;
import com.belrazo.sdk.common.EventListener;
import com.belrazo.sdk.common.impl.ActionListenerManager;
import com.belrazo.sdk.common.impl.NotificationManagerImpl;
import com.belrazo.sdk.common.impl.UserRepoImpl;
import com.belrazo.sdk.common.repo.UserRepo;
import com.belrazo.sdk.meet.controller.MeetRingController;
import com.belrazo.sdk.meet.controller.MeetSessionController;
import com.belrazo.sdk.meet.impl.MeetRepoImpl;
import com.belrazo.sdk.meet.impl.MeetRingControllerImpl;
import com.belrazo.sdk.meet.impl.MeetSessionControllerImpl;
import com.belrazo.sdk.meet.model.MeetSession;
import com.belrazo.sdk.meet.repo.MeetRepo;
import com.belrazo.sdk.notification.NotificationManager;

import org.apache.commons.lang3.StringUtils;

public class ChatClientDelegateImpl implements ChatClientDelegate {
    public static final String TAG = "ChatClientDelegateImpl";

    /**
     * Created when the class loads, and the constructor is private, so getInstance always returns
     * this one object.
     */
    private static final ChatClientDelegateImpl instance = new ChatClientDelegateImpl();
    private AppearanceManagerImpl appearanceManager;
    private NotificationManagerImpl notificationManager;
    private EventListener<AuditEvent> auditEventListener;
    /**
     * When non-empty, the base domain takes precedence over the https/wss pair in both
     * getNotificationManager and getResetPasswordUrl.
     */
    private String baseDomain;
    private String httpsDomain;
    private String wssDomain;
    private LinkConfig linkConfig;
    private ActionListener<TransactionData> onTransactionButtonListener;

    private ChatClientDelegateImpl() {
    }

    private boolean isServiceRunning(Context context) {
        return AndroidUtils.isRemoteServiceRunning(context);
    }

    public static ChatClientDelegateImpl getInstance() {
        return instance;
    }

    @Override
    public CategoryRepo createCategoryRepo() {
        return new CategoryRepoImpl();
    }

    @Override
    public ChatController createChatController(Chat c) {
        return new ChatControllerImpl(c);
    }

    @Override
    public ChatRepo createChatRepo() {
        return new ChatRepoImpl();
    }

    public ChatSearchController createChatSearchController(Chat chat) {
        return new ChatSearchControllerImpl(chat);
    }

    @Override
    public FileController createFileController(File file) {
        return new FileControllerImpl(file);
    }

    @Override
    public FileRepo createFileRepo(Chat chat) {
        return new FileRepoImpl(chat);
    }

    @Override
    public FolderRepo createFolderRepo(Chat chat) {
        return new FolderRepoImpl(chat);
    }

    @Override
    public GlobalSearchController createGlobalSearchController() {
        return new GlobalSearchControllerImpl();
    }

    @Override
    public MeetRepo createMeetRepo() {
        return new MeetRepoImpl();
    }

    @Override
    public MeetRingController createMeetRingController() {
        return new MeetRingControllerImpl();
    }

    @Override
    public MeetSessionController createMeetSessionController(MeetSession s) {
        // Looks up a controller stored in ActionListenerManager under the current live meet id and
        // the key "MeetSessionController"; the cast expects that entry to be a
        // MeetSessionControllerImpl.
        MeetSessionControllerImpl ret = (MeetSessionControllerImpl) ActionListenerManager
                .getInstance()
                .getObject(
                        LiveMeetManager.getInst().getMeetId(),
                        "MeetSessionController");
        // When one is already registered, it is checked up and returned as is, and the passed
        // session is not used.
        if (ret != null) {
            ret.checkup();
            return ret;
        }
        // Only when no controller is registered for the meet is a new one built around the given
        // session.
        return new MeetSessionControllerImpl(s);
    }

    @Override
    public MyTodoRepo createMyTodoRepo() {
        return new MyTodoRepoImpl();
    }

    @Override
    public SignFileRepo createSignFileRepo(Chat chat) {
        return new SignFileRepoImpl(chat);
    }

    @Override
    public TodoController createTodoController(Todo todo) {
        return new TodoControllerImpl(todo);
    }

    @Override
    public TodoRepo createTodoRepo(Chat chat) {
        return new TodoRepoImpl(chat);
    }

    @Override
    public UserRepo createUserRepo() {
        return new UserRepoImpl();
    }

    @Override
    public AppearanceManager getAppearanceManager() {
        // Holds the same class-level lock as getNotificationManager, so concurrent callers get one
        // shared manager.
        synchronized (ChatClientDelegateImpl.class) {
            if (appearanceManager == null) {
                appearanceManager = new AppearanceManagerImpl();
            }
        }
        return appearanceManager;
    }

    public EventListener<AuditEvent> getAuditEventListener() {
        return auditEventListener;
    }

    public String getBaseDomain() {
        return baseDomain;
    }

    public String getHttpsDomain() {
        return httpsDomain;
    }

    public LinkConfig getLinkConfig() {
        return linkConfig;
    }

    @Override
    public MentionsController getMentionsController() {
        return new MentionsControllerImpl();
    }

    @Override
    public MyFavoritesController getMyFavoritesController() {
        return new MyFavoritesControllerImpl();
    }

    @Override
    public MyTodosController getMyTodosController() {
        return new MyTodosControllerImpl();
    }

    @Override
    public NotificationManager getNotificationManager() {
        synchronized (ChatClientDelegateImpl.class) {
            if (notificationManager == null) {
                notificationManager = new NotificationManagerImpl();
            }
            // Runs on every call, not only the first, so domains set after creation still reach
            // the manager. The manager is only updated when its stored value differs.
            if (!StringUtils.isEmpty(getBaseDomain())) {
                if (!StringUtils.equals(notificationManager.getBaseDomain(), getBaseDomain())) {
                    notificationManager.setBaseDomain(getBaseDomain());
                }
            } else {
                // With no base domain, the https/wss pair is compared as a unit and pushed whole
                // if either part differs. If both fields are still null, StringUtils.equals treats
                // null as equal to null, so nothing is pushed.
                if (!StringUtils.equals(notificationManager.getHttpsDomain(), httpsDomain)
                        || !StringUtils.equals(notificationManager.getWssDomain(), wssDomain)) {
                    notificationManager.setDomain(httpsDomain, wssDomain);
                }
            }
        }
        return notificationManager;
    }

    public ActionListener<TransactionData> getOnTransactionButtonListener() {
        return onTransactionButtonListener;
    }

    public String getResetPasswordUrl() {
        if (!StringUtils.isEmpty(baseDomain)) {
            return String.format("https://%s/forgetpass", baseDomain);
        } else if (!StringUtils.isEmpty(httpsDomain)) {
            if (httpsDomain.endsWith("/")) {
                return String.format("%sforgetpass", httpsDomain);
            } else {
                return String.format("%s/forgetpass", httpsDomain);
            }
        } else {
            // Reached when both the base domain and the https domain are null or empty.
            throw new IllegalArgumentException("You need set base domain or https domain.");
        }
    }

    public String getWssDomain() {
        return wssDomain;
    }

    @Override
    public void setAuditCallback(EventListener<AuditEvent> callback) {
        this.auditEventListener = callback;
    }

    public void setBaseDomain(String baseDomain) {
        // The running check comes first, so equals is only called while the service runs, and a
        // null argument then throws NullPointerException. The service is restarted with only the
        // new base domain.
        if (isServiceRunning(ApplicationDelegate.getContext()) && !baseDomain.equals(this.baseDomain)) {
            ApplicationDelegate.startRemoteService(ApplicationDelegate.getContext(), null, baseDomain, null, null);
        }
        // Stored even when no restart happened, so the next getNotificationManager call picks it
        // up.
        this.baseDomain = baseDomain;
    }

    public void setDomain(String httpsDomain, String wssDomain) {
        // Either side changing triggers one restart carrying both new values; both arguments must
        // be non-null while the service is running.
        if (isServiceRunning(ApplicationDelegate.getContext()) && (!httpsDomain.equals(this.httpsDomain) || !wssDomain.equals(this.wssDomain))) {
            ApplicationDelegate.startRemoteService(ApplicationDelegate.getContext(), null, null, httpsDomain, wssDomain);
        }
        this.httpsDomain = httpsDomain;
        this.wssDomain = wssDomain;
    }

    public void setLinkConfig(LinkConfig linkConfig) {
        this.linkConfig = linkConfig;
    }

    @Override
    public void setOnTransactionButtonListener(ActionListener<TransactionData> listener) {
        this.onTransactionButtonListener = listener;
    }
}
