/*
 * A PrefsStore with its own file key prefix for extra preferences. writeExtraFileKey picks the
 * sandbox file key when GlobalState.testMode is set and the normal one otherwise. It passes that
 * key, the game id and the prefix to migratePrefs.
 */
package com.netease.mpay.storage;

import android.content.Context;

import com.netease.mpay.GlobalState;
import com.netease.mpay.R;

public class ExtraPreferenceStore extends PrefsStore {
    protected ExtraPreferenceStore(Context context, String name) {
        super(context, name, R.string.netease_mpay__extra_shared_preference_file_key_prefix);
    }

    public static void writeExtraFileKey(Context context, String gameId) {
        String extraPrefKey = context.getString(
            GlobalState.testMode ? R.string.netease_mpay__extra_shared_preference_file_key_sandbox : R.string.netease_mpay__extra_shared_preference_file_key);
        migratePrefs(context, gameId, R.string.netease_mpay__extra_shared_preference_file_key_prefix, extraPrefKey);
    }
}
