/*
 * Converts identity-provider (IdP) settings between a JSON array string and an SsoOption, in both
 * directions, and checks the stored string to tell whether a client IdP is configured. Each array
 * entry carries a title, an id in the "url" field and a type code from IDPType. When the internal
 * and client IdP are the same, both are packed into a single type-3 entry. Parsing that entry
 * fills both sides. isClientUsingSso reads the string saved in shared preferences and feeds it
 * through the parser.
 */
package com.belrazo.mepsdk.util;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.belrazo.binder.model.entity.SsoOption;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.util.SPUtils;
import com.belrazo.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SSOHelper {

    /**
     * Codes stored in each entry's "type" field. Any other value, or a missing field, parses as
     * IDP_UNKNOWN and the entry is ignored.
     */
    public static class IDPType {
        public static final int IDP_UNKNOWN  = 0;
        public static final int IDP_CLIENT   = 1;  // Client IdP name and ID.
        public static final int IDP_INTERNAL = 2;  // Internal IdP name and ID.
        public static final int IDP_EXTERNAL = 3;  // Internal and client IdP are the same.
    }

    // Shared Preference key
    public static final String SP_KEY_MOXO_IDPS    = "moxo_idps";
    public static final String SP_KEY_IDPS_VALID   = "idps_valid";


    /**
     * Parse JSON string and create SsoOption instance with the internal IdP and client IdP
     * parameters.
     *
     * @param jsonIdps String JSON array string with IdP parameters.
     * @return SsoOption No SSO is represented with the empty fields.
     */
    public static SsoOption parseSsoOptionJSONString(@NonNull String jsonIdps) {
        SsoOption ssoOption = new SsoOption();

        // A null or empty string skips parsing and returns the default SsoOption built above,
        // which stands for "no SSO".
        if (!TextUtils.isEmpty(jsonIdps)) {
            try {
                JSONArray idpsArray;
                String clientIdpName = null;
                String clientIdpId = null;
                String internalIdpName = null;
                String internalIdpId = null;

                idpsArray = new JSONArray(jsonIdps);
                // Entries are applied in array order, so a later entry of the same type overwrites
                // an earlier one. For example,
                // [{"title":"A","url":"x","type":2},{"title":"B","url":"y","type":1}] gives
                // internal A/x and client B/y.
                for (int i = 0; i < idpsArray.length(); i++) {
                    JSONObject jsonObject = idpsArray.getJSONObject(i);
                    // A missing key leaves the field null rather than an empty string.
                    String title = jsonObject.optString("title", null);
                    String url = jsonObject.optString("url", null);  // idp_id for SDK
                    int type = jsonObject.optInt("type", IDPType.IDP_UNKNOWN);
                    switch (type) {
                        case IDPType.IDP_CLIENT:
                            clientIdpName = title;
                            clientIdpId = url;
                            break;
                        case IDPType.IDP_INTERNAL:
                            internalIdpName = title;
                            internalIdpId = url;
                            break;
                        case IDPType.IDP_EXTERNAL:
                            internalIdpName = title;
                            clientIdpName = title;
                            internalIdpId = url;
                            clientIdpId = url;
                            break;
                    }
                }
                // The filled SsoOption replaces the default only after the whole array has parsed.
                // If a JSONException is thrown, for instance by malformed text or an element that
                // is not an object, the caller gets the empty default and no partial values.
                ssoOption = new SsoOption(internalIdpName, internalIdpId, clientIdpName, clientIdpId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return ssoOption;
    }

    /**
     * Create the stringified JSON object from the SsoOption object with
     * the name and id of the IdPs.
     *
     * @param ssoOption @NonNull SsoOption object with IdPs's data.
     * @return String
     */
    public static String createSsoOptionJSONString(@NonNull SsoOption ssoOption) {
         JSONArray jsonIdps = new JSONArray();

         try {
             // Equal, non-empty names produce one type-3 entry that carries only the internal id.
             // For internal "Corp"/"i1" and client "Corp"/"c1", the output is
             // [{"title":"Corp","url":"i1","type":3}], and parsing it back yields "i1" for both
             // ids.
             if (!TextUtils.isEmpty(ssoOption.internalIdpName)
                     && ssoOption.internalIdpName.equals(ssoOption.clientIdpName)) {
                 JSONObject jsonObject = new JSONObject();
                 jsonObject.put("title", ssoOption.internalIdpName);
                 jsonObject.put("url", ssoOption.internalIdpId);
                 jsonObject.put("type", IDPType.IDP_EXTERNAL); // it's the same Idp
                 jsonIdps.put(jsonObject);
             } else {
                 // Otherwise each side is written as its own entry, and only when its id is
                 // non-empty. With no ids the result is "[]".
                 if (!TextUtils.isEmpty(ssoOption.internalIdpId)) {
                     JSONObject jsonObject = new JSONObject();
                     jsonObject.put("title", ssoOption.internalIdpName);
                     jsonObject.put("url", ssoOption.internalIdpId);
                     jsonObject.put("type", IDPType.IDP_INTERNAL);
                     jsonIdps.put(jsonObject);
                 }
                 if (!TextUtils.isEmpty(ssoOption.clientIdpId)) {
                     JSONObject jsonObject = new JSONObject();
                     jsonObject.put("title", ssoOption.clientIdpName);
                     jsonObject.put("url", ssoOption.clientIdpId);
                     jsonObject.put("type", IDPType.IDP_CLIENT);
                     jsonIdps.put(jsonObject);
                 }
             }
         } catch (Exception e) {
             e.printStackTrace();
         }
        // If an exception is thrown partway, the entries added before it are still returned.
        return jsonIdps.toString();
    }

    /**
     * Returns true only when the stored string yields a non-empty client id. That includes a
     * type-3 entry, which also sets the client id. Nothing stored counts as false.
     */
    public static boolean isClientUsingSso() {
        // Read client IdP from Shared Preference.
        SsoOption ssoOption = new SsoOption();
        String jsonIdps = (String) SPUtils.get(ApplicationDelegate.getContext(), SP_KEY_MOXO_IDPS, "");
        if (!TextUtils.isEmpty(jsonIdps)) {
            ssoOption = parseSsoOptionJSONString(jsonIdps);
        }
        Log.i("SSOHelper", "readLocalSsoOptions(), {}", ssoOption);
        return !TextUtils.isEmpty(ssoOption.clientIdpId);
    }

}
