/*
 * Maps time-zone ids onto a fixed list of zones loaded from a JSON asset, and builds the display
 * name and "GMT±HH:MM" label for each zone. The asset is parsed once into two static lists on the
 * first conversion call, and every later lookup reuses them. An id that is not in the list is
 * matched to the first listed zone with the same rules. The default id is chosen from the device
 * zone first, then the user profile zone, then a fixed fallback. The file also formats a moment
 * shifted from one zone's clock to another's.
 */
package com.belrazo.mepsdk.util;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.belrazo.binder.model.interactor.MyProfileInteractorImpl;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.mepsdk.calendar.TimeZoneData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class TimeZoneUtil {
    public static final String TIME_ZONE_FILE_NAME = "time_zone_data.json";

    /**
     * These two lists are filled together in file order, so index i of each describes the same
     * zone. They stay for the life of the process.
     */
    private static ArrayList<String> zoneNames = new ArrayList<>();
    private static ArrayList<TimeZoneData> zoneDataList = new ArrayList<>();

    public static String convertTimezoneIdWhichInFileList(String timezoneId) {
        // An empty name list means the asset has not been read yet. Each entry gets its TimeZone,
        // display name and offset label filled in before it is cached.
        if (zoneNames.isEmpty()) {
            String json = AssetsUtil.getFromAssets(ApplicationDelegate.getContext(), TIME_ZONE_FILE_NAME);
            JsonParser jsonParser = new JsonParser();
            JsonArray jsonArray = jsonParser.parse(json).getAsJsonArray();
            Gson gson = new Gson();
            for (JsonElement obj : jsonArray) {
                TimeZoneData zoneData = gson.fromJson(obj, TimeZoneData.class);
                getTimeZoneData(zoneData);
                zoneNames.add(zoneData.getName());
                zoneDataList.add(zoneData);
            }
        }
        // An id already in the list is returned unchanged.
        if (zoneNames.contains(timezoneId)) {
            return timezoneId;
        }
        // TimeZone.getTimeZone returns GMT for an unrecognized id. The first listed zone with
        // identical offset and daylight rules wins, so an unlisted alias maps to a listed zone
        // that behaves the same.
        TimeZone timeZone = TimeZone.getTimeZone(timezoneId);
        for (TimeZoneData zoneData: zoneDataList) {
            if (timeZone.hasSameRules(zoneData.getTimeZone())) {
                return zoneData.getName();
            }
        }
        // An empty string means no listed zone matched. getDefaultTimezoneId checks for it.
        return "";
    }

    /**
     * When both zones are given, the time moves by the difference in raw offsets. For old UTC+1
     * and new UTC-5 the offset is 6h, so 6h is subtracted. One hour is then added or removed when
     * only one of the zones is in daylight time at the shifted instant. If either zone is null,
     * the time is formatted unchanged.
     */
    public static String formatDateTimeByTimeZone(Context context, long timeInMillis, TimeZone oldTimeZone, TimeZone newTimeZone) {
        if (null != oldTimeZone && null != newTimeZone) {
            //compare the selected time zone with current time zone
            int offset = oldTimeZone.getRawOffset() - newTimeZone.getRawOffset();
            //time with the new TimeZone is timeInMillis - offset
            timeInMillis = timeInMillis - offset;
            if (!oldTimeZone.inDaylightTime(new Date(timeInMillis)) && newTimeZone.inDaylightTime(new Date(timeInMillis))) {//hours+1 for new timezone
                timeInMillis += 60 * 60 * 1000;
            }else if (oldTimeZone.inDaylightTime(new Date(timeInMillis)) && !newTimeZone.inDaylightTime(new Date(timeInMillis))) {//hours-1 for new timezone
                timeInMillis -= 60 * 60 * 1000;
            }
        }
        return DateUtils.formatDateTime(context, timeInMillis, 65621);
    }

    /**
     * The fallback id is used only when neither the device zone nor the profile zone can be mapped
     * to a listed zone.
     */
    public static String getDefaultTimezoneId() {
        String timezoneId = convertTimezoneIdWhichInFileList(TimeZone.getDefault().getID());
        if (TextUtils.isEmpty(timezoneId)) {//the timezone id didn't in list, so use profile timezone
             String timeZoneId = MyProfileInteractorImpl.getInstance().getCurrentUser().getTimezone();
            if (null != timeZoneId && !TextUtils.isEmpty(timeZoneId)) {
                timezoneId = convertTimezoneIdWhichInFileList(timeZoneId);
            }
        }
        if (TextUtils.isEmpty(timezoneId)) {//use default error timezone
            timezoneId = "America/Los_Angeles";
        }
        return timezoneId;
    }

    /**
     * Fills the given data in place. Daylight status is checked at the current moment, so the
     * display name and label depend on when this runs.
     */
    public static void getTimeZoneData(TimeZoneData zoneData) {
        TimeZone timeZone = TimeZone.getTimeZone(zoneData.getName());
        zoneData.setTimeZone(timeZone);

        Calendar calendar = GregorianCalendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm a");
        sdf.setTimeZone(timeZone);

        if(timeZone.inDaylightTime(calendar.getTime())) {
            zoneData.setDisplay(timeZone.getDisplayName(true, TimeZone.LONG, Locale.ENGLISH));
        } else {
            zoneData.setDisplay(timeZone.getDisplayName(Locale.ENGLISH));
        }

        long offset = timeZone.getRawOffset();
        // This splits the raw offset into hours and minutes, for example +5:30 gives 5 and 30, and
        // so "GMT+05:30".
        int offsetHour = (int)(offset / (1000 * 60 * 60));
        int offsetMinutes = (int) ((offset % (1000 * 60 * 60)) / (1000 * 60));

        // In daylight time one hour is added to both the hour part and the value whose sign is
        // checked. A raw -8h zone in DST becomes "GMT-07:00".
        if(timeZone.inDaylightTime(calendar.getTime())){
            offsetHour++;
            offset += 3600000; // 1 hour
        }

        zoneData.setOffset("GMT" +  (offset >= 0 ? "+" : "-") + String.format("%1$02d",Math.abs(offsetHour)) + ":" + String.format("%1$02d",Math.abs(offsetMinutes)));
    }

    /**
     * Works for any id, whether or not it appears in the asset list.
     */
    public static TimeZoneData getTimeZoneDataByID(String id) {
        TimeZoneData data = new TimeZoneData();
        data.setName(id);
        getTimeZoneData(data);
        return data;
     }

}
