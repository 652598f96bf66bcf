/*
 * Opens one SQLiteOpenHelper per Database and indexes both the table and the helper by entity
 * class, which is how DataSupport finds where to read and write. Tables are created on the first
 * open, and a version change drops and recreates every table. All map access is synchronized on
 * the class.
 */
package com.netease.epay.sdk.base.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 打开各数据库，按实体类找到它的表和库
 */
public class DbHelper {
    private static final Map<Class<?>, DbTable> tables = new HashMap<>();
    private static final Map<Class<?>, SQLiteOpenHelper> helpers = new HashMap<>();

    public static synchronized void init(Context context, List<Database> databases) {
        for (final Database database : databases) {
            // Uses the application context, so the helper does not hold on to an activity.
            SQLiteOpenHelper helper = new SQLiteOpenHelper(context.getApplicationContext(), database.getName(), null, database.getVersion()) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    for (Table table : database.getTables()) {
                        // Every Table listed here must be a DbTable, or the cast throws
                        // ClassCastException.
                        db.execSQL(((DbTable) table).createSql());
                    }
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    // 表结构变化时丢弃旧数据
                    for (Table table : database.getTables()) {
                        db.execSQL("DROP TABLE IF EXISTS " + table.getName());
                    }
                    onCreate(db);
                }
            };
            for (Table table : database.getTables()) {
                // If the same entity class is registered twice, the last database wins.
                tables.put(table.getEntityClass(), (DbTable) table);
                helpers.put(table.getEntityClass(), helper);
            }
        }
    }

    static synchronized DbTable table(Class<?> clazz) {
        return tables.get(clazz);
    }

    static synchronized SQLiteDatabase db(Class<?> clazz) {
        SQLiteOpenHelper helper = helpers.get(clazz);
        // getWritableDatabase opens or creates the file on first use, and runs onCreate or
        // onUpgrade at that point.
        return helper == null ? null : helper.getWritableDatabase();
    }
}
