/*
 * Owns the app-wide singleton that holds the Application, starts the binder SDK and handles the
 * SDK's callbacks. Callers first set the Application and factories, then call initialize() and
 * then initInternalSDK(). initialize() creates the data folder, tracks foreground state and starts
 * a proxy watcher. initInternalSDK() builds a BinderSdkConfig from the server provider and the
 * current proxy, and registers this object as the SDK's storage, org, user and connection
 * listener. Static helpers read resources and preferences through the stored instance. Connection
 * and proxy callbacks share a disconnect counter, an alert flag and a one-shot reconnect callback,
 * while user-state callbacks persist the last user id and clear data on sign-out.
 */
package com.belrazo.binder.ui.app;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.Dimension;
import androidx.annotation.DrawableRes;
import androidx.annotation.IntegerRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.emoji.bundled.BundledEmojiCompatConfig;
import androidx.emoji.text.EmojiCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belrazo.binder.model.SdkFactory;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.interactor.MyProfileInteractorImpl;
import com.belrazo.binder.model.interactor.UserCapInteractorImpl;
import com.belrazo.binder.sdk.MXUICustomizer;
import com.belrazo.binder.ui.branding.OrgBranding;
import com.belrazo.binder.ui.common.Foreground;
import com.belrazo.binder.ui.common.Navigator;
import com.belrazo.binder.ui.contacts.MobileContactsDataMgr;
import com.belrazo.binder.ui.customization.Branding;
import com.belrazo.binder.ui.eventbus.ActionEvent;
import com.belrazo.binder.ui.eventbus.BusProvider;
import com.belrazo.binder.ui.meet.LiveMeetManager;
import com.belrazo.binder.ui.notification.MXRemoteNotificationService;
import com.belrazo.binder.ui.provider.PushNotificationProvider;
import com.belrazo.binder.ui.util.AndroidUtils;
import com.belrazo.binder.ui.util.MXAlertDialog;
import com.belrazo.binder.ui.util.MXProxyAuthorizationDialog;
import com.belrazo.binder.ui.util.UIDevice;
import com.belrazo.binder.ui.util.UserCapUtil;
import com.belrazo.binder.ui.util.ZipFileUtil;
import com.belrazo.binder.util.MXActivityLifeCycleMonitor;
import com.belrazo.common.framework.R;
import com.belrazo.core.MEPCoreManager;
import com.belrazo.isdk.BinderSdkCertConfig;
import com.belrazo.isdk.BinderSdkConfig;
import com.belrazo.isdk.BinderSdkProxyConfig;
import com.belrazo.isdk.MxBinderSdk;
import com.belrazo.isdk.core.IcalParser;
import com.belrazo.meetsdk.internal.MxSessionManager;
import com.belrazo.meetsdk.util.MXProxyInfoUtil;
import com.belrazo.meetsdk.util.ProxyChangeListener;
import com.belrazo.mxtp.NetworkProxy;
import com.belrazo.mxtracer.MXLogLevel;
import com.belrazo.mxtracer.MXNativeCrashLogger;
import com.belrazo.mxtracer.MXTracer;
import com.belrazo.sdk.common.impl.InteractorFactory;
import com.belrazo.util.Log;

import dalvik.system.BaseDexClassLoader;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateFormatUtils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.apache.commons.io.FileUtils;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

/**
 * Implements the SDK listener interfaces so that the one instance registered in initInternalSDK
 * receives storage, org, user and connection events, and the ProxyChangeListener delegate so that
 * the proxy watcher started in initialize reaches proxySettingsChanged.
 */
