/*
 * Turns account operations into named JsonRequest commands sent through the binder SDK that
 * SdkFactory supplies at construction. The operations are login by several credential types,
 * registration, verification codes, password reset, SSO option lookup and contact messages. Apart
 * from isLoggedIn, which asks the SDK directly, and one overload that always throws, each method
 * does the same steps. It tags the request with a fresh random UUID, adds only the data items it
 * needs, and passes an anonymous listener to sendRequest, so results arrive asynchronously and
 * never as return values. The listeners send a successful response to onCompleted and any other to
 * onError, with the server's error code and description. Successful logins go through the optional
 * loginCallback hook set at construction, while registration and verification calls report
 * straight to the caller.
 */
package com.belrazo.binder.model.interactor;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrazo.binder.model.SdkFactory;
import com.belrazo.binder.model.entity.BizGroupMember;
import com.belrazo.binder.model.entity.SsoOption;
import com.belrazo.binder.model.util.CollectionUtil;
import com.belrazo.isdk.MxBinderSdk;
import com.belrazo.isdk.protocol.JsonRequest;
import com.belrazo.isdk.protocol.JsonResponse;
import com.belrazo.isdk.protocol.JsonResponseData;
import com.belrazo.util.Log;

import org.apache.commons.lang3.StringUtils;

import java.util.List;
import java.util.UUID;

public class LoginInteractorImpl implements LoginInteractor {
    /**
     * Tag passed to every Log call in this class.
     */
    private static final String logTag = "LoginInteractorImpl";

    /**
     * Optional post-login hook. When non-null, a successful login hands it the caller's callback
     * instead of completing that callback here, so the hook decides when and whether the caller
     * hears of success. Failed logins skip the hook and go straight to the caller's onError. Stays
     * null with the no-argument constructor.
     */
    private Callback<Callback<Void>> loginCallback = null;

    /**
     * SDK instance used by all requests. It is fetched once from SdkFactory in either constructor
     * and never reassigned, so whatever the factory returned at construction time is what every
     * call uses.
     */
    private final MxBinderSdk binderSdk;

    /**
     * Builds an interactor without a login hook, so each successful login completes the caller's
     * callback with null.
     */
    public LoginInteractorImpl() {
        binderSdk = SdkFactory.getBinderSdk();
    }

    /**
     * Builds an interactor whose successful logins are handed to the given hook. Passing null here
     * behaves like the no-argument constructor.
     */
    public LoginInteractorImpl(Callback<Callback<Void>> loginCallback) {
        this.loginCallback = loginCallback;
        this.binderSdk = SdkFactory.getBinderSdk();
    }

