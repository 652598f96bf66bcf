/*
 * Combines two jobs. Static helpers write and delete events with alert reminders in the system
 * calendar provider, under a calendar of account type "com.netease.plus". A lazily created
 * singleton stores AlarmObject records as Gson JSON in the "plus-alarm" preferences, keyed by id.
 * addCalendarEvent finds or creates that calendar, inserts an event, then inserts a reminder for
 * it, and returns false at the first step that fails. Each preference method reopens the file when
 * the static handle is null.
 */
package com.netease.plus.manager;

import static android.content.Context.MODE_PRIVATE;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.netease.plus.App;
import com.netease.plus.vo.AlarmObject;

import timber.log.Timber;

import java.util.Calendar;
import java.util.TimeZone;

public class AlarmScheduler {
    private volatile static AlarmScheduler instance;
    /**
     * Static, but set by the private constructor. The instance methods still null-check it before
     * each use.
     */
    private static SharedPreferences preferences;
    private AlarmScheduler() {
        preferences = App.getContext().getSharedPreferences("plus-alarm",MODE_PRIVATE);
    }

    private static String calendarsUri = "content://com.android.calendar/calendars";
    private static String eventsUri = "content://com.android.calendar/events";
    private static String remindersUri = "content://com.android.calendar/reminders";


