/*
 * Runs a calendar reminder through AlarmScheduler in the same steps as the JS bridge: permission
 * check, add, get and delete, against Robolectric's CalendarProvider. The event and its reminder
 * go to the calendar content provider, and the alarm record goes to the scheduler's own store
 * through saveAlarm, and the test checks both sides. Delete takes the event's title from the
 * stored alarm, so saveAlarm has to come before it.
 */
package com.netease.plus.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.provider.CalendarContract;

import com.android.calendar.CalendarProvider;
import com.netease.plus.AppRun;
import com.netease.plus.activity.WebActivity;
import com.netease.plus.util.CalendarPermissionHelper;
import com.netease.plus.util.WebUrls;
import com.netease.plus.vo.AlarmObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AlarmSchedulerTest extends AppRun {

    /**
     * Counts the rows behind a content URI; try-with-resources closes the cursor.
     */
    private static int count(WebActivity activity, android.net.Uri uri) {
        try (Cursor c = activity.getContentResolver().query(uri, null, null, null, null)) {
            return c.getCount();
        }
    }

    @Test
    public void reminderIsAddedFoundAndDeletedAfterThePermissionStep() {
        // Must be registered before any calendar query or insert, or the resolver has no provider
        // for CalendarContract.AUTHORITY.
        Robolectric.setupContentProvider(CalendarProvider.class, CalendarContract.AUTHORITY);
        WebActivity activity = open(WebActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                WebActivity.class).putExtra("url", WebUrls.getHomeUrl()));

        // no calendar permission yet: it is asked for, and nothing is written
        assertFalse(CalendarPermissionHelper.checkCalendarPermission(activity));
        // 3322 is the request code the failed check asked for the permissions with.
        assertEquals(3322, shadowOf(activity).getLastRequestedPermission().requestCode);
        // The grant is made on the application's shadow, so the next check passes without any
        // permission result callback.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR,
                Manifest.permission.WRITE_CALENDAR);
        assertTrue(CalendarPermissionHelper.checkCalendarPermission(activity));

        // as the JS bridge's notificationOperation "add" does
        AlarmObject alarm = new AlarmObject();
        alarm.id = "live-42";
        alarm.title = "Live show";
        alarm.body = "Starts soon";
        // One hour ahead. The event ends one hour after that, so DTEND is putOnTime + 3,600,000,
        // and intervalTime 10 comes back as a 10-minute reminder.
        alarm.putOnTime = System.currentTimeMillis() + 3_600_000L;
        alarm.intervalTime = 10L;
        assertTrue(AlarmScheduler.getInstance().addCalendarEvent(activity, alarm));
        AlarmScheduler.getInstance().saveAlarm(alarm);
        try (Cursor events = activity.getContentResolver().query(CalendarContract.Events.CONTENT_URI, null, null, null, null);
             Cursor reminders = activity.getContentResolver().query(CalendarContract.Reminders.CONTENT_URI, null, null, null, null)) {
            // Only the first row of each table is read, which holds while this test's event is the
            // only one.
            assertTrue(events.moveToFirst() && reminders.moveToFirst());
            assertEquals("Live show", events.getString(events.getColumnIndex(CalendarContract.Events.TITLE)));
            assertEquals(alarm.putOnTime + 3_600_000L, events.getLong(events.getColumnIndex(CalendarContract.Events.DTEND)));
            assertEquals(10, reminders.getInt(reminders.getColumnIndex(CalendarContract.Reminders.MINUTES)));
        }
        // "get"
        assertTrue(AlarmScheduler.getInstance().isAlarmPending("live-42"));

        // "delete": the stored alarm names the event, which goes with its reminder
        assertTrue(AlarmScheduler.getInstance().deleteCalendarEvent(AlarmScheduler.getInstance().getAlarm("live-42").title));
        // The calendar rows went with deleteCalendarEvent and the stored alarm goes here; after
        // both, no table and no pending alarm holds live-42.
        AlarmScheduler.getInstance().removeAlarm("live-42");
        assertEquals(0, count(activity, CalendarContract.Events.CONTENT_URI));
        assertEquals(0, count(activity, CalendarContract.Reminders.CONTENT_URI));
        assertFalse(AlarmScheduler.getInstance().isAlarmPending("live-42"));
    }
}
