/*
 * Builds display strings for users, binder members and session rosters: names picked through
 * ordered fallback chains, avatar initials, and sort keys that spell Chinese characters in Hanyu
 * Pinyin. Most name getters first check for a deleted user against the group's showDeletedUserName
 * setting and return a localized placeholder when real names are hidden. The initials methods
 * choose first and last name, or fall back to the full name or email, then hand off to
 * getInitials(String, String). The Pinyin methods share one static output format that the static
 * block configures before any call.
 */
package com.belrazo.binder.ui.util;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.belrazo.binder.model.entity.BinderFeed;
import com.belrazo.binder.model.entity.BinderMember;
import com.belrazo.binder.model.entity.SessionRoster;
import com.belrazo.binder.model.entity.UserObject;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.common.framework.R;
import com.belrazo.core.MEPCoreManager;
import com.belrazo.util.Log;

import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class UserNameUtil {
    private static final String LOG_TAG = "UserNameUtil";
    /**
     * Matches one ASCII capital; it is applied to an already uppercased first character, so
     * accented or non-Latin letters such as "É" fail it.
     */
    private static Pattern upperCasePattern = Pattern.compile("[A-Z]");
    /**
     * Covers the range U+4E00 to U+9FA5 of CJK unified ideographs; find() reports a match if any
     * character in the input falls in this range.
     */
    private static Pattern chinesePattern = Pattern.compile("[\u4e00-\u9fa5]+");
    private static final Pattern digitPattern = Pattern.compile("[0-9]");
    private static HanyuPinyinOutputFormat pinyinFormat = new HanyuPinyinOutputFormat();

    static {
        // Configured once here, so every Pinyin call returns uppercase syllables with no tone
        // marks and ü as a Unicode letter.
        pinyinFormat.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        pinyinFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        pinyinFormat.setVCharType(HanyuPinyinVCharType.WITH_U_UNICODE);
    }

    private UserNameUtil() {
    }

    /**
     * Looks up the group setting on every call; when it is false, deleted users are shown by the
     * placeholder instead of their stored names.
     */
    private static boolean shouldShowDeletedUserName() {
        return MEPCoreManager.getInstance().getGroupManager().getGroupObject().showDeletedUserName();
    }

    /**
     * Returns "" for null, the placeholder for hidden deleted users, and the team name for team
     * members; otherwise it tries first name, last name, full name and email in that order. For
     * example, first "" and last "Lee" gives "Lee". If all are empty, the lowercased localized
     * "Member" string is returned, so the result is never empty for a non-null user.
     */
    public static String getActorFirstName(UserObject user) {
        String displayName = "";
        if (user == null) {
            return displayName;
        }

        if (user.isDeletedUser() && !shouldShowDeletedUserName()) {
            return ApplicationDelegate.getString(R.string.Deleted_User);
        }
        if (user instanceof BinderMember) {
            BinderMember member = (BinderMember) user;
            if (member.isTeam()) {
                return member.getTeamName();
            }
        }

        displayName = user.getFirstName();
        if (StringUtils.isEmpty(displayName)) {
            displayName = user.getLastName();
        }
        if (StringUtils.isEmpty(displayName)) {
            displayName = user.getName();
        }
        if (StringUtils.isEmpty(displayName)) {
            displayName = user.getEmail();
        }
        if (StringUtils.isEmpty(displayName)) {
            displayName = ApplicationDelegate.getString(R.string.Member).toLowerCase();
        }

        return displayName;
    }

    /**
     * Same chain as getActorFirstName but it prefers the full name, and it has no team branch, so
     * a team member falls through to its personal fields; getMemberFullName adds the team
     * handling.
     */
    public static String getActorFullName(UserObject user) {
        String displayName = "";
        if (user == null) {
            return displayName;
        }

        if (user.isDeletedUser() && !shouldShowDeletedUserName()) {
            return ApplicationDelegate.getString(R.string.Deleted_User);
        }

        displayName = user.getName();
        if (StringUtils.isEmpty(displayName)) {
            displayName = user.getFirstName();
        }
        if (StringUtils.isEmpty(displayName)) {
            displayName = user.getLastName();
        }
        if (StringUtils.isEmpty(displayName)) {
            displayName = user.getEmail();
        }
        if (displayName == null || TextUtils.isEmpty(displayName)) {
            displayName = ApplicationDelegate.getString(R.string.Member).toLowerCase();
        }

        return displayName;
    }

    /**
     * Returns "" and logs a warning when the feed or its actor is missing, so callers always get a
     * non-null string.
     */
    public static String getActorFullNameFromFeed(BinderFeed feed) {
        if (feed == null) {
            Log.w(LOG_TAG, "getActorFullNameFromFeed: no feed object!");
            return "";
        }
        BinderMember member = feed.getActor();
        if (member != null)
            return getActorFullName(member);
        Log.w(LOG_TAG, "getActorFullNameFromFeed: no feed actor! feed={}", feed);
        return "";
    }

    /**
     * Scans the trimmed name for the first Chinese character, skipping everything else, and
     * returns the first letter of its first Pinyin reading. It returns "#" for an empty name, for
     * a name with no Chinese characters such as "abc", or when no reading is found.
     */
    public static String getChineseSortLetters(String fullName) {
        if (StringUtils.isEmpty(fullName)) {
            return "#";
        }

        char[] nameChars = fullName.trim().toCharArray();

        try {
            for (int i = 0; i < nameChars.length; i++) {
                String nameChar = Character.toString(nameChars[i]);
                if (chinesePattern.matcher(nameChar).find()) {
                    String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(nameChars[i], pinyinFormat);
                    if (pinyin != null && pinyin.length != 0) {
                        // pinyin[0] is the first reading of a character that has several; only its
                        // first letter is used.
                        return String.valueOf(Character.toUpperCase(pinyin[0].charAt(0)));
                    }
                }
            }
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            e.printStackTrace();
        }

        return "#";
    }

    /**
     * Teams and orgs show the team name; other members use name, then email, then "". Unlike the
     * actor methods, there is no "Member" placeholder.
     */
    public static String getDisplayName(BinderMember member) {
        if (member == null) {
            return "";
        }

        if (member.isDeletedUser() && !shouldShowDeletedUserName()) {
            return ApplicationDelegate.getString(R.string.Deleted_User);
        }

        String displayName = "";
        if (!member.isTeam() && !member.isOrg()) {
            displayName = member.getName();
            if (StringUtils.isEmpty(displayName)) {
                displayName = member.getEmail();
            }

            if (StringUtils.isEmpty(displayName)) {
                displayName = "";
            }
        } else {
            displayName = member.getTeamName();
        }

        return displayName;
    }

    /**
     * Goes through getMemberFullName, so an affected team shows its team name.
     */
    public static String getEffectedActorFullNameFromFeed(BinderFeed feed) {
        return (feed != null && feed.getEffectedUser() != null)
                ? getMemberFullName(feed.getEffectedUser()) : "";
    }

    /**
     * Returns "" as soon as a used initial is not A to Z after uppercasing, so "Anna"/"Lee" gives
     * "AL" but "Anna"/"Ölund" gives "". The full name is used only when both first and last name
     * are empty, and then only its first letter. The user must not be null.
     */
    public static String getEnglishInitials(@NonNull UserObject user) {
        StringBuilder initials = new StringBuilder();

        String firstName = user.getFirstName();
        String lastName = user.getLastName();

        if (TextUtils.isEmpty(firstName) && TextUtils.isEmpty(lastName)) {
            firstName = user.getName();
        }
        if (!TextUtils.isEmpty(firstName)) {
            firstName = firstName.substring(0, 1).toUpperCase();
            if (!upperCasePattern.matcher(firstName).find()) {
                return "";
            }
            initials.append(firstName);
        }
        if (!TextUtils.isEmpty(lastName)) {
            lastName = lastName.substring(0, 1).toUpperCase();
            if (!upperCasePattern.matcher(lastName).find()) {
                return "";
            }
            initials.append(lastName);
        }

        return initials.toString();
    }

    /**
     * Chain is first name, last name, full name, then ""; rosters have no deleted-user check and
     * no email fallback.
     */
    public static String getFirstName(SessionRoster roster) {
        if (roster == null) {
            return "";
        }

        String firstName = "";
        firstName = roster.getFirstName();
        if (StringUtils.isEmpty(firstName)) {
            firstName = roster.getLastName();
        }

        if (StringUtils.isEmpty(firstName)) {
            firstName = roster.getName();
        }

        if (StringUtils.isEmpty(firstName)) {
            firstName = "";
        }

        return firstName;
    }

    /**
     * Returns "#" for null. When first and last name are both empty, the full name or else the
     * email is passed as the only part; for example, name "zoe" gives "Z". An empty email yields
     * "".
     */
    public static String getInitials(UserObject user) {
        if (user == null) {
            return "#";
        }

        String firstName = user.getFirstName();
        String lastName = user.getLastName();
        if (StringUtils.isEmpty(firstName) && StringUtils.isEmpty(lastName)) {
            String displayName = user.getName();
            if (!StringUtils.isEmpty(displayName)) {
                return getInitials(displayName, null);
            }
            return getInitials(user.getEmail(), null);
        }
        return getInitials(firstName, lastName);
    }

    /**
     * The team branch returns before any deleted-user check; other members go through
     * getActorFullName, which applies it.
     */
    public static String getMemberFullName(BinderMember member) {
        String displayName = "";
        if (member == null) {
            return displayName;
        }

        if (member.isTeam()) {
            return member.getTeamName();
        } else {
            return getActorFullName(member);
        }
    }


    /**
     * Replaces each Chinese character with its first uppercase Pinyin reading and keeps other
     * characters as they are, so "A张" becomes "AZHANG". A Chinese character with no reading is
     * dropped. orgName must not be null, because trim() is called on it directly.
     */
    public static String getSortString(String orgName) {
        char[] nameChars = orgName.trim().toCharArray();

        StringBuilder sortStringBuilder = new StringBuilder();
        try {
            for (int i = 0; i < nameChars.length; i++) {
                char nameChar =  nameChars[i];
                // matches() needs the whole one-character string to fit, which gives the same
                // range test as chinesePattern.
                if (Character.toString(nameChar).matches("[\\u4E00-\\u9FA5]+")) {
                    String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(nameChar, pinyinFormat);
                    if (pinyin != null && pinyin.length != 0) {
                        sortStringBuilder.append(pinyin[0]);
                    }
                } else {
                    sortStringBuilder.append(nameChar);
                }
            }
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            e.printStackTrace();
        }
        return sortStringBuilder.toString();
    }

    /**
     * True if any character is in the Chinese range, not only the first one; a null argument fails
     * in matcher().
     */
    public static boolean isChineseString(String orgName) {
        if (chinesePattern.matcher(orgName).find()) {
            return true;
        }

        return false;
    }

    /**
     * Only the first character after trimming is tested; null, empty or blank input gives false.
     */
    public static boolean isStartWithChinese(String orgName) {
        if (StringUtils.isEmpty(orgName) || orgName.trim().isEmpty()) {
            return false;
        }

        String orgFirstChar = orgName.trim().substring(0, 1);
        if (orgFirstChar.matches("[\\u4E00-\\u9FA5]+")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Like the roster overload but with the deleted-user check; there is no team branch and no
     * email fallback, and the result is "" rather than null.
     */
    public static String getFirstName(UserObject user) {
        if (user == null) {
            return "";
        }

        if (user.isDeletedUser() && !shouldShowDeletedUserName()) {
            return ApplicationDelegate.getString(R.string.Deleted_User);
        }

        String firstName = user.getFirstName();

        if (StringUtils.isEmpty(firstName)) {
            firstName = user.getLastName();
        }

        if (StringUtils.isEmpty(firstName)) {
            firstName = user.getName();
        }

        if (StringUtils.isEmpty(firstName)) {
            firstName = "";
        }

        return firstName;
    }

    /**
     * Uses first and last name, or the email when both are empty; unlike the UserObject overload,
     * it skips the full name.
     */
    public static String getInitials(SessionRoster roster) {
        if (roster == null) {
            return "#";
        }

        String firstName = roster.getFirstName();
        String lastName = roster.getLastName();
        if (StringUtils.isEmpty(firstName) && StringUtils.isEmpty(lastName)) {
            return getInitials(roster.getEmail(), null);
        }
        return getInitials(firstName, lastName);
    }

    /**
     * Members go to the BinderMember overload for team and org handling; other users fall back
     * from name to email to "", with no deleted-user check.
     */
    public static String getDisplayName(UserObject user) {
        if (user == null) {
            return "";
        }

        if (user instanceof BinderMember) {
            return getDisplayName((BinderMember) user);
        }

        String displayName = user.getName();
        if (StringUtils.isEmpty(displayName)) {
            displayName = user.getEmail();
        }

        if (StringUtils.isEmpty(displayName)) {
            displayName = "";
        }

        return displayName;
    }

    /**
     * Each non-empty part adds its uppercased first character, whatever its kind, so
     * ("John","Smith") gives "JS" and ("5am", null) gives "5". A Chinese first name adds the whole
     * name only when there is no last name, so ("明", null) gives "明". A Chinese last name discards
     * what was built and uses the whole last name, so ("John","王") gives "王".
     */
    public static String getInitials(String firstName, String lastName) {
        StringBuilder initials = new StringBuilder();

        if (!StringUtils.isEmpty(firstName)) {
            String firstInitial = firstName.substring(0, 1).toUpperCase();
            if (upperCasePattern.matcher(firstInitial).find()) {
                initials.append(firstInitial);
            } else if (chinesePattern.matcher(firstInitial).find()) {
                //Chinese Name Case
                if (com.belrazo.binder.ui.util.StringUtils.isEmpty(lastName)) {
                    initials.append(firstName);
                }
            } else if (digitPattern.matcher(firstInitial).find()) {
                initials.append(firstInitial);
            } else {
                initials.append(firstInitial);
            }
        }

        if (!StringUtils.isEmpty(lastName)) {
            String lastInitial = lastName.substring(0, 1).toUpperCase();
            if (upperCasePattern.matcher(lastInitial).find()) {
                initials.append(lastInitial);
            } else if (chinesePattern.matcher(lastInitial).find()) {
                //Chinese Name Case
                initials = new StringBuilder();
                initials.append(lastName);
            } else if (digitPattern.matcher(lastInitial).find()) {
                initials.append(lastInitial);
            } else {
                initials.append(lastInitial);
            }
        }

        return initials.toString();
    }
}