    /**
     * Inserting into the Calendars table needs the sync-adapter query parameter plus a matching
     * account name and type. Name and display name come from the stored nickname and the account
     * from the stored userId, each falling back to "plus". Returns the new row id, or -1 when
     * insert returns null.
     */
    private static long createCalendar(Context context) {
        TimeZone timeZone = TimeZone.getDefault();
        ContentValues value = new ContentValues();
        SharedPreferences preferences = App.getContext().getSharedPreferences("plus-app", MODE_PRIVATE);
        String title = preferences.getString("nickName","plus");
        String userId = preferences.getString("userId", "plus");
        value.put(CalendarContract.Calendars.NAME, title);
        value.put(CalendarContract.Calendars.ACCOUNT_NAME, userId);
        value.put(CalendarContract.Calendars.ACCOUNT_TYPE, "com.netease.plus");
        value.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, title);
        value.put(CalendarContract.Calendars.VISIBLE, 1);
        value.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.BLUE);
        value.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        value.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        value.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, timeZone.getID());
        value.put(CalendarContract.Calendars.OWNER_ACCOUNT, userId);
        value.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0);

        Uri calendarUri = Uri.parse(calendarsUri);
        calendarUri = calendarUri.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, userId)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, "com.netease.plus")
                .build();

        Uri result = context.getContentResolver().insert(calendarUri, value);
        long id = result == null ? -1 : ContentUris.parseId(result);
        if (id == -1){
            return -1;
        }
        return id;
    }

    /**
     * 添加日历事件及提醒
     */
    public static boolean addCalendarEvent(Context context, AlarmObject alarmObject) {
        //获取日历账户ID,没有账号就创建一个
        if (context!=null && alarmObject!=null && alarmObject.putOnTime!=null ) {
            int calId = getOrCreateCalendarId(context);
            Timber.d("callId = %s", calId);
            if (calId < 0) {
                Timber.d("callId < 0");
                return false;
            }
            //添加日历事件
            //开始时间毫秒值
            Calendar mCalendar = Calendar.getInstance();
            mCalendar.setTimeInMillis(alarmObject.putOnTime);///设置起始时间
            long start = mCalendar.getTime().getTime();
            mCalendar.setTimeInMillis(alarmObject.putOnTime);//设置终止时间，开始时间加一个小时后终止
            // The event lasts one hour: an alarm at 1,000,000 ms spans 1,000,000 to 4,600,000 ms.
            long end = mCalendar.getTime().getTime() + 60 * 60 * 1000;

            ContentValues eventValues = new ContentValues();
            eventValues.put(CalendarContract.Events.TITLE, alarmObject.title);
            eventValues.put(CalendarContract.Events.DESCRIPTION, alarmObject.body);
            eventValues.put(CalendarContract.Events.CALENDAR_ID, calId);
            eventValues.put(CalendarContract.Events.DTSTART, start);
            eventValues.put(CalendarContract.Events.DTEND, end);
            eventValues.put(CalendarContract.Events.HAS_ALARM, 1);//设置有闹钟提醒
            // The event's time zone is fixed whatever the device zone. DTSTART and DTEND are
            // absolute millis either way.
            eventValues.put(CalendarContract.Events.EVENT_TIMEZONE, "Asia/Shanghai");//时区
            //添加事件
            Uri newEvent = context.getContentResolver().insert(Uri.parse(eventsUri), eventValues);
            //事件提醒的设定
            if (newEvent == null) {
                //添加日历事件失败直接返回
                Timber.d("addCalendarEvent fail");
                return false;
            }
            ContentValues values = new ContentValues();
            values.put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(newEvent));
            //提前minutes分钟有提醒
            values.put(CalendarContract.Reminders.MINUTES, alarmObject.intervalTime);
            values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            Uri uri = context.getContentResolver().insert(Uri.parse(remindersUri), values);
            // When this insert fails, the event inserted above stays in the calendar and only
            // false is reported.
            if (uri == null) {
                //添加闹钟提醒失败直接返回
                Timber.d("addCalendarEvent addRemind fail");
                return false;
            }
            Timber.d("addCalendarEvent success");
            return true;

        }
        return false;
    }

    /**
     * Returns an existing calendar's id, or creates a calendar and queries again. Returns -1 when
     * creation fails, or when the second query finds nothing.
     */
    private static int getOrCreateCalendarId(Context context) {
        //查询日历账户,有直接返回
        int calId = queryCalendarId(context);
        if (calId >= 0) {
            return calId;
        } else {
            //日历账户不存在，尝试创建
            if (createCalendar(context) >= 0) {
                return queryCalendarId(context);
            }
            //创建失败就返回-1
            return -1;
        }
    }

    /**
     * Returns the id of the first calendar owned by this app's account type; -1 when none exist
     * or the query fails.
     */
    private static int queryCalendarId(Context context) {
        int calId = -1;
        // Filters on account type only, not account name, and passes no sort order. With several
        // such calendars, the first row the provider returns wins.
        Cursor userCursor = context.getContentResolver().query(
                Uri.parse(calendarsUri), null,
                CalendarContract.Calendars.ACCOUNT_TYPE + " = ?",
                new String[]{"com.netease.plus"}, null
        );
        if (userCursor == null) {//查询返回空值
            if (userCursor != null)
                userCursor.close();
            return calId;
        }
        try {
            int count = userCursor.getCount();
            if (count > 0) {//存在现有账户，取第一个账户的id返回
                userCursor.moveToFirst();
                calId = userCursor.getInt(userCursor.getColumnIndex(CalendarContract.Calendars._ID));
            }
        } finally {
            if (userCursor != null) {
                userCursor.close();
            }
        }
        return calId;
    }

    /**
     * 删除日历提醒事件
     */
    public static boolean deleteCalendarEvent(String title) {

        // Queries every event in every calendar and compares titles in Java. Each event whose
        // title equals the argument is deleted.
        Cursor eventCursor = App.getContext().getContentResolver().query(
                Uri.parse(eventsUri), null,
                null, null, null
        );
        try {
            if (eventCursor == null)//查询返回空值
            {
                Timber.d("deleteCalendarEvent eventCursor null");
                return false;
            }
            Timber.d("deleteCalendarEvent count = %s", eventCursor.getCount());
            if (eventCursor.getCount() > 0) {
                //遍历所有事件，找到title跟需要查询的title一样的项
                for (eventCursor.moveToFirst(); !eventCursor.isAfterLast(); eventCursor.moveToNext()) {
                    String eventTitle = eventCursor.getString(eventCursor.getColumnIndex(CalendarContract.Events.TITLE));
                    // A null or empty title matches nothing, so the method returns true having
                    // deleted nothing.
                    if (!TextUtils.isEmpty(title) && title.equals(eventTitle)) {

                        int id = eventCursor.getInt(eventCursor.getColumnIndex(CalendarContract.Calendars._ID));//取得id
                        Uri deleteUri = ContentUris.withAppendedId(Uri.parse(eventsUri), id);
                        int rows = App.getContext().getContentResolver().delete(deleteUri, null, null);
                        if (rows == -1) {//事件删除失败
                            Timber.d("deleteCalendarEvent wrong");
                            return false;
                        } else {//事件删除成功
                            Timber.d("deleteCalendarEvent success");
                        }
                    }
                }
            }
            // Also reached when nothing matched. False comes only from a null cursor or a delete
            // returning -1, which stops the loop.
            return true;
        } finally {
            // Closes the cursor on every return path, including the early returns inside try.
            if (eventCursor != null) {
                eventCursor.close();
            }
        }
    }

    /**
     * Double-checked locking: the volatile field makes a fully built instance visible to threads
     * that skip the synchronized block.
     */
    public static AlarmScheduler getInstance(){
        if (instance == null) {
            synchronized (AlarmScheduler.class) {
                if (instance==null) {
                    instance = new AlarmScheduler();
                }
            }
        }
        return instance;
    }

    public void removeAlarm(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (preferences == null) {
            preferences = App.getContext().getSharedPreferences("plus-alarm",MODE_PRIVATE);
        }
        // commit writes synchronously. Removing a key with no entry changes nothing.
        preferences.edit().remove(key).commit();
    }

    public AlarmObject getAlarm(String key){
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        if (preferences == null) {
            preferences = App.getContext().getSharedPreferences("plus-alarm",MODE_PRIVATE);
        }
        String json = preferences.getString(key,null);
        Timber.d("AlarmObject = %s", json);
        // An empty key or a missing entry gives null. Otherwise the stored JSON is parsed back by
        // Gson.
        if (TextUtils.isEmpty(json)) {
            return null;
        } else {
            Gson gson = new Gson();
            return gson.fromJson(json, AlarmObject.class);
        }
    }


    public boolean isAlarmPending(String key){
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        if (preferences == null) {
            preferences = App.getContext().getSharedPreferences("plus-alarm",MODE_PRIVATE);
        }
        String json = preferences.getString(key,null);
        Timber.d("AlarmObject = %s", json);
        if (TextUtils.isEmpty(json)) {
            return false;
        } else {
            Gson gson = new Gson();
            AlarmObject alarmObject = gson.fromJson(json, AlarmObject.class);
            Long putOnTime = alarmObject.putOnTime;
            if (putOnTime != null) {
                // True only when the stored time is strictly later than now: putOnTime = now +
                // 60000 gives true, and putOnTime = now gives false.
                return putOnTime > System.currentTimeMillis();
            } else {
                return false;
            }

        }
    }

    public boolean saveAlarm(AlarmObject alarmObject) {
        if (alarmObject==null || TextUtils.isEmpty(alarmObject.id)) {
            return false;
        }
        if (preferences == null) {
            preferences = App.getContext().getSharedPreferences("plus-alarm",MODE_PRIVATE);
        }
        Gson gson = new Gson();
        // Overwrites any record with the same id and returns the result of commit. It returns
        // false early when the id is null or empty.
        return preferences.edit().putString(alarmObject.id,gson.toJson(alarmObject)).commit();
    }
}
