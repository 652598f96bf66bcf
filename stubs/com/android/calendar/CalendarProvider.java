// Stand-in for the device's calendar provider (authority com.android.calendar, CalendarContract),
// which is no part of the app: tests and runs register it with Robolectric, not in the manifest.
// Calendars, events and reminders are kept in memory by id: a calendar is added only by a sync
// adapter, an event only to an existing calendar and a reminder only to an existing event; deleting
// an event deletes its reminders. Selections are not evaluated: a query lists the whole table.
package com.android.calendar;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CalendarContract;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class CalendarProvider extends ContentProvider {
    private final Map<String, TreeMap<Long, ContentValues>> tables = new HashMap<>();
    private long nextId = 1;

    @Override
    public boolean onCreate() {
        tables.put("calendars", new TreeMap<>());
        tables.put("events", new TreeMap<>());
        tables.put("reminders", new TreeMap<>());
        return true;
    }

    private TreeMap<Long, ContentValues> table(Uri uri) {
        TreeMap<Long, ContentValues> rows = tables.get(uri.getPathSegments().get(0));
        if (rows == null) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return rows;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                                     String sortOrder) {
        TreeMap<Long, ContentValues> rows = table(uri);
        Set<String> columns = new LinkedHashSet<>();
        columns.add("_id");
        for (ContentValues row : rows.values()) {
            columns.addAll(row.keySet());
        }
        MatrixCursor cursor = new MatrixCursor(columns.toArray(new String[0]));
        for (Map.Entry<Long, ContentValues> row : rows.entrySet()) {
            if (uri.getPathSegments().size() == 1 || ContentUris.parseId(uri) == row.getKey()) {
                MatrixCursor.RowBuilder builder = cursor.newRow().add("_id", row.getKey());
                for (String column : row.getValue().keySet()) {
                    builder.add(column, row.getValue().get(column));
                }
            }
        }
        return cursor;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        TreeMap<Long, ContentValues> rows = table(uri);
        String segment = uri.getPathSegments().get(0);
        if (segment.equals("calendars") && !uri.getBooleanQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, false)) {
            throw new IllegalArgumentException("Only sync adapters may add calendars");
        }
        if (segment.equals("events") && !has("calendars", values.getAsLong(CalendarContract.Events.CALENDAR_ID))
                || segment.equals("reminders") && !has("events", values.getAsLong(CalendarContract.Reminders.EVENT_ID))) {
            return null;
        }
        long id = nextId++;
        rows.put(id, new ContentValues(values));
        return ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), id);
    }

    private boolean has(String table, Long id) {
        return id != null && tables.get(table).containsKey(id);
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        long id = ContentUris.parseId(uri);
        if (table(uri).remove(id) == null) {
            return 0;
        }
        if (uri.getPathSegments().get(0).equals("events")) {
            tables.get("reminders").values().removeIf(r -> r.getAsLong(CalendarContract.Reminders.EVENT_ID) == id);
        }
        return 1;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
