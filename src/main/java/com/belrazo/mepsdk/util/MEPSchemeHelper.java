/*
 * Detects meeting links from the clipboard or from callers, classifies them and drives the
 * follow-up: a confirmation dialog, a direct listener callback, or a join through MEPClient.
 * postCheckUriFromClipboard queues a delayed message whose task passes through ClipboardCheckTask
 * and ClipboardUriReader back to processUri on the same handler. processUri records the detected
 * URI, host and session code on the singleton and raises pendingMeetingLink until the link reaches
 * the listener or the dialog closes. processedJoinMeet is set by processUri and cleared when the
 * app goes to the background.
 */
package com.belrazo.mepsdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.common.BrandingAlertDialog;
import com.belrazo.binder.ui.common.Foreground;
import com.belrazo.binder.ui.common.MXProgressHUD;
import com.belrazo.binder.ui.util.MXAlertDialog;
import com.belrazo.mepsdk.MEPClient;
import com.belrazo.mepsdk.R;
import com.belrazo.sdk.common.ApiCallback;
import com.belrazo.util.Log;

public class MEPSchemeHelper {
    static final String TAG = "MEPSchemeHelper";

    /**
     * JOIN_MEET and VIEW_MEET take the same path in processUri.
     */
    public enum URIAction {
        NONE,
        JOIN_MEET,
        VIEW_MEET,
    }

    private static MEPSchemeHelper instance = null;

    /**
     * True once processUri has received a non-null URI since the app last went to the background.
     */
    private boolean processedJoinMeet = false;
    private Uri detectedMeetingUri;
    private String detectedMeetingDomain;
    private String detectedMeetingSessionCode;
    /**
     * Raised when a link is detected. Cleared by the dialog's Join button, by the dialog closing,
     * or when the link goes straight to a non-null listener.
     */
    private boolean pendingMeetingLink = false;

    /**
     * The message's what code, which lets postCheckUriFromClipboard see that a check is already
     * queued.
     */
    public static final int MSG_CHECK_CLIPBOARD = 0x100;

    public static boolean mEnableSiteName = false;

    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * first calls getInstance. The clipboard check, the progress HUD and removeAllPosts all use
     * it.
     */
    Handler handler = new Handler();

    private MEPSchemeHelper() {
        Foreground.get().addListener(new Foreground.Listener() {
            @Override
            public void onBecameForeground(@NonNull Activity activity) {
            }

            @Override
            public void onBecameBackground() {
                // Resetting here lets a link be handled afresh after the app returns.
                processedJoinMeet = false;
            }
        });
    }

