/*
 * Adds an event spanning whole days from midnight, with an alert at its start, to the device
 * calendar through the Calendar content provider, reporting the outcome to a JS-bridge callback.
 * addCalendarEvent first asks getCalendarId for a calendar id; that looks up this app's own
 * calendar with queryCalendarId and, when none exists, creates one with addCalendarAccount and
 * looks again. The event row is inserted next, and its new id links a reminder row. The account
 * fields are the shared key: what addCalendarAccount writes must match what queryCalendarId
 * filters on.
 */
package app.cert.bzt;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Calendars;

import com.quaralia.ejs.jsbridge.Callback;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class CalendarHelper {

    public static String calendarsUri = "content://com.android.calendar/calendars";
    public static String eventsUri = "content://com.android.calendar/events";
    public static String remindersUri = "content://com.android.calendar/reminders";

    // 本应用日历账户的信息
    public static String accountName = "sampleapp";
    /**
     * Used as ACCOUNT_NAME and OWNER_ACCOUNT of the created calendar and as the lookup filter, so
     * changing it makes the lookup miss any existing calendar and a new one gets created.
     */
    public static String ownerAccount = "示例应用";
    public static String accountType = "com.example.sampleapp";
    public static String displayName = "示例应用";

    /**
     * Returns the new calendar's row id parsed from the inserted URI, or -1 when insert returns
     * null. The sync-adapter query parameters are what the Calendar provider requires for
     * inserting into the calendars table.
     */
    public static long addCalendarAccount(Context context) {
        TimeZone timeZone = TimeZone.getDefault();
        ContentValues value = new ContentValues();
        value.put(Calendars.NAME, accountName);

        value.put(Calendars.ACCOUNT_NAME, ownerAccount);
        value.put(Calendars.ACCOUNT_TYPE, accountType);
        value.put(Calendars.CALENDAR_DISPLAY_NAME, displayName);
        value.put(Calendars.VISIBLE, 1);
        value.put(Calendars.CALENDAR_COLOR, Color.BLUE);
        value.put(Calendars.CALENDAR_ACCESS_LEVEL, Calendars.CAL_ACCESS_OWNER);
        value.put(Calendars.SYNC_EVENTS, 1);
        value.put(Calendars.CALENDAR_TIME_ZONE, timeZone.getID());
        value.put(Calendars.OWNER_ACCOUNT, ownerAccount);
        value.put(Calendars.CAN_ORGANIZER_RESPOND, 0);

        Uri calendarUri = Uri.parse(calendarsUri);
        calendarUri = calendarUri.buildUpon().appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true").appendQueryParameter(Calendars.ACCOUNT_NAME, ownerAccount).appendQueryParameter(Calendars.ACCOUNT_TYPE, accountType).build();
        Uri result = context.getContentResolver().insert(calendarUri, value);
        long id = result == null ? -1 : ContentUris.parseId(result);
        return id;
    }

    /**
     * startTime must be yyyy-MM-dd; the appended time makes the event start at that day's midnight
     * in the default time zone. A null context returns without calling the callback.
     */
    public static void addCalendarEvent(Context context, String title, String desc, int days, String startTime, Callback callback) {

        if (context == null)
            return;

        int calId = getCalendarId(context);
        if (calId < 0) {
            callback.applyFail("获取账户id失败");
            return;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        try {
            Date mDate = sdf.parse(startTime + " 00:00:00");
            long start;
            Calendar mCalendar = Calendar.getInstance();
            mCalendar.setTimeInMillis(mDate.getTime());
            start = mCalendar.getTime().getTime();

            // Zero or negative days become one. Example: days = 3 gives end = start + 3 ×
            // 86,400,000 ms.
            int days2set = days > 0 ? days : 1;// 默认一天

            mCalendar.setTimeInMillis(start + days2set * 24 * 60 * 60 * 1000L);
            long end = mCalendar.getTime().getTime();
            ContentValues event = new ContentValues();
            event.put("title", title);
            event.put("description", desc);
            // 插入账户的ID
            event.put(CalendarContract.Events.CALENDAR_ID, calId);
            event.put(CalendarContract.Events.DTSTART, start);
            event.put(CalendarContract.Events.DTEND, end);
            event.put(CalendarContract.Events.HAS_ALARM, 1);// 设置有闹钟提醒
            event.put(CalendarContract.Events.EVENT_TIMEZONE, "Asia/Shanghai");// 时区
            // 插入事件
            Uri newEvent = context.getContentResolver().insert(Uri.parse(eventsUri), event);
            // 插入事件成功，再插入事件的提醒
            if (newEvent == null) {
                callback.applyFail("添加日历事件失败，请稍后重试");
                return;
            }

            // 事件提醒的设定
            long id = ContentUris.parseId(newEvent);
            // MINUTES 0 makes the alert fire at DTSTART. If this insert fails, the event row
            // remains without a reminder.
            ContentValues values = new ContentValues();
            values.put(CalendarContract.Reminders.EVENT_ID, id);
            values.put(CalendarContract.Reminders.MINUTES, 0);// 0分钟
            values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            Uri reminder = context.getContentResolver().insert(Uri.parse(remindersUri), values);
            if (reminder == null) {
                callback.applyFail("添加事件提醒失败，请稍后重试");
                return;
            }
            callback.applySuccess();

        } catch (ParseException e) {
            // Only an unparseable startTime lands here; exceptions from the provider calls reach
            // the caller.
            e.printStackTrace();
            callback.applyFail("添加系统日历失败，请稍后重试");
        }
    }

    /**
     * Returns -1 when creating the calendar fails or the second lookup still finds nothing.
     */
    public static int getCalendarId(Context context) {
        int id = queryCalendarId(context);
        // 如果没找到，说明之前没有添加过这个账户，调用addCalendarAccount 先添加这个账户，再调用queryCalendarId
        if (id < 0) {
            long resultId = addCalendarAccount(context);
            if (resultId >= 0) {
                id = queryCalendarId(context);
            }
        }
        return id;
    }

    /**
     * Returns the _ID of the first row matching ownerAccount and accountType, or -1 for a null
     * cursor or no rows; the finally block closes the cursor on both returns.
     */
    public static int queryCalendarId(Context context) {
        // 获取账户的cursor
        Cursor userCursor = context.getContentResolver().query(Uri.parse(calendarsUri), null,
                Calendars.ACCOUNT_NAME + "=? AND " + Calendars.ACCOUNT_TYPE + "=?",
                new String[]{ownerAccount, accountType}, null);
        // 如果查询不到账户，返回-1
        if (userCursor == null) {
            if (userCursor != null)
                userCursor.close();
            return -1;
        }
        try {
            // 查询到账户，返回账户对应的ID
            int count = userCursor.getCount();
            // 存在本应用账户，取第一个账户的id返回
            if (count > 0) {
                userCursor.moveToFirst();
                return userCursor.getInt(userCursor.getColumnIndex(CalendarContract.Calendars._ID));
            } else {
                return -1;
            }
        } finally {
            if (userCursor != null)
                userCursor.close();
        }

    }
}
