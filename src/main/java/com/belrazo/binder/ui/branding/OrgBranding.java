/*
 * Resolves organization branding for the UI: colors, tint filters, a check-mark drawable and the
 * per-language terms that getBrandingString substitutes into {{...}} placeholders. Values come
 * from string tags read through the BrandingInteractor, from SDK appearance settings for
 * navigation and meet colors, and otherwise from app resources. Each parsed color is kept in a
 * field and reused as the fallback when a later tag fails to parse. Wording tags hold JSON objects
 * keyed by language code; they are parsed into four maps and written back to local storage, so
 * initialize can reload them before any interactor exists. initialize sets the flags and defaults
 * that later reads depend on, initializeWithISDK attaches the interactor, and cleanup empties the
 * maps and marks wording dirty so the next placeholder lookup re-reads every wording tag.
 */
package com.belrazo.binder.ui.branding;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.belrazo.binder.model.interactor.BrandingInteractor;
import com.belrazo.binder.model.interactor.BrandingInteractorImpl;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.branding.utils.ColorUtils;
import com.belrazo.binder.ui.flaggr.Flaggr;
import com.belrazo.binder.ui.util.AndroidUtils;
import com.belrazo.binder.ui.util.StringUtils;
import com.belrazo.binder.ui.util.UIDevice;
import com.belrazo.common.framework.R;
import com.belrazo.sdk.ChatClient;
import com.belrazo.sdk.ChatClientInternal;
import com.belrazo.sdk.appearance.AppearanceManager;
import com.belrazo.sdk.appearance.model.Appearance;
import com.belrazo.sdk.client.ChatClientDelegate;
import com.belrazo.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton reached through getInstance. Several field initializers below read colors
 * through ApplicationDelegate.getContext(), so the instance can only be built once the application
 * context is available.
 */
public class OrgBranding {
    private static final String TAG = "OrgBranding";

    /**
     * Local-storage key under which getBrandingColor stores the resolved color as a decimal int
     * string whenever it changes.
     */
    public static final String PREF_KEY_BRANDING_COLOR = "PREF_KEY_BRANDING_COLOR";
    /**
     * Returned by getInternalTerm when no tag value is read.
     */
    public static final String INTERNAL_DEFAULT = "Internal";
    /**
     * Returned by getClientTerm when no tag value is read.
     */
    public static final String CLIENT_DEFAULT = "Client";

    /**
     * volatile so that the double-checked locking in getInstance never hands another thread a
     * reference to a partly built object.
     */
    private static volatile OrgBranding instance;

    /**
     * Stays null until initializeWithISDK; while it is null every tag read is skipped and the
     * getters fall back to defaults, cached fields or local wording.
     */
    private BrandingInteractor interactor;

    /**
     * Read in initialize. When set, wording and term tags are never read, and isBrandingLocked
     * reports true, which blocks the color tags as well.
     */
    private boolean offlineBrandingFlag;
    /**
     * Fallback answer of isNavCustomizeEnabled when no appearance color is set and no tag decides
     * it.
     */
    private boolean navCustomizeFlag;

    private String appName;
    /**
     * Key into the four wording maps used by getBrandingString; set by loadDefaultWording and
     * setLanguage.
     */
    private String language;
    /**
     * Set by cleanup. While true, each wording load reparses its tag even when the tag text is
     * unchanged; only getBrandingString clears it, after a full reload.
     */
    private boolean wordingDirty;

    /**
     * Resource terms used whenever the wording map has no non-empty entry for the current
     * language.
     */
    private String originalBinderTerm;
    private String originalBindersTerm;
    private String originalMeetTerm;
    private String originalMeetingTerm;

    /**
     * Resource colors filled in by initialize; they stay 0 until it runs, so color getters called
     * earlier return 0 for unbranded values.
     */
    private int defaultBrandingColor;
    private int defaultBrandingFgColor;
    private int defaultMeetBgColor;
    private int defaultMeetFgColor;
    private int defaultFavoriteColor;
    private int defaultNavBgColor;
    private int defaultMeetNavBgColor;
    private int defaultNavFgColor;
    private int defaultMeetNavFgColor;

    /**
     * Last resolved colors. Each one is also the parse fallback for its getter, so a malformed tag
     * keeps the previous good color instead of the default.
     */
    private int brandingColor;
    private int brandingFgColor;
    private int meetColor;
    private int meetFgColor;
    private int favoriteColor;
    private int errorColor;
    private int navBgColor;
    private int meetNavBgColor;
    private int navFgColor;
    private int meetNavFgColor;

    /**
     * Raw tag text from the last parse; an identical tag on a later load skips reparsing unless
     * wordingDirty is set.
     */
    private String lastBinderTag;
    private String lastMeetTag;
    private String lastBindersTag;

    /**
     * Color each cached filter or drawable was built from. All start at 0, and the matching object
     * is rebuilt only when the newly resolved color differs.
     */
    private int lastBrandingFilterColor;
    private int lastBrandingFgFilterColor;
    private int lastLightBrandingColor;
    private int lastFavoriteColor;
    private int lastMeetColor;
    private int lastMeetFgColor;
    private int lastNavFgColor;
    private int lastSelectedColor;

    /**
     * Rebuilt only on a color change, so repeated calls with unchanged branding return the same
     * filter instance.
     */
    private ColorFilter brandingColorFilter;
    private ColorFilter brandingFgColorFilter;
    private ColorFilter lightBrandingColorFilter;
    private ColorFilter favoriteColorFilter;
    /**
     * Built once at construction and never rebuilt; getDisabledColor reads the same resource color
     * on each call.
     */
    private ColorFilter disabledColorFilter = new LightingColorFilter(Color.BLACK,
            ContextCompat.getColor(ApplicationDelegate.getContext(), R.color.mx_disable_grey_08));
    private ColorFilter defaultColorFilter = new LightingColorFilter(Color.BLACK, getDefaultColor());
    private ColorFilter lightDefaultColorFilter = new LightingColorFilter(Color.BLACK, getLightDefaultColor());

