/*
 * Declares the account entry points: logging in by email, phone, organization, unique or user id,
 * tokens and social accounts; registering with email, invitation or QR tokens; sending and
 * checking verification codes; and resetting passwords. It also fetches password rules and SSO
 * options. Each asynchronous call reports through a Callback, and most complete with Void. The
 * local code checks return a BizGroupMember, the rule lookup returns a JsonResponseData and the
 * SSO lookup returns an SsoOption, while isLoggedIn answers at once.
 */
package com.belrazo.binder.model.interactor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrazo.binder.model.entity.BizGroupMember;
import com.belrazo.binder.model.entity.SsoOption;
import com.belrazo.isdk.protocol.JsonResponseData;

public interface LoginInteractor extends Interactor {
    void loginWithEmail(String email, String password, Callback<Void> callback);

    /**
     * Three-argument local login with email, password and client id; a wider overload below also
     * takes a phone number and the useLocalNumber flag.
     */
    void loginWithLocal(String email, String password, String clientId, Callback<Void> callback);

    void loginWithOrgId(String clientId, String secret, String orgId, String uniqueId, Callback<Void> callback);

    /**
     * Logs in with a user id plus access token, whereas loginWithAccessToken takes the token
     * alone.
     */
    void loginWithUserId(String userId, String accessToken, Callback<Void> callback);

    void loginWithGoogleToken(String token, Callback<Void> callback);

    void loginWithFacebookToken(String token, Callback<Void> callback);

    void loginWithAccessToken(String accessToken, Callback<Void> callback);

    /**
     * register with email.
     */
    void register(String email, String firstName, String lastName, String password, String timezone, Callback<Void> callback);

    /**
     * register with email.
     */
    void register(String email, String verifyCode, String firstName, String lastName, String password, String timezone, Callback<Void> callback);

    /**
     * register with an invitation token.
     */
    void registerWithInvitationToken(@Nullable String email,
                                     @Nullable String phoneNumber,
                                     @NonNull String passcode,
                                     @NonNull String invitationToken,
                                     @NonNull String firstName,
                                     @NonNull String lastName,
                                     @Nullable String timezone,
                                     @Nullable Callback<Void> callback);

    /**
     * register with a QR token.
     */
    void registerWithQRToken(@Nullable String email,
                             @Nullable String phoneNumber,
                             @NonNull String verifyCode,
                             @NonNull String firstName,
                             @NonNull String lastName,
                             @NonNull String passcode,
                             @NonNull String qrToken,
                             @Nullable Callback<Void> callback);

    void verifyEmail(String email, Callback<Void> callback);

    void verifyEmailCode(String email, String code, Callback<Void> callback);

    /**
     * On success the callback receives a BizGroupMember rather than Void, and the callback itself
     * may be null.
     */
    void verifyLocalEmailCode(@NonNull String email, @NonNull String code, @Nullable Callback<BizGroupMember> callback);

    void verifyLocalSmsCode(@NonNull String phoneNumber, @NonNull String code, @Nullable Callback<BizGroupMember> callback);

    /**
     * Here the qrToken has no nullability mark, unlike in sendLocalSmsCode.
     */
    void sendLocalEmailCode(@NonNull String email, String qrToken, Callback<Void> callback);

    void sendLocalSmsCode(@NonNull String phoneNumber, @Nullable String qrToken, @Nullable Callback<Void> callback);

    void resendConfirmationEmail(@NonNull String emailOrPhone, Callback<Void> callback);

    void resendConfirmationSms(@NonNull String emailOrPhone, Callback<Void> callback);

    /**
     * The new password is sent together with verifyCode. Only the callback may be null.
     */
    void resetPassword(@NonNull String phoneNumber, @NonNull String verifyCode, @NonNull String password, @Nullable Callback<Void> callback);

    void sendPasswordResetLink(String email, Callback<Void> callback);

    /**
     * Overload that also takes a clientId and a qrToken with the email login.
     */
    void loginWithEmail(String email, String password, String clientId, String qrToken, Callback<Void> callback);

    void loginWithWeibo(String openId, String accessToken, Callback<Void> callback);

    void loginWithQQ(String openId, String accessToken, String appId, Callback<Void> callback);

    boolean isLoggedIn();

    /**
     * Returns the raw response data, leaving the caller to read the rule fields.
     */
    void getPasswordRule(Callback<JsonResponseData> callback);

    /**
     * Takes the same arguments as loginWithOrgId except the org id.
     */
    void loginWithUniqueId(String clientId, String secret, String uniqueId, Callback<Void> callback);

    /**
     * Overload where email, phoneNumber, clientId and the callback may be null but password
     * may not. It adds the useLocalNumber flag.
     */
    void loginWithLocal(@Nullable String email, @Nullable String phoneNumber, @NonNull String password, @Nullable String clientId, boolean useLocalNumber, @Nullable Callback<Void> callback);

    void retrieveSsoOptions(Callback<SsoOption> callback);

    /**
     * Sends the email, name and message; the callback learns only success or failure.
     */
    void contactUs(String email, String name, String message, Callback<Void> callback);
}
