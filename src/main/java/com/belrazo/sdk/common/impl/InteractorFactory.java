/*
 * Hands out interactor objects from a lazily created singleton. Most make methods build a new
 * instance on each call. The login, call-log and category interactors are cached in fields after
 * their first creation, and the my-profile and user-cap ones come from those classes' own
 * getInstance. The login interactor gets a callback that runs a TermsDownloadTask whenever it is
 * invoked with a completion callback. That task, off the main thread, initializes OrgBranding and,
 * for each term label that differs from its default, refreshes a JSON file in the app cache
 * directory when the server copy is newer. It then loads the file's strings into Restring and
 * finally calls the completion callback on the main thread.
 */
package com.belrazo.sdk.common.impl;

import android.app.Application;
import android.os.AsyncTask;

import com.ice.restring.hotfix.Restring;
import com.belrazo.binder.model.interactor.ACDChannelListInteractor;
import com.belrazo.binder.model.interactor.ACDChannelListInteractorImpl;
import com.belrazo.binder.model.interactor.BinderFileFolderInteractor;
import com.belrazo.binder.model.interactor.BinderFileFolderInteractorImpl;
import com.belrazo.binder.model.interactor.BinderFlowInteractor;
import com.belrazo.binder.model.interactor.BinderFlowInteractorImpl;
import com.belrazo.binder.model.interactor.BinderInteractor;
import com.belrazo.binder.model.interactor.BinderInteractorImpl;
import com.belrazo.binder.model.interactor.BinderTodoListInteractor;
import com.belrazo.binder.model.interactor.BinderTodoListInteractorImpl;
import com.belrazo.binder.model.interactor.FileImportInteractor;
import com.belrazo.binder.model.interactor.FileImportInteractorImpl;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.model.interactor.LoginInteractor;
import com.belrazo.binder.model.interactor.LoginInteractorImpl;
import com.belrazo.binder.model.interactor.MemberProfileInteractor;
import com.belrazo.binder.model.interactor.MemberProfileInteractorImpl;
import com.belrazo.binder.model.interactor.MyProfileInteractor;
import com.belrazo.binder.model.interactor.MyProfileInteractorImpl;
import com.belrazo.binder.model.interactor.MyTodoListInteractor;
import com.belrazo.binder.model.interactor.MyTodoListInteractorImpl;
import com.belrazo.binder.model.interactor.TodoProfileInteractor;
import com.belrazo.binder.model.interactor.TodoProfileInteractorImpl;
import com.belrazo.binder.model.interactor.UserBindersInteractor;
import com.belrazo.binder.model.interactor.UserBindersInteractorImpl;
import com.belrazo.binder.model.interactor.UserCallLogsInteractor;
import com.belrazo.binder.model.interactor.UserCallLogsInteractorImpl;
import com.belrazo.binder.model.interactor.UserCapInteractor;
import com.belrazo.binder.model.interactor.UserCapInteractorImpl;
import com.belrazo.binder.model.interactor.UserCategoriesInteractor;
import com.belrazo.binder.model.interactor.UserCategoriesInteractorImpl;
import com.belrazo.binder.model.interactor.UserContactsInteractor;
import com.belrazo.binder.model.interactor.UserContactsInteractorImpl;
import com.belrazo.binder.model.interactor.UserMeetsInteractor;
import com.belrazo.binder.model.interactor.UserMeetsInteractorImpl;
import com.belrazo.binder.model.interactor.UserTeamsInteractor;
import com.belrazo.binder.model.interactor.UserTeamsInteractorImpl;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.branding.OrgBranding;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;

public class InteractorFactory {

    /**
     * volatile makes the instance written inside the lock fully visible to threads that read it
     * outside the lock in getInstance.
     */
    private static volatile InteractorFactory instance;

    /**
     * These three fields are filled on the first call to their make method and returned unchanged
     * on later calls.
     */
    private UserCategoriesInteractor userCategoriesInteractor;
    private UserCallLogsInteractorImpl userCallLogsInteractor;
    private LoginInteractorImpl loginInteractor;