    /**
     * Start as the resource colors and are replaced by parsed tag colors; while branding is locked
     * the getters return whatever was stored last.
     */
    private int incomingMsgBgColor = ApplicationDelegate.getColor(R.color.mx_chat_feed_from_bg);
    private int outgoingMsgBgColor = ApplicationDelegate.getColor(R.color.mx_chat_feed_to_bg);

    private ColorFilter navFgColorFilter;
    private ColorFilter meetColorFilter;
    private ColorFilter meetFgColorFilter;
    private Drawable selectedDrawable;

    /**
     * Plays the lastXTag role for the meeting wording.
     */
    private String meetingWordingTag;

    /**
     * Each map goes from language code to a term. initialize merges entries from local storage;
     * the load methods replace a map's contents from its tag.
     */
    private Map<String, String> binderWording = new HashMap<>();
    private Map<String, String> bindersWording = new HashMap<>();
    private Map<String, String> meetWording = new HashMap<>();
    private Map<String, String> meetingWording = new HashMap<>();

    private OrgBranding() {
    }

    /**
     * Site-name mode counts toward isBrandingLocked when the client is not linked.
     */
    private boolean isSiteNameEnabled() {
        return AndroidUtils.isSiteNameEnabled(ApplicationDelegate.getContext());
    }

    /**
     * Selects one of the two colors held by each SDK appearance in getAppearanceColor.
     */
    private enum NavColorSlot {
        CHAT_NAV_BG,
        CHAT_NAV_FG,
        MEET_NAV_BG,
        MEET_NAV_FG
    }

    // Returns the color set through the SDK appearance, or -1 if no client delegate is set.
    private int getAppearanceColor(NavColorSlot slot) {
        ChatClientDelegate cd =  ChatClient.getClientDelegate();
        if (cd != null) {
            AppearanceManager am = cd.getAppearanceManager();
            Appearance ca = am.getChatAppearance();
            Appearance ma = am.getMeetAppearance();
            // Every constant has a case that returns, so the -1 below is reached only when no
            // client delegate is set.
            switch (slot) {
                case MEET_NAV_BG:
                    return ma.getNavBackgroundColor();
                case MEET_NAV_FG:
                    return ma.getNavForegroundColor();
                case CHAT_NAV_BG:
                    return ca.getNavBackgroundColor();
                case CHAT_NAV_FG:
                    return ca.getNavForegroundColor();
            }
        }
        return -1;
    }

    /**
     * Looks up the term for the current language; a missing, null or empty entry falls back to the
     * resource term. Example: language "fr" with binderWording {"fr": ""} returns
     * originalBinderTerm.
     */
    private String getBinderTerm() {
        String binderTerm = binderWording.containsKey(language) ? binderWording.get(language) : null;
        if (TextUtils.isEmpty(binderTerm)) {
            binderTerm = originalBinderTerm;
        }
        return binderTerm;
    }

    /**
     * Same lookup and fallback as getBinderTerm, over bindersWording.
     */
    private String getBindersTerm() {
        String bindersTerm = bindersWording.containsKey(language) ? bindersWording.get(language) : null;
        if (TextUtils.isEmpty(bindersTerm)) {
            bindersTerm = originalBindersTerm;
        }
        return bindersTerm;
    }

    /**
     * Same lookup and fallback as getBinderTerm, over meetWording.
     */
    private String getMeetTerm() {
        String meetTerm = meetWording.containsKey(language) ? meetWording.get(language) : null;
        if (TextUtils.isEmpty(meetTerm)) {
            meetTerm = originalMeetTerm;
        }
        return meetTerm;
    }

    /**
     * Same lookup and fallback as getBinderTerm, over meetingWording.
     */
    private String getMeetingTerm() {
        String meetingTerm = meetingWording.containsKey(language) ? meetingWording.get(language) : null;
        if (TextUtils.isEmpty(meetingTerm)) {
            meetingTerm = originalMeetingTerm;
        }
        return meetingTerm;
    }

    /**
     * Double-checked locking: the unsynchronized check avoids taking the lock after creation, and
     * the second check stops two threads that both saw null from building two instances.
     */
    public static OrgBranding getInstance() {
        if (instance == null) {
            synchronized (OrgBranding.class) {
                if (instance == null) {
                    instance = new OrgBranding();
                }
            }
        }
        return instance;
    }

    /**
     * Reads the feature flags and resource defaults, then the wording. Color getters called before
     * this see 0 defaults, and the wording loads see the offline flag as false.
     */
    public void initialize() {
        offlineBrandingFlag = Flaggr.getInstance().isEnabled(R.bool.enable_offline_branding);
        navCustomizeFlag = Flaggr.getInstance().isEnabled(R.bool.enable_navbar_customize);

        defaultBrandingColor = ApplicationDelegate.getColor(R.color.mxColorPrimary);
        defaultBrandingFgColor = ApplicationDelegate.getColor(R.color.mxWhite);
        defaultMeetBgColor = ApplicationDelegate.getColor(R.color.mxColorPrimary);
        defaultMeetFgColor = ApplicationDelegate.getColor(R.color.mxWhite);
        defaultFavoriteColor = ApplicationDelegate.getColor(R.color.mxColorFavorite);
        defaultNavBgColor = ApplicationDelegate.getColor(R.color.mxColorPrimary);
        defaultNavFgColor = ApplicationDelegate.getColor(R.color.mxWhite);
        defaultMeetNavBgColor = ApplicationDelegate.getColor(R.color.mxColorPrimary);
        defaultMeetNavFgColor = ApplicationDelegate.getColor(R.color.mxWhite);

        // Load default wording firstly
        loadDefaultWording();
        // Merges stored JSON into the maps without clearing them first, so only the languages
        // present in storage overwrite existing entries.
        loadCachedWording();
    }

    /**
     * Parses a stored JSON object of language code to term into the given map. A missing or empty
     * stored value leaves the map untouched.
     */
    private void readLocalWording(String key, Map<String, String> wording) {
        if (wording != null) {
            String value = ApplicationDelegate.getInstance().readOrgBrandingFromLocal(key);
            if (!TextUtils.isEmpty(value)) {
                try {
                    JSONObject orgJson = new JSONObject(value);
                    Iterator<String> langs = orgJson.keys();
                    while (langs.hasNext()) {
                        String languageCode = langs.next();
                        wording.put(languageCode, orgJson.getString(languageCode));
                    }
                } catch (JSONException e) {
                    // Entries put before the failing key stay in the map; the remaining keys are
                    // dropped.
                    Log.e(TAG, "readWording error for key {}", key, e);
                }
            }
        }
    }

