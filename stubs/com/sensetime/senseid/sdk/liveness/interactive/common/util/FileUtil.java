/*
 * Stand-in for the liveness vendor SDK's file helper: copies a bundled asset to a file.
 */
package com.sensetime.senseid.sdk.liveness.interactive.common.util;

import android.content.Context;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public final class FileUtil {

    /** False when the asset is not bundled or the file cannot be written. */
    public static boolean copyAssetsToFile(Context context, String assetName, String path) {
        if (path == null) {
            return false;
        }
        try (InputStream in = context.getAssets().open(assetName); OutputStream out = new FileOutputStream(path)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
