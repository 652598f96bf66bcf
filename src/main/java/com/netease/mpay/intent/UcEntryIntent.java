/*
 * Passes a UC entry key, a callback and a flag for skipping the server list check to another
 * activity. The callback object is never put into the Bundle: the sending constructor registers it
 * in ApiManager's ucEntryCallbacks and keeps the id that add returns, putExtras writes only that
 * id, and the Intent constructor looks the callback up again by id.
 */
package com.netease.mpay.intent;

import android.content.Intent;
import android.os.Bundle;

import com.netease.mpay.ApiManager;
import com.netease.mpay.UCEntryCallback;

public class UcEntryIntent extends GameIntent {
    public String ucEntryKey;
    public long ucEntryCallbackId;
    public UCEntryCallback ucEntryCallback;
    public boolean noCheckServerList;

    public UcEntryIntent(Intent intent) {
        super(intent);
        ucEntryKey = getString(intent, ExtraKey.OPEN_UC_ENTRY_KEY);
        ucEntryCallbackId = getLong(intent, ExtraKey.OPEN_UC_ENTRY_CALLBACK_ID);
        // An id of -1 means no callback was registered, so the lookup is skipped and the field
        // stays null.
        ucEntryCallback = (ucEntryCallbackId == -1) ? null : ApiManager.getInstance().ucEntryCallbacks.get(ucEntryCallbackId);
        noCheckServerList = getBoolean(intent, ExtraKey.OPEN_UC_NO_CHECK_SERVER_LIST);
    }

    public UcEntryIntent(GameIntentArgs gameIntentArgs, String ucEntryKey, UCEntryCallback ucEntryCallback, boolean noCheckServerList) {
        super(gameIntentArgs);
        this.ucEntryKey = ucEntryKey;
        ucEntryCallbackId = (ucEntryCallback == null) ? -1 : ApiManager.getInstance().ucEntryCallbacks.add(ucEntryCallback);
        this.ucEntryCallback = ucEntryCallback;
        this.noCheckServerList = noCheckServerList;
    }

    @Override
    protected void putExtras(Bundle bundle) {
        putString(bundle, ExtraKey.OPEN_UC_ENTRY_KEY, ucEntryKey);
        // Writes the id with Bundle.putLong directly, and only when a callback was registered, so
        // -1 is never put into the Bundle.
        if (ucEntryCallbackId != -1) {
            bundle.putLong(ExtraKey.OPEN_UC_ENTRY_CALLBACK_ID.toKeyString(), ucEntryCallbackId);
        }
        putBoolean(bundle, ExtraKey.OPEN_UC_NO_CHECK_SERVER_LIST, noCheckServerList);
    }

}