public class ApplicationDelegate implements MxBinderSdk.OnStorageUsageListener, MxBinderSdk.OnUserOrgStateListener,
		MxBinderSdk.OnUserStateListener, MxBinderSdk.OnConnectionStateListener, ProxyChangeListener.Delegate {
	/**
	 * Sent through LocalBroadcastManager each time the user state becomes ONLINE, after
	 * forceUpgrading has been set from the detail status, so receivers can read
	 * isForceUpgrading().
	 */
	public static final String ACTION_CHECK_UPDATE = "com.belrazo.action.ACTION_CHECK_UPDATE";

	private static final String TAG = "ApplicationDelegate";
	public static final String PREF_KEY_USER_ID = "userId";
	/**
	 * Name of the preferences file that holds both PREF_KEY_USER_ID and PREF_KEY_PORTAL_URL;
	 * cleanup(false) clears this whole file.
	 */
	public static final String PREF_LAST_USER = "last_user";

	/**
	 * Static copy of the last signed-in user id: loaded by readUserIdFromLocal, overwritten from
	 * the SDK on every user state other than NONE, and nulled by resetLastUser.
	 */
	private static String lastUserId;

	/**
	 * Preferences file used only by readOrgBrandingFromLocal and writeOrgBrandingToLocal, with
	 * caller-chosen keys.
	 */
	public static final String PREF_ORG_BRANDING = "org_branding";
	public static final String PREF_KEY_PORTAL_URL = "portal_url";
	private static boolean fromSignUp;
	private static String invitedOrgId;
	private static String invitedOrgName;
	/**
	 * Fallback base folder for getPicturesFolder when the SDK reports no temp folder; set in
	 * initialize.
	 */
	private File cacheDir;
	private List<Uri> openInUris;
	private static boolean onUserGroupStatesChanged;

	private IcalFactory icalFactory;
	private IcalParser icalParserImpl;
	/**
	 * Gates SDK setup: initInternalSDK runs its body only while false, applyProxyConfig does
	 * nothing until it is true, and cleanup(true) resets it.
	 */
	private boolean isdkInitialized = false;
	private OnAppKilledListener onAppKilledListener;
	private MxBinderSdk.OnUserOrgStateListener onUserOrgStateListener;

	/**
	 * Set at the end of a successful initialize(Application); stays false if no BizServerFactory
	 * was set, so initialize can be retried.
	 */
	private boolean initialized;
	private UserBinder openedBinder;
	private String userAgentName;
	private PartnerServiceFactory partnerServiceFactory;
	private BizServerFactory bizServerFactory;
	private LocationServiceFactory locationServiceFactory;
	private String ticketTitle;
	private AppVersionFactory versionFactory;
	private String appDataFolder;
	private ProxyChangeListener proxyChangeListener; // For watching proxy change

	private Application application;
	/* Flag to indicate if authorization dialog is showing up or not. */
	private boolean authorizationDialogShowing = false;

	/* Flag to control the proxy warning should arm or not.
	 * This will get reset to true when connected to the server.
	 * This will get reset to false when warning arm.
	 */
	private boolean proxyAlertArmed = true;

	/* Set how many connection cycles are disconnected but not connected. */
	private int disconnectCount = 0;

	private static final String PREF_KEY_BASE_PID = "key_pref_base_pid";
	private static final String PREF_KEY_BASE_TRIM_MEMORY_PUD = "key_trim_memory_pud";
	private static final String PREF_KEY_BASE_TRIM_MEMORY= "key_trim_memory";

	private boolean forceUpgrading;
	private String notificationChannelId;
	/**
	 * Volatile so the double-checked locking in getInstance publishes a fully built object to
	 * other threads.
	 */
	private static volatile ApplicationDelegate instance;
	private Navigator.OnViewMeetListener viewMeetListener;

	/**
	 * Static and read and written only through the class-synchronized getTopActivity and
	 * setTopActivity.
	 */
	private static Activity topActivity;
	/**
	 * One-shot action armed by applyProxyConfig and run and cleared on the next CONNECTED state,
	 * so one reconnected event follows each proxy reconnect.
	 */
	private ReconnectCallback reconnectCallback = null;

	/**
	 * Called from the foreground listener when a logged-in app comes back in a different process
	 * than the one that last went to background.
	 */
	public static interface OnAppKilledListener {
		public void onAppKilled();
	}

	private interface ReconnectCallback {
		public void run();
	}

	/**
	 * Month-day-year and hour.minute.second joined by dots and a dash, with no spaces or colons,
	 * so the result can be used inside crash file names.
	 */
	private static String getTimestamp() {
		return DateFormatUtils.format(new Date(), "MM-dd-yyyy.HH.mm.ss");
	}

	/**
	 * Prefers the lifecycle monitor's top activity, then the activity from setTopActivity, then
	 * the Application. The last fallback dereferences instance, so callers check instance first.
	 */
	private static Context getCurrentContext() {
		Context context = MXActivityLifeCycleMonitor.getInstance().getTopActivity();
		if (context == null) {
			context = getTopActivity();
		}
		return context == null ? instance.application : context;
	}

	/**
	 * Joins six slash-separated parts. With provider user agent "X", version code 12, model "M"
	 * and release "10" it yields "X/6.12.2/12/M/10/Android". Without a factory the provider parts
	 * are empty, giving "/6.12.2//M/10/Android".
	 */
	private String buildUserAgent() {
		StringBuffer sb = new StringBuffer();
		if (bizServerFactory != null)
			sb.append(bizServerFactory.getProvider().getUserAgent());
		sb.append("/");
		sb.append("6.12.2");
		sb.append("/");
		if (bizServerFactory != null)
			sb.append(bizServerFactory.getProvider().getVersionCode());
		sb.append("/");
		sb.append(android.os.Build.MODEL);
		sb.append("/");
		sb.append(android.os.Build.VERSION.RELEASE);
		sb.append("/");
		sb.append("Android");
		return sb.toString();
	}

	/**
	 * Post a message to UI to show connected message
	 */
	private void postReconnectedEvent() {
		ActionEvent event = new ActionEvent(167);
		BusProvider.getInstance().post(event);
	}

	public static String getApplicationName() {
		// Like every static resource helper here, throws until getInstance() exists and an
		// Application was stored through setApplication or initialize.
		if (instance == null || instance.application == null) {
			throw new RuntimeException("Please call initialize() first!");
		}
		return instance.application.getApplicationInfo().loadLabel(instance.application.getPackageManager()).toString();
	}

	/*
	 * Returns a color associated with a particular resource ID.
	 */
	public static @ColorInt
	int getColor(@ColorRes int id) {
		if (instance == null || instance.application == null) {
			throw new RuntimeException("Please call initialize() first!");
		}
		return instance.application.getResources().getColor(id);
	}

	/*
	 * Returns the application's ContentResolver.
	 */
	public static ContentResolver getContentResolver() {
		if (instance == null || instance.application == null) {
			throw new RuntimeException("Please call initialize() first!");
		}
		return instance.application.getContentResolver();
	}

	public static Context getContext() {
		if (instance == null || instance.application == null) {
			throw new RuntimeException("Please call initialize() first!");
		}
		return instance.application;
	}

	public static @Dimension
	int getDimen(@DimenRes int id) {
		if (instance == null || instance.application == null) {
			throw new RuntimeException("Please call initialize() first!");
		}
		// Converts the dimension to whole pixels for the current display.
		return instance.application.getResources().getDimensionPixelSize(id);
	}

	/*
	 * Returns a Drawable object associated with a particular resource ID.
	 */
	public static Drawable getDrawable(@DrawableRes int id) {
		if (instance == null || instance.application == null) {
			throw new RuntimeException("Please call initialize() first!");
		}
		return instance.application.getResources().getDrawable(id);
	}

	/**
	 * Creating the instance does not attach an Application; the static helpers keep throwing until
	 * one is set.
	 */
	public static ApplicationDelegate getInstance() {
		if (instance == null) {
			synchronized (ApplicationDelegate.class) {
				if (instance == null) {
					instance = new ApplicationDelegate();
				}
			}
		}
		return instance;
	}

	public static int getInteger(@IntegerRes int id) {
		if (instance == null || instance.application == null) {
			throw new RuntimeException("Please call initialize() first!");
		}
		return instance.application.getResources().getInteger(id);
	}

	public static String getInvitedOrgId() {
		return invitedOrgId;
	}

	public static String getInvitedOrgName() {
		return invitedOrgName;
	}

	public static String getLanguage() {
		if (instance == null || instance.application == null) {
			throw new RuntimeException("Please call initialize() first!");
		}
		// Reads the locale of the current context, so an activity's configuration wins over the
		// Application's when one is on top.
		return getCurrentContext().getResources().getConfiguration().locale.getLanguage();
	}

	public static String getLastUserId() {
		return lastUserId;
	}

	public static LayoutInflater getLayoutInflater() {
		if (instance == null || instance.application == null) {
			throw new RuntimeException("Please call initialize() first!");
		}
		return (LayoutInflater) instance.application.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Get the localized string for normal string resource
	 *
	 * @param id
	 * @see getString(int id)to localize string with org branding
	 */
	public static String getOrigString(@StringRes int id) {
		if (instance == null || instance.application == null) {
			throw new RuntimeException("Please call initialize() first!");
		}
		// Returns the raw localized text, without the OrgBranding substitution that getString
		// applies.
		return getCurrentContext().getString(id);
	}

	public static String getPackageName() {
		if (instance == null || instance.application == null) {
			throw new RuntimeException("Please call initialize() first!");
		}
		return instance.application.getPackageName();
	}

	/**
	 * Uses the SDK temp folder, or cacheDir when it is empty. Returns null when that base folder
	 * does not exist; otherwise returns the "pictures" subfolder, creating it first if needed.
	 */
	public static String getPicturesFolder() {
		if (instance == null || instance.application == null) {
			throw new RuntimeException("Please call initialize() first!");
		}
		String folder = getTempFolder();
		File file = null;
		if (StringUtils.isEmpty(folder)) {
			file = instance.cacheDir;
		} else {
			file = new File(folder);
		}
		if (file == null || !file.exists()) {
			return null;
		}
		file = new File(file, "pictures");
		if (!file.exists()) {
			file.mkdirs();
		}
		return file.getAbsolutePath();
	}

	public static SharedPreferences getPrefs(String name, int mode) {
		if (instance == null || instance.application == null) {
			throw new RuntimeException("Please call initialize() first!");
		}
		return instance.application.getSharedPreferences(name, mode);
	}

	/**
	 * Get the localized quantity string from given string resource id
	 * and quantity
	 * 
	 * @param id
	 *            the string resource
	 * @param quantity
	 *            the target number of the formatted quantity
	 * @param args
	 */
	public static String getQuantityString(int id, int quantity, Object... args) {
		if (instance == null || instance.application == null) {
			throw new RuntimeException("Please call initialize() first!");
		}
		return getCurrentContext().getResources().getQuantityString(id, quantity, args);
	}

	/**
	 * get the localized string with org branding from given string resource id
	 * 
	 * @param id
	 */
	public static String getString(@StringRes int id) {
		if (instance == null || instance.application == null) {
			throw new RuntimeException("Please call initialize() first!");
		}
		// Resolves the text against the current context, then passes it through OrgBranding so
		// branded terms replace the defaults.
		return OrgBranding.getInstance().getBrandingString(getCurrentContext().getString(id));
	}

	/**
	 * Get the localized string with org branding from given string resource id
	 * and format arguments
	 *
	 * @param id
	 * @param formatArgs
	 */
	public static String getString(@StringRes int id, Object... formatArgs) {
		if (instance == null || instance.application == null) {
			throw new RuntimeException("Please call initialize() first!");
		}
		return OrgBranding.getInstance().getBrandingString(getCurrentContext().getString(id, formatArgs));
	}

	/**
	 * Does not check instance; the result depends only on the SDK's resource temp folder.
	 */
	public static String getTempFolder() {
		return SdkFactory.getBinderSdk().getResourceTempFolder();
	}

	// get top activity
	public static synchronized Activity getTopActivity() {
		return topActivity;
	}

	/**
	 * Turns the cached proxy into a SDK reconnect. A proxy with a host reconnects through it, a
	 * proxy with an empty host or no proxy reconnects directly, and then a one-shot callback is
	 * armed to announce the reconnection.
	 */
	private void applyProxyConfig() {
		// if ISDK initialized already, apply the proxy config. otherwise, will
		// be handled in initInternalSDK().
		if (!isdkInitialized) {
			return;
		}

		// will reconnect.
		if (MXProxyInfoUtil.getInstance().getProxy() != null) {
			// apply to ISDK proxy setting.
			NetworkProxy networkProxy = MXProxyInfoUtil.getInstance().getProxy();
			if (!StringUtils.isEmpty(networkProxy.proxy)) {
				BinderSdkProxyConfig proxyConfig = new BinderSdkProxyConfig();
				proxyConfig.proxy = networkProxy.proxy;
				proxyConfig.port = networkProxy.port;
				proxyConfig.name = networkProxy.name;
				proxyConfig.pass = networkProxy.pass;
				proxyConfig.httpEnabled = networkProxy.httpEnabled;
				proxyConfig.httpsEnabled = networkProxy.httpsEnabled;
				proxyConfig.socket5Enabled = networkProxy.socket5Enabled;
				proxyConfig.authentication = networkProxy.authorization;
				SdkFactory.getBinderSdk().reconnectWithProxy(proxyConfig);
			} else {
				SdkFactory.getBinderSdk().reconnectWithProxy(null);
			}
		} else {
			// proxy is null, disable the proxy.
			SdkFactory.getBinderSdk().reconnectWithProxy(null);
		}

		// Runs only on the next CONNECTED state in onConnectionStateChanged, which then clears it.
		reconnectCallback = new ReconnectCallback() {
			@Override
			public void run() {
				postReconnectedEvent();
			}
		};
	}

	/**
	 * Shows nothing while the app is in background, so the proxy warning is only raised for a
	 * visible app.
	 */
	private void showProxyWarning() {
		if (application != null && Foreground.get(application).isForeground()) {
			MXProxyAuthorizationDialog.showAlert(ApplicationDelegate.getContext(),
					ApplicationDelegate.getString(R.string.proxy_connection_warning), R.string.OK,
					new MXProxyAuthorizationDialog.OnAlertDialogListener() {
						@Override
						public void onCancelled() {
							// do nothing
						}
					});
		}
	}

	public static boolean isFromSingUp() {
		return fromSignUp;
	}

	public static boolean isInitialized() {
		return instance != null && instance.initialized;
	}

	/**
	 * Needs only the instance, not an Application; the answer comes from the SDK.
	 */
	public static boolean isLoggedIn() {
		if (instance == null) {
			throw new RuntimeException("Please call initialize() first!");
		}
		return SdkFactory.getBinderSdk().isLoggedIn();
	}

	public static boolean isOnUserGroupStatesChanged() {
		return onUserGroupStatesChanged;
	}

	/**
	 * Runs only when the Wi-Fi network is connected, and does the file work on a background
	 * AsyncTask. Each crash file in the app data folder is moved into the temp folder under a new
	 * name and uploaded, followed by any matching log archive.
	 */
	private void uploadCrashLogs() {
		ConnectivityManager connManager = (ConnectivityManager) application
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (networkInfo != null && networkInfo.isConnected()) {
			new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					File appLogFolder = new File(getAppDataFolder());
					File[] files = appLogFolder.listFiles();
					if (files == null) {
						return null;
					}
					File lastlogs = new File(appLogFolder, "lastlogs.zip");
					try {
						for (File file : files) {
							String name = file.getName();
							// Substring matches, so any name containing ".dmp" counts as a native
							// crash and any containing "lastcrash.exception" counts as a Java
							// crash.
							boolean isNativeCrash = (name.indexOf(".dmp") != -1);
							boolean isCrashHappened = (name.indexOf("lastcrash.exception") != -1);
							if (isNativeCrash || isCrashHappened) {
								// Base name grows as "android.xeshare.<version>", then
								// "-native.<encoded device>" for dumps, then ".crash.<timestamp>";
								// the stack trace file adds ".exception" and the archive adds
								// ".zip".
								StringBuffer stacktraceFileName = new StringBuffer();
								stacktraceFileName.append("android.xeshare.");
								stacktraceFileName.append(UIDevice.getVersionName(application));
								File systemInfoFile = null;
								if (isNativeCrash) {
									stacktraceFileName.append("-native");
									String originalDeviceInfo = String.format("%s/%s", Build.VERSION.RELEASE,
											Build.MODEL);
									Log.i(TAG, "originalDeviceInfo={}", originalDeviceInfo);
									try {
										// URL-safe Base64 with no padding and no wrapping keeps
										// '/', '+', '=' and line breaks out of the file name.
										String encodedDeviceInfo = new String(
												Base64.encode(originalDeviceInfo.getBytes("utf-8"),
														Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP),
												"utf-8");
										Log.i(TAG, "encodedDeviceInfo={}", encodedDeviceInfo);
										stacktraceFileName.append(".").append(encodedDeviceInfo);
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
									// A crash.log beside the dump gets a device line appended and
									// is later zipped under the dump's base name.
									systemInfoFile = new File(file.getParent(), "crash.log");
									if (systemInfoFile.exists()) {
										String systemInfo = String.format("\r\n(Device: %s/%s)", Build.VERSION.RELEASE,
												Build.MODEL);
										FileUtils.write(systemInfoFile, systemInfo, "utf-8", true);
									}
								}
								stacktraceFileName.append(".crash.");
								stacktraceFileName.append(getTimestamp());
								File stacktraceFile = new File(getTempFolder(),
										String.format("%s.exception", stacktraceFileName));
								// Removes any leftover file with the same name, because
								// FileUtils.moveFile fails when the destination exists.
								if (stacktraceFile.exists()) {
									stacktraceFile.delete();
								}
								Log.v(TAG, "uploadCrashLogs(), stack trace file: {}", stacktraceFile.getAbsolutePath());
								FileUtils.moveFile(file, stacktraceFile);
								SdkFactory.getBinderSdk().uploadCrashReport(stacktraceFile.getAbsolutePath());
								// then upload log.zip file
								if (lastlogs.exists() && isCrashHappened) {
									Log.v(TAG, "upload all logs");
									File zipFile = new File(getTempFolder(), String.format("%s.zip", stacktraceFileName));
									Log.v(TAG, "uploadCrashLogs(), log file: {}", zipFile.getAbsolutePath());
									if (zipFile.exists()) {
										zipFile.delete();
									}
									FileUtils.moveFile(lastlogs, zipFile);
									SdkFactory.getBinderSdk().uploadCrashReport(zipFile.getAbsolutePath());
								}
								// For native crashes the crash.log is compressed into the archive,
								// deleted, and the archive uploaded.
								if (systemInfoFile != null && systemInfoFile.exists() && isNativeCrash) {
									Log.v(TAG, "upload all logs");
									File zipFile = new File(getTempFolder(), String.format("%s.zip", stacktraceFileName));
									Log.v(TAG, "uploadCrashLogs(), log file: {}", zipFile.getAbsolutePath());
									if (!zipFile.exists()) {
										zipFile.createNewFile();
									}
									ZipFileUtil.compressFiles(new File[] { systemInfoFile }, zipFile);
									FileUtils.deleteQuietly(systemInfoFile);
									SdkFactory.getBinderSdk().uploadCrashReport(zipFile.getAbsolutePath());
								}
							}
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
					return null;
				}
			}.execute();
		}
	}

	/**
	 * Returns null when there is no context or no stored portal URL.
	 */
	public static String readPortalURLFromLocal(Context ctx) {
		if (ctx == null) {
			Log.w(TAG, "readPortalURLFromLocal(), no context!");
			return null;
		}
		SharedPreferences pref = ctx.getSharedPreferences(PREF_LAST_USER, Context.MODE_PRIVATE);
		if (pref != null) {
			return pref.getString(PREF_KEY_PORTAL_URL, null);
		}
		return null;
	}

	/**
	 * read the locally saved user id from ctx into the last user id
	 *
	 * @param ctx
	 */
	public static void readUserIdFromLocal(Context ctx) {
		if (ctx == null) {
			Log.w(TAG, "readUserIdFromLocal(), no context!");
			return;
		}
		SharedPreferences pref = ctx.getSharedPreferences(PREF_LAST_USER, Context.MODE_PRIVATE);
		if (pref != null) {
			lastUserId = pref.getString(PREF_KEY_USER_ID, null);
			Log.i(TAG, "readUserIdFromLocal(), lastUserId={}", lastUserId);
		}
	}

	public static void resetLastUser() {
		lastUserId = null;
	}

	public static void setFromSingUp(boolean fromSignUp) {
		ApplicationDelegate.fromSignUp = fromSignUp;
	}

	public static void setInvitedOrgId(String invitedOrgId) {
		ApplicationDelegate.invitedOrgId = invitedOrgId;
	}

	public static void setInvitedOrgName(String invitedOrgName) {
		ApplicationDelegate.invitedOrgName = invitedOrgName;
	}

	public static void setOnUserGroupStatesChanged(boolean onUserGroupStatesChanged) {
		ApplicationDelegate.onUserGroupStatesChanged = onUserGroupStatesChanged;
	}

	public static synchronized void setTopActivity(Activity newTopActivity) {
		ApplicationDelegate.topActivity = newTopActivity;
	}

	/**
	 * A non-empty baseDomain is passed on its own; otherwise the https and wss domains are both
	 * added, even when empty. The service is started with startForegroundService, so it must move
	 * to the foreground once started.
	 */
	public static void startRemoteService(Context ctx, String intentServiceName, String baseDomain, String httpsDomain,
										  String wwsDomain) {
		if (ctx == null) {
			Log.e(TAG, "startRemoteService(), please call initialize() first!");
			return;
		}
		Log.d(TAG, "startRemoteService()");
		Intent service = new Intent(ctx, MXRemoteNotificationService.class);
		service.setAction("belrazo.intent.action.START_NOTIFICATION");
		if (!StringUtils.isEmpty(intentServiceName))
			service.putExtra("belrazo.push.intentservice", intentServiceName);
		if (!StringUtils.isEmpty(baseDomain))
			service.putExtra("belrazo.push.base_domain", baseDomain);
		else {
			service.putExtra("belrazo.push.https_domain", httpsDomain);
			service.putExtra("belrazo.push.wss_domain", wwsDomain);
		}
		ContextCompat.startForegroundService(ctx, service);
	}

	public static void startRemoteService(Context ctx, String intentServiceName) {
		startRemoteService(ctx, intentServiceName, null, null, null);
	}

	/**
	 * An empty URL writes nothing, so a previously saved URL survives; commit() writes to disk
	 * before returning.
	 */
	public static void writePortalURLToLocal(Context ctx, String portalURL) {
		if (ctx == null) {
			Log.w(TAG, "writeUserIdToLocal(), no context!");
			return;
		}
		SharedPreferences pref = ctx.getSharedPreferences(PREF_LAST_USER, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		if (!StringUtils.isEmpty(portalURL)) {
			editor.putString(PREF_KEY_PORTAL_URL, portalURL);
			editor.commit();
		}
	}

	/**
	 * Write the user id to the local storage
	 *
	 * @param ctx
	 * @param userId
	 */
	public static void writeUserIdToLocal(Context ctx, String userId) {
		if (ctx == null) {
			Log.w(TAG, "writeUserIdToLocal(), no context!");
			return;
		}
		SharedPreferences pref = ctx.getSharedPreferences(PREF_LAST_USER, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		if (!StringUtils.isEmpty(userId)) {
			editor.putString(PREF_KEY_USER_ID, userId);
			editor.commit();
		}
	}

	/**
	 * Cleanup downloaded data
	 *
	 * @param releaseCoreSdkInstance
	 *            true to release Core SDK instance, false to cleanup all cached data
	 */
	public void cleanup(boolean releaseCoreSdkInstance) {
		Log.i(TAG, "cleanup: releaseCoreSdkInstance={}", releaseCoreSdkInstance);
		if (releaseCoreSdkInstance) {
			initialized = false;
			isdkInitialized = false;
			forceUpgrading = false;
			InteractorFactory.getInstance().makeMyProfileInteractor().release();
			MEPCoreManager.getInstance().cleanup();
			SdkFactory.getBinderSdk().cleanup();
		} else {
			// clear the cached proxy info
			MXProxyInfoUtil.getInstance().clearPreference();
			// clear current login user info
			logout();
			OrgBranding.getInstance().cleanup();
			Branding.getInstance().cleanup();
			MobileContactsDataMgr.getInstance().clear();
			MxSessionManager.getInstance().clearGhostMeets();
			// unregister push notification
			PartnerServiceFactory serviceFactory = getPartnerServiceFactory();
			if (serviceFactory != null) {
				PushNotificationProvider provider = serviceFactory.getPushNotificationProvider();
				if (provider != null) {
					provider.unregistered();
				}
			}
			clearLastUserPrefs(application);
		}
	}

	/**
	 * Creates a "binder.data" folder under the app's files dir and records its path before
	 * migrating older data into it, so getAppDataFolder works from here on.
	 */
	public void createAppDataFolder(Context ctx) {
		File file = new File(ctx.getFilesDir(), "binder.data");
		if (!file.exists()) {
			file.mkdirs();
		}
		appDataFolder = file.getAbsolutePath();
		AndroidUtils.migrateToInternalStorage(ctx, appDataFolder, "binder.data");
	}

	/**
	 * Throws until createAppDataFolder has run; initialize calls it when no folder is set yet.
	 */
	public String getAppDataFolder() {
		if (appDataFolder == null) {
			throw new IllegalStateException("Please call createAppDataFolder() first!");
		}
		return appDataFolder;
	}

	public Application getApplication() {
		return instance.application;
	}

	public BizServerFactory getBizServerFactory() {
		return bizServerFactory;
	}

	public String getDomainUrl() {
		if (bizServerFactory != null) {
			return bizServerFactory.getProvider().getDomainUrl();
		}
		return null;
	}

	/*
	 * Returns the portal home page.
	 */
	public String getEmbeddedAppHomeUrl() {
		// The domain URL from the server provider followed by a fixed webapp path; needs a
		// BizServerFactory to be set.
		return getBizServerFactory().getProvider().getDomainUrl() + "/latest/webapp/#/appPortal";
	}

	/**
	 * This ID is derived from the package name on each call and is independent of
	 * getNotificationChannelID() and setNotificationChannelID(). For example, "com.x" gives
	 * "com.x(HIGH)" here.
	 */
	public String getHighPriorityNotificationChannelID() {
		return application.getPackageName() + "(HIGH)";
	}

	public IcalFactory getIcalFactory() {
		return icalFactory;
	}

	public LocationServiceFactory getLocationServiceFactory() {
		return locationServiceFactory;
	}

	/**
	 * get the notification channel ID. The default is the package name
	 */
	public String getNotificationChannelID() {
		if (StringUtils.isEmpty(notificationChannelId)) {
			notificationChannelId = application.getPackageName();
		}
		return notificationChannelId;
	}

	public OnAppKilledListener getOnAppKilledListener() {
		return onAppKilledListener;
	}

	public List<Uri> getOpenInUris() {
		return openInUris;
	}

	public UserBinder getOpenedBinder() {
		return openedBinder;
	}

	public PartnerServiceFactory getPartnerServiceFactory() {
		return partnerServiceFactory;
	}

	/**
	 * The URL text comes from the branded string resource; a malformed value is logged and null is
	 * returned.
	 */
	public URL getPolicyUrl() {
		URL url = null;
		try {
			url = new URL(getString(R.string.privacy_policy_url));
		} catch (MalformedURLException e) {
			Log.e(TAG, e.getMessage(), e);
		}
		return url;
	}

	public URL getResetPasswordUrl() {
		URL mUrlToResetPassword = null;
		try {
			String domainUrl = bizServerFactory.getProvider().getDomainUrl();
			mUrlToResetPassword = new URL(domainUrl + "/resetpassword?view_model=simple");
		} catch (MalformedURLException e) {
			Log.e(TAG, e.getMessage(), e);
		}
		return mUrlToResetPassword;
	}

	public URL getSSOLoginUrl() {
		URL mUrlToSSOLogin = null;
		try {
			String domainUrl = bizServerFactory.getProvider().getDomainUrl();
			mUrlToSSOLogin = new URL(domainUrl + "/ssologin?type=android&target=belrazo-sso-login://");
		} catch (MalformedURLException e) {
			Log.e(TAG, e.getMessage(), e);
		}
		return mUrlToSSOLogin;
	}

	/**
	 * Get the URL of Subscription app
	 */
	public String getSubscriptionAppHomeUrl(String subscriptionId) {
		return getBizServerFactory().getProvider().getDomainUrl() + "/latest/webapp/#/subscription/" + subscriptionId;
	}

	/**
	 * When getDomainUrl() returns null the text becomes "null/policies", URL parsing fails and
	 * null is returned.
	 */
	public URL getTermsOfServiceAndPrivacyPolicyUrl() {
		URL url = null;
		try {
			url = new URL(getDomainUrl() + "/policies");
		} catch (MalformedURLException e) {
			Log.e(TAG, e.getMessage(), e);
		}
		return url;
	}

	public URL getTermsOfServiceUrl() {
		URL url = null;
		try {

			url = new URL(getString(R.string.terms_of_service_url));
		} catch (MalformedURLException e) {
			Log.e(TAG, e.getMessage(), e);
		}
		return url;
	}

	public String getTicketTitle() {
		return ticketTitle;
	}

	public String getUserAgentName() {
		return userAgentName;
	}

	public AppVersionFactory getVersionFactory() {
		return versionFactory;
	}

	public Navigator.OnViewMeetListener getViewMeetListener() {
		return viewMeetListener;
	}

	/**
	 * Starts the SDK without a certificate configuration.
	 */
	public void initInternalSDK() {
		initInternalSDK(null);
	}

	/**
	 * Init application with the application set by setApplication().
	 */
	public void initialize() {
		if (application == null) {
			throw new IllegalStateException("You must call setApplication() first!");
		}
		initialize(application);
	}

	public boolean isForceUpgrading() {
		return forceUpgrading;
	}

	/**
	 * the application is foreground or not. Returns true if no application has been set.
	 */
	public boolean isForeground() {
		if (application != null) {
			return Foreground.get(application).isForeground();
		}
		return true;
	}

	public boolean isISDKInitialized() {
		return isdkInitialized;
	}

	/**
	 * Clears the launcher badge and posts ACTION_LOGOUT for subscribers to reset their state; no
	 * SDK call is made here.
	 */
	public void logout() {
		ShortcutBadger.removeCount(ApplicationDelegate.getContext());
		// clean todo list and unread update count in the summary bar
		ActionEvent event = new ActionEvent(ActionEvent.ACTION_LOGOUT);
		BusProvider.getInstance().post(event);
	}

	/**
	 * CONNECTED fires any pending reconnect callback and resets the proxy alert state. A proxy
	 * password error asks for credentials. Other proxy errors count consecutive disconnects:
	 * starting from 0, the sixth such disconnect sees the count 5, shows the warning, sets the
	 * count to 0 and then 1, and disarms further warnings. Any non-proxy disconnect resets both
	 * the counter and the flag.
	 */
	@Override
	public void onConnectionStateChanged(MxBinderSdk.ConnectionState state, MxBinderSdk.ConnectionErrorReason reason,
			MxBinderSdk.ConnectionErrorType errorType) {
		if (state == MxBinderSdk.ConnectionState.CONNECTED) {
			if (reconnectCallback != null) {
				reconnectCallback.run();
				reconnectCallback = null;
			}
			proxyAlertArmed = true;
			disconnectCount = 0;
		} else if (state == MxBinderSdk.ConnectionState.DISCONNECTED) {
			Log.e(TAG, "connection disconnected and errorType:errorReason=" + errorType + ":" + reason);
			if (errorType == MxBinderSdk.ConnectionErrorType.ERROR_TYPE_PROXY) {
				// proxy
				if (reason == MxBinderSdk.ConnectionErrorReason.PROXY_PASSWD) {
					showAuthorizationDialog();
				} else {
					if (proxyAlertArmed && disconnectCount == 5) {
						showProxyWarning();
						disconnectCount = 0;
						proxyAlertArmed = false;
					}
					disconnectCount++;
				}
			} else {
				disconnectCount = 0;
				proxyAlertArmed = true;
			}
		}
	}

	@Override
	public void onResourceUploadExceedMonthlyLimitation(Bundle bundle) {

	}

	/**
	 * Does nothing unless a customizer callback is registered. Code 160 reports a file over the
	 * client size limit, code 170 reports storage exceeded, and each also posts its event; any
	 * other code is ignored.
	 */
	@Override
	public void onResourceUploadExceedSizeLimitation(int errorCode, String file) {
		if (MXUICustomizer.getUserActionExceededCallback() != null) {
			if (errorCode == 160) {
				MXUICustomizer.getUserActionExceededCallback().onSizeOfFileExceeded(file, UserCapUtil.getClientFileSizeMax());
				ActionEvent event = new ActionEvent(ActionEvent.ACTION_EXCEED_UPLOAD_CLIENT_BODY_MAX);
				BusProvider.getInstance().post(event);
			} else if(errorCode == 170) {
				MXUICustomizer.getUserActionExceededCallback().onStorageExceeded();
				ActionEvent event = new ActionEvent(ActionEvent.ACTION_EXCEED_USER_CLOUD_MAX);
				BusProvider.getInstance().post(event);
			}
		}
	}

	/**
	 * Forwards to the external listener only when both the org id and the org name are non-empty.
	 */
	@Override
	public void onUserOrgStateChanged(String orgId, String orgName) {
		if (StringUtils.isEmpty(orgId) || StringUtils.isEmpty(orgName)) {
			Log.e(TAG, "onUserGroupStatesChanged(), orgId or orgName is empty");
			return;
		}
		if (onUserOrgStateListener != null) {
			onUserOrgStateListener.onUserOrgStateChanged(orgId, orgName);
		}
	}

	/**
	 * NONE releases the profile and runs cleanup(false). Any other state records the SDK's user id
	 * and persists it. ONLINE also fetches user caps, checks ghost meets, registers push and
	 * caches the watermark. Afterwards, for ONLINE only, detail status 10 sets forceUpgrading and
	 * any other value clears it, before ACTION_CHECK_UPDATE is broadcast.
	 */
	@Override
	public void onUserStateChanged(MxBinderSdk.UserState userState, int detailStatus) {
		Log.i(TAG, "onUserStateChanged(), userState={}", userState);
		if (userState != null) {
			if (userState == MxBinderSdk.UserState.NONE) {
				MyProfileInteractorImpl.getInstance().release();
				cleanup(false);
			} else {
				Log.e("onUserStateChanged", "User State changes:" + userState);
				if (userState == MxBinderSdk.UserState.ONLINE) {
					UserCapInteractorImpl.getInstance().fetchUserCap(null);
				}
				lastUserId = SdkFactory.getBinderSdk().getUserId();
				if (userState == MxBinderSdk.UserState.ONLINE) {
					MxSessionManager.getInstance().checkGhostMeets();
					PartnerServiceFactory serviceFactory = getPartnerServiceFactory();
					if (serviceFactory != null) {
						PushNotificationProvider provider = serviceFactory.getPushNotificationProvider();
						if (provider != null) {
							provider.registered();
						}
					}
					Branding.cacheClipWatermarkImage();
				}
				// An empty user id is not written, so the previously stored one remains.
				writeUserIdToLocal(application, lastUserId);
			}
		}
		// check userState
		if (userState == MxBinderSdk.UserState.ONLINE) {
			// check if force upgrade
			Log.i(TAG, "onUserStateChanged: detailCode={}", detailStatus);
			switch (detailStatus) {
			case 10:
				forceUpgrading = true;
				break;
			default:
				forceUpgrading = false;
				break;
			}
			Intent URLChange = new Intent(ACTION_CHECK_UPDATE);

			LocalBroadcastManager.getInstance(application).sendBroadcast(URLChange);
			Log.i(TAG, "onUserStateChanged: mIsForceUpgrading={}", forceUpgrading);
		}
	}

	/**
	 * Snapshots the proxy, reloads the system proxy info and compares host and port joined as
	 * text. For example, host "h" with port 8080 gives "h8080". Unchanged or still-absent proxies
	 * return early; any other change reconnects through applyProxyConfig and rearms the proxy
	 * warning.
	 */
	@Override
	public void proxySettingsChanged() {
		NetworkProxy orgProxy = MXProxyInfoUtil.getInstance().getProxy();
		MXProxyInfoUtil.getInstance().resetProxyInfo();
		NetworkProxy newProxy = MXProxyInfoUtil.getInstance().getProxy();
		if (orgProxy == null) {
			// if new proxy is also null, return.
			if (newProxy == null) {
				return;
			}
		} else if (newProxy != null) {
			if (StringUtils.equals(orgProxy.proxy + orgProxy.port, newProxy.proxy + newProxy.port)) {
				return;
			}
		}
		applyProxyConfig();
		proxyAlertArmed = true;
		disconnectCount = 0;
	}

	/*
	 * Read org branding information string
	 *
	 * @param key The key of org branding information
	 * @return The org branding information String
	 */
	public String readOrgBrandingFromLocal(String key) {
		if (application == null) {
			Log.w(TAG, "readOrgBrandingToLocal(), mApplication is null!");
			return null;
		}
		Log.i(TAG, "readOrgBrandingFromLocal() called with: key = {}", key);
		SharedPreferences pref = application.getSharedPreferences(PREF_ORG_BRANDING, Context.MODE_PRIVATE);
		if (pref != null) {
			String result = pref.getString(key, null);
			Log.i(TAG, "readOrgBrandingFromLocal({}) = {}", key, result);
			return result;
		}
		return null;
	}

	public void setApplication(Application application) {
		this.application = application;
	}

	/**
	 * Set the impl of the binder server factory
	 *
	 * @param bizServerFactory
	 */
	public void setBizServerFactory(BizServerFactory bizServerFactory) {
		this.bizServerFactory = bizServerFactory;
	}

	/**
	 *  Set the impl of the ical factory.
	 */
	public void setIcalFactory(IcalFactory icalFactory) {
		this.icalFactory = icalFactory;
	}

	/**
	 *  Set the impl of the ical parser impl.
	 */
	public void setIcalParserImpl(IcalParser icalParserImpl) {
		this.icalParserImpl = icalParserImpl;
	}

	/**
	 * Set the impl of the location service factory
	 *
	 * @param locationServiceFactory
	 */
	public void setLocationServiceFactory(LocationServiceFactory locationServiceFactory) {
		this.locationServiceFactory = locationServiceFactory;
	}

	/**
	 * the notification channel ID. The default is the package name
	 */
	public void setNotificationChannelID(String channelId) {
		this.notificationChannelId = channelId;
	}

	public void setOnAppKilledListener(OnAppKilledListener onAppKilledListener) {
		this.onAppKilledListener = onAppKilledListener;
	}

	public void setOnUserOrgStateListener(MxBinderSdk.OnUserOrgStateListener onUserOrgStateListener) {
		this.onUserOrgStateListener = onUserOrgStateListener;
	}

	public void setOnViewMeetListener(Navigator.OnViewMeetListener viewMeetListener) {
		this.viewMeetListener = viewMeetListener;
	}

	public void setOpenInUris(List<Uri> openInUris) {
		this.openInUris = openInUris;
	}

	public void setOpenedBinder(UserBinder openedBinder) {
		this.openedBinder = openedBinder;
	}

	/**
	 * Set the impl of partner service factory
	 *
	 * @param partnerServiceFactory
	 */
	public void setPartnerServiceFactory(PartnerServiceFactory partnerServiceFactory) {
		this.partnerServiceFactory = partnerServiceFactory;
	}

	public void setProxyStateObserver(ProxyNotificationObserver observer) {
	}

	/**
	 * set the meet ticket title
	 */
	public void setTicketTitle(String ticketTitle) {
		this.ticketTitle = ticketTitle;
	}

	public void setUserAgentName(String userAgentName) {
		this.userAgentName = userAgentName;
	}

	public void setVersionFactory(AppVersionFactory versionFactory) {
		this.versionFactory = versionFactory;
	}

	/**
	 * Skips the dialog while one is already shown or when no proxy host is known. The flag is set
	 * after the dialog opens and cleared by either button, so repeated password errors raise only
	 * one dialog.
	 */
	public void showAuthorizationDialog() {
		if (authorizationDialogShowing) {
			Log.i(TAG, "showAuthorizationDialog, The pass dialog is already showing up!");
			return;
		}

		if (MXProxyInfoUtil.getInstance().getProxy() == null
				|| StringUtils.isEmpty(MXProxyInfoUtil.getInstance().getProxy().proxy)) {
			Log.e(TAG, "Proxy needs authorization but proxy info is null!");
			return;
		}

		final View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_userpass, null);
		final EditText edtPass = (EditText) view.findViewById(R.id.edt_password);
		final EditText edtUser = (EditText) view.findViewById(R.id.edt_user_name);
		TextView proxyConnectTxt = (TextView) view.findViewById(R.id.tv_comment);
		proxyConnectTxt.setText(getString(R.string.x_colon_x, MXProxyInfoUtil.getInstance().getProxy(),
				MXProxyInfoUtil.getInstance().getProxy().port));
		// Masks the typed password.
		edtPass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		MXProxyAuthorizationDialog.showCustomizedDialog(getContext(),
				getString(R.string.proxy_authorization), view, R.string.Done,
				new MXProxyAuthorizationDialog.OnCustomizedDialogListener() {

					@Override
					public void onCancelled() {
						UIDevice.hideSoftKeyboard(getContext(), edtPass);
						authorizationDialogShowing = false;
					}

					@Override
					public void onConfirmed() {
						UIDevice.hideSoftKeyboard(getContext(), edtPass);
						final String pass = edtPass.getText().toString();
						final String user = edtUser.getText().toString();
						// Stores the entered credentials and reconnects through the proxy.
						ApplicationDelegate.this.applyProxyCredentials(user, pass);
						authorizationDialogShowing = false;
					}

				});
		authorizationDialogShowing = true;
	}

	/**
	 * Shows the alert only when the current context is an Activity. The limit is shown in whole
	 * MiB by integer division, so 10,485,760 bytes shows 10 and anything under 1,048,576 shows 0.
	 */
	public void showFileLimitationAlertDialog(final long maxFileSizeInBytes) {
		Context context = getCurrentContext();
		{
			if (context instanceof Activity) {
				final int sizeInM = (int) (maxFileSizeInBytes / 1024 / 1024);
				MXAlertDialog.showAlert(getCurrentContext(),
						getString(R.string.reach_max_upload_file_no_upgrade, "" + sizeInM), R.string.OK, null);
			}
		}
	}

	/*
	 * Write the org branding information string to local storage
	 *
	 * @param key The key of org branding information
	 * @param value The value of org branding information
	 */
	public void writeOrgBrandingToLocal(String key, String value) {
		if (application == null) {
			Log.w(TAG, "writeOrgBrandingToLocal(), mApplication is null!");
			return;
		}
		Log.i(TAG, "writeOrgBrandingToLocal() called with: key = {}, value = {}", key, value);
		SharedPreferences pref = application.getSharedPreferences(PREF_ORG_BRANDING, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(key, value);
		// apply() writes in the background, unlike the commit() used for the last-user
		// preferences.
		editor.apply();
	}

	/**
	 * Ignored without a proxy host. Otherwise the credentials are saved in the proxy cache, and
	 * applyProxyConfig reconnects once the SDK is initialized.
	 */
	private void applyProxyCredentials(String user, String pass) {
		// will reconnect.
		if (MXProxyInfoUtil.getInstance().getProxy() != null
				&& !StringUtils.isEmpty(MXProxyInfoUtil.getInstance().getProxy().proxy)) {
			MXProxyInfoUtil.getInstance().setUserNamePass(user, pass);
			applyProxyConfig();
		}
	}

	private static void clearLastUserPrefs(Context ctx) {
		// Removes both the stored user id and the portal URL in one synchronous commit.
		ctx.getSharedPreferences(PREF_LAST_USER, Context.MODE_PRIVATE).edit().clear().commit();
	}

	/**
	 * Asks the dex class loader for the full path of the named native library; other loaders give
	 * null.
	 */
	private String findNativeLibrary(String name) {
		ClassLoader loader = application.getClassLoader();
		if (loader instanceof BaseDexClassLoader) {
			BaseDexClassLoader dexLoader = (BaseDexClassLoader) loader;
			return dexLoader.findLibrary(name);
		} else {
			return null;
		}
	}

	/**
	 * Directory that holds the core native library, or null when the loader cannot find it, which
	 * makes initInternalSDK use the application's nativeLibraryDir instead.
	 */
	private String getNativeLibraryDir() {
		final String mtsSoName = "mxisdkcore";
		final String path = findNativeLibrary(mtsSoName);
		if (path == null) {
			return null;
		}
		final File file = new File(path);
		return file.getParent();
	}

	/**
	 * Runs once per SDK lifetime and only when a BizServerFactory is set. Listeners and helpers
	 * are registered before init so that early callbacks reach this object. The config takes the
	 * server provider's URLs, the app data folder, the native library dir, the locale language and
	 * any cached proxy. After init come the tracer, the crash upload, branding and core setup, and
	 * the flag is set last.
	 */
	public void initInternalSDK(BinderSdkCertConfig certConfig) {
		Log.i(TAG, "initInternalSDK: begin");
		Log.i(TAG, "initInternalSDK: mBizServerFactory={}, mISDKInitialized={}, mAppFolder={}", bizServerFactory,
				isdkInitialized, appDataFolder);
		if (bizServerFactory != null) {
			if (!isdkInitialized) {
				SdkFactory.getBinderSdk().setOnUserOrgStateListener(this);
				SdkFactory.getBinderSdk().setOnStorageUsageListener(this);
				SdkFactory.getBinderSdk().addConnectionStateListener(this);
				SdkFactory.getBinderSdk().addUserStateListener(this);
				SdkFactory.getBinderSdk().setIcalParserImpl(icalParserImpl);
				SdkFactory.getBinderSdk().setMxBinderSdbDbImpl(new DefaultBinderSdkLock(getContext()));
				SdkFactory.setUserAgent(buildUserAgent());
				BinderSdkConfig config = new BinderSdkConfig();
				config.appName = buildUserAgent();
				config.cachePath = appDataFolder;
				BizServerProvider serverProvider = bizServerFactory.getProvider();
				config.domainUrl = serverProvider.getDomainUrl();
				config.domainWss = serverProvider.getWssUrl();
				config.isCrossDCEnable = serverProvider.isCrossDCEnabled();
				config.domainResourceURL_CN = serverProvider.getResourceServerCN();
				config.domainResourceURL_US = serverProvider.getResourceServerUS();
				config.domainEmail = serverProvider.getDomainEmail();
				config.isLongConnectionPushNotificationOff = true;
				config.nativeLibraryDir = getNativeLibraryDir();
				if (config.nativeLibraryDir == null) {
					// Fall back to the application's native library dir
					config.nativeLibraryDir = application.getApplicationInfo().nativeLibraryDir;
				}
				config.certConfig = certConfig;
				// Set language for isdk requests.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					config.language = application.getResources().getConfiguration().getLocales().get(0).getLanguage();
				} else {
					config.language = application.getResources().getConfiguration().locale.getLanguage();
				}
				Log.d(TAG, "language = " + config.language);
				// A proxy goes into the config only when it has a non-empty host.
				if (MXProxyInfoUtil.getInstance().getProxy() != null
						&& !StringUtils.isEmpty(MXProxyInfoUtil.getInstance().getProxy().proxy)) {
					NetworkProxy networkProxy = MXProxyInfoUtil.getInstance().getProxy();
					config.hasProxy = true;
					config.proxyConfig = new BinderSdkProxyConfig();
					config.proxyConfig.authentication = networkProxy.authorization;
					config.proxyConfig.httpEnabled = networkProxy.httpEnabled;
					config.proxyConfig.httpsEnabled = networkProxy.httpsEnabled;
					config.proxyConfig.socket5Enabled = networkProxy.socket5Enabled;
					config.proxyConfig.name = networkProxy.name;
					config.proxyConfig.pass = networkProxy.pass;
					config.proxyConfig.proxy = networkProxy.proxy;
					config.proxyConfig.port = networkProxy.port;
				}
				SdkFactory.getBinderSdk().init(application, config);

				// Init Tracer and get settings
				MXTracer.setLogLevel(MXLogLevel.Info);

				// Must follow init, because the upload needs the SDK's temp folder and its crash
				// report upload.
				uploadCrashLogs();

				OrgBranding.getInstance().initializeWithISDK();
				MEPCoreManager.getInstance().init(application);
				isdkInitialized = true;
			}
		}
		Log.i(TAG, "initInternalSDK: end");
	}

	/**
	 * A repeat call logs and returns. The font default is set even when no BizServerFactory
	 * exists, but that case returns before initialized is set, so a later call repeats the whole
	 * setup.
	 */
	public void initialize(Application application) {
		if (initialized) {
			Log.w(TAG, "application delegate is already initialized!");
			return;
		}
		Log.i(TAG, "initialize() begin");
		this.application = application;

		// init the font
		CalligraphyConfig.initDefault(new CalligraphyConfig.Builder().setDefaultFontPath("fonts/ProximaNova-Reg.otf")
				.setFontAttrId(R.attr.fontPath).build());

		if (bizServerFactory == null) {
			Log.e(TAG, "initialize: no BizServerFactory implementation!");
			return;
		}

		if (null == appDataFolder) {
			createAppDataFolder(application);
		}
		cacheDir = this.application.getCacheDir();
		OrgBranding.getInstance().initialize();
		try {
			// A failure here is printed and setup continues without it.
			LiveMeetManager.createInst(application);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Uses the app data folder, the same folder uploadCrashLogs scans on the next SDK start.
		MXNativeCrashLogger.initializeLogger(getContext(), getAppDataFolder());

		// Going to background marks the SDK as in background unless a meet is running and saves
		// the cache, then records the pid with a flag. Coming back while logged in compares pids:
		// saved 1234 and current 5678 calls onAppKilled, while equal pids do not. The stored pid
		// and flag are then reset.
		Foreground.init(application).addListener(new Foreground.Listener() {
			@Override
			public void onBecameBackground() {
				Log.i(TAG, "onBecameBackground");
				if (initialized) {
					if (!LiveMeetManager.isMeetInProgress()) {
						SdkFactory.getBinderSdk().setAppBackground();
					} else {
						Log.w(TAG, "onBecameBackground: meet in progress!");
					}
					SdkFactory.getBinderSdk().saveCacheToDisk();
				}

				// remember the pid so a restarted process can be detected on foreground
				int currentPid = android.os.Process.myPid();
				SharedPreferences pref = getContext().getSharedPreferences(PREF_KEY_BASE_PID, Context.MODE_PRIVATE);
				SharedPreferences.Editor edit = pref.edit();
				edit.putInt(PREF_KEY_BASE_TRIM_MEMORY_PUD, currentPid);
				edit.putBoolean(PREF_KEY_BASE_TRIM_MEMORY, true);
				edit.commit();
			}

			@Override
			public void onBecameForeground(@NonNull Activity activity) {
				Log.i(TAG, "onBecameForeground");
				if (initialized) {
					SdkFactory.getBinderSdk().statisticUserEnterForground();
				}

				if (SdkFactory.getBinderSdk().isLoggedIn()) {
					final int currentPid = android.os.Process.myPid();
					SharedPreferences pref = getContext().getSharedPreferences(PREF_KEY_BASE_PID, Context.MODE_PRIVATE);
					final boolean isKilledOnTrimMemory = pref.getBoolean(PREF_KEY_BASE_TRIM_MEMORY, false);
					if (isKilledOnTrimMemory) {
						int pid = pref.getInt(PREF_KEY_BASE_TRIM_MEMORY_PUD, 0);
						Log.d(TAG, "onBecameForeground oldPid:{} newPid:{}", pid, currentPid);
						if (pid != currentPid) {
							if (getInstance().getOnAppKilledListener() != null) {
								ApplicationDelegate.getInstance().getOnAppKilledListener().onAppKilled();
							}
						}
					}
					SharedPreferences.Editor edit = pref.edit();
					edit.putInt(PREF_KEY_BASE_TRIM_MEMORY_PUD, 0);
					edit.putBoolean(PREF_KEY_BASE_TRIM_MEMORY, false);
					edit.commit();
				}
			}
		});

		// proxy settings.
		MXProxyInfoUtil.getInstance().initWithTargetUrl("https://www.portal.example",
				getString(R.string.Encoder));
		// Loads the current proxy once before the watcher starts, so later proxySettingsChanged
		// calls compare against it.
		MXProxyInfoUtil.getInstance().resetProxyInfo();
		proxyChangeListener = ProxyChangeListener.create(application, this);
		proxyChangeListener.start();

		// Set before EmojiCompat starts, so the foreground callbacks already treat the app as
		// initialized.
		initialized = true;

		// Init google emoji compat library
		EmojiCompat.init(new BundledEmojiCompatConfig(application));

		Log.i(TAG, "initialize() end");
	}

	/**
	 * Parameter type of setProxyStateObserver.
	 */
	public static interface ProxyNotificationObserver {
		void onProxyAuthorization();
	}
}