    /**
     * The four storage keys here are the same ones the load methods write to, so this reloads what
     * the last tag parse saved.
     */
    private void loadCachedWording() {
        readLocalWording("PREF_KEY_WORDING_BINDER", binderWording);
        readLocalWording("PREF_KEY_WORDING_BINDERS", bindersWording);
        readLocalWording("PREF_KEY_WORDING_MEET", meetWording);
        readLocalWording("PREF_KEY_WORDING_MEETING", meetingWording);
    }

    /**
     * Must follow initialize: loadAllWording checks offlineBrandingFlag, and once the interactor
     * exists every load can read, parse and persist its tag.
     */
    public void initializeWithISDK() {
        interactor = new BrandingInteractorImpl();
        // then load branding wording from TAG synchronously.
        loadAllWording();
    }

    /**
     * Captures the app name and current language and reads the resource terms through
     * ApplicationDelegate; getBrandingString needs these to be non-null.
     */
    public void loadDefaultWording() {
        appName = ApplicationDelegate.getApplicationName();
        language = ApplicationDelegate.getLanguage();
        originalBinderTerm = ApplicationDelegate.getOrigString(R.string._Binder_);
        originalBindersTerm = ApplicationDelegate.getOrigString(R.string._Binders_);
        originalMeetTerm = ApplicationDelegate.getOrigString(R.string._Meet_);
        originalMeetingTerm = ApplicationDelegate.getOrigString(R.string._Meeting_);
    }

    /**
     * The maps already hold every language from the tags, so nothing is reloaded; only the lookup
     * key and the resource fallback terms change, taken from the given context's resources.
     */
    public void setLanguage(String language, Context context) {
        this.language = language;
        this.originalBinderTerm = context.getString(R.string._Binder_);
        this.originalBindersTerm = context.getString(R.string._Binders_);
        this.originalMeetTerm = context.getString(R.string._Meet_);
        this.originalMeetingTerm = context.getString(R.string._Meeting_);
    }

    /**
     * Order does not matter: each method touches only its own map, tag field and storage key.
     */
    private void loadAllWording() {
        loadBinderWording();
        loadBindersWording();
        loadMeetWording();
        loadMeetingWording();
    }

