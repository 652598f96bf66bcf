/*
 * Asks another activity to get write access to a Uri. It carries the Uri and a permission
 * callback, which is registered in ApiManager's account registry and referenced by id.
 */
package com.netease.mpay.intent;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.netease.mpay.ApiManager;
import com.netease.mpay.UriWriteAccessActivity;

public class PermissionIntent2 extends GameIntent {
    public Uri uri;
    public UriWriteAccessActivity.Callback2 permissionCallback;

    public PermissionIntent2(Intent it) {
        super(it);
        uri = (Uri) getParcelable(it, ExtraKey.URI);
        long callbackId = getLong(it, ExtraKey.PERMISSION_CALLBACK_ID);
        // An id of -1 gives no callback. Any other id is looked up in the account registry.
        this.permissionCallback = callbackId == -1 ? null : ApiManager.getInstance().accountCallbacks.get(callbackId);
    }

    public PermissionIntent2(GameIntentArgs args, Uri uri, UriWriteAccessActivity.Callback2 callback) {
        super(args);
        this.uri = uri;
        this.permissionCallback = callback;
    }

    @Override
    protected void putExtras(Bundle output) {
        putParcelable(output, ExtraKey.URI, uri);
        // Each write adds the held callback to the registry and stores the new id. super.putExtras
        // is not called.
        putLong(output, ExtraKey.PERMISSION_CALLBACK_ID, ApiManager.getInstance().accountCallbacks.add(permissionCallback));
    }

}
