/*
 * Sends a bot postback as an HTTP POST from a background AsyncTask and reports the outcome to an
 * optional MvpView. The constructor captures the feed, identifiers, base URL and view, and
 * doInBackground passes them to botPostBack. botPostBack builds an OkHttp client, routed through
 * the configured HTTP proxy when one is set, posts a Gson-serialized JSON body with a session
 * cookie, and enqueues the call. Its integer result, not the HTTP response, drives onPostExecute:
 * 20 when the feed has no board view tokens, otherwise 0.
 */
package com.belrazo.binder.ui.chat;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.belrazo.binder.model.entity.BinderFeed;
import com.belrazo.binder.model.interactor.MyProfileInteractorImpl;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.base.MvpView;
import com.belrazo.common.framework.R;
import com.belrazo.meetsdk.util.MXProxyInfoUtil;
import com.belrazo.util.Log;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;

import okhttp3.Authenticator;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Credentials;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Route;

public class BotPostBackTask extends AsyncTask {
    /**
     * Log tag shared by both network callbacks.
     */
    private static final String BOT_POST_BACK_TAG = BotPostBackTask.class.getSimpleName();

    String firstArg, secondArg, thirdArg;
    BinderFeed feed;
    MvpView view;
    String baseUrl;

    /**
     * Stores everything doInBackground needs; view may be null, in which case onPostExecute shows
     * nothing.
     */
    public BotPostBackTask(BinderFeed feed, String botId, String data, String requestId, String baseUrl, MvpView view) {
        this.feed = feed;
        this.firstArg = botId;
        this.secondArg = data;
        this.view = view;
        thirdArg = requestId;
        this.baseUrl = baseUrl;
    }

    static class PostedBy {

    }

    static class Context {

    }

    static class Board {

    }

    static class InteractionMetadata {

    }

    // Serialized as the JSON request body
    static class PostBackBody {

    }

    /**
     * Returns 20 without any network work when the feed has no board view tokens, and otherwise 0
     * as soon as the call is enqueued. The server's answer arrives later on OkHttp's threads and
     * is only logged, so it never changes the returned code.
     */
    public Integer botPostBack(BinderFeed feed, String botId, String data, String requestId, String baseUrl) {

        if (feed.getBoardViewTokens() == null) {
            return 20;
        }
        // For example, baseUrl "base", binder id "B1" and sequence 5 give
        // "base/board/B1/callback/5".
        String url = baseUrl + "/board/" + feed.getBinderId() + "/callback/" + feed.getSequence();

        new PostedBy();
        MyProfileInteractorImpl.getInstance().getCurrentUser().getUserId();
        MyProfileInteractorImpl.getInstance().getCurrentUser().getName();
        new Context();
        new Board();
        feed.getBinderId();
        new InteractionMetadata();
        String.valueOf(System.currentTimeMillis());
        PostBackBody body = new PostBackBody();
        String.valueOf(feed.getSequence());
        feed.getBinderId();
        if (feed.getActor() != null) {
            feed.getActor().getOrgId();
        }

        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
        // The proxy is read from the shared MXProxyInfoUtil singleton when the client is built, so
        // a proxy set afterwards is not used by this client.
        if (MXProxyInfoUtil.getInstance().getProxy() != null) {
            okHttpClientBuilder.proxy(new
                Proxy(Proxy.Type.HTTP, new
                    InetSocketAddress(MXProxyInfoUtil.getInstance().getProxy().proxy, MXProxyInfoUtil.getInstance().getProxy().port))).
                proxyAuthenticator(new
                    Authenticator() {
                        // Called by OkHttp when the proxy answers with an authentication
                        // challenge; the proxy settings are read again here, so the credentials
                        // reflect their state at challenge time.
                        @Override
                        public Request authenticate(Route route, Response response) throws
                            IOException {
                            // Basic credentials are attached only when both the user name and the
                            // password are non-empty; otherwise a plain copy of the request is
                            // returned.
                            if (MXProxyInfoUtil.getInstance().getProxy() != null && !TextUtils.isEmpty(MXProxyInfoUtil.getInstance().getProxy().name) && !TextUtils.isEmpty(MXProxyInfoUtil.getInstance().getProxy().pass)) {
                                String credential = Credentials.basic(MXProxyInfoUtil.getInstance().getProxy().name, MXProxyInfoUtil.getInstance().getProxy().pass);
                                return response.request().newBuilder().header("Proxy-Authorization", credential).build();
                            } else {
                                return response.request().newBuilder().build();
                            }

                        }
                    });
        }
        OkHttpClient client = okHttpClientBuilder.build();

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), new Gson().toJson(body));
        // The cookie carries the feed's current user id and token; with id "U1" and token "T1" it
        // reads "c_user=U1; token=T1;".
        Call call = client.newCall(new Request.Builder().addHeader("Cookie", String.format("c_user=%1s; token=%2s;", feed.getCurrentUserId(), feed.getCurrentUserToken())).url(url).post(requestBody).build());
        // Enqueueing runs the call asynchronously, so the AsyncTask thread does not wait for the
        // network.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(BOT_POST_BACK_TAG, "botPostBack Exception:" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.d(BOT_POST_BACK_TAG, "botPostBack result:" + response);
            }
        });

        return 0;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return botPostBack(feed, firstArg, secondArg, thirdArg, baseUrl);
    }

    @Override
    protected void onPostExecute(Object o) {
        if (view != null) {
            view.hideProgress();
        }

        // The cast holds because doInBackground only returns botPostBack's Integer, which is never
        // null.
        if ((Integer) o == 20) {
            if (view != null) {
                view.showError(ApplicationDelegate.getString(R.string.warning_bot_unistalled));
            }
        }

        super.onPostExecute(o);
    }
}
