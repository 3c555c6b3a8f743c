/*
 * A stand-in of the phone's calendar provider, written for this project: the device part is missing under
 * Robolectric, so the tests register this in-memory provider for the calendar screen's Sync.
 */
package com.android.providers.calendar;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the phone's calendar provider (authority com.android.calendar, CalendarContract), which is part of the
 * device and missing under Robolectric. Register it with Robolectric.setupContentProvider(CalendarProviderStandIn.class,
 * CalendarContract.AUTHORITY). Kept in memory, with only what the app calls: one visible calendar named like its
 * Google account, inserting events, and the instances of a time window (the events that overlap it).
 */
public class CalendarProviderStandIn extends ContentProvider {
    private final List<ContentValues> events = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> path = uri.getPathSegments();
        List<ContentValues> rows = new ArrayList<>();
        if (path.get(0).equals("calendars")) {
            ContentValues calendar = new ContentValues();
            calendar.put("_id", 1L);
            calendar.put("name", "school.analytics@gmail.com");
            calendar.put("account_name", "school.analytics@gmail.com");
            calendar.put("account_type", "com.google");
            rows.add(calendar);
        } else if (path.get(0).equals("instances")) {
            long begin = Long.parseLong(path.get(2));
            long end = Long.parseLong(path.get(3));
            for (ContentValues e : events)
                if (e.getAsLong("dtstart") <= end && e.getAsLong("dtend") >= begin) rows.add(e);
        }
        MatrixCursor cursor = new MatrixCursor(projection);
        for (ContentValues row : rows) {
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) values[i] = row.get(projection[i]);
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues e = new ContentValues(values);
        long id = events.size() + 1;
        e.put("_id", id);
        e.put("event_id", id);
        events.add(e);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
