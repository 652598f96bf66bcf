/*
 * Android creates a ContentProvider when the app process starts, before Application.onCreate, so
 * onCreate records a wall-clock timestamp for that start. getColdTimeStamp exposes it. The
 * provider holds no data: queries, inserts, updates and deletes all return null or 0.
 */
package com.netease.epay.sdk.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * 随应用进程启动而创建，记下冷启动时间（风控信息上报用），不提供数据
 */
public class EpayInitProvider extends ContentProvider {
    /**
     * Stays 0 until onCreate has run.
     */
    private static long coldTimeStamp;

    public static long getColdTimeStamp() {
        return coldTimeStamp;
    }

    @Override
    public boolean onCreate() {
        // Milliseconds since the epoch, taken once per process.
        coldTimeStamp = System.currentTimeMillis();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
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