    /**
     * The outer check skips locking once the instance exists; the inner check stops two threads
     * that both saw null from each creating one.
     */
    public static InteractorFactory getInstance() {

        if (instance == null) {
            synchronized (InteractorFactory.class) {
                if (instance == null) {
                    instance = new InteractorFactory();
                }
            }
        }
        return instance;
    }

    public ACDChannelListInteractor makeACDChannelListInteractor() {
        return new ACDChannelListInteractorImpl();
    }

    public BinderFileFolderInteractor makeBinderFileFolderInteractor() {
        return new BinderFileFolderInteractorImpl();
    }

    public BinderFlowInteractor makeBinderFlowInteractor() {
        return new BinderFlowInteractorImpl();
    }

    public BinderInteractor makeBinderInteractor() {
        return new BinderInteractorImpl();
    }

    public BinderTodoListInteractor makeBinderTodoListInteractor() {
        return new BinderTodoListInteractorImpl();
    }

    public FileImportInteractor makeFileImportInteractor() {
        return new FileImportInteractorImpl();
    }

    /**
     * After the first call, the same LoginInteractorImpl comes back every time, so the terms hook
     * below is attached only once.
     */
    public LoginInteractor makeLoginInteractor() {
        if (loginInteractor == null) {
            loginInteractor = new LoginInteractorImpl(new Interactor.Callback<Interactor.Callback<Void>>() {
                @Override
                public void onCompleted(Interactor.Callback<Void> callback) {
                    // Creates a fresh task for each completion, because an AsyncTask instance may
                    // be executed only once.
                    TermsDownloadTask task = new TermsDownloadTask(callback);
                    task.execute();
                }

                // Errors reported to this hook are dropped, and no terms download starts for them.
                @Override
                public void onError(int errorCode, String message) {

                }
            });
        }
        return loginInteractor;
    }

    public MemberProfileInteractor makeMemberProfileInteractor() {
        return new MemberProfileInteractorImpl();
    }

    /**
     * Returns the class's shared instance, so every caller, including MyProfileImpl, uses the same
     * object.
     */
    public MyProfileInteractor makeMyProfileInteractor() {
        return MyProfileInteractorImpl.getInstance();
    }

    public MyTodoListInteractor makeMyTodoListInteractor() {
        return new MyTodoListInteractorImpl();
    }

    public TodoProfileInteractor makeTodoProfileInteractor() {
        return new TodoProfileInteractorImpl();
    }

    public UserBindersInteractor makeUserBindersInteractor() {
        return new UserBindersInteractorImpl();
    }

    public UserCallLogsInteractor makeUserCallLogsInteractor() {
        if (userCallLogsInteractor == null) {
            userCallLogsInteractor = new UserCallLogsInteractorImpl();
        }
        return userCallLogsInteractor;
    }

    public UserCapInteractor makeUserCapInteractor() {
        return UserCapInteractorImpl.getInstance();
    }

    public UserCategoriesInteractor makeUserCategoriesInteractor() {
        if (userCategoriesInteractor == null) {
            userCategoriesInteractor = new UserCategoriesInteractorImpl();
        }
        return userCategoriesInteractor;
    }

    public UserContactsInteractor makeUserContactsInteractor() {
        return new UserContactsInteractorImpl();
    }

    public UserMeetsInteractor makeUserMeetsInteractor() {
        return new UserMeetsInteractorImpl();
    }

    public UserTeamsInteractor makeUserTeamsInteractor() {
        return new UserTeamsInteractorImpl();
    }

    /**
     * Being static, the task holds no reference to the factory. Its only state is the callback it
     * reports to when it finishes.
     */
    static class TermsDownloadTask extends AsyncTask<Void, Void, Void> {
        private Interactor.Callback<Void> callback;

