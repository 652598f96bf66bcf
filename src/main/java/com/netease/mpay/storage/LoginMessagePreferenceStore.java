/*
 * A PrefsStore whose only difference is the login-message file key prefix it hands to the
 * superclass.
 */
package com.netease.mpay.storage;

import android.content.Context;

import com.netease.mpay.R;

public class LoginMessagePreferenceStore extends PrefsStore {
    protected LoginMessagePreferenceStore(Context context, String name) {
        super(context, name, R.string.netease_mpay__login_message_shared_preference_file_key_prefix);
    }
}
