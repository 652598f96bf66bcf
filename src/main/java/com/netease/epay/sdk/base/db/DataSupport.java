/*
 * Base class for entities stored by primary key. query and save both look up the class's DbTable
 * and database through DbHelper, so DbHelper.init must have registered the class; otherwise query
 * returns this and save returns false. Columns match fields by index, with the primary key at
 * index 0. All values are written and read as strings.
 */
package com.netease.epay.sdk.base.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.netease.epay.sdk.base.util.BackgroundDispatcher;
import com.netease.epay.sdk.base.util.LogUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 实体基类：按主键保存、查询（表见DbHelper.init注册的Database）
 */
public class DataSupport {

    /**
     * 按主键查已保存的记录，查到则返回它，否则返回自身
     */
    public DataSupport query() {
        DbTable table = DbHelper.table(getClass());
        SQLiteDatabase db = DbHelper.db(getClass());
        if (table == null || db == null) {
            return this;
        }
        try {
            // Field 0 is the primary key because DbTable inserts it at the front; a null key skips
            // the lookup.
            Object key = table.fields.get(0).get(this);
            if (key == null) {
                return this;
            }
            Cursor cursor = db.query(table.getName(), null, table.getPrimaryKey() + "=?", new String[]{key.toString()}, null, null, null);
            try {
                if (cursor.moveToFirst()) {
                    // Needs a public no-arg constructor. Reflection or cursor errors are logged
                    // and this is returned.
                    DataSupport found = getClass().newInstance();
                    for (int i = 0; i < table.fields.size(); i++) {
                        Field field = table.fields.get(i);
                        // Every column is read as a string, so a field that is not String-typed
                        // makes set throw, and the lookup falls back to this.
                        field.set(found, cursor.getString(cursor.getColumnIndexOrThrow(table.getColumns().get(i))));
                    }
                    return found;
                }
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
            LogUtil.e("db query error", e);
        }
        return this;
    }

    public boolean save() {
        DbTable table = DbHelper.table(getClass());
        SQLiteDatabase db = DbHelper.db(getClass());
        if (table == null || db == null) {
            return false;
        }
        try {
            ContentValues values = new ContentValues();
            for (int i = 0; i < table.fields.size(); i++) {
                Object v = table.fields.get(i).get(this);
                // Non-null values are stored through toString; null stays SQL NULL.
                values.put(table.getColumns().get(i), v == null ? null : v.toString());
            }
            // With REPLACE, saving an existing key overwrites that row; the insert returns -1 on
            // failure, giving false.
            return db.insertWithOnConflict(table.getName(), null, values, SQLiteDatabase.CONFLICT_REPLACE) != -1;
        } catch (Exception e) {
            LogUtil.e("db save error", e);
            return false;
        }
    }

    public static void saveAll(List<? extends DataSupport> list) {
        // The result of each save is ignored.
        for (DataSupport item : list) {
            item.save();
        }
    }

    public static void asyncSaveAll(List<? extends DataSupport> list) {
        // Copies the list so later changes by the caller do not affect the background save.
        final List<DataSupport> copy = new ArrayList<DataSupport>(list);
        BackgroundDispatcher.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                saveAll(copy);
            }
        });
    }
}