    /**
     * Sends a CONTACT_US request carrying the email, name and message. Success completes the
     * callback with null. Failure is logged at warning level with the code and description before
     * those are forwarded to onError. With a null callback the request is sent and its outcome is
     * only logged.
     */
    @Override
    public void contactUs(final String email, final String name, final String message,
                          final Callback<Void> callback) {

        Log.d(logTag, "contactUs(), email={}, name={}, message={}", email, name, message);

        JsonRequest request = new JsonRequest("CONTACT_US");
        // A random UUID gives each request its own id. The SDK hands that id back to the listener
        // as requestId, but each handler here works from its own listener instance rather than
        // matching on the id.
        request.setRequestId(UUID.randomUUID().toString());
        request.addDataItem("email", email);
        request.addDataItem("name", name);
        request.addDataItem("message", message);

        binderSdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                Log.d(logTag, "contactUs(), response={}", response.toString());
                // Only the SUCCESS code type counts as success; every other code type goes to
                // onError.
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (callback != null) {
                        callback.onCompleted(null);
                    }
                } else {
                    if (callback != null) {
                        Log.w(logTag, "contactUs(), errorCode={}, description={}",
                                response.getErrorCode(), response.getErrorDescription());
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    /**
     * Asks the server for the password rules and delivers only the nested "rule" section of the
     * response data to onCompleted, not the whole payload. On failure the server's code and
     * description go to onError.
     */
    @Override
    public void getPasswordRule(final Callback<JsonResponseData> callback) {
        JsonRequest request = new JsonRequest("GET_PASSWORD_RULE");
        request.setRequestId(UUID.randomUUID().toString());

        binderSdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                Log.d(logTag, "getPasswordRule(), response={}", response);
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    JsonResponseData data = response.getDatas();

                    if (data != null) {
                        // The rule object sits under the "rule" key of the response data; only
                        // that sub-object reaches the caller.
                        JsonResponseData ruleData = data.dataWithKey("rule");
                        if (callback != null) {
                            callback.onCompleted(ruleData);
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    /**
     * Returns the SDK's own login state synchronously; no request is sent. Throws
     * IllegalStateException when the SDK field is null, which can only be the case if SdkFactory
     * returned null when this object was built.
     */
    @Override
    public boolean isLoggedIn() {
        if (binderSdk == null) {
            throw new IllegalStateException("SDK cannot be null");
        }
        return binderSdk.isLoggedIn();
    }

    /**
     * Logs in with an access token by sending LOGIN with type "token". On success the
     * loginCallback hook, if set, takes over the caller's callback; otherwise the callback is
     * completed with null. On failure the callback gets the server's error and the hook is not
     * involved.
     */
    @Override
    public void loginWithAccessToken(final String token, final Callback<Void> callback) {
        // Throws synchronously, before any request object is built, so a missing SDK is reported
        // to the caller directly instead of through the callback.
        if (binderSdk == null) {
            throw new IllegalStateException("The SDK must not be null");
        }

        JsonRequest request = new JsonRequest("LOGIN");
        request.setRequestId(UUID.randomUUID().toString());
        // The "type" item is what separates the login variants in this class; they all share the
        // LOGIN command name.
        request.addDataItem("type", "token");
        request.addDataItem("token", token);

        binderSdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                Log.d(logTag, "loginWithAccessToken(), response={}", response);
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    // The hook takes priority: when it is set, the caller's callback is not
                    // completed here at all, only handed over. So any work the hook does happens
                    // before the caller is told of success, if the hook forwards it.
                    if (loginCallback != null) {
                        loginCallback.onCompleted(callback);
                    } else if(callback != null) {
                        callback.onCompleted(null);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    /**
     * Email-and-password login: sends LOGIN with type "email", putting the passcode under the
     * "password" key. Success and failure follow the same hook-or-callback routing as the token
     * login.
     */
    @Override
    public void loginWithEmail(final String email, final String passcode, final Callback<Void> callback) {
        if (binderSdk == null) {
            throw new IllegalStateException("The SDK must not be null");
        }

        JsonRequest request = new JsonRequest("LOGIN");
        request.setRequestId(UUID.randomUUID().toString());
        request.addDataItem("type", "email");
        request.addDataItem("email", email);
        request.addDataItem("password", passcode);

        binderSdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                Log.d(logTag, "loginWithEmail(), response={}", response);
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (loginCallback != null) {
                        loginCallback.onCompleted(callback);
                    } else if(callback != null) {
                        callback.onCompleted(null);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    /**
     * Always throws UnsupportedOperationException. No request is sent and the callback is never
     * called, so callers must use one of the other login overloads.
     */
    @Override
    public void loginWithEmail(final String email, final String passcode, final String clientId, final String qrToken, final Callback<Void> callback) {
        throw new UnsupportedOperationException("The login model is deprecated!");
    }

    /**
     * Token login for an external account: the token goes under "token" next to this variant's own
     * type value. The result is routed like the other logins.
     */
    @Override
    public void loginWithFacebookToken(final String token, final Callback<Void> callback) {
        if (binderSdk == null) {
            throw new IllegalStateException("The SDK must not be null");
        }

        JsonRequest request = new JsonRequest("LOGIN");
        request.setRequestId(UUID.randomUUID().toString());
        request.addDataItem("type", "facebook");
        request.addDataItem("token", token);

        binderSdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                Log.d(logTag, "loginWithFacebookToken(), response={}", response);
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (loginCallback != null) {
                        loginCallback.onCompleted(callback);
                    } else if(callback != null) {
                        callback.onCompleted(null);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    /**
     * Same request shape as the previous token login; only the "type" value differs between the
     * two. The result is routed like the other logins.
     */
    @Override
    public void loginWithGoogleToken(final String token, final Callback<Void> callback) {
        if (binderSdk == null) {
            throw new IllegalStateException("The SDK must not be null");
        }

        JsonRequest request = new JsonRequest("LOGIN");
        request.setRequestId(UUID.randomUUID().toString());
        request.addDataItem("type", "google_v3");
        request.addDataItem("token", token);

        binderSdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                Log.d(logTag, "loginWithFacebookToken(), response={}", response);
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (loginCallback != null) {
                        loginCallback.onCompleted(callback);
                    } else if(callback != null) {
                        callback.onCompleted(null);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    /**
     * Local-user login by email and password. The client id is optional: it is added only when
     * StringUtils.isEmpty reports it neither null nor empty, so both of those cases send a request
     * with no client_id key.
     */
    @Override
    public void loginWithLocal(@NonNull final String email, @NonNull final String password,
                               final String clientId, final Callback<Void> callback) {
        if (binderSdk == null) {
            throw new IllegalStateException("The SDK must not be null");
        }

        JsonRequest request = new JsonRequest("LOGIN");
        request.setRequestId(UUID.randomUUID().toString());
        // The "local_user" type is shared with the phone-capable overload further down, which
        // builds the same request with optional identifiers.
        request.addDataItem("type", "local_user");
        request.addDataItem("email", email);
        request.addDataItem("password", password);

        if (!StringUtils.isEmpty(clientId)) {
            request.addDataItem("client_id", clientId);
        }

        binderSdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                Log.d(logTag, "loginWithEmail(), response={}", response);
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (loginCallback != null) {
                        loginCallback.onCompleted(callback);
                    } else if(callback != null) {
                        callback.onCompleted(null);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    /**
     * Client-credential login: sends client id, secret and unique id, plus org_id only when orgId
     * is non-empty. loginWithUniqueId reaches here with a null orgId, so its requests carry no
     * org_id key. The result is routed like the other logins.
     */
    @Override
    public void loginWithOrgId(final String clientId, final String secret, final String orgId,
                               final String uniqueId, final Callback<Void> callback) {
        Log.d(logTag, "loginWithOrgId() called ");
        if (binderSdk == null) {
            throw new IllegalStateException("The SDK must not be null");
        }

        JsonRequest request = new JsonRequest("LOGIN");
        request.setRequestId(UUID.randomUUID().toString());
        request.addDataItem("type", "client");
        request.addDataItem("client_id", clientId);
        request.addDataItem("secret", secret);
        request.addDataItem("unique_id", uniqueId);

        // A null or empty orgId leaves the key out entirely rather than sending an empty value.
        if(!StringUtils.isEmpty(orgId)) {
            request.addDataItem("org_id", orgId);
        }

        binderSdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                Log.d(logTag, "loginWithOrgId(), response={}", response);
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (loginCallback != null) {
                        loginCallback.onCompleted(callback);
                    } else if(callback != null) {
                        callback.onCompleted(null);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    /**
     * Login with an external user id, access token and app id; the app id travels under
     * "oauth_consumer_key". The result is routed like the other logins.
     */
    @Override
    public void loginWithQQ(final String uid, final String accessToken, final String appId, final Callback<Void> callback) {
        if (binderSdk == null) {
            throw new IllegalStateException("The SDK must not be null");
        }

        JsonRequest request = new JsonRequest("LOGIN");
        request.setRequestId(UUID.randomUUID().toString());
        request.addDataItem("type", "Tencent");
        request.addDataItem("user_id", uid);
        request.addDataItem("token", accessToken);
        request.addDataItem("oauth_consumer_key", appId);

        binderSdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                Log.d(logTag, "loginWithFacebookToken(), response={}", response);
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (loginCallback != null) {
                        loginCallback.onCompleted(callback);
                    } else if(callback != null) {
                        callback.onCompleted(null);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    /**
     * Delegates to loginWithOrgId with a null org id, so it shares that method's SDK check,
     * request type and result routing.
     */
    @Override
    public void loginWithUniqueId(final String clientId, final String secret, final String uniqueId,
                                  final Callback<Void> callback) {
        loginWithOrgId(clientId, secret, null, uniqueId, callback);
    }

    /**
     * Login by user id plus access token, sent as type "user_id". The result is routed like the
     * other logins.
     */
    @Override
    public void loginWithUserId(final String userId, final String accessToken, final Callback<Void> callback) {
        if (binderSdk == null) {
            throw new IllegalStateException("The SDK must not be null");
        }

        JsonRequest request = new JsonRequest("LOGIN");
        request.setRequestId(UUID.randomUUID().toString());
        request.addDataItem("type", "user_id");
        request.addDataItem("user_id", userId);
        request.addDataItem("token", accessToken);

        binderSdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                Log.d(logTag, "loginWithUserId(), response={}", response);
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (loginCallback != null) {
                        loginCallback.onCompleted(callback);
                    } else if(callback != null) {
                        callback.onCompleted(null);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    /**
     * Login by an external uid and access token. Both go under the same keys as loginWithUserId,
     * but with a different type value.
     */
    @Override
    public void loginWithWeibo(final String uid, final String accessToken, final Callback<Void> callback) {
        if (binderSdk == null) {
            throw new IllegalStateException("The SDK must not be null");
        }

        JsonRequest request = new JsonRequest("LOGIN");
        request.setRequestId(UUID.randomUUID().toString());
        request.addDataItem("type", "weibo");
        request.addDataItem("user_id", uid);
        request.addDataItem("token", accessToken);

        binderSdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                Log.d(logTag, "loginWithFacebookToken(), response={}", response);
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (loginCallback != null) {
                        loginCallback.onCompleted(callback);
                    } else if(callback != null) {
                        callback.onCompleted(null);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    /**
     * Local-user login by email or phone number. Email, phone number and client id are each added
     * only when TextUtils.isEmpty reports them non-empty, so a caller may send either identifier
     * or both. The password is always sent. The result is routed like the other logins.
     */
    @Override
    public void loginWithLocal(@Nullable String email, @Nullable String phoneNumber,
                               @NonNull String password, @Nullable String clientId, boolean relationBoard,
                               @Nullable Callback<Void> callback) {
        JsonRequest request = new JsonRequest("LOGIN");
        request.setRequestId(UUID.randomUUID().toString());
        // Uses the same type value as the email-only local login, so the two overloads differ only
        // in which optional items end up in the request.
        request.addDataItem("type", "local_user");

        if (!TextUtils.isEmpty(email)) {
            request.addDataItem("email", email);
        }

        if (!TextUtils.isEmpty(phoneNumber)) {
            request.addDataItem("phone_number", phoneNumber);
        }

        request.addDataItem("password", password);

        if (!TextUtils.isEmpty(clientId)) {
            request.addDataItem("client_id", clientId);
        }

        Log.d(logTag, "loginWithLocal, email={}, phoneNumber={}, clientId={}", email, phoneNumber, clientId);

        binderSdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                Log.d(logTag, "loginWithLocal(), response={}", response);
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (loginCallback != null) {
                        loginCallback.onCompleted(callback);
                    } else if (callback != null) {
                        callback.onCompleted(null);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    /**
     * Registers an account with email, names, password and timezone under the REGISTER command;
     * the password travels under "passcode". Unlike the logins, success always goes straight to
     * the callback and never to loginCallback.
     */
    @Override
    public void register(final String email, final String firstName, final String lastName,
                         final String password, final String timezone, final Callback<Void> callback) {
        if (binderSdk == null) {
            throw new IllegalStateException("The SDK must not be null");
        }

        JsonRequest request = new JsonRequest("REGISTER");
        request.setRequestId(UUID.randomUUID().toString());
        request.addDataItem("email", email);
        request.addDataItem("first_name", firstName);
        request.addDataItem("last_name", lastName);
        request.addDataItem("passcode", password);
        request.addDataItem("timezone", timezone);

        Log.d(logTag, "register(), email={}, fn={}, ln={}, tz={}", email, firstName, lastName, timezone);

        binderSdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                Log.d(logTag, "loginWithFacebookToken(), response={}", response);
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (callback != null) {
                        callback.onCompleted(null);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    /**
     * Sends the same REGISTER items as the five-field overload, plus a verification code added
     * only when non-empty. Passing a null or empty code therefore produces exactly that overload's
     * item set.
     */
    @Override
    public void register(final String email, final String verifyCode, final String firstName, final String lastName,
                         final String password, final String timezone, final Callback<Void> callback) {
        if (binderSdk == null) {
            throw new IllegalStateException("The SDK must not be null");
        }

        JsonRequest request = new JsonRequest("REGISTER");
        request.setRequestId(UUID.randomUUID().toString());
        request.addDataItem("email", email);

        if (!StringUtils.isEmpty(verifyCode)) {
            request.addDataItem("verification_code", verifyCode);
        }

        request.addDataItem("first_name", firstName);
        request.addDataItem("last_name", lastName);
        request.addDataItem("passcode", password);
        request.addDataItem("timezone", timezone);

        Log.d(logTag, "register(), email={}, fn={}, ln={}, tz={}", email, firstName, lastName, timezone);

        binderSdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                Log.d(logTag, "register(), response={}", response);
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (callback != null) {
                        callback.onCompleted(null);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    /**
     * Registration with an invitation token. Email, phone number and invitation token are each
     * added only when non-empty. Names and passcode are always sent, and timezone is added even
     * when null, leaving that case to JsonRequest. The result goes straight to the callback.
     */
    @Override
    public void registerWithInvitationToken(@Nullable String email, @Nullable String phoneNumber,
                                            @NonNull String passcode, @NonNull String invitationToken,
                                            @NonNull String firstName, @NonNull String lastName,
                                            @Nullable String timezone, @Nullable Callback<Void> callback) {
        if (binderSdk == null) {
            throw new IllegalStateException("The SDK must not be null");
        }

        JsonRequest request = new JsonRequest("REGISTER");
        request.setRequestId(UUID.randomUUID().toString());

        if (!TextUtils.isEmpty(email)) {
            request.addDataItem("email", email);
        }

        if (!TextUtils.isEmpty(phoneNumber)) {
            request.addDataItem("phone_number", phoneNumber);
        }

        if (!TextUtils.isEmpty(invitationToken)) {
            request.addDataItem("invitation_token", invitationToken);
        }

        request.addDataItem("first_name", firstName);
        request.addDataItem("last_name", lastName);
        request.addDataItem("passcode", passcode);
        request.addDataItem("timezone", timezone);

        Log.d(logTag, "registerWithInvitationToken(), email={}, phoneNumber={}, fn={}, ln={}, tz={}",
                email, phoneNumber, firstName, lastName, timezone);

        binderSdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                Log.d(logTag, "register(), resp={}", response);

                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (callback != null) {
                        callback.onCompleted(null);
                    }

                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    /**
     * Registration through a QR token, under its own command rather than REGISTER. Email and phone
     * number are optional; verification code, names, passcode and QR token are always added, and
     * no timezone is sent. The result goes straight to the callback.
     */
    @Override
    public void registerWithQRToken(@Nullable String email, @Nullable String phoneNumber,
                                    @NonNull String verifyCode, @NonNull String firstName,
                                    @NonNull String lastName, @NonNull String passcode,
                                    @NonNull String qrToken, @Nullable Callback<Void> callback) {
        if (binderSdk == null) {
            throw new IllegalStateException("The SDK must not be null");
        }

        JsonRequest request = new JsonRequest("REGISTER_LOCAL_USER_WITH_QR_TOKEN");
        request.setRequestId(UUID.randomUUID().toString());
        // This flag is sent as true on every call; callers have no parameter to change it.
        request.addDataItem("no_relation_board", true);

        if (!TextUtils.isEmpty(email)) {
            request.addDataItem("email", email);
        }

        if (!TextUtils.isEmpty(phoneNumber)) {
            request.addDataItem("phone_number", phoneNumber);
        }

        request.addDataItem("verification_code", verifyCode);
        request.addDataItem("first_name", firstName);
        request.addDataItem("last_name", lastName);
        request.addDataItem("passcode", passcode);
        request.addDataItem("qr_token", qrToken);

        Log.d(logTag, "registerWithQRToken(), email={}, phoneNumber={}, fn={}, ln={}",
                email, phoneNumber, firstName, lastName);

        binderSdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                Log.d(logTag, "registerWithQRToken(), response={}", response);

                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (callback != null) {
                        callback.onCompleted(null);
                    }

                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    /**
     * Asks the server to resend the invitation email. The email item is added only when non-empty,
     * so an empty address sends the command with no email item at all.
     */
    @Override
    public void resendConfirmationEmail(@NonNull final String email, final Callback<Void> callback) {
        if (binderSdk == null) {
            throw new IllegalStateException("The SDK must not be null");
        }

        JsonRequest request = new JsonRequest("RESEND_INVITATION_EMAIL");
        request.setRequestId(UUID.randomUUID().toString());

        if (!StringUtils.isEmpty(email)) {
            request.addDataItem("email", email);
        }

        Log.d(logTag, "resendConfirmationEmail: email={}", email);
        binderSdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                Log.d(logTag, "resendConfirmationEmail: response={}", response);

                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (callback != null) {
                        callback.onCompleted(null);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    /**
     * SMS counterpart of resendConfirmationEmail, under its own command. The phone number is sent
     * only when non-empty.
     */
    @Override
    public void resendConfirmationSms(@NonNull String phoneNumber, @Nullable final Callback<Void> callback) {
        if (binderSdk == null) {
            throw new IllegalStateException("The SDK must not be null");
        }

        JsonRequest request = new JsonRequest("RESEND_INVITATION_SMS");
        request.setRequestId(UUID.randomUUID().toString());

        if (!TextUtils.isEmpty(phoneNumber)) {
            request.addDataItem("phone_number", phoneNumber);
        }

        Log.d(logTag, "resendConfirmationSms: phoneNumber={}", phoneNumber);

        binderSdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                Log.d(logTag, "resendConfirmationSms: response={}", response);

                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (callback != null) {
                        callback.onCompleted(null);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    /**
     * Completes a phone-based password reset by sending phone number, verification code and new
     * password under RESET_PASSWORD. Success is judged by isRequestSuccess rather than the
     * code-type comparison used elsewhere. A null callback skips both outcomes.
     */
    @Override
    public void resetPassword(@NonNull String phoneNumber, @NonNull String verifyCode, @NonNull String password, @Nullable final Callback<Void> callback) {
        JsonRequest request = new JsonRequest("RESET_PASSWORD");
        request.setRequestId(UUID.randomUUID().toString());
        request.addDataItem("phone_number", phoneNumber);
        request.addDataItem("verification_code", verifyCode);
        request.addDataItem("password", password);
        Log.d(logTag, "resetPassword, phoneNumber={}", phoneNumber);

        binderSdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                Log.d(logTag, "resetPassword(), resp={}", response.toString());
                if (callback != null) {
                    if (response.isRequestSuccess()) {
                        callback.onCompleted(null);
                    } else {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    /**
     * Fetches the identity providers and condenses them into one SsoOption. It holds at most one
     * provider for the normal role and one for the local role. A success with no data or no
     * providers yields a default SsoOption rather than an error.
     */
    @Override
    public void retrieveSsoOptions(@Nullable final Callback<SsoOption> callback) {
        JsonRequest request = new JsonRequest("READ_SSO_OPTIONS");
        request.setRequestId(UUID.randomUUID().toString());
        Log.d(logTag, "retrieveSsoOptions, req={}", request);

        binderSdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                Log.d(logTag, "retrieveSsoOptions, resp={}", response.toString());
                if (response.isRequestSuccess()) {
                    // With no callback there is nothing to deliver, so the response is not parsed.
                    if (callback == null) {
                        return;
                    }

                    JsonResponseData respData = response.getDatas();
                    if (respData == null) {
                        callback.onCompleted(new SsoOption());
                        return;
                    }

                    List<JsonResponseData> idpDatas = respData.datasWithKey("idps");
                    if (CollectionUtil.isEmpty(idpDatas)) {
                        callback.onCompleted(new SsoOption());
                        return;
                    }
                    // These four start null and stay null for any role no valid entry claims. So
                    // the SsoOption may carry only a normal pair, only a local pair, both, or
                    // neither.
                    String normalName = null;
                    String normalId = null;
                    String localName = null;
                    String localId = null;
                    for (JsonResponseData data : idpDatas) {
                        // Each entry needs a name, an id and a list of role strings; all three are
                        // read before any check.
                        String idpName = data.stringValueWithKey("idp_name");
                        String idpId = data.stringValueWithKey("idp_id");
                        List<String> idpRoles = data.stringArrayValueWithKey("idp_roles");

                        // An entry missing its name, id or roles is logged and skipped instead of
                        // ending the parse, so one bad entry does not hide the valid ones after
                        // it.
                        if(TextUtils.isEmpty(idpName) || TextUtils.isEmpty(idpId) || CollectionUtil.isEmpty(idpRoles)) {
                            Log.w(logTag, "retrieveSsoOptions, malformed response data ={}", response.toString());
                            continue;
                        }
                        int[] roles = new int[idpRoles.size()];

                        // Walks every role of this entry, so one provider can fill both slots if
                        // it lists both roles.
                        for (int i = 0; i < roles.length; i++) {
                            if("ROLE_TYPE_NORMAL".equals(idpRoles.get(i))) {
                                // First match wins: once normalId is set, later providers with the
                                // normal role do not replace it. Example: entry A (id 1, roles
                                // ROLE_TYPE_NORMAL) then B (id 2, roles ROLE_TYPE_NORMAL and
                                // ROLE_TYPE_LOCAL) give normal = A/1 and local = B/2.
                                if(TextUtils.isEmpty(normalId)) {
                                    normalName = idpName;
                                    normalId = idpId;
                                }
                            }else if("ROLE_TYPE_LOCAL".equals(idpRoles.get(i))) {
                                if(TextUtils.isEmpty(localId)) {
                                    localName = idpName;
                                    localId = idpId;
                                }
                            }else{
                                // An unrecognised role string is logged but does not discard the
                                // entry; its other roles are still checked.
                                Log.w(logTag, "retrieveSsoOptions, malformed response data ={}", response.toString());
                            }
                        }
                        // Stops scanning once both slots are filled. In the example above the loop
                        // ends after B, and any later entries are not read.
                        if (!TextUtils.isEmpty(normalId) && !TextUtils.isEmpty(localId)) {
                            break;
                        }
                    }
                    // Reached whether or not any slot was filled. If every entry was skipped, this
                    // builds an SsoOption with all four values null.
                    callback.onCompleted(new SsoOption(normalName, normalId, localName, localId));

                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }

            }
        });
    }

    /**
     * Asks the server to resend a local email verification code, optionally tied to a QR token.
     * Email and QR token are each added only when non-empty.
     */
    @Override
    public void sendLocalEmailCode(@NonNull final String email, final String qrToken, final Callback<Void> callback) {
        if (binderSdk == null) {
            throw new IllegalStateException("The SDK must not be null");
        }

        JsonRequest request = new JsonRequest("RESEND_LOCAL_VERIFICATION_CODE_EMAIL");
        request.setRequestId(UUID.randomUUID().toString());

        if (!TextUtils.isEmpty(email)) {
            request.addDataItem("email", email);
        }

        if (!TextUtils.isEmpty(qrToken)) {
            request.addDataItem("qr_token", qrToken);
        }

        Log.d(logTag, "sendLocalEmailCode: req={}", request);
        binderSdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                Log.d(logTag, "sendLocalEmailCode: response={}", response);

                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {

                    if (callback != null) {
                        callback.onCompleted(null);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    /**
     * SMS counterpart of sendLocalEmailCode, with phone number and an optional QR token; each item
     * is left out when empty.
     */
    @Override
    public void sendLocalSmsCode(@NonNull final String phoneNumber, @Nullable final String qrToken, @Nullable final Callback<Void> callback) {
        JsonRequest request = new JsonRequest("RESEND_LOCAL_VERIFICATION_CODE_SMS");
        request.setRequestId(UUID.randomUUID().toString());

        if (!TextUtils.isEmpty(phoneNumber)) {
            request.addDataItem("phone_number", phoneNumber);
        }

        if (!TextUtils.isEmpty(qrToken)) {
            request.addDataItem("qr_token", qrToken);
        }

        Log.d(logTag, "sendLocalSmsCode: req={}", request);

        binderSdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                Log.d(logTag, "sendLocalSmsCode: response={}", response);

                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {

                    if (callback != null) {
                        callback.onCompleted(null);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    /**
     * Requests a reset link by email. It shares the RESET_PASSWORD command with resetPassword, but
     * sends only the email item, and only when non-empty. Failures are logged at warning level
     * before reaching onError.
     */
    @Override
    public void sendPasswordResetLink(final String email, final Callback<Void> callback) {
        Log.d(logTag, "sendPasswordResetLink(), email={}", email);
        JsonRequest request = new JsonRequest("RESET_PASSWORD");
        request.setRequestId(UUID.randomUUID().toString());

        if (!TextUtils.isEmpty(email)) {
            request.addDataItem("email", email);
        }

        binderSdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                Log.d(logTag, "sendPasswordResetLink(), response={}", response.toString());
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (callback != null) {
                        callback.onCompleted(null);
                    }
                } else {
                    if (callback != null) {
                        Log.w(logTag, "sendPasswordResetLink(), errorCode={}, description={}",
                                response.getErrorCode(), response.getErrorDescription());
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    /**
     * Sends VERIFY_EMAIL for the given address. Both branches call the callback without a null
     * check, so callers must pass a non-null callback.
     */
    @Override
    public void verifyEmail(@NonNull String email, final Callback<Void> callback) {
        JsonRequest request = new JsonRequest("VERIFY_EMAIL");
        request.setRequestId(UUID.randomUUID().toString());
        request.addDataItem("email", email);
        binderSdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                Log.d(logTag, "verifyEmail(), response={}", response);
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    callback.onCompleted(null);
                } else {
                    callback.onError(response.getErrorCode(), response.getErrorDescription());
                }
            }
        });
    }

    /**
     * Sends an emailed verification code together with its address. As with verifyEmail, the
     * callback is called directly in both branches, so it must be non-null.
     */
    @Override
    public void verifyEmailCode(@NonNull String email, @NonNull String verifyCode, final Callback<Void> callback) {
        JsonRequest request = new JsonRequest("VERIFY_EMAIL_CODE");
        request.setRequestId(UUID.randomUUID().toString());
        request.addDataItem("email", email);
        request.addDataItem("verification_code", verifyCode);

        binderSdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                Log.d(logTag, "verifyEmailCode(), response={}", response);
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    callback.onCompleted(null);
                } else {
                    callback.onError(response.getErrorCode(), response.getErrorDescription());
                }
            }
        });
    }

    /**
     * Verifies a local email code and, on success, passes group membership details from the
     * response to onCompleted. The username is sent under the "email" key. A BizGroupMember is
     * built only when both group_id and group_user_id are non-empty; otherwise onCompleted
     * receives null, which still signals success.
     */
    @Override
    public void verifyLocalEmailCode(@NonNull final String username, @NonNull final String verifyCode, @Nullable final Callback<BizGroupMember> callback) {
        if (binderSdk == null) {
            throw new IllegalStateException("The SDK must not be null");
        }

        JsonRequest request = new JsonRequest("VERIFY_LOCAL_EMAIL_CODE");
        request.setRequestId(UUID.randomUUID().toString());

        // The username is the value sent as the email; each item is left out when empty.
        if (!TextUtils.isEmpty(username)) {
            request.addDataItem("email", username);
        }

        if (!TextUtils.isEmpty(verifyCode)) {
            request.addDataItem("verification_code", verifyCode);
        }

        Log.d(logTag, "verifyLocalEmailCode: req={}", request);

        binderSdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                Log.d(logTag, "verifyLocalEmailCode: response={}", response);

                // Returning before the success check means a null callback drops both outcomes,
                // matching the @Nullable on the parameter.
                if (callback == null) {
                    return;
                }

                if(!response.isRequestSuccess()) {
                    callback.onError(response.getErrorCode(), response.getErrorDescription());
                }else{
                    String newGroupId = null;
                    String groupUserId = null;
                    BizGroupMember member = null;
                    // The response data may be absent; both ids then stay null and the member
                    // stays null.
                    JsonResponseData respData = response.getDatas();
                    if(respData != null) {
                        newGroupId = respData.stringValueWithKey("group_id");
                        groupUserId = respData.stringValueWithKey("group_user_id");

                    }
                    // Both ids are required: a response with group_id but no group_user_id yields
                    // a null member, not a partial one.
                    if (!TextUtils.isEmpty(newGroupId) && !TextUtils.isEmpty(groupUserId)) {
                        member = new BizGroupMember(newGroupId, groupUserId);
                    }
                    callback.onCompleted(member);
                }
            }
        });
    }

    /**
     * SMS counterpart of verifyLocalEmailCode. Phone number and code are each sent only when
     * non-empty, and the response becomes a BizGroupMember under the same both-ids rule.
     */
    @Override
    public void verifyLocalSmsCode(@NonNull final String phoneNumber, @NonNull final String verifyCode, @NonNull final Callback<BizGroupMember> callback) {
        JsonRequest request = new JsonRequest("VERIFY_LOCAL_SMS_CODE");
        request.setRequestId(UUID.randomUUID().toString());

        if (!TextUtils.isEmpty(phoneNumber)) {
            request.addDataItem("phone_number", phoneNumber);
        }

        if (!TextUtils.isEmpty(verifyCode)) {
            request.addDataItem("verification_code", verifyCode);
        }

        Log.d(logTag, "verifyLocalSmsCode: req={}", request);

        binderSdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                Log.d(logTag, "verifyLocalSmsCode: response={}", response);

                // A null callback makes the response be dropped here, before any parsing.
                if (callback == null) {
                    return;
                }

                if(!response.isRequestSuccess()) {
                    callback.onError(response.getErrorCode(), response.getErrorDescription());
                }else{
                    String newGroupId = null;
                    String groupUserId = null;
                    BizGroupMember member = null;
                    JsonResponseData respData = response.getDatas();
                    if(respData != null) {
                        newGroupId = respData.stringValueWithKey("group_id");
                        groupUserId = respData.stringValueWithKey("group_user_id");

                    }
                    // Example: group_id "g" with group_user_id "u" gives a member; if either is
                    // missing or empty, onCompleted(null) is called instead.
                    if (!TextUtils.isEmpty(newGroupId) && !TextUtils.isEmpty(groupUserId)) {
                        member = new BizGroupMember(newGroupId, groupUserId);
                    }
                    callback.onCompleted(member);
                }
            }
        });
    }

}
