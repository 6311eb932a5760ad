package com.belrazo.binder.model.interactor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrazo.binder.model.entity.BizGroupMember;
import com.belrazo.binder.model.entity.SsoOption;
import com.belrazo.isdk.protocol.JsonResponseData;

/**
 * Login, registration, verification and password flows. Results arrive through a Callback rather
 * than a return value, except for isLoggedIn.
 */
public interface LoginInteractor extends Interactor {
    void loginWithEmail(String email, String password, Callback<Void> callback);

    void loginWithLocal(String countryCode, String phoneNumber, String password, Callback<Void> callback);

    void loginWithOrgId(String orgId, String emailOrUserId, String password, String registerKey, Callback<Void> callback);

    void loginWithUserId(String userId, String password, Callback<Void> callback);

    void loginWithGoogleToken(String token, Callback<Void> callback);

    void loginWithFacebookToken(String token, Callback<Void> callback);

    void loginWithAccessToken(String accessToken, Callback<Void> callback);

    /**
     * register with email.
     */
    void register(String firstname, String lastname, String email, String password, String locale, Callback<Void> callback);

    /**
     * register with email.
     */
    void register(String firstname, String lastname, String email, String password, String locale, String timeZone, Callback<Void> callback);

    /**
     * register with an invitation token.
     */
    void registerWithInvitationToken(@Nullable String firstname,
                                     @Nullable String lastname,
                                     @NonNull String emailOrPhone,
                                     @NonNull String password,
                                     @NonNull String token,
                                     @NonNull String timeZone,
                                     @Nullable String countryCode,
                                     @Nullable Callback<Void> callback);

    /**
     * register with a QR token.
     */
    void registerWithQRToken(@Nullable String firstname,
                             @Nullable String lastname,
                             @NonNull String emailOrPhone,
                             @NonNull String password,
                             @NonNull String qrToken,
                             @NonNull String timeZone,
                             @NonNull String countryCode,
                             @Nullable Callback<Void> callback);

    /**
     * verifyEmail starts verification, and verifyEmailCode below confirms it with the received
     * code for the same email.
     */
    void verifyEmail(String email, Callback<Void> callback);

    void verifyEmailCode(String email, String code, Callback<Void> callback);

    /**
     * On success the callback gets a BizGroupMember rather than Void. The SMS variant below does
     * the same.
     */
    void verifyLocalEmailCode(@NonNull String email, @NonNull String code, @Nullable Callback<BizGroupMember> callback);

    void verifyLocalSmsCode(@NonNull String phoneNumber, @NonNull String code, @Nullable Callback<BizGroupMember> callback);

    void sendLocalEmailCode(@NonNull String email, String timezone, Callback<Void> callback);

    void sendLocalSmsCode(@NonNull String phoneNumber, @Nullable String signature, @Nullable Callback<Void> callback);

    /**
     * These take an email or phone value, matching the registration methods that accept either.
     */
    void resendConfirmationEmail(@NonNull String emailOrPhone, Callback<Void> callback);

    void resendConfirmationSms(@NonNull String emailOrPhone, Callback<Void> callback);

    /**
     * The new password is sent together with timeNonce. Only the callback may be null.
     */
    void resetPassword(@NonNull String email, @NonNull String timeNonce, @NonNull String password, @Nullable Callback<Void> callback);

    void sendPasswordResetLink(String email, Callback<Void> callback);

    /**
     * Overload that also sends a device name and a unique id with the email login.
     */
    void loginWithEmail(String email, String password, String deviceName, String uniqueId, Callback<Void> callback);

    void loginWithWeibo(String openId, String accessToken, Callback<Void> callback);

    void loginWithQQ(String openId, String accessToken, String name, Callback<Void> callback);

    boolean isLoggedIn();

    void getPasswordRule(Callback<JsonResponseData> callback);

    void loginWithUniqueId(String uniqueId, String password, String deviceId, Callback<Void> callback);

    /**
     * Overload where countryCode, phoneNumber, deviceId and the callback may be null but password
     * may not. It adds the useLocalNumber flag.
     */
    void loginWithLocal(@Nullable String countryCode, @Nullable String phoneNumber, @NonNull String password, @Nullable String deviceId, boolean useLocalNumber, @Nullable Callback<Void> callback);

    void retrieveSsoOptions(Callback<SsoOption> callback);

    void contactUs(String email, String phoneNumber, String message, Callback<Void> callback);
}
