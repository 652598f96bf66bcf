/*
 * A PrefsStore with the login file key prefix. writeLoginFileKey chooses the sandbox or the normal
 * login file key from GlobalState.testMode. It then hands that key, the game id and the prefix to
 * migratePrefs.
 */
package com.netease.mpay.storage;

import android.content.Context;

import com.netease.mpay.GlobalState;
import com.netease.mpay.R;

public class LoginPreferenceStore extends PrefsStore {
    protected LoginPreferenceStore(Context context, String name) {
        super(context, name, R.string.netease_mpay__login_shared_preference_file_key_prefix);
    }

    public static void writeLoginFileKey(Context context, String gameId) {
        String loginInfoPrefKey = context.getString(
            GlobalState.testMode ? R.string.netease_mpay__login_shared_preference_file_key_sandbox : R.string.netease_mpay__login_shared_preference_file_key);
        migratePrefs(context, gameId, R.string.netease_mpay__login_shared_preference_file_key_prefix, loginInfoPrefKey);
    }
}
