package com.belrazo.sdk;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrazo.sdk.client.ChatClientDelegate;
import com.belrazo.sdk.common.ApiCallback;
import com.belrazo.sdk.common.model.MyProfile;

/**
 * <code>ChatClient</code> provides methods to use chat and other SDK services.
 */
public class ChatClient {

    /**
     * Get chat client delegate which represents current logged in user.
     *
     * @return The chat client delegate.
     */
    public static ChatClientDelegate getClientDelegate() {
        // Returns null while no user is linked.
        return ChatClientInternal.getClientDelegate();
    }

    /**
     * Get my profile.
     *
     * @return The my profile object.
     */
    public static MyProfile getMyProfile() {
        // Returns null while no user is linked. Otherwise a new profile wrapper is built on each
        // call.
        return ChatClientInternal.getMyProfile();
    }

    /**
     * Get version of SDK
     *
     * @return The version
     */
    public static String getVersion() {
        return ChatClientInternal.getVersion();
    }

    /**
     * Initialize SDK.
     *
     * @param app The application
     */
    public static void initialize(final Application app) {
        // In a remote service process, activity lifecycle monitoring is not registered. Factories
        // and flags are still set up.
        ChatClientInternal.initialize(app);
    }

    /**
     * Is SDK linked.
     *
     * @return Whether SDK is linked now.
     */
    public static boolean isLinked() {
        // Follows the binder SDK's login state only.
        return ChatClientInternal.isLinked();
    }

    /**
     * Link with OAuth access token.
     *
     * @param baseDomain The base domain of the server.
     */
    public static void linkWithAccessToken(
            @NonNull final String accessToken,
            @NonNull final String baseDomain,
            @NonNull ApiCallback<ChatClientDelegate> callback) {
        // A non-empty baseDomain takes precedence over separate HTTPS and WebSocket domains. If a
        // user is already linked, that user is unlinked first and the link is retried. A failed
        // unlink goes to the callback, and no login is attempted.
        ChatClientInternal.linkWithAccessToken(
                accessToken, baseDomain, callback);
    }

    /**
     * Link with unique id.
     *
     * @param baseDomain The base domain of the server.
     */
    public static void linkWithUniqueId(
            @NonNull final String orgId,
            @NonNull final String uniqueId,
            @NonNull final String clientId,
            @Nullable final String clientSecret,
            @NonNull final String baseDomain,
            @NonNull final ApiCallback<ChatClientDelegate> callback) {
        // clientSecret may be null. The same unlink-then-retry rule applies when a user is already
        // linked.
        ChatClientInternal.linkWithUniqueId(
                orgId, uniqueId, clientId, clientSecret, baseDomain, callback);
    }

    /**
     * Set application language.
     *
     * @param language The language string in BCP-47. e.g. "en-US", "zh-Hant", "ja".
     */
    public static void setLanguage(final Context context, final String language) {
        // The locale is set without a country. An empty language still changes the locale but
        // leaves org branding untouched.
        ChatClientInternal.setLanguage(context, language);
    }

    /**
     * Unlink.
     *
     * @param callback API callback.
     */
    public static void unlink(@NonNull final ApiCallback<Void> callback) {
        // Any meeting in progress is ended or left first. Logout follows whether that succeeds or
        // fails.
        ChatClientInternal.unlink(callback);
    }

    /**
     * Link with OAuth access token.
     *
     * @param httpsDomain The HTTPS domain.
     * @param wssDomain   The WebSocket domain.
     * @param callback    API callback.
     */
    public static void linkWithAccessToken(
            @NonNull final String accessToken,
            @NonNull final String httpsDomain,
            @NonNull final String wssDomain,
            @NonNull final ApiCallback<ChatClientDelegate> callback) {
        // No certificate settings are passed on this path.
        ChatClientInternal.linkWithAccessToken(
                accessToken, httpsDomain, wssDomain, callback);
    }

    /**
     * Link with unique id.
     *
     * @param httpsDomain The HTTPS domain.
     * @param wssDomain   The WebSocket domain.
     * @param callback    API callback.
     */
    public static void linkWithUniqueId(
            @NonNull final String orgId,
            @NonNull final String uniqueId,
            @NonNull final String clientId,
            @Nullable final String clientSecret,
            @NonNull final String httpsDomain,
            @NonNull final String wssDomain,
            @NonNull final ApiCallback<ChatClientDelegate> callback) {
        // No certificate settings are passed on this path.
        ChatClientInternal.linkWithUniqueId(
                orgId, uniqueId, clientId, clientSecret, httpsDomain, wssDomain, callback);
    }

    /**
     * Set application language.
     *
     * @param language Language in lowercase two-letter ISO-639-1 code. e.g. "en" for English, "zh" for Chinese
     * @param country  Country in uppercase two-letter ISO-3166-1 code. e.g. "US" for United States, "TW" for Taiwan.
     */
    public static void setLanguage(final Context context, final String language, final String country) {
        // Org branding is updated only for a non-empty language. The locale is changed either way.
        ChatClientInternal.setLanguage(context, language, country);
    }

    /**
     * Link with OAuth access token.
     *
     * @param config optional to support optional config for self-sign certificate.
     * @see LinkConfig
     */
    public static void linkWithAccessToken(
            @NonNull final String accessToken,
            @NonNull final String httpsDomain,
            @NonNull final String wssDomain,
            @Nullable final LinkConfig config,
            @NonNull ApiCallback<ChatClientDelegate> callback) {
        // A null config passes no certificate settings to the internal SDK.
        ChatClientInternal.linkWithAccessToken(
                accessToken, httpsDomain, wssDomain, config, callback);
    }

    /**
     * Link with unique id.
     *
     * @param config optional to support optional config for self-sign certificate.
     * @see LinkConfig
     */
    public static void linkWithUniqueId(
            @NonNull final String orgId,
            @NonNull final String uniqueId,
            @NonNull final String clientId,
            @Nullable final String clientSecret,
            @NonNull final String httpsDomain,
            @NonNull final String wssDomain,
            @Nullable final LinkConfig config,
            @NonNull final ApiCallback<ChatClientDelegate> callback) {
        // A null config passes no certificate settings to the internal SDK.
        ChatClientInternal.linkWithUniqueId(
                orgId, uniqueId, clientId, clientSecret, httpsDomain, wssDomain, config, callback);
    }
}
