/*
 * Base of the intent wrappers: it holds the game id, user type and MpayConfig, and turns them into
 * Intent extras keyed by ExtraKey or rebuilds them from those extras. toBundle writes these three
 * base values and then calls the putExtras hook, which subclasses override to add their own keys;
 * their Intent constructors read the same keys back. The static helpers convert each ExtraKey to
 * its key string and give fixed defaults for missing values: -1 for int and long, false for
 * boolean, null for objects.
 */
package com.netease.mpay.intent;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.netease.mpay.ActivityLauncher;
import com.netease.mpay.MpayConfig;

import java.io.Serializable;
import java.util.ArrayList;

public class GameIntent {

    /**
     * Never null after construction, and its config is never null because GameIntentArgs
     * substitutes a default.
     */
    private GameIntentArgs args;

    public GameIntent(Intent intent) {
        args = new GameIntentArgs(GameIntent.getString(intent, ExtraKey.GAME_ID),
                GameIntent.getString(intent, ExtraKey.USER_TYPE),
                (MpayConfig) GameIntent.getSerializable(intent, ExtraKey.MPAY_CONFIG));
    }

    public GameIntent(GameIntentArgs args) {
        // A new args holder is built, so reassigning its fields does not change the caller's
        // holder, though the config object is the same reference.
        this.args = new GameIntentArgs(args.gameId, args.userType, args.config);
    }

    /**
     * Hook for subclasses; the base writes nothing here because toBundle already stores the three
     * shared values.
     */
    protected void putExtras(Bundle extras) {
    }

    public String getGameId() {
        return args.gameId;
    }

    public String getUserType() {
        return args.userType;
    }

    public MpayConfig getConfig() {
        return args.config;
    }

    public GameIntentArgs getArgs() {
        return args;
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        GameIntent.putString(bundle, ExtraKey.GAME_ID, args.gameId);
        GameIntent.putString(bundle, ExtraKey.USER_TYPE, args.userType);
        GameIntent.putSerializable(bundle, ExtraKey.MPAY_CONFIG, args.config);
        // Runs after the base keys are written, so a subclass writing the same key would replace
        // the base value.
        putExtras(bundle);
        return bundle;
    }

    public static class GameIntentArgs {

        public String gameId;
        public String userType;
        public MpayConfig config;

        public GameIntentArgs(String gameId, String userType, MpayConfig config) {
            this.gameId = gameId;
            this.userType = userType;
            // A missing config, for example when the Intent lacked MPAY_CONFIG, becomes a fresh
            // default MpayConfig.
            this.config = config != null ? config : new MpayConfig();
        }
    }

    public static void putInt(Bundle bundle, ExtraKey key, int value) {
        bundle.putInt(key.toKeyString(), value);
    }

    public static void putLong(Bundle bundle, ExtraKey key, long value) {
        bundle.putLong(key.toKeyString(), value);
    }

    public static void putParcelable(Bundle bundle, ExtraKey key, Parcelable value) {
        bundle.putParcelable(key.toKeyString(), value);
    }

    public static void putSerializable(Bundle bundle, ExtraKey key, Serializable value) {
        bundle.putSerializable(key.toKeyString(), value);
    }

    public static void putString(Bundle bundle, ExtraKey key, String value) {
        bundle.putString(key.toKeyString(), value);
    }

    public static void putParcelableArrayList(Bundle bundle, ExtraKey key, ArrayList<? extends Parcelable> value) {
        bundle.putParcelableArrayList(key.toKeyString(), value);
    }

    public static void putBoolean(Bundle bundle, ExtraKey key, boolean value) {
        bundle.putBoolean(key.toKeyString(), value);
    }

    public static boolean getBoolean(Intent intent, ExtraKey key) {
        return intent.getBooleanExtra(key.toKeyString(), false);
    }

    public static String getString(Intent intent, ExtraKey key) {
        return intent.getStringExtra(key.toKeyString());
    }

    public static int getInt(Intent intent, ExtraKey key) {
        // -1 stands for a missing key; getActivityClass treats any negative value as absent.
        return intent.getIntExtra(key.toKeyString(), -1);
    }

    public static long getLong(Intent intent, ExtraKey key) {
        return intent.getLongExtra(key.toKeyString(), -1);
    }

    public static Serializable getSerializable(Intent intent, ExtraKey key) {
        return intent.getSerializableExtra(key.toKeyString());
    }

    public static Parcelable getParcelable(Intent intent, ExtraKey key) {
        return intent.getParcelableExtra(key.toKeyString());
    }

    public static ArrayList<? extends Parcelable> getParcelableArrayList(Intent intent, ExtraKey key) {
        return intent.getParcelableArrayListExtra(key.toKeyString());
    }

    public static ActivityLauncher.ActivityType getActivityClass(Intent intent) {
        ActivityLauncher.ActivityType act = null;
        try {
            // Example: ordinal 2 maps to the third ActivityType; -1 from a missing extra yields
            // null, and an ordinal past the end throws, is caught, and also yields null.
            int type = GameIntent.getInt(intent, ExtraKey.ACTIVITY_CLASS);
            if (type >= 0) {
                act = ActivityLauncher.ActivityType.values()[type];
            }
        } catch (Exception e) {
        }
        return act;
    }

    public static void putActivityClass(Intent intent, ActivityLauncher.ActivityType act) {
        // A null intent is ignored; a null type is stored as -1, so getActivityClass returns null
        // for it.
        if (intent != null)
            intent.putExtra(ExtraKey.ACTIVITY_CLASS.toKeyString(), act != null ? act.ordinal() : -1);
    }
}
