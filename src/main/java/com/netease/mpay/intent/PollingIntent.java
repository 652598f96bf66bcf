/*
 * Abstract base for intents that carry a polling interval and timeout as longs: both constructors
 * fill them, and putExtras writes them under the keys the Intent constructor reads. Subclasses
 * such as SignOrderIntent call super.putExtras first so these two extras travel with their own.
 */
package com.netease.mpay.intent;

import android.content.Intent;
import android.os.Bundle;

public abstract class PollingIntent extends GameIntent {
    public long pollingInterval;
    public long pollingTimeout;

    public PollingIntent(Intent intent) {
        super(intent);

        pollingInterval = getLong(intent, ExtraKey.POLLING_INTERVAL);
        pollingTimeout = getLong(intent, ExtraKey.POLLING_TIMEOUT);
    }

    public PollingIntent(GameIntentArgs gameIntentArgs,
                         long interval, long timeout) {
        super(gameIntentArgs);

        pollingInterval = interval;
        pollingTimeout = timeout;
    }

    @Override
    protected void putExtras(Bundle bundle) {
        putLong(bundle, ExtraKey.POLLING_INTERVAL, pollingInterval);
        putLong(bundle, ExtraKey.POLLING_TIMEOUT, pollingTimeout);
    }
}
