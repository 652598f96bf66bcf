/*
 * Wraps another GameIntent for a login started through the API. It adds a from-API flag and the
 * activity type that should really run. toBundle builds the wrapped intent's bundle first and then
 * overlays these two extras.
 */
package com.netease.mpay.intent;

import android.content.Intent;
import android.os.Bundle;

import com.netease.mpay.ActivityLauncher.ActivityType;
import com.netease.mpay.Logger;

public class ApiLoginIntent extends GameIntent {

    public boolean fromApi;
    public ActivityType realActivityClass;

    public ApiLoginIntent(Intent it) {
        super(it);
        fromApi = getBoolean(it, ExtraKey.FROM_API);
        try {
            // The activity type travels as an ordinal. A value that does not decode is logged and
            // replaced by LoginActivity.
            realActivityClass = ActivityType.values()[getInt(it, ExtraKey.REAL_ACTIVITY_CLASS)];
        } catch (Exception e) {
            Logger.logError(e);
            realActivityClass = ActivityType.LoginActivity;
        }
    }

    public ApiLoginIntent(GameIntentArgs args, boolean fromApi, ActivityType realActivityClass, GameIntent realIntent) {
        super(args);

        this.fromApi = fromApi;
        this.realActivityClass = realActivityClass;
        // Only this constructor sets the delegate, and toBundle needs it.
        this.delegate = realIntent;
    }

    private GameIntent delegate;

    @Override
    protected void putExtras(Bundle output) {
        // super is not called here, because the game-wide extras come from the delegate's bundle
        // in toBundle.
        putBoolean(output, ExtraKey.FROM_API, fromApi);
        putInt(output, ExtraKey.REAL_ACTIVITY_CLASS, realActivityClass.ordinal());
    }

    // Starts from the wrapped intent's bundle and adds this intent's extras on top
    @Override
    public Bundle toBundle() {
        Bundle bundle = delegate.toBundle();
        putExtras(bundle);
        return bundle;
    }
}
