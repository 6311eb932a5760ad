/*
 * Decides which "add file" entries (gallery, camera, scan, cloud drives and so on) are offered and
 * how they are drawn, using the integer entry ids declared at the top as keys in every table.
 * OrgConfig turns an organization JSON option string into a bit mask and tests entries against it.
 * UserConfig stores per-user on/off choices in SharedPreferences under separate save ids. UIConfig
 * resolves icon and label resources, and the checker and filter classes gate each entry by binder
 * chat settings, conversation mode, OS level, feature flags and ACL permissions. Each check
 * answers on its own, and most treat an id they do not list as allowed.
 */
package com.belrazo.binder.ui.importer;

import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;

import androidx.annotation.Nullable;

import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.sdk.MXUIFeatureConfig;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.app.PartnerServiceFactory;
import com.belrazo.binder.ui.flaggr.Flaggr;
import com.belrazo.binder.ui.provider.CloudStorageServiceProvider;
import com.belrazo.binder.ui.util.BinderUtil;
import com.belrazo.binder.ui.vo.FileImportEntry;
import com.belrazo.common.framework.R;
import com.belrazo.core.ACLManager;
import com.belrazo.core.MEPCoreManager;
import com.belrazo.sdk.chat.controller.ChatConfig;
import com.belrazo.sdk.chat.impl.ChatControllerImpl;
import com.belrazo.sdk.common.impl.ActionListenerManager;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class AddFileManager {

    /**
     * Entry ids are spaced by ten and are the shared keys for every map in this class, so changing
     * a value changes its lookups everywhere below.
     */
    public static final int ENTRY_ID_FOLDER = 0;
    public static final int ENTRY_ID_SCAN = 10;
    public static final int ENTRY_ID_GALLERY = 20;
    public static final int ENTRY_ID_CAMERA = 30;
    public static final int ENTRY_ID_LOCAL_SD = 40;
    public static final int ENTRY_ID_CLIP = 50;
    public static final int ENTRY_ID_NOTE = 60;
    public static final int ENTRY_ID_WHITEBOARD = 70;
    public static final int ENTRY_ID_WEB = 80;
    public static final int ENTRY_ID_TODO = 90;
    public static final int ENTRY_ID_CONTACT = 100;
    public static final int ENTRY_ID_GEO_LOCATION = 110;
    public static final int ENTRY_ID_BINDER_PAGE = 120;
    public static final int ENTRY_ID_GDRIVE = 140;
    public static final int ENTRY_ID_ONEDRIVE = 150;
    public static final int ENTRY_ID_BOX = 160;
    public static final int ENTRY_ID_DROPBOX = 170;

    /**
     * QUICKLINK is not in any table here, but isCloudStorageEntry counts it as cloud storage, so
     * it is subject to the provider and ext-entry rules.
     */
    public static final int ENTRY_ID_CUSTOMIZATION = 22;
    public static final int ENTRY_ID_QUICKLINK = 24;
    public static final int ENTRY_ID_CHOOSE_PHOTO = 300;
    public static final int ENTRY_ID_CHOOSE_VIDEO = 310;
    public static final int ENTRY_ID_TAKE_PHOTO = 320;
    public static final int ENTRY_ID_TAKE_VIDEO = 330;
    public static final int ENTRY_ID_MORE = 500;
    
    public static final int ENTRY_ID_DESKTOP = 130;
    /**
     * fromSaveId returns this id for any save id it cannot map, and ConversationEntryFilter always
     * disables it.
     */
    public static final int ENTRY_ID_INVALID = -10;
    /**
     * Maps to save id -2 and, like ENTRY_ID_INVALID, is always disabled by
     * ConversationEntryFilter.
     */
    public static final int ENTRY_ID_EMPTY = -20;

    private AddFileManager() {

    }

    public static final class OrgConfig {

        /**
         * Entry id to the single bit that controls it in featureMask; an entry id missing here can
         * never be masked off by the organization.
         */
        private static final SparseIntArray entryMask;
        /**
         * Bit to JSON key read by getAddFileFeatureMask; bits with no key here (such as 128, used
         * for ENTRY_ID_MORE) stay set whatever the JSON says.
         */
        private static final SparseArray<String> maskName;

        /**
         * Set bit means enabled; isMaskEnabled tests the bit that entryMask gives for an entry.
         */
        private int featureMask;

        static {
            entryMask = new SparseIntArray(16);
            maskName = new SparseArray<>(20);
            // entry id, mask
            entryMask.put(ENTRY_ID_GALLERY, 2);
            entryMask.put(ENTRY_ID_CAMERA, 4);
            entryMask.put(ENTRY_ID_WHITEBOARD, 1);
            entryMask.put(ENTRY_ID_NOTE, 8);
            entryMask.put(ENTRY_ID_GEO_LOCATION, 16 << 10);
            entryMask.put(ENTRY_ID_WEB, 8 << 10); // webclip
            entryMask.put(ENTRY_ID_BINDER_PAGE, 32);
            entryMask.put(ENTRY_ID_GDRIVE, 2 << 10);
            entryMask.put(ENTRY_ID_DROPBOX, 512);
            entryMask.put(ENTRY_ID_BOX, 256);
            entryMask.put(ENTRY_ID_ONEDRIVE, 32 << 10);
            entryMask.put(ENTRY_ID_MORE, 128);

            // Local Contact
            entryMask.put(ENTRY_ID_CONTACT, 128 << 10);
            entryMask.put(ENTRY_ID_CLIP, 64 << 10);
            entryMask.put(ENTRY_ID_LOCAL_SD, 256 << 10);
            entryMask.put(ENTRY_ID_SCAN, 512 << 10);

            maskName.put(1, "plusNewPage");
            maskName.put(2, "plusGallery");
            maskName.put(4, "plusCamera");
            maskName.put(8, "plusWebDoc");
            maskName.put(8 << 10, "plusWebClip");
            maskName.put(16, "plusDesktopRemote");
            maskName.put(32, "plusBinderPage");
            maskName.put(256, "plusBox");
            maskName.put(512, "plusDropbox");
            maskName.put(1 << 10, "plusEvernote");
            maskName.put(2 << 10, "plusGoogleDrive");
            maskName.put(4 << 10, "plusWebDAV");
            maskName.put(16 << 10, "plusLocation");
            maskName.put(32 << 10, "plusOneDrive");

            maskName.put(128 << 10, "plusLocalContact");
            maskName.put(64 << 10, "plusClip");
            maskName.put(256 << 10, "plusLocalSD");
            maskName.put(512 << 10, "plusScanDocument");
        }

        OrgConfig(@Nullable Map<String, String> json) {
            // 0xFFFFF sets the low 20 bits, which covers the highest bit used here, 512 << 10 = 1
            // << 19, so every entry starts enabled when no options are given.
            this.featureMask = 0xFFFFF;

            if (json != null && json.containsKey("JSON_Android_Add_File_Options")) {
                String value = json.get("JSON_Android_Add_File_Options");
                // A missing or empty value gives the full 0xFFFFF mask from getAddFileFeatureMask.
                this.featureMask = getAddFileFeatureMask(value);
            }
        }

        /**
         * Starts from all 20 bits set and clears the bit of each known key whose value is present,
         * non-empty and reads as 0. Example: {"plusCamera":0,"plusGallery":1} clears only bit 4,
         * giving 0xFFFFB, so ENTRY_ID_CAMERA is masked and gallery is not. Keys absent from
         * maskName are ignored.
         */
        public static int getAddFileFeatureMask(String json) {
            int result = 0xFFFFF;
            if (!TextUtils.isEmpty(json)) {
                try {
                    final JSONObject object = new JSONObject(json);
                    // SparseArray iterates in ascending key order, so bits are processed from 1
                    // upward.
                    for (int i = 0, len = maskName.size(); i < len; ++i) {
                        String key = maskName.valueAt(i);
                        // getString guards against an empty value; a value getInt cannot read as a
                        // number throws JSONException, which ends the loop and keeps only the bits
                        // cleared so far.
                        if (object.has(key)
                                && !TextUtils.isEmpty(object.getString(key))
                                && object.getInt(key) == 0) {
                            result &= ~ maskName.keyAt(i);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            return result;
        }

        /**
         * Unknown ids pass; otherwise the entry's bit must still be set in featureMask.
         */
        boolean isMaskEnabled(int entryId) {
            final int index = entryMask.indexOfKey(entryId);
            if (index < 0) {
                return true;
            }
            return (entryMask.valueAt(index) & featureMask) != 0;
        }
    }

    /**
     * Persists the user's per-entry choices as a string of save ids rather than entry ids, so the
     * stored form depends only on SAVE_ID_MAP.
     */
    public static final class UserConfig {

        public static final String PREF_NAME = "apps";
        public static final String KEY_V2 = "ids-v2";

        /**
         * Save ids must stay unique and stable because fromSaveId finds an entry by reverse lookup
         * of the value. ENTRY_ID_INVALID maps to -1, the same value toSaveId returns for unmapped
         * ids, so an unmapped entry such as ENTRY_ID_FOLDER round-trips to ENTRY_ID_INVALID.
         */
        public static final SparseIntArray SAVE_ID_MAP;

        static {
            SAVE_ID_MAP  = new SparseIntArray(24);
            SAVE_ID_MAP.put(ENTRY_ID_EMPTY, -2);
            SAVE_ID_MAP.put(ENTRY_ID_INVALID, -1);
            SAVE_ID_MAP.put(ENTRY_ID_CLIP, 14);
            SAVE_ID_MAP.put(ENTRY_ID_GALLERY, 3);
            SAVE_ID_MAP.put(ENTRY_ID_CAMERA, 4);
            SAVE_ID_MAP.put(ENTRY_ID_CONTACT, 16);
            SAVE_ID_MAP.put(ENTRY_ID_LOCAL_SD, 2);
            SAVE_ID_MAP.put(ENTRY_ID_WHITEBOARD, 1);
            SAVE_ID_MAP.put(ENTRY_ID_NOTE, 0);
            SAVE_ID_MAP.put(ENTRY_ID_TODO, 12);
            SAVE_ID_MAP.put(ENTRY_ID_GEO_LOCATION, 7);
            SAVE_ID_MAP.put(ENTRY_ID_WEB, 5);
            SAVE_ID_MAP.put(ENTRY_ID_BINDER_PAGE, 8);
            SAVE_ID_MAP.put(ENTRY_ID_GDRIVE, 11);
            SAVE_ID_MAP.put(ENTRY_ID_DROPBOX, 9);
            SAVE_ID_MAP.put(ENTRY_ID_BOX, 13);
            SAVE_ID_MAP.put(ENTRY_ID_ONEDRIVE, 15);
            SAVE_ID_MAP.put(ENTRY_ID_SCAN, 17);
        }

        private UserConfig() {

        }

        private static int toSaveId(int entryId) {
            int index = SAVE_ID_MAP.indexOfKey(entryId);
            if (index >= 0) {
                return SAVE_ID_MAP.valueAt(index);
            }

            return -1;
        }

        /**
         * indexOfValue is a linear scan that returns the first match; an unknown save id becomes
         * ENTRY_ID_INVALID, so several unknown ids collapse onto that one key and the last parsed
         * value wins.
         */
        private static int fromSaveId(int saveId) {
            int index = SAVE_ID_MAP.indexOfValue(saveId);
            if (index >= 0) {
                return SAVE_ID_MAP.keyAt(index);
            }

            return ENTRY_ID_INVALID;
        }

        /**
         * Only an explicit false hides an entry; ids the user never toggled count as enabled.
         */
        public static boolean isUserEnabled(int entryId, SparseBooleanArray sparseBooleans) {
            int index = sparseBooleans.indexOfKey(entryId);
            if (index < 0) {
                return true;
            }
            return sparseBooleans.valueAt(index);
        }

        /**
         * The current format is read directly. The legacy "ids" key holds only enabled save ids;
         * it is converted, written back under KEY_V2 and removed in one edit, so the migration
         * runs once. Example: legacy "3;4" gives GALLERY and CAMERA true and is stored as
         * "3=1;4=1". With neither key present an empty array is returned, so every entry counts as
         * user-enabled.
         */
        public static SparseBooleanArray read(SharedPreferences prefs) {
            if (prefs.contains(KEY_V2)) {
                return parseIdsV2(prefs.getString(KEY_V2, "")); //NON-NLS
            } else if (prefs.contains("ids")) { //NON-NLS
                SparseBooleanArray result = parseLegacyIds(prefs.getString("ids", "")); //NON-NLS
                prefs.edit().putString(KEY_V2, toIdString(result)).remove("ids").apply(); //NON-NLS
                return result;
            }

            return new SparseBooleanArray(0);
        }

        /**
         * Overwrites the whole stored set, so controlMap must contain every choice to keep.
         */
        public static void write(SharedPreferences prefs, SparseBooleanArray controlMap) {
            prefs.edit().putString(UserConfig.KEY_V2, toIdString(controlMap)).apply();
        }

        /**
         * Writes "saveId=1|0" pairs joined by ';' in ascending entry id order, because
         * SparseBooleanArray keeps its keys sorted. Example: {NOTE:false, GALLERY:true} gives
         * "3=1;0=0". The capacity is only a size hint.
         */
        private static String toIdString(SparseBooleanArray controlMap) {
            final int total = controlMap.size();
            final StringBuilder out = new StringBuilder(total * 4);
            for (int i = 0; i < total; ++i) {
                out.append(toSaveId(controlMap.keyAt(i)))
                        .append("=")
                        .append(String.valueOf(controlMap.valueAt(i) ? 1 : 0));
                if (i != total - 1) {
                    out.append(";");
                }
            }
            return out.toString();
        }

        /**
         * Pairs without exactly one '=' are skipped, so an empty string yields an empty array; a
         * non-numeric part throws NumberFormatException out of read.
         */
        private static SparseBooleanArray parseIdsV2(String string) {
            String[] subs = string.split(";");

            SparseBooleanArray array = new SparseBooleanArray(subs.length);
            for (String sub : subs) {
                String[] kv = sub.split("=");
                if (kv.length == 2) {
                    array.put(
                            fromSaveId(Integer.parseInt(kv[0])),
                            Integer.parseInt(kv[1]) != 0
                    );
                }
            }

            return array;
        }

        private static SparseBooleanArray parseLegacyIds(String string) {
            String[] subs = string.split(";");

            SparseBooleanArray array = new SparseBooleanArray(subs.length);
            // Each listed save id is marked enabled; the legacy format has no way to store a
            // disabled entry.
            for (String sub : subs) {
                array.put(fromSaveId(Integer.parseInt(sub)), true);
            }

            return array;
        }
    }

    /**
     * Maps entry ids to icon and label resources, asking the cloud storage provider first for
     * cloud entries.
     */
    public static final class UIConfig {

        private static final SparseArray<int[]> iconLabelMap;
        /**
         * Fetched once when the class is initialized; stays null when there is no partner service
         * factory, and then only the built-in table is used.
         */
        private static CloudStorageServiceProvider cloudProvider;

        static {
            PartnerServiceFactory factory =
                    ApplicationDelegate.getInstance().getPartnerServiceFactory();
            if (factory == null) {
                cloudProvider = null;
            } else {
                cloudProvider = factory.getCloudStorageProvider();
            }

            // Each value is {drawable id, string id}; getIconResId reads index 0 and getLabelResId
            // reads index 1.
            iconLabelMap = new SparseArray<>(20);
            iconLabelMap.put(ENTRY_ID_FOLDER, new int[] {
                    R.drawable.menu_add_folder,
                    R.string.Label_Folder
            });
            iconLabelMap.put(ENTRY_ID_CLIP, new int[] {
                    R.drawable.menu_add_clip,
                    R.string.Clip2
            });
            iconLabelMap.put(ENTRY_ID_GALLERY, new int[] {
                    R.drawable.menu_add_gallery,
                    R.string.Gallery
            });
            iconLabelMap.put(ENTRY_ID_CAMERA, new int[] {
                    R.drawable.menu_add_photo,
                    R.string.Camera
            });
            iconLabelMap.put(ENTRY_ID_SCAN, new int[] {
                    R.drawable.menu_add_scan,
                    R.string.Doc_scan
            });
            iconLabelMap.put(ENTRY_ID_CONTACT, new int[] {
                    R.drawable.menu_add_contact,
                    R.string.Contacts
            });
            iconLabelMap.put(ENTRY_ID_LOCAL_SD, new int[] {
                    R.drawable.menu_add_local_sd,
                    R.string.Local
            });
            iconLabelMap.put(ENTRY_ID_WHITEBOARD, new int[] {
                    R.drawable.menu_add_newpage,
                    R.string.Whiteboard
            });
            iconLabelMap.put(ENTRY_ID_NOTE, new int[] {
                    R.drawable.menu_add_note,
                    R.string.Note
            });
            iconLabelMap.put(ENTRY_ID_TODO, new int[] {
                    R.drawable.menu_add_todo,
                    R.string.To_Do_
            });
            iconLabelMap.put(ENTRY_ID_GEO_LOCATION, new int[] {
                    R.drawable.menu_add_location,
                    R.string.Location
            });
            iconLabelMap.put(ENTRY_ID_WEB, new int[] {
                    R.drawable.menu_add_browser,
                    R.string.web
            });
            iconLabelMap.put(ENTRY_ID_BINDER_PAGE, new int[] {
                    R.drawable.menu_add_binderpage,
                    R.string.Binders
            });
            iconLabelMap.put(ENTRY_ID_DROPBOX, new int[] {
                    R.drawable.cloud_dropbox,
                    R.string.Dropbox
            });
            iconLabelMap.put(ENTRY_ID_ONEDRIVE, new int[] {
                    R.drawable.cloud_onedrive,
                    R.string.OneDrive
            });
            iconLabelMap.put(ENTRY_ID_MORE, new int[] {
                    R.drawable.menu_add_more,
                    R.string.More
            });
        }

        /**
         * A provider result of 0 means "no icon" and falls back to the table. GDRIVE and BOX have
         * no table row, so without a provider icon they return 0, as does any unknown id.
         */
        public static int getIconResId(int entryId) {
            int iconResId = 0;
            if (isCloudStorageEntry(entryId) && cloudProvider != null) {
                iconResId = cloudProvider.getIconRes(entryId);
            }
            if (iconResId == 0) {
                int index = iconLabelMap.indexOfKey(entryId);
                if (index >= 0) {
                    iconResId = iconLabelMap.valueAt(index)[0];
                }
            }
            return iconResId;
        }

        /**
         * Same lookup order as getIconResId, using the label slot of the table entry.
         */
        public static int getLabelResId(int entryId) {
            int labelResId = 0;
            if (isCloudStorageEntry(entryId) && cloudProvider != null) {
                labelResId = cloudProvider.getLabelRes(entryId);
            }
            if (labelResId == 0) {
                int index = iconLabelMap.indexOfKey(entryId);
                if (index >= 0) {
                    labelResId = iconLabelMap.valueAt(index)[1];
                }
            }
            return labelResId;
        }

    }

    /**
     * Hides entries based on a binder's chat settings and conversation type.
     */
    static final class BinderEntryChecker {
        static boolean isVisible(BinderObject binder, int entry) {
            // No binder means no per-binder rules apply.
            if (binder == null) {
                return true;
            } else {

                ChatConfig config = null;
                // The chat controller is looked up by the binder's object id; if none is
                // registered, config stays null and the chat-setting checks below are skipped.
                ChatControllerImpl chatCtrl = (ChatControllerImpl) ActionListenerManager.getInstance().getObject(
                        binder.getObjectId(), "ChatController");
                if (chatCtrl != null) {
                    config = chatCtrl.getChatConfig();
                }

                // No break ends these cases: ENTRY_ID_GEO_LOCATION passes through to the to-do
                // checks, so it also needs to-do enabled and a non-org-public binder, while
                // ENTRY_ID_TODO skips the location check.
                switch (entry) {
                    case ENTRY_ID_GEO_LOCATION:
                        if (config != null && !config.isLocationEnabled()) {
                            return false;
                        }
                        // falls through to the to-do checks
                    case ENTRY_ID_TODO:
                        if (config != null && !config.isTodoEnabled()) {
                            return false;
                        }

                        final UserBinder userBinder = binder.getUserBinder();
                        if (userBinder != null && userBinder.isOrgPublicBinder()) {
                            return false;
                        }
                }

                // Runs after the switch, so location and to-do can already be rejected above; in a
                // social conversation only gallery, camera, local storage, clip and more remain
                // visible.
                if (BinderUtil.isSocialConversation(binder)) {
                    switch (entry) {
                        case ENTRY_ID_GALLERY:
                        case ENTRY_ID_CAMERA:
                        case ENTRY_ID_LOCAL_SD:
                        case ENTRY_ID_CLIP:
                        case ENTRY_ID_MORE:
                            return true;
                        default:
                            return false;
                    }
                }

                return true;
            }
        }
    }

    /**
     * Enables or disables entries per conversation mode; entries not listed here are allowed in
     * every mode.
     */
    static final class ConversationEntryFilter {

        private final SparseBooleanArray entryEnabled;

        /**
         * A null or unrecognized mode leaves all five flags false, giving the defaults of the
         * non-mode-specific entries: folder, clip, to-do, scan and binder page off; contact,
         * whiteboard, note, location, more and web on. In "SR" mode every listed entry is off, and
         * only unlisted ones such as gallery, camera, local storage and cloud drives remain.
         */
        ConversationEntryFilter(String mode) {
            final boolean chatMode = TextUtils.equals(mode, "CHAT");
            final boolean filesMode = TextUtils.equals(mode, "FILES");
            final boolean flowMode = TextUtils.equals(mode, "FLOW");
            final boolean meetMode = TextUtils.equals(mode, "MEET");
            final boolean srMode = TextUtils.equals(mode, "SR");

            entryEnabled = new SparseBooleanArray(16);

            entryEnabled.put(ENTRY_ID_EMPTY, false);
            entryEnabled.put(ENTRY_ID_INVALID, false);

            // Folder creation is offered only in FILES mode.
            entryEnabled.put(ENTRY_ID_FOLDER, filesMode);

            entryEnabled.put(ENTRY_ID_CLIP, chatMode || filesMode);
            entryEnabled.put(ENTRY_ID_CONTACT, !meetMode && !srMode);
            entryEnabled.put(ENTRY_ID_WHITEBOARD, !flowMode && !srMode);
            entryEnabled.put(ENTRY_ID_NOTE, !flowMode && !srMode);
            entryEnabled.put(ENTRY_ID_TODO, chatMode);

            entryEnabled.put(ENTRY_ID_SCAN, chatMode || filesMode || flowMode);
            entryEnabled.put(ENTRY_ID_BINDER_PAGE, flowMode || meetMode);
            entryEnabled.put(ENTRY_ID_GEO_LOCATION, !srMode);

            entryEnabled.put(ENTRY_ID_MORE, !srMode);
            entryEnabled.put(ENTRY_ID_WEB, !srMode);
        }

        /**
         * Ids absent from entryEnabled, including every cloud id, return true.
         */
        boolean isEnabled(int entryId) {
            int index = entryEnabled.indexOfKey(entryId);
            if (index < 0) {
                return true;
            }
            return entryEnabled.valueAt(index);
        }

    }

    static final class SdkEntryChecker {
        /**
         * Scan and clip require Lollipop (API 21) or later; every other id is supported on any
         * version.
         */
        static boolean isSupported(int entryId) {
            switch (entryId) {
                case ENTRY_ID_SCAN:
                case ENTRY_ID_CLIP:
                    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
            }

            return true;
        }
    }

    /**
     * Drives both the provider-first resource lookup in UIConfig and the ext-entry rule in
     * FeatureFlagEntryChecker.
     */
    public static boolean isCloudStorageEntry(int entryId) {
        switch (entryId) {
            case ENTRY_ID_GDRIVE:
            case ENTRY_ID_DROPBOX:
            case ENTRY_ID_BOX:
            case ENTRY_ID_ONEDRIVE:
            case ENTRY_ID_QUICKLINK:
                return true;
            default:
                return false;
        }
    }

    /**
     * Gates entries by feature flags; cloud entries are enabled only when the cloud provider lists
     * them.
     */
    static final class FeatureFlagEntryChecker {

        /**
         * Values are boolean resource ids handed to Flaggr rather than flag values.
         */
        private static final SparseIntArray featureFlags;
        private static SparseBooleanArray extEntryFlags;

        static {
            // Starts empty so that, with no provider or a null entry list, every cloud entry is
            // disabled.
            extEntryFlags = new SparseBooleanArray(0);
            featureFlags = new SparseIntArray(8);
            featureFlags.put(ENTRY_ID_TODO, R.bool.enable_todo);
            featureFlags.put(ENTRY_ID_GEO_LOCATION, R.bool.file_import_entry_location);
            featureFlags.put(ENTRY_ID_MORE, R.bool.enable_more);
            featureFlags.put(ENTRY_ID_SCAN, R.bool.file_import_entry_scan);
            featureFlags.put(ENTRY_ID_WEB, R.bool.file_import_entry_web);
            
            // Reading UIConfig.cloudProvider triggers UIConfig's static initializer first, so the
            // provider is resolved before this block uses it.
            if(UIConfig.cloudProvider != null)
            {
                List<FileImportEntry> entries = UIConfig.cloudProvider.getExtEntries();
                if(entries != null)
                {
                    extEntryFlags = new SparseBooleanArray(entries.size());
                    for(FileImportEntry entry : entries)
                    {
                        extEntryFlags.put(entry.getId(), true);
                    }
                }
            }
        }

        /**
         * For a cloud id only the provider's ext-entry list decides, never the flags. Other ids
         * with no flag mapping are enabled, and mapped ones follow Flaggr for their resource.
         */
        static boolean isEntryEnabled(int entryId) {
            if(isCloudStorageEntry(entryId))
            {
                int index = extEntryFlags.indexOfKey(entryId);
                return index >= 0 && extEntryFlags.valueAt(index);
            }
            int index = featureFlags.indexOfKey(entryId);
            if (index < 0) {
                return true;
            }
            return Flaggr.getInstance().isEnabled(featureFlags.valueAt(index));
        }
    }

    /**
     * Gates entries by ACL permissions and SDK file-entry options.
     */
    static final class AclEntryChecker {

        static boolean isPermitted(int entryId) {
            // A null ACL manager means no permission restriction for every case except
            // ENTRY_ID_TODO, which needs a manager that allows to-do.
            final ACLManager aclManager = MEPCoreManager.getInstance().getACLManager();

            switch (entryId) {
                case ENTRY_ID_SCAN:
                    // Scan, camera, local storage and gallery all share the canAddFile permission
                    // but each needs its own file-entry option.
                    return (aclManager == null || aclManager.canAddFile())
                            && MXUIFeatureConfig.getFileEntryOptions().isScanEnabled();
                case ENTRY_ID_CAMERA:
                    return (aclManager == null || aclManager.canAddFile())
                            && MXUIFeatureConfig.getFileEntryOptions().isCameraEnabled();
                case ENTRY_ID_CLIP:
                    // Clip and note consult only the ACL; there is no file-entry option for them
                    // here.
                    return aclManager == null || aclManager.canCreateClip();
                case ENTRY_ID_DESKTOP:
                    return aclManager == null || aclManager.canAddFile();
                case ENTRY_ID_WHITEBOARD:
                    return (aclManager == null || aclManager.canCreateWhiteboard())
                            && MXUIFeatureConfig.getFileEntryOptions().isWhiteboardEnabled();
                case ENTRY_ID_LOCAL_SD:
                    return (aclManager == null || aclManager.canAddFile())
                            && MXUIFeatureConfig.getFileEntryOptions().isLocalEnabled();
                case ENTRY_ID_GALLERY:
                    return (aclManager == null || aclManager.canAddFile())
                            && MXUIFeatureConfig.getFileEntryOptions().isGalleryEnabled();
                case ENTRY_ID_CONTACT:
                    return (aclManager == null || aclManager.isVcfEnabled())
                            && MXUIFeatureConfig.getFileEntryOptions().isContactsEnabled();
                case ENTRY_ID_NOTE:
                    return aclManager == null || aclManager.canCreateNote();
                case ENTRY_ID_GEO_LOCATION:
                    return (aclManager == null || aclManager.canCreateLocation())
                            && MXUIFeatureConfig.getFileEntryOptions().isLocationEnabled();
                case ENTRY_ID_WEB:
                    // Web is governed solely by the SDK option, with no ACL check.
                    return MXUIFeatureConfig.getFileEntryOptions().isWebEnabled();
                case ENTRY_ID_TODO:
                    return aclManager != null && aclManager.showToDo();
            }

            // Ids without a case, such as the cloud drives, folder and more, are always permitted.
            return true;
        }
    }
    
}