    /**
     * Reads the tag unless offline or detached, reparses it when its text changed or wording is
     * dirty, then persists the map. Example: tag {"en":"Folder","fr":"Dossier"} fills
     * binderWording with both entries and stores that JSON under PREF_KEY_WORDING_BINDER.
     */
    private void loadBinderWording() {
        String tagValue = null;
        if (!offlineBrandingFlag && interactor != null) {
            tagValue = interactor.getTagValue("W_Binder", "");
        }

        Log.d(TAG, "loadBinderWording(), tag value: {}", tagValue);

        // An empty or missing tag leaves the current map, including entries loaded from local
        // storage, as it is.
        if (!TextUtils.isEmpty(tagValue)) {
            if (!TextUtils.equals(tagValue, lastBinderTag) || wordingDirty) {
                lastBinderTag = tagValue;
                // Cleared before parsing so that languages removed from the tag do not linger from
                // an earlier parse or the local cache.
                binderWording.clear();

                try {
                    JSONObject json = new JSONObject(tagValue);
                    Iterator<String> keys = json.keys();
                    if (keys != null) {
                        while (keys.hasNext()) {
                            String languageCode = keys.next();
                            String word = json.optString(languageCode);
                            // optString yields "" for a value it cannot read as a string, and
                            // getBinderTerm treats "" as absent.
                            binderWording.put(languageCode, word);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // Runs even when nothing was reparsed, so each call rewrites the stored JSON with the
        // map's current contents.
        if (!binderWording.isEmpty()) {
            JSONObject json = new JSONObject(binderWording);
            ApplicationDelegate.getInstance().writeOrgBrandingToLocal("PREF_KEY_WORDING_BINDER", json.toString());
        }
    }

    /**
     * Parses the W_Meet tag into meetWording and persists it under PREF_KEY_WORDING_MEET.
     */
    private void loadMeetWording() {
        String tagValue = null;
        if (!offlineBrandingFlag && interactor != null) {
            tagValue = interactor.getTagValue("W_Meet", "");
        }

        Log.d(TAG, "loadMeetWording(), tag value: {}", tagValue);

        if (!TextUtils.isEmpty(tagValue)) {
            // Same reparse, clear and write-back rules as loadBinderWording, keyed on
            // lastMeetTag.
            if (!TextUtils.equals(tagValue, lastMeetTag) || wordingDirty) {
                lastMeetTag = tagValue;
                meetWording.clear();

                try {
                    JSONObject json = new JSONObject(tagValue);
                    Iterator<String> keys = json.keys();
                    if (keys != null) {
                        while (keys.hasNext()) {
                            String languageCode = keys.next();
                            String word = json.optString(languageCode);
                            meetWording.put(languageCode, word);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        if (!meetWording.isEmpty()) {
            JSONObject json = new JSONObject(meetWording);
            ApplicationDelegate.getInstance().writeOrgBrandingToLocal("PREF_KEY_WORDING_MEET", json.toString());
        }
    }

    /**
     * Parses the W_Binders tag into bindersWording and persists it under PREF_KEY_WORDING_BINDERS.
     */
    private void loadBindersWording() {
        String tagValue = null;
        if (!offlineBrandingFlag && interactor != null) {
            tagValue = interactor.getTagValue("W_Binders", "");
        }

        Log.d(TAG, "loadBindersWording(), tag value: {}", tagValue);

        if (!TextUtils.isEmpty(tagValue)) {
            // Same reparse, clear and write-back rules as loadBinderWording, keyed on
            // lastBindersTag.
            if (!TextUtils.equals(tagValue, lastBindersTag) || wordingDirty) {
                lastBindersTag = tagValue;
                bindersWording.clear();

                try {
                    JSONObject json = new JSONObject(tagValue);
                    Iterator<String> keys = json.keys();
                    if (keys != null) {
                        while (keys.hasNext()) {
                            String languageCode = keys.next();
                            String word = json.optString(languageCode);
                            bindersWording.put(languageCode, word);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        if (!bindersWording.isEmpty()) {
            JSONObject json = new JSONObject(bindersWording);
            ApplicationDelegate.getInstance().writeOrgBrandingToLocal("PREF_KEY_WORDING_BINDERS", json.toString());
        }
    }

    /**
     * Parses the W_Meeting tag into meetingWording and persists it under PREF_KEY_WORDING_MEETING.
     */
    private void loadMeetingWording() {
        String tagValue = null;
        if (!offlineBrandingFlag && interactor != null) {
            tagValue = interactor.getTagValue("W_Meeting", "");
        }

        Log.d(TAG, "loadMeetingWording(), tag value: {}", tagValue);

        if (!TextUtils.isEmpty(tagValue)) {
            // Same reparse, clear and write-back rules as loadBinderWording, keyed on
            // meetingWordingTag.
            if (!TextUtils.equals(tagValue, meetingWordingTag) || wordingDirty) {
                meetingWordingTag = tagValue;
                meetingWording.clear();

                try {
                    JSONObject json = new JSONObject(tagValue);
                    Iterator<String> keys = json.keys();
                    if (keys != null) {
                        while (keys.hasNext()) {
                            String languageCode = keys.next();
                            String word = json.optString(languageCode);
                            meetingWording.put(languageCode, word);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        if (!meetingWording.isEmpty()) {
            JSONObject json = new JSONObject(meetingWording);
            ApplicationDelegate.getInstance().writeOrgBrandingToLocal("PREF_KEY_WORDING_MEETING", json.toString());
        }
    }

    /**
     * && binds tighter than ||, so this is offline, or else site-name mode while the client is not
     * linked. When locked, color tags are not read.
     */
    private boolean isBrandingLocked() {
        return offlineBrandingFlag || isSiteNameEnabled() && !ChatClientInternal.isLinked();
    }

    /**
     * Wording maps are emptied and marked dirty; the cached color fields and filters are kept.
     * Until the next getBrandingString with a placeholder, getBinderWording and its siblings
     * reparse on every call, because only getBrandingString resets the flag.
     */
    public void cleanup() {
        if (interactor != null) {
            interactor.cleanup();
        }

        binderWording.clear();
        bindersWording.clear();
        meetWording.clear();
        meetingWording.clear();

        wordingDirty = true;
    }

    /**
     * Tag wins, then the default; a tag that fails to parse keeps the previous color.
     */
    public int getBrandingColor() {
        String tagValue = null;
        if (!isBrandingLocked() && interactor != null) {
            tagValue = interactor.getTagValue("B_Branding_Color", "");
            Log.d(TAG, "getBrandingColor(), tag value: {}", tagValue);
        }

        // Example: "#f00" resolves to 0xFFFF0000; "#zz" fails to parse and keeps the old
        // brandingColor; an empty tag, a locked state or a null interactor resets to
        // defaultBrandingColor.
        int newColor = TextUtils.isEmpty(tagValue) ? defaultBrandingColor : parseColor(tagValue, brandingColor);
        if (newColor != brandingColor) {
            brandingColor = newColor;
            // Written only on change, so repeated calls with unchanged branding cause no storage
            // writes.
            ApplicationDelegate.getInstance().writeOrgBrandingToLocal(PREF_KEY_BRANDING_COLOR, String.valueOf(brandingColor));
        }
        return brandingColor;
    }

    /**
     * Resolves the same tag as getBrandingColor but tracks its color separately in
     * lastBrandingFilterColor, so this does not update brandingColor or storage.
     */
    public ColorFilter getBrandingColorFilter() {
        String tagValue = null;
        if (!isBrandingLocked() && interactor != null) {
            tagValue = interactor.getTagValue("B_Branding_Color", "");
            Log.d(TAG, "getBrandingColorFilter(), tag value: {}", tagValue);
        }

        int newColor = TextUtils.isEmpty(tagValue) ? defaultBrandingColor : parseColor(tagValue, lastBrandingFilterColor);
        if (newColor != lastBrandingFilterColor) {
            lastBrandingFilterColor = newColor;
            // A black multiplier zeroes every RGB channel and the add color is then added, so the
            // filter paints each drawn pixel in this color while keeping that pixel's alpha.
            brandingColorFilter = new LightingColorFilter(Color.BLACK, lastBrandingFilterColor);
        }

        return brandingColorFilter;
    }

    /**
     * Reads a separate background tag; without it this becomes getBrandingColor, including that
     * method's storage write.
     */
    public int getNewBrandingColor() {
        String tagValue = null;
        if (!isBrandingLocked() && interactor != null) {
            tagValue = interactor.getTagValue("B_Branding_Background_Color", "");
            Log.d(TAG, "getNewBrandingColor(), tag value: {}", tagValue);
        }

        // A malformed tag here falls back to the new_branding_color resource, not to the previous
        // result.
        return TextUtils.isEmpty(tagValue) ? getBrandingColor() : parseColor(tagValue, ApplicationDelegate.getColor(R.color.new_branding_color));
    }

    /**
     * Same tag, default and fallback rules as getBrandingColor, for the foreground tag, but
     * nothing is written to storage.
     */
    public int getBrandingForegroundColor() {
        String tagValue = null;
        if (!isBrandingLocked() && interactor != null) {
            tagValue = interactor.getTagValue("B_Branding_FgColor", "");
            Log.d(TAG, "getBrandingForegroundColor(), tag value: {}", tagValue);
        }

        int newColor = TextUtils.isEmpty(tagValue) ? defaultBrandingFgColor : parseColor(tagValue, brandingFgColor);
        if (newColor != brandingFgColor) {
            brandingFgColor = newColor;
        }

        return brandingFgColor;
    }

    /**
     * Resolves the foreground tag independently of brandingFgColor and rebuilds the filter only
     * when its color changes.
     */
    public ColorFilter getBrandingForegroundColorFilter() {
        String tagValue = null;
        if (!isBrandingLocked() && interactor != null) {
            tagValue = interactor.getTagValue("B_Branding_FgColor", "");
        }

        Log.d(TAG, "getBrandingForegroundColor(), tag value: {}", tagValue);

        int newColor = TextUtils.isEmpty(tagValue) ? defaultBrandingFgColor : parseColor(tagValue, lastBrandingFgFilterColor);
        if (newColor != lastBrandingFgFilterColor) {
            lastBrandingFgFilterColor = newColor;
            brandingFgColorFilter = new LightingColorFilter(Color.BLACK, lastBrandingFgFilterColor);
        }

        return brandingFgColorFilter;
    }

    /**
     * Both branches end in the older foreground color: it is used when the tag is empty, and as
     * the parse fallback when the tag is malformed.
     */
    public int getNewBrandingFgColor() {
        String tagValue = null;
        if (!isBrandingLocked() && interactor != null) {
            tagValue = interactor.getTagValue("B_Branding_Foreground_Color", "");
            Log.d(TAG, "getNewBrandingFgColor(), tag value: {}", tagValue);
        }

        return TextUtils.isEmpty(tagValue) ? getBrandingForegroundColor() : parseColor(tagValue, getBrandingForegroundColor());
    }

    /**
     * Builds a new filter on each call, since it keeps no cached color to compare against.
     */
    public ColorFilter getNewBrandingForegroundColorFilter() {
        return new LightingColorFilter(Color.BLACK, getNewBrandingFgColor());
    }

    /**
     * An empty tag returns the resource color without touching incomingMsgBgColor; while locked or
     * detached, the last stored value is returned.
     */
    public int getIncomingMsgBackgroundColor() {
        if (!isBrandingLocked() && interactor != null) {
            String tagValue = interactor.getTagValue("B_Incomming_Msg_BgColor", "");

            if (TextUtils.isEmpty(tagValue)) {
                return ApplicationDelegate.getColor(R.color.mx_chat_feed_from_bg);
            }

            // A malformed tag keeps the last stored color.
            incomingMsgBgColor = parseColor(tagValue, incomingMsgBgColor);
        }

        return incomingMsgBgColor;
    }

    /**
     * Same rules as getIncomingMsgBackgroundColor, for outgoing messages.
     */
    public int getOutgoingMsgBackgroundColor() {
        if (!isBrandingLocked() && interactor != null) {
            String tagValue = interactor.getTagValue("B_Outgoing_Msg_BgColor", "");

            if (TextUtils.isEmpty(tagValue)) {
                return ApplicationDelegate.getColor(R.color.mx_chat_feed_to_bg);
            }

            outgoingMsgBgColor = parseColor(tagValue, outgoingMsgBgColor);
        }

        return outgoingMsgBgColor;
    }

    /**
     * Same resolution as getBrandingColor, for the favorite tag, without a storage write.
     */
    public int getFavoriteColor() {
        String tagValue = null;
        if (!isBrandingLocked() && interactor != null) {
            tagValue = interactor.getTagValue("B_Favorite_Color", "");
        }

        Log.d(TAG, "getFavoriteColor(), tag value: {}", tagValue);

        int newColor = TextUtils.isEmpty(tagValue) ? defaultFavoriteColor : parseColor(tagValue, favoriteColor);
        if (newColor != favoriteColor) {
            favoriteColor = newColor;
        }

        return favoriteColor;
    }

    /**
     * Tracks lastFavoriteColor separately from favoriteColor and rebuilds the filter only when it
     * changes.
     */
    public ColorFilter getFavoriteColorFilter() {
        String tagValue = null;
        if (!isBrandingLocked() && interactor != null) {
            tagValue = interactor.getTagValue("B_Favorite_Color", "");
        }

        Log.d(TAG, "getFavoriteColorFilter(), tag value: {}", tagValue);

        int newColor = TextUtils.isEmpty(tagValue) ? defaultFavoriteColor : parseColor(tagValue, lastFavoriteColor);
        if (newColor != lastFavoriteColor) {
            lastFavoriteColor = newColor;
            favoriteColorFilter = new LightingColorFilter(Color.BLACK, lastFavoriteColor);
        }

        return favoriteColorFilter;
    }

    public ColorFilter getDisabledColorFilter() {
        return disabledColorFilter;
    }

    /**
     * Same resource color that disabledColorFilter was built from.
     */
    public int getDisabledColor() {
        return ContextCompat.getColor(ApplicationDelegate.getContext(), R.color.mx_disable_grey_08);
    }

    public ColorFilter getDefaultColorFilter() {
        return defaultColorFilter;
    }

    /**
     * Resource color that defaultColorFilter was built from at construction.
     */
    public int getDefaultColor() {
        return ContextCompat.getColor(ApplicationDelegate.getContext(), R.color.mxGrey60);
    }

    public ColorFilter getLightDefaultColorFilter() {
        return lightDefaultColorFilter;
    }

    /**
     * Resource color that lightDefaultColorFilter was built from at construction.
     */
    public int getLightDefaultColor() {
        return ContextCompat.getColor(ApplicationDelegate.getContext(), R.color.mxGrey40);
    }

    /**
     * An SDK meet appearance background overrides the branding tag even while branding is locked;
     * otherwise the branding color tag is parsed against the meet defaults.
     */
    public int getMeetColor() {
        String tagValue = null;
        if (!isBrandingLocked() && interactor != null) {
            tagValue = interactor.getTagValue("B_Branding_Color", "");
            Log.d(TAG, "getMeetColor(), tag value: {}", tagValue);
        }

        int newColor;
        // The appearance is queried twice, once to test and once to read, so both calls must see
        // the same setting.
        if (getAppearanceColor(NavColorSlot.MEET_NAV_BG) != -1) {
            newColor = getAppearanceColor(NavColorSlot.MEET_NAV_BG);
            Log.d(TAG, "getMeetColor(), customize value: {}", tagValue);
        } else {
            newColor = TextUtils.isEmpty(tagValue) ? defaultMeetBgColor : parseColor(tagValue, meetColor);
        }

        if (newColor != meetColor) {
            meetColor = newColor;
        }

        return meetColor;
    }

    /**
     * Same choice of source as getMeetColor, cached in lastMeetColor and turned into a tint
     * filter.
     */
    public ColorFilter getMeetColorFilter() {
        String tagValue = null;
        if (!isBrandingLocked() && interactor != null) {
            tagValue = interactor.getTagValue("B_Branding_Color", "");
            Log.d(TAG, "getMeetColorFilter(), tag value: {}", tagValue);
        }

        int newColor;
        if (getAppearanceColor(NavColorSlot.MEET_NAV_BG) != -1) {
            newColor = getAppearanceColor(NavColorSlot.MEET_NAV_BG);
            Log.d(TAG, "getMeetColorFilter(), customize value: {}", tagValue);
        } else {
            newColor = TextUtils.isEmpty(tagValue) ? defaultMeetBgColor : parseColor(tagValue, lastMeetColor);
        }

        if (newColor != lastMeetColor) {
            lastMeetColor = newColor;
            meetColorFilter = new LightingColorFilter(Color.BLACK, lastMeetColor);
        }

        return meetColorFilter;
    }

    /**
     * With nav customization off, this is the default nav color whatever the tag holds; otherwise
     * the chat appearance, then the tag, then getBrandingColor.
     */
    public int getNavBgColor() {
        String tagValue = null;
        if (!isBrandingLocked() && interactor != null) {
            tagValue = interactor.getTagValue("B_Branding_Color", "");
        }

        Log.d(TAG, "getNavBgColor(), tag value: {}", tagValue);

        int newColor;
        // isNavCustomizeEnabled itself reads the appearance and tag, so an appearance color also
        // makes this check pass.
        if (!isNavCustomizeEnabled()) {
            newColor = defaultNavBgColor;
        } else if (getAppearanceColor(NavColorSlot.CHAT_NAV_BG) != -1) {
            newColor = getAppearanceColor(NavColorSlot.CHAT_NAV_BG);
            Log.d(TAG, "getBrandingColor(), customize value: {}", tagValue);
        } else {
            // The empty-tag branch goes through getBrandingColor, which re-reads the same tag and
            // may write it to storage.
            newColor = TextUtils.isEmpty(tagValue) ? getBrandingColor() : parseColor(tagValue, navBgColor);
        }

        if (newColor != navBgColor) {
            navBgColor = newColor;
        }
        return navBgColor;
    }

    /**
     * Mirrors getNavBgColor for the foreground, falling back to getBrandingForegroundColor.
     */
    public int getNavFgColor() {
        String tagValue = null;
        if (!isBrandingLocked() && interactor != null) {
            tagValue = interactor.getTagValue("B_Branding_FgColor", "");
        }

        Log.d(TAG, "getNavFgColor(), tag value: {}", tagValue);
        int newColor;
        if (!isNavCustomizeEnabled()) {
            newColor = defaultNavFgColor;
        } else if (getAppearanceColor(NavColorSlot.CHAT_NAV_FG) != -1) {
            newColor = getAppearanceColor(NavColorSlot.CHAT_NAV_FG);
            Log.d(TAG, "getBrandingColor(), customize value: {}", tagValue);
        } else {
            newColor = TextUtils.isEmpty(tagValue) ? getBrandingForegroundColor() : parseColor(tagValue, navFgColor);
        }
        if (newColor != navFgColor) {
            navFgColor = newColor;
        }
        return navFgColor;
    }

    /**
     * With customization off, this hands back the shared branding foreground filter rather than a
     * nav-specific one.
     */
    public ColorFilter getNavFgColorFilter() {
        if (!isNavCustomizeEnabled()){
            return getBrandingForegroundColorFilter();
        }
        String tagValue = null;
        if (!isBrandingLocked() && interactor != null) {
            tagValue = interactor.getTagValue("B_Branding_FgColor", "");

        }

        Log.d(TAG, "getNavFgColor(), tag value: {}", tagValue);
        int newColor;
        // Resolved color is cached in lastNavFgColor, separate from navFgColor used by
        // getNavFgColor.
        if (getAppearanceColor(NavColorSlot.CHAT_NAV_FG) != -1) {
            newColor = getAppearanceColor(NavColorSlot.CHAT_NAV_FG);
            Log.d(TAG, "getBrandingColor(), customize value: {}", tagValue);
        } else {
            newColor = TextUtils.isEmpty(tagValue) ? getBrandingForegroundColor() : parseColor(tagValue, lastNavFgColor);
        }
        if (newColor != lastNavFgColor) {
            lastNavFgColor = newColor;
            navFgColorFilter = new LightingColorFilter(Color.BLACK, lastNavFgColor);
        }

        return navFgColorFilter;
    }

    /**
     * Appearance meet background wins; otherwise the branding color tag over
     * defaultMeetNavBgColor.
     */
    public int getMeetNavBgColor() {
        String tagValue = null;
        if (!isBrandingLocked() && interactor != null) {
            tagValue = interactor.getTagValue("B_Branding_Color", "");
            Log.d(TAG, "getMeetNavBgColor(), tag value: {}", tagValue);
        }

        int newColor;
        if (getAppearanceColor(NavColorSlot.MEET_NAV_BG) != -1) {
            newColor = getAppearanceColor(NavColorSlot.MEET_NAV_BG);
            Log.d(TAG, "getMeetNavBgColor(), customize value: {}", tagValue);
        } else {
            newColor = TextUtils.isEmpty(tagValue) ? defaultMeetNavBgColor : parseColor(tagValue, meetNavBgColor);
        }

        if (newColor != meetNavBgColor) {
            meetNavBgColor = newColor;
        }

        return meetNavBgColor;
    }

    /**
     * Appearance meet foreground wins; otherwise the branding foreground tag over
     * defaultMeetNavFgColor.
     */
    public int getMeetNavFgColor() {
        String tagValue = null;
        if (!isBrandingLocked() && interactor != null) {
            tagValue = interactor.getTagValue("B_Branding_FgColor", "");
            Log.d(TAG, "getMeetNavFgColor(), tag value: {}", tagValue);
        }

        int newColor;
        if (getAppearanceColor(NavColorSlot.MEET_NAV_FG) != -1) {
            newColor = getAppearanceColor(NavColorSlot.MEET_NAV_FG);
            Log.d(TAG, "getMeetNavFgColor(), customize value: {}", tagValue);
        } else {
            newColor = TextUtils.isEmpty(tagValue) ? defaultMeetNavFgColor : parseColor(tagValue, meetNavFgColor);
        }
        if (newColor != meetNavFgColor) {
            meetNavFgColor = newColor;
        }
        return meetNavFgColor;
    }

    /**
     * Same choice of source as getMeetForegroundColor, cached in lastMeetFgColor and turned into a
     * tint filter.
     */
    public ColorFilter getMeetForegroundColorFilter() {
        String tagValue = null;
        if (!isBrandingLocked() && interactor != null) {
            tagValue = interactor.getTagValue("B_Branding_FgColor", "");
            Log.d(TAG, "getMeetForegroundColorFilter(), tag value: {}", tagValue);
        }

        int newColor;
        if (getAppearanceColor(NavColorSlot.MEET_NAV_FG) != -1) {
            newColor = getAppearanceColor(NavColorSlot.MEET_NAV_FG);
            Log.d(TAG, "getMeetForegroundColorFilter(), customize value: {}", tagValue);
        } else {
            newColor = TextUtils.isEmpty(tagValue) ? defaultMeetFgColor : parseColor(tagValue, lastMeetFgColor);
        }

        if (newColor != lastMeetFgColor) {
            lastMeetFgColor = newColor;
            meetFgColorFilter = new LightingColorFilter(Color.BLACK, lastMeetFgColor);
        }

        return meetFgColorFilter;
    }

    /**
     * Appearance meet foreground wins; otherwise the foreground tag over defaultMeetFgColor.
     */
    public int getMeetForegroundColor() {
        String tagValue = null;
        if (!isBrandingLocked() && interactor != null) {
            tagValue = interactor.getTagValue("B_Branding_FgColor", "");
            Log.d(TAG, "getMeetForegroundColor(), tag value: {}", tagValue);
        }

        int newColor;
        if (getAppearanceColor(NavColorSlot.MEET_NAV_FG) != -1) {
            newColor = getAppearanceColor(NavColorSlot.MEET_NAV_FG);
            Log.d(TAG, "getMeetForegroundColor(), customize value: {}", tagValue);
        } else {
            newColor = TextUtils.isEmpty(tagValue) ? defaultMeetFgColor : parseColor(tagValue, meetFgColor);
        }

        if (newColor != meetFgColor) {
            meetFgColor = newColor;
        }

        return meetFgColor;
    }

    /**
     * A zero field means no error color is set and the danger resource color is returned.
     */
    public int getErrorColor() {
        return errorColor == 0 ? ApplicationDelegate.getColor(R.color.mxColorDanger) : errorColor;
    }

    /**
     * Computed on each call with no caching; a malformed tag falls back to defaultBrandingColor,
     * not to the previous result, before ColorUtils.lighter is applied with 0.7.
     */
    public int getLightBrandingColor() {
        String tagValue = null;
        if (!isBrandingLocked() && interactor != null) {
            tagValue = interactor.getTagValue("B_Branding_Color", "");
        }

        Log.d(TAG, "getLightBrandingColorFilter(), tag value: {}", tagValue);
        int newColor = TextUtils.isEmpty(tagValue) ? defaultBrandingColor : parseColor(tagValue, defaultBrandingColor);

        return ColorUtils.lighter(newColor, 0.7f);
    }

    /**
     * Caches on the unlightened color, so the lighter computation and the new filter happen only
     * when the base color changes.
     */
    public ColorFilter getLightBrandingColorFilter() {
        String tagValue = null;
        if (!isBrandingLocked() && interactor != null) {
            tagValue = interactor.getTagValue("B_Branding_Color", "");
        }

        Log.d(TAG, "getLightBrandingColorFilter(), tag value: {}", tagValue);
        int newColor = TextUtils.isEmpty(tagValue) ? defaultBrandingColor : parseColor(tagValue, lastLightBrandingColor);

        if (newColor != lastLightBrandingColor) {
            lastLightBrandingColor = newColor;
            lightBrandingColorFilter = new LightingColorFilter(Color.BLACK, ColorUtils.lighter(lastLightBrandingColor, 0.7f));
        }

        return lightBrandingColorFilter;
    }

    /**
     * Gated only by the offline flag, not by isBrandingLocked, so site-name mode does not block
     * this tag.
     */
    public String getInternalTerm() {
        String tagValue = null;
        if (!offlineBrandingFlag && interactor != null) {
            tagValue = interactor.getTagValue("B_Term_Set_Internal", null);
            Log.d(TAG, "getInternalTerm(), tag value: {}", tagValue);
        }

        // The null default passed to getTagValue lets an absent tag be told apart; a non-null
        // value, even an empty one, is returned as is.
        return tagValue == null ? INTERNAL_DEFAULT : tagValue;
    }

    /**
     * Same gating and null handling as getInternalTerm.
     */
    public String getClientTerm() {
        String tagValue = null;
        if (!offlineBrandingFlag && interactor != null) {
            tagValue = interactor.getTagValue("B_Term_Set_Client", null);
            Log.d(TAG, "getClientTerm(), tag value: {}", tagValue);
        }

        return tagValue == null ? CLIENT_DEFAULT : tagValue;
    }

    /**
     * Reloads the tag first and then reads the entry for the given code, which may differ from the
     * current language.
     */
    public String getBinderWording(String languageCode) {
        loadBinderWording();

        String wording = binderWording.get(languageCode);
        // A missing or empty entry yields the Binder resource string.
        return TextUtils.isEmpty(wording) ? ApplicationDelegate.getString(R.string.Binder) : wording;
    }

    /**
     * Same reload and fallback as getBinderWording, with the Binders resource.
     */
    public String getBindersWording(String languageCode) {
        loadBindersWording();

        String wording = bindersWording.get(languageCode);
        return TextUtils.isEmpty(wording) ? ApplicationDelegate.getString(R.string.Binders) : wording;
    }

    /**
     * Same reload and fallback as getBinderWording, with the Meet resource.
     */
    public String getMeetWording(String languageCode) {
        loadMeetWording();

        String wording = meetWording.get(languageCode);
        return TextUtils.isEmpty(wording) ? ApplicationDelegate.getString(R.string.Meet) : wording;
    }

    /**
     * value must be non-null. Text without "{{" is returned untouched and triggers no reload.
     * Placeholders take the current language's term, falling back to the resource term, and
     * {{Belrazo}} takes the application name.
     */
    public String getBrandingString(String value) {
        if (value.indexOf("{{") > -1) {
            // The dirty reload runs only when placeholders are present, and the flag is cleared
            // after loadAllWording.
            if (wordingDirty) {
                loadAllWording();
                wordingDirty = false;
            }
            // "{{Binder}}" includes its closing braces, so it never matches inside "{{Binders}}";
            // the same holds for Meet and Meeting, so the order of replacements does not matter.
            // String.replace throws on a null replacement, so loadDefaultWording must have run
            // first.
            value = value.replace("{{Binder}}", getBinderTerm())
                    .replace("{{Binders}}", getBindersTerm())
                    .replace("{{Meet}}", getMeetTerm())
                    .replace("{{Meeting}}", getMeetingTerm())
                    .replace("{{Belrazo}}", appName);
        }
        return value;
    }

    // Reads the branding color from the cached org tags.
    public int getCachedBrandingColor(Context context) {
        // Reads a JSON object of org tags from the app's private shared preferences file
        // "mock_org_cache", key "tags"; no interactor is needed.
        String orgInfo = context.getSharedPreferences("mock_org_cache", Context.MODE_PRIVATE).getString("tags", null);

        if (!TextUtils.isEmpty(orgInfo)) {
            try {
                JSONObject json = new JSONObject(orgInfo);
                String bc = json.optString("B_Branding_Color", "");
                if (!TextUtils.isEmpty(bc)) {
                    // A malformed stored color falls back to defaultBrandingColor, as does a
                    // missing key, empty JSON or a parse error.
                    return parseColor(bc, defaultBrandingColor);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return defaultBrandingColor;
    }

    /**
     * Returns a round selection badge in the branding color with a white ring and check mark; the
     * bitmap is redrawn only when the color changes.
     */
    public Drawable getSelectedDrawable() {
        String tagValue = null;
        if (!isBrandingLocked() && interactor != null) {
            tagValue = interactor.getTagValue("B_Branding_Color", "");
        }

        Log.d(TAG, "getBrandingColor(), tag value: {}", tagValue);

        int newColor = TextUtils.isEmpty(tagValue) ? defaultBrandingColor : parseColor(tagValue, lastSelectedColor);

        if (newColor != lastSelectedColor) {
            lastSelectedColor = newColor;

            // All geometry is given in 88-unit coordinates scaled by half of UIDevice.getDensity.
            // Example: a value of 3.0 gives a scale of 1.5, a 132 px square, center 66, radius
            // 31.5 and a stroke of 4.5.
            float density = UIDevice.getDensity(ApplicationDelegate.getContext()) / 2;
            int width = (int) (88 * density);
            Bitmap bitmap = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
            // Clears the bitmap to fully transparent so only the drawn circle and check show.
            bitmap.eraseColor(0x00000000);

            Canvas canvas = new Canvas(bitmap);
            float center = 44 * density;
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(3 * density);

            paint.setColor(0xFFFFFFFF);
            // The stroke is centered on the radius, spanning 19.5 to 22.5 units; the fill below
            // covers the inner half, leaving a white ring 1.5 units wide outside the colored disc.
            canvas.drawCircle((int) center, (int) center, 21 * density, paint);

            paint.setStyle(Paint.Style.FILL);
            paint.setColor(newColor);
            canvas.drawCircle((int) center, (int) center, 21 * density, paint);


            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(3 * density);
            paint.setColor(0xFFFFFFFF);
            // Two round-capped strokes form the check mark: (34,42) to (44,53), then up to
            // (58,31).
            canvas.drawLine(34 * density, 42 * density, center, 53 * density, paint);
            canvas.drawLine(center, 53 * density, 58 * density, 31 * density, paint);

            // Replaces the cached drawable, so earlier callers keep the previous instance.
            selectedDrawable = new BitmapDrawable(ApplicationDelegate.getContext().getResources(), bitmap);
        }

        return selectedDrawable;
    }

    /**
     * Parses a color string, falling back to defaultColor on any format Color.parseColor rejects.
     */
    private int parseColor(String color, int defaultColor) {
        int colorInt;
        try {
            // Expands #RGB shorthand by doubling each digit: "#1af" becomes "#11aaff", which
            // parses to 0xFF11AAFF.
            if (!StringUtils.isEmpty(color) && color.startsWith("#") && color.length() == 4) {
                color = new StringBuffer("#")
                        .append(color.substring(1, 2)).append(color.substring(1, 2))
                        .append(color.substring(2, 3)).append(color.substring(2, 3))
                        .append(color.substring(3, 4)).append(color.substring(3, 4))
                        .toString();
            }

            colorInt = Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "parseColor: unknownColor {}", color, e);
            colorInt = defaultColor;
        }
        return colorInt;
    }

    /**
     * Any SDK appearance nav color turns customization on; otherwise the flag decides while
     * locked, and a non-empty branding color tag decides when an interactor exists.
     */
    public boolean isNavCustomizeEnabled() {
        if (getAppearanceColor(NavColorSlot.CHAT_NAV_BG) != -1 || getAppearanceColor(NavColorSlot.CHAT_NAV_FG) != -1 ||
                getAppearanceColor(NavColorSlot.MEET_NAV_BG) != -1 || getAppearanceColor(NavColorSlot.MEET_NAV_FG) != -1) {
            return true;
        }
        // While locked, the tag is not read, so only the feature flag can enable customization.
        if (isBrandingLocked()) {
            return navCustomizeFlag;
        }
        if (interactor != null) {
            String tagValue = interactor.getTagValue("B_Branding_Color", "");
            Log.d(TAG, "Customize tag value: {}", tagValue);
            return !TextUtils.isEmpty(tagValue);
        }
        // Reached only before initializeWithISDK, when no interactor exists.
        return navCustomizeFlag;
    }
}
