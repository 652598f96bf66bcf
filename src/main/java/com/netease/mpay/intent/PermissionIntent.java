/*
 * Carries a list of permission items, a warning flag and a PermissionCallback to the permission
 * screen. The list travels as parcelables, while the callback is registered in ApiManager's
 * permissionCallbacks and only its id goes into the extras. The Intent constructor reads the list
 * and flag back and resolves the id, treating -1 as no callback.
 */
package com.netease.mpay.intent;

import android.content.Intent;
import android.os.Bundle;

import com.netease.mpay.ApiManager;
import com.netease.mpay.PermissionPage;
import com.netease.mpay.widget.PermissionUtils;

import java.util.ArrayList;

public class PermissionIntent extends GameIntent {

    public ArrayList<PermissionUtils.PermissionItem> permissionItems;
    public boolean shouldPresentWarning;
    public PermissionPage.PermissionCallback permissionCallback;

    public PermissionIntent(Intent intent) {
        super(intent);
        // The unchecked cast relies on the list having been stored by putExtras; a missing key
        // yields null.
        permissionItems = (ArrayList<PermissionUtils.PermissionItem>) GameIntent.getParcelableArrayList(intent, ExtraKey.PERMISSION_REQUEST);
        shouldPresentWarning = GameIntent.getBoolean(intent, ExtraKey.SHOULD_PRESENT_WARNING);
        long id = GameIntent.getLong(intent, ExtraKey.PERMISSION_CALLBACK_ID);
        permissionCallback = (id != -1) ? ApiManager.getInstance().permissionCallbacks.get(id) : null;
    }

    public PermissionIntent(GameIntentArgs args, ArrayList<PermissionUtils.PermissionItem> permissionItems,
                            boolean shouldPresentWarning, PermissionPage.PermissionCallback permissionCallback) {
        super(args);
        this.permissionItems = permissionItems;
        this.shouldPresentWarning = shouldPresentWarning;
        this.permissionCallback = permissionCallback;
    }

    @Override
    protected void putExtras(Bundle extras) {
        GameIntent.putParcelableArrayList(extras, ExtraKey.PERMISSION_REQUEST, permissionItems);
        GameIntent.putBoolean(extras, ExtraKey.SHOULD_PRESENT_WARNING, shouldPresentWarning);
        // The callback is added whatever its value, and each call adds it again and stores the id
        // it returns.
        GameIntent.putLong(extras, ExtraKey.PERMISSION_CALLBACK_ID,
                ApiManager.getInstance().permissionCallbacks.add(permissionCallback));
    }
}
