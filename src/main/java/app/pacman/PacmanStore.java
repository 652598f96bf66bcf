/*
 * Persists pending messages in one SQLite table and hands them out in batches by score. Rows carry
 * a state flag. fetchBatch marks the lowest-scoring rows as in flight (state 1) only when none are
 * already marked, then returns every marked row. updateScore clears the flag again while raising
 * the score, and deleteMessages removes rows for good. Inserts first trim the table when the
 * database file exceeds the configured cap or the usable disk space. The single instance is shared
 * through getInstance.
 */
package app.pacman;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import java.io.File;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

@RestrictTo(RestrictTo.Scope.LIBRARY)
class PacmanStore {

    private SQLiteDatabase database;
    private static volatile PacmanStore instance;
    PacmanDbHelper helper;
    private Context context;

    /**
     * Opening the writable database here runs onCreate or onUpgrade the first time the store is
     * built.
     */
    private PacmanStore(Context context) {
        this.context = context;
        this.helper = new PacmanDbHelper(this.context);
        this.database = helper.getWritableDatabase();
    }

    public static PacmanStore getInstance(Context context) {
        if (instance == null) {
            synchronized (PacmanStore.class) {
                if (instance == null) {
                    instance = new PacmanStore(context);
                }
            }
        }
        return instance;
    }

    /**
     * Each round deletes the 30 rows with the latest create_at and vacuums to shrink the file,
     * then checks space again; it stops after 10 rounds, so one call removes at most 300 rows.
     */
    private void trimToConfig(long maxSize, int tried) {
        if (PacmanManager.debugEnabled) {
            PacmanLog.verbose("PM.Stomach", "trimToConfig: " + tried);
        }
        if (tried >= 10) {
            return;
        }
        if (!helper.hasEnoughSpace()) {
            database.execSQL("delete from t_pacman where pm_id in (select pm_id from t_pacman order by create_at desc limit 30)");
            database.execSQL("VACUUM");
            trimToConfig(maxSize, tried + 1);
        }
    }

    /**
     * Columns are looked up by name, so every query passed here must select pm_data, pm_msg_type
     * and pm_id.
     */
    private void readMessages(@NonNull List<PendingMessage> target, @NonNull Cursor cursor) {
        if (cursor.moveToFirst()) {
            do {
                PendingMessage message = new PendingMessage(
                        cursor.getString(cursor.getColumnIndex("pm_data")),
                        cursor.getString(cursor.getColumnIndex("pm_msg_type")),
                        cursor.getLong(cursor.getColumnIndex("pm_id")));
                target.add(message);
            } while (cursor.moveToNext());
        }
    }

    private boolean hasPendingMessages() {
        boolean result = false;
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("select exists (select 1 from t_pacman where pm_state=1 limit 1)", null);
            if (cursor.moveToFirst()) {
                result = cursor.getInt(0) == 1;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    List<PendingMessage> getPendingMessages() {
        LinkedList<PendingMessage> out = new LinkedList<>();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("select pm_id, pm_msg_type, pm_data from t_pacman where pm_state=1", null);
            readMessages(out, cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return out;
    }

    /**
     * Rows still marked from an earlier batch, for example one whose worker threw before
     * reporting, are returned again instead of marking new ones; with batchSize 50 and none
     * marked, the 50 lowest scores are marked.
     */
    List<PendingMessage> fetchBatch(int batchSize) {
        if (!hasPendingMessages()) {
            markPending(batchSize);
        }
        return getPendingMessages();
    }

    void trimToMaxSize(PacmanConfig config) {
        trimToConfig(config.maxSize(), 0);
    }

    /**
     * The message's id is not written: SQLite assigns pm_id, and state and score start at their
     * defaults of 0.
     */
    void insertMessage(PendingMessage message) {
        if (!helper.hasEnoughSpace()) {
            trimToMaxSize(PacmanManager.getInstance().getConfig());
        }
        ContentValues values = new ContentValues();
        values.put("pm_data", message.data);
        values.put("pm_msg_type", message.messageType);
        database.insert("t_pacman", null, values);
    }

    void deleteMessages(List<Long> ids) {
        //in实现
        String whereClause = String.format("pm_id in (%s)", TextUtils.join(",", Collections.nCopies(ids.size(), "?")));
        String[] whereArgs = new String[ids.size()];
        for (int i = 0; i < whereArgs.length; i++) {
            whereArgs[i] = String.valueOf(ids.get(i));
        }
        database.delete("t_pacman", whereClause, whereArgs);
    }

    void updateScore(List<Long> ids, int score) {
        // Adds score to each listed row and returns it to state 0 so a later fetchBatch can mark
        // it again; ids are joined straight into the statement.
        String update = "update t_pacman SET pm_score = pm_score +" + score + ",pm_state =0  where pm_id in (" + TextUtils.join(",", ids) + " )";
        database.execSQL(update);
    }

    List<PendingMessage> getMessagesByType(List<String> messageTypes) {
        String[] selectionArgs = new String[messageTypes.size()];
        for (int i = 0; i < messageTypes.size(); i++) {
            selectionArgs[i] = String.valueOf(messageTypes.get(i));
        }
        String in = " where pm_msg_type in (" + TextUtils.join(",", Collections.nCopies(messageTypes.size(), "?")) + ")";
        String select = "select pm_id, pm_msg_type, pm_data from t_pacman" + in;
        LinkedList<PendingMessage> result = new LinkedList<>();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(select, selectionArgs);
            readMessages(result, cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    void markPending(int size) {
        // Lower scores are chosen first, so messages that failed or had no action fall behind
        // fresh rows, which start at 0.
        String update = "update t_pacman set pm_state=1 where pm_id in ( select pm_id from t_pacman order by pm_score asc limit " + size + " )";
        database.execSQL(update);
    }

    private static final class PacmanDbHelper extends SQLiteOpenHelper {

        PacmanConfig config;
        private final File databaseFile;

        PacmanDbHelper(@Nullable Context context) {
            // Schema version 2; databases created at version 1 lack pm_score and get it through
            // onUpgrade.
            super(context, "nepacman.sqlite", null, 2);
            databaseFile = context.getDatabasePath("nepacman.sqlite");
        }

        private void addScoreColumn(SQLiteDatabase db) {
            String update = "ALTER TABLE t_pacman ADD COLUMN pm_score INTEGER DEFAULT 0";
            db.execSQL(update);
        }

        /**
         * Whether the database file still fits into the usable space and the configured max size.
         */
        boolean hasEnoughSpace() {
            // Reads config through the manager on first use, once init has set it.
            if (config == null) {
                config = PacmanManager.getInstance().getConfig();
            }
            // True when no file exists yet; otherwise the file length must not exceed the smaller
            // of usable disk space and maxSize, e.g. a 6 MB file with maxSize 5 MB fails.
            return !databaseFile.exists() || Math.min(databaseFile.getUsableSpace(), config.maxSize()) >= databaseFile.length();
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // auto_vacuum only takes effect if set before any table exists, so it runs before the
            // CREATE TABLE.
            db.execSQL("PRAGMA auto_vacuum = FULL;");
            String string = "CREATE TABLE t_pacman (pm_id INTEGER PRIMARY KEY AUTOINCREMENT, pm_data TEXT NOT NULL, pm_msg_type TEXT NOT NULL, pm_state TINYINT DEFAULT 0, pm_score INTEGER DEFAULT 0, create_at  DATETIME DEFAULT CURRENT_TIMESTAMP )";
            PacmanLog.info("PM.Stomach", "sql: " + string);
            db.execSQL(string);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            if (oldVersion < 2) {
                addScoreColumn(db);
            }
        }
    }
}
