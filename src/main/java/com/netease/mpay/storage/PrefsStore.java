/*
 * Gives subclasses lazily opened private SharedPreferences, named by a string-resource prefix
 * followed by the hex digest of the store name. Reads go through getInt2 and getString2, writes
 * through applyEdit with an EditAction, and cipherData encodes bytes with DataCodec keyed by
 * context and store name. migratePrefs renames an older preferences file to that computed name.
 */
package com.netease.mpay.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.netease.mpay.Logger;
import com.netease.mpay.data.DataCodec;
import com.netease.mpay.widget.StringUtils;

import java.io.File;

public abstract class PrefsStore extends NamedContext {
    private final int nameResId;
    private SharedPreferences prefs;

    protected PrefsStore(Context context, String storeName, int prefixResId) {
        super(context, storeName);
        this.nameResId = prefixResId;
    }

    private static String buildPrefsName(Context context, String storeName, int prefixResId) {
        return context.getString(prefixResId) + StringUtils.toHex(StringUtils.digest(storeName.getBytes()));
    }

    /**
     * The preferences directory is taken as the parent of the files directory plus shared_prefs. A
     * failure to resolve it ends the migration without effect, and an existing target file is
     * never overwritten.
     */
    protected static void migratePrefs(Context context, String storeName, int prefixResId, String prevPrefsFileName) {
        String filePath;
        try {
            filePath = context.getFilesDir().getParent() + "/shared_prefs/";
        } catch (NullPointerException e) {
            Logger.log(e);
            return;
        }
        File prevFile = new File(filePath + prevPrefsFileName + ".xml");
        File newFile = new File(filePath + buildPrefsName(context, storeName, prefixResId) + ".xml");
        if (prevFile.exists() && !newFile.exists()) {
            prevFile.renameTo(newFile);
        }
    }

    protected int getInt2(String key, int defValue) {
        return getPrefs().getInt(key, defValue);
    }

    /**
     * The action fills the editor before a single apply, or commit below GINGERBREAD. A failure is
     * only logged, so callers get no signal.
     */
    protected void applyEdit(EditAction ea) {
        SharedPreferences.Editor editor = getPrefs().edit();
        ea.edit2(editor);
        try {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                editor.apply();
            } else {
                editor.commit();
            }
        } catch (Throwable e) {
            Logger.log(e);
        }
    }

    public byte[] cipherData(byte[] rawData) {
        return DataCodec.encode(rawData, context, storeName);
    }

    /**
     * Opened once on first use and cached; its name is fixed by the nameResId and storeName given
     * at construction.
     */
    protected SharedPreferences getPrefs() {
        if (prefs == null) {
            prefs = context.getSharedPreferences(buildPrefsName(context, storeName, nameResId), Context.MODE_PRIVATE);
        }
        return prefs;
    }

    /**
     * A missing key reads as an empty string rather than null.
     */
    protected String getString2(String key) {
        return getPrefs().getString(key, "");
    }

    public interface EditAction {
        public void edit2(SharedPreferences.Editor editor);
    }
}
