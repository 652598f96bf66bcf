/*
 * Stand-in for the Battle.net mobile auth SDK's callback manager: it holds the listener a sign-in
 * reports to. The stand-in sign-in runs in a dialog, not in an activity of its own, so no activity
 * result is ever its own.
 */
package com.blizzard.mobile.auth;

import android.content.Intent;

public class CallbackManager {
    AuthListener listener;

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