    public static MEPSchemeHelper getInstance() {
        if (instance == null) {
            synchronized (MEPSchemeHelper.class) {
                if (instance == null) {
                    instance = new MEPSchemeHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Only https links qualify. The action parameter must be join or view in any case, with a
     * non-empty sessioncode. For example, https with action=JOIN and sessioncode=123 gives
     * JOIN_MEET; the same over http gives NONE.
     */
    public static URIAction getUriAction(Uri uri) {
        if (!isValidUri(uri)) {
            return URIAction.NONE;
        }

        String scheme = uri.getScheme();
        String action = uri.getQueryParameter("action");
        if ("https".equals(scheme)) {
            if ("join".equalsIgnoreCase(action)) {
                String sessionCode = uri.getQueryParameter("sessioncode");
                if (!TextUtils.isEmpty(sessionCode)) {
                    return URIAction.JOIN_MEET;
                }
            } else if ("view".equalsIgnoreCase(action)) {
                String sessionCode = uri.getQueryParameter("sessioncode");
                if (!TextUtils.isEmpty(sessionCode)) {
                    return URIAction.VIEW_MEET;
                }
            }
        }

        return URIAction.NONE;
    }

    public static boolean isValidUri(Uri uri) {
        // Requiring a hierarchical Uri matters because Uri.getQueryParameter throws
        // UnsupportedOperationException on opaque ones such as a mailto: link.
        return uri != null && uri.isHierarchical();
    }

    public String getDetectedMeetingDomain() {
        return detectedMeetingDomain;
    }

    public String getDetectedMeetingSessionCode() {
        return detectedMeetingSessionCode;
    }

    public Uri getDetectedMeetingUri() {
        return detectedMeetingUri;
    }

    public boolean hasPendingMeetingLink() {
        return pendingMeetingLink;
    }

    public boolean hasProcessedJoinMeet() {
        return processedJoinMeet;
    }

    public void postCheckUriFromClipboard(final Context context, final OnActionListener listener) {
        // Defaults to auto mode, which leads to the confirmation dialog.
        postCheckUriFromClipboard(context, true, listener);
    }

    /**
     * Separate from processUri. It joins directly when the client is linked and the meet needs no
     * password or it is already verified; otherwise it asks the listener to open the name page.
     * Returns true whenever a session code is present, whichever branch runs.
     */
    public boolean processJoinMeetUri(final Context context, Uri uri, UserBinder binder, boolean pwdVerified, final OnActionListener listener) {
        final String sessionCode = uri.getQueryParameter("sessioncode");
        final String host = uri.getHost();
        if (TextUtils.isEmpty(sessionCode)) {
            return false;
        }

        // binder is read only when MEPClient.isLinked() is true, so it must be non-null on that
        // path.
        if (MEPClient.isLinked() && (!binder.isMeetPasswordProtected() || pwdVerified)) {
            // Shown through the handler; both joinMeet callbacks dismiss it.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    MXProgressHUD.show(context, ApplicationDelegate.getString(R.string.Joining));
                }
            });
            joinMeet(context, sessionCode, listener);
        } else {
            if (null != listener) {
                listener.onStartEnterNamePage(context, host, binder);
            }
        }

        return true;
    }

    public boolean processUri(final Context context, final Uri uri, boolean autoJoin, final OnActionListener listener) {
        if (uri == null) {
            Log.w(TAG, "process(), uri is empty");
            return false;
        }

        // Set before the URI is classified, so even a link that yields NONE marks processing as
        // done.
        processedJoinMeet = true;
        URIAction action = getUriAction(uri);
        switch (action) {
            case JOIN_MEET:
            case VIEW_MEET: {
                String sessionCode = uri.getQueryParameter("sessioncode");
                final String host = uri.getHost();
                if (TextUtils.isEmpty(sessionCode)) {
                    return false;
                }
                detectedMeetingUri = uri;
                detectedMeetingDomain = host;
                detectedMeetingSessionCode = sessionCode;
                // The detected fields stay set after the flag drops, so the getters keep returning
                // the last link.
                pendingMeetingLink = true;

                final String finalSessionCode = sessionCode;
                if (autoJoin) {
                    // While a biometric prompt is showing, the dialog waits until that prompt is
                    // canceled.
                    if (BiometricStatusManager.getInstance().isPromptShowing()) {
                        BiometricStatusManager.getInstance().setOnBiometricPromptListener(new BiometricStatusManager.BiometricPromptListener() {
                            @Override
                            public void onCanceled() {
                                showJoinMeetingDialog(context, uri, host, finalSessionCode, listener);
                            }
                        });
                    } else {
                        showJoinMeetingDialog(context, uri, host, sessionCode, listener);
                    }
                } else {
                    // With no listener, the pending flag stays raised.
                    if (null != listener) {
                        listener.onStartHandleJoinMeetingPage(context, uri, host, finalSessionCode);
                        pendingMeetingLink = false;
                    }
                }
                // True tells ClipboardUriReader the link was consumed, so it clears the clipboard.
                return true;
            }
            case NONE: {
                return false;
            }
            default:
                return false;
        }
    }


    public void removeAllPosts() {
        // A null token removes every queued callback and message, including a pending clipboard
        // check.
        handler.removeCallbacksAndMessages(null);
    }

    public void postCheckUriFromClipboard(final Context context, final boolean auto, final OnActionListener listener) {
        Log.d(TAG, "postCheckUriFromClipboard()");
        // Only one check may wait at a time. Once the message is delivered it leaves the queue, so
        // a later call can queue another.
        if (handler.hasMessages(MSG_CHECK_CLIPBOARD)) {
            Log.i(TAG, "CheckClipboard has been posted.");
            return;
        }
        // Message.obtain with a Runnable makes it the callback, so the handler runs
        // ClipboardCheckTask on delivery, 100 ms later.
        Message msg = Message.obtain(handler, new ClipboardCheckTask(this, context, auto, listener));
        msg.what = MSG_CHECK_CLIPBOARD;
        handler.sendMessageDelayed(msg, 100);
    }

    private void joinMeet(final Context context, String sessionKey, final OnActionListener listener) {
        Log.i(TAG, "joinMeet(), session_key = {}", sessionKey);
        MEPClient.joinMeet(sessionKey, new ApiCallback<Void>() {
            @Override
            public void onCompleted(Void result) {
                // Each callback dismisses the HUD shown by processJoinMeetUri before it notifies
                // the listener or shows an alert.
                MXProgressHUD.dismiss();

                if (listener != null) {
                    listener.onJoinMeetSuccess();
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                Log.w(TAG, "joinMeetAnonymously errorCode={}, errorMsg={}", errorCode, errorMsg);
                MXProgressHUD.dismiss();

                // Codes 106 and 4 get the meet-ended and participant-limit messages; any other
                // code gets the generic join-failed message.
                if( 106 == errorCode /* JOIN_MEET_ERROR_ALREADY_ENDED */) {
                    MXAlertDialog.showAlert(context,
                        ApplicationDelegate.getString(R.string.Meet_ended),
                            R.string.OK, null);

                } else if (4 == errorCode) {
                    MXAlertDialog.showAlert(context,
                            ApplicationDelegate.getString(R.string.you_cannot_join_this_because_it_has_reached_the_maximum_participant_limit_please_contact_the_host_fo),
                            R.string.OK, null);
                } else {
                    MXAlertDialog.showAlert(context,
                            ApplicationDelegate.getString(R.string.Join_Meet_failed_Please_check_Meet_ID_and_try_again),
                            R.string.OK, null);
                }
            }
        });
    }


    public interface OnActionListener {
        void onStartHandleJoinMeetingPage(Context context, Uri detectedMeetUri, String host, String sessionCode);
        void onStartEnterNamePage(Context context, String host, UserBinder userBinder);
        void onJoinMeetSuccess();
    }

    private void showJoinMeetingDialog(final Context context, final Uri uri, final String host, final String sessionCode, final OnActionListener listener) {
        BrandingAlertDialog.Builder builder = new BrandingAlertDialog.Builder(context);
        builder.setTitle(R.string.Meeting_Link_Detected)
                .setMessage(R.string.Do_you_want_to_use_this_link_to_join_the_meeting)
                .setPositiveButton(R.string.Join, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (null != listener) {
                            listener.onStartHandleJoinMeetingPage(context, uri, host, sessionCode);
                        }
                        pendingMeetingLink = false;
                    }
                })
                .setNegativeButton(R.string.Dismiss, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        pendingMeetingLink = false;
                    }
                });
        builder.show();
    }

}
