/*
 * Static helpers for the app layer: linking to another user from a scanned QR token and opening
 * the resulting chat, closing the SDK's own activities, choosing a greeting by hour of day, and
 * small checks on app state, the launch intent, the device's system build and phone-number format.
 * The methods don't depend on each other. The only shared state is the cached flag and loaded
 * build properties used by isMIUI, which are filled on the first call and reused afterwards.
 */
package com.belrazo.mepsdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.belrazo.binder.model.SdkFactory;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.entity.UserRelation;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.model.interactor.UserRelationInteractor;
import com.belrazo.binder.model.interactor.UserRelationInteractorImpl;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.base.MXActivity;
import com.belrazo.binder.ui.common.Foreground;
import com.belrazo.binder.util.MXActivityLifeCycleMonitor;
import com.belrazo.core.MEPCoreManager;
import com.belrazo.core.RelationManager;
import com.belrazo.mepsdk.R;
import com.belrazo.mepsdk.domain.OpenChat;
import com.belrazo.sdk.common.ApiCallback;
import com.belrazo.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.List;
import java.util.Properties;

public class MepAppUtil {
    private static final String TAG = MepAppUtil.class.getSimpleName();

    /**
     * Null until isMIUI runs once; after that it holds the answer for the life of the process.
     */
    private static Boolean cachedMiui = null;
    /**
     * Filled only on the pre-O path of isMIUI, from the system build.prop file; it stays empty if
     * that read fails.
     */
    private static Properties buildProperties = new Properties();

    /**
     * Checks the token locally, then asks a newly initialised relation interactor to create the
     * relation. A null or empty token reports onError(500, ...) without sending any request. On
     * success the chat is opened only if the relation manager finds a matching conversation, but
     * callback.onCompleted(null) fires either way. The callback may be null.
     */
    public static void createRelationWithQRToken(Context context, String token, ApiCallback<Void> callback) {
        if (TextUtils.isEmpty(token)) {
            Log.w(TAG, "createRelationWithQRToken: invalid token!");
            if (callback != null) {
                callback.onError(500, "invalid QR token");
            }
            return;
        }
        UserRelationInteractor interactor = new UserRelationInteractorImpl();
        interactor.init(SdkFactory.getBinderSdk(), null);
        interactor.createRelationWithQRToken(token, new Interactor.Callback<UserRelation>() {
            @Override
            public void onCompleted(UserRelation relation) {
                Log.i(TAG, "createRelationWithQRToken: success");
                if (relation != null) {
                    RelationManager relationManager = MEPCoreManager.getInstance().getRelationManager();
                    if (relationManager != null) {
                        // Looks up the conversation tied to the new relation; a null result just
                        // skips opening the chat.
                        UserBinder binder = relationManager.findConversation(relation);
                        if (binder != null) {
                            new OpenChat(context, null).execute(binder);
                        }
                    }
                }

                if (callback != null) {
                    callback.onCompleted(null);
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                Log.e(TAG, "createRelationWithQRToken: errorCode={}, message={}", errorCode, message);
                if (callback != null) {
                    callback.onError(errorCode, message);
                }
            }
        });
    }

    /**
     * Finishes every tracked activity that is an MXActivity, except currentActivity; activities of
     * other types stay open. Passing null finishes every tracked MXActivity.
     */
    public static void finishInternalActivities(Activity currentActivity) {
        List<Activity> activityList = MXActivityLifeCycleMonitor.getInstance().getActivitiesList();
        if (activityList != null && !activityList.isEmpty()) {
            for (Activity activity : activityList) {
                if (activity != currentActivity && activity instanceof MXActivity) {
                    activity.finish();
                }
            }
        }
    }

    /**
     * Chooses by local hour: 0–11 gives morning, 12–16 afternoon and 17–23 evening. For example,
     * 16:59 gives the afternoon string and 17:00 the evening one.
     */
    public static String getWelcomeString() {
        Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        if (hour >= 0 && hour < 12) {
            return ApplicationDelegate.getString(R.string.Good_Morning);
        }
        else if (hour >= 12 && hour < 17) {
            return ApplicationDelegate.getString(R.string.Good_Afternoon);
        }
        else {
            return ApplicationDelegate.getString(R.string.Good_Evening);
        }
    }

    /**
     * Checks whether app is in background.
     *
     * @param context the context
     * @return true, if successful
     */
    public static boolean isAppInBackground(Context context) {
        return Foreground.get(context).isBackground();
    }

    /**
     * Whether the intent was started from the splash page.
     */
    public static boolean isFromSplashPage(Intent intent) {
        // Returns false for a null intent, or when the from_tag extra is missing or is anything
        // other than "splash".
        return intent != null && "splash".equals(intent.getStringExtra("from_tag"));
    }

    /**
     * Is mi UI
     */
    public static boolean isMIUI() {
        // Later calls return the cached answer without repeating the property lookup.
        if (cachedMiui != null) {
            return cachedMiui;
        }

        // Before Android O the check reads build.prop from the system root directory and tests for
        // the ro.miui.ui.version.name key. From O on, it calls the hidden SystemProperties.get
        // through reflection instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            FileInputStream fis = null;
            try {
                File file = new File(Environment.getRootDirectory(), "build.prop");
                fis = new FileInputStream(file);
                buildProperties.load(fis);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // A failed read leaves the properties empty, so the key is absent and the result is
            // false.
            cachedMiui = buildProperties.containsKey("ro.miui.ui.version.name");
        } else {
            try {
                Class<?> c = Class.forName("android.os.SystemProperties");
                Method get = c.getDeclaredMethod("get", String.class);
                // An unset property comes back as an empty string, which maps to false.
                String miui = (String) get.invoke(null, "ro.miui.ui.version.name");
                cachedMiui = !TextUtils.isEmpty(miui);
            } catch (ClassNotFoundException e) {
                cachedMiui = false;
            } catch (NoSuchMethodException e) {
                cachedMiui = false;
            } catch (IllegalAccessException e) {
                cachedMiui = false;
            } catch (InvocationTargetException e) {
                cachedMiui = false;
            }
        }

        return cachedMiui;
    }

    /**
     * Is valid E.164 phone number
     */
    public static boolean isValidE164PhoneNumber(@NonNull String phoneNumber) {
        try {
            // With a null default region the parser accepts only numbers written with a leading +
            // and country code. A national-format number without +, or null input, throws, and the
            // catch turns that into false.
            Phonenumber.PhoneNumber p = PhoneNumberUtil.getInstance().parse(phoneNumber, null);
            return PhoneNumberUtil.getInstance().isValidNumber(p);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