        public TermsDownloadTask(Interactor.Callback<Void> callback) {
            this.callback = callback;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Branding is initialized before the term labels are read from it below.
            OrgBranding.getInstance()
                    .initializeWithISDK();
            Application app = ApplicationDelegate.getInstance()
                    .getApplication();
            // Without an Application there is no cache directory, so the task stops here;
            // onPostExecute still runs and the callback is still called.
            if (app==null) return null;
            final String intTermsLabel =  OrgBranding.getInstance().getInternalTerm();
            final String clientTermsLabel =  OrgBranding.getInstance().getClientTerm();
            final String defaultTermsLabel = "Internal";
            final String defaultClientLabel = "Client";

            // reset first
            if (intTermsLabel.equals(defaultTermsLabel) || clientTermsLabel.equals(defaultClientLabel)) {
                Restring.reset();
            }

            // terms file download
            if (!intTermsLabel.equals(defaultTermsLabel)) {
                // The cache file name is also the remote file name; for example, label "Team"
                // gives "team.json" in both places.
                String fn = intTermsLabel.toLowerCase() + ".json";
                File targetFile = new File(app.getCacheDir(), fn);

                // File.lastModified returns 0 for a missing file, so with no cache any positive
                // remote modification time allows a download.
                long targetLastModified = targetFile.lastModified();
                try {
                    String url = "https://assets.example/web/assets/terms/android/internal/" + fn;
                    HttpURLConnection httpCon = (HttpURLConnection) new URL(url).openConnection();
                    // Sends If-Modified-Since; a server answering 304 fails the HTTP_OK check
                    // below, and the cached file is kept.
                    httpCon.setIfModifiedSince(targetLastModified);
                    // download only when the remote file is newer than the cached one and the response is OK
                    if (httpCon.getLastModified() > targetLastModified && httpCon.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        // Copies the body in 1024-byte chunks over the cached file. The file's new
                        // modification time is the local write time, which later runs compare with
                        // the server's Last-Modified.
                        InputStream in = httpCon.getInputStream();
                        FileOutputStream fos = new FileOutputStream(targetFile);
                        int count = 0;
                        byte[] buf = new byte[1024];
                        while ((count = in.read(buf)) != -1) {
                            fos.write(buf, 0, count);
                        }
                        fos.close();
                        in.close();
                    }

                    httpCon.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Loads the file whether or not a download happened, so a copy cached by an
                // earlier run is still applied when the request fails.
                loadTermsFile(targetFile);
            }

            // terms file download
            if (!clientTermsLabel.equals(defaultClientLabel)) {
                String fn = clientTermsLabel.toLowerCase() + ".json";
                File targetFile = new File(app.getCacheDir(), fn);

                long targetLastModified = targetFile.lastModified();
                try {
                    String url = "https://assets.example/web/assets/terms/android/client/" + fn;
                    HttpURLConnection httpCon = (HttpURLConnection) new URL(url).openConnection();
                    httpCon.setIfModifiedSince(targetLastModified);
                    // download only when the remote file is newer than the cached one and the response is OK
                    if (httpCon.getLastModified() > targetLastModified && httpCon.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream in = httpCon.getInputStream();
                        FileOutputStream fos = new FileOutputStream(targetFile);
                        int count = 0;
                        byte[] buf = new byte[1024];
                        while ((count = in.read(buf)) != -1) {
                            fos.write(buf, 0, count);
                        }
                        fos.close();
                        in.close();
                    }

                    httpCon.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                loadTermsFile(targetFile);
            }

            return null;
        }

        /**
         * Expects a JSON object of objects, {type: {key: value}}, and passes each inner pair to
         * Restring.setString(type, key, value). A missing file changes nothing. A parse or read
         * error stops the loop, but pairs set before it stay set.
         */
        private void loadTermsFile(File file) {
            if (!file.exists())
                return;

            try {
                ApplicationDelegate.getPackageName();
                ApplicationDelegate.getInstance().getApplication().getResources();

                String str = IOUtils.toString(new FileInputStream(file), "UTF-8");
                JSONObject obj = new JSONObject(str);

                Iterator<String> iter = obj.keys();
                while (iter.hasNext()) {
                    String type = iter.next();
                    JSONObject proj = obj.getJSONObject(type);
                    Iterator<String> keys = proj.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        String val = proj.getString(key);


                        Restring.setString(type, key, val);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Runs on the main thread after doInBackground returns, including the early return, and
         * completes the login callback with null.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            if (callback != null) {
                callback.onCompleted(null);
            }
        }
    }
}
