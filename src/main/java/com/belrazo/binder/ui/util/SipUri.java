/*
 * Splits SIP contact strings into a display name, a user part and a domain with one regular
 * expression, and tells whether the user part looks like a phone number. parseSipContact fills a
 * ParsedSipContactInfos, which getContactAddress and getPhoneNumber then read.
 */
package com.belrazo.binder.ui.util;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * SIP addresses such as "\"Ann Lee\" <sip:+15551234@pbx.example>": the display name, the user
 * part (often a phone number) and the domain.
 */
public class SipUri {
    /**
     * The pattern takes an optional, possibly quoted name before '<', an optional sip: or sips:
     * scheme, the user up to '@', '>', ';' or a space, and an optional domain, and ignores
     * trailing parameters. For example, "sip:1002@host;transport=tcp" gives user 1002, domain host
     * and no name.
     */
    private static final Pattern ADDRESS = Pattern.compile(
            "^\\s*(?:\"?([^\"<]*?)\"?\\s*<)?\\s*(?:sips?:)?([^@>;\\s]+)(?:@([^>;\\s]+))?[^>]*>?\\s*$");
    /**
     * An optional '+' followed by three or more digits, brackets, hyphens, dots or spaces: "+1
     * (555) 010" passes and "ext12" fails.
     */
    private static final Pattern PHONE = Pattern.compile("^\\+?[0-9()\\-\\s.]{3,}$");

    public static class ParsedSipContactInfos {
        public String displayName;
        public String userName;
        public String domain;

        /**
         * "sip:user@domain", or "sip:user" without a domain.
         */
        public String getContactAddress() {
            if (TextUtils.isEmpty(userName)) {
                return null;
            }
            // The scheme is always written as sip:, even when the parsed address used sips:.
            return "sip:" + userName + (TextUtils.isEmpty(domain) ? "" : "@" + domain);
        }
    }

    public static ParsedSipContactInfos parseSipContact(String address) {
        ParsedSipContactInfos infos = new ParsedSipContactInfos();
        if (address == null) {
            return infos;
        }
        Matcher m = ADDRESS.matcher(address);
        // When the text does not match, every field stays null.
        if (m.matches()) {
            infos.displayName = m.group(1) == null ? null : m.group(1).trim();
            infos.userName = m.group(2);
            infos.domain = m.group(3);
        }
        return infos;
    }

    public static boolean isPhoneNumber(String s) {
        return s != null && PHONE.matcher(s).matches();
    }

    /**
     * The user part when it is a phone number, else null.
     */
    public static String getPhoneNumber(ParsedSipContactInfos infos) {
        return infos != null && isPhoneNumber(infos.userName) ? infos.userName : null;
    }
}
