/*
 * Copies the liveness detector's model and license files from assets into an app-private
 * "senseTime2" folder and keeps their paths in static fields for other code to read. prepareModels
 * fills those fields and must run before isLicenseReady or the path fields are useful; until then
 * the paths are null and isLicenseReady returns false.
 */
package com.netease.epay.brick.stface.util;

import android.content.Context;
import android.text.TextUtils;

import com.sensetime.senseid.sdk.liveness.interactive.common.util.FileUtil;

import java.io.File;

public class ModelFileManager {

    public static String alignModelPath;
    public static String livenessModelPath;
    public static String smallFaceModelPath;
    public static String licensePath;

    public static boolean isLicenseReady(){
        return fileExists(licensePath);
    }

    /**
     * Returns true only if all four files exist at their final paths after copying.
     */
    public static boolean prepareModels(Context context){
        smallFaceModelPath = getModelFilePath(context,
                "M_Detect_Hunter_SmallFace.model");

        alignModelPath = getModelFilePath(context,
                "M_Align_occlusion.model");
        livenessModelPath = getModelFilePath(context,
                "M_Liveness_Cnn_half.model");
        licensePath = getModelFilePath(context,
                "SenseID_Liveness_Interactive.lic");
        FileUtil.copyAssetsToFile(context, "M_Detect_Hunter_SmallFace.model",
                smallFaceModelPath);
        FileUtil.copyAssetsToFile(context, "M_Align_occlusion.model",
                alignModelPath);
        FileUtil.copyAssetsToFile(context, "M_Liveness_Cnn_half.model",
                livenessModelPath);
        FileUtil.copyAssetsToFile(context, "SenseID_Liveness_Interactive.lic",
                licensePath);

        // prefer a previously stored license file if one exists
        String stFaceLicenseFilePath = null;
        // The stored update time prefixes the file name, so a value "abc" points to
        // "abc#SenseTime_Face.lic" in the same folder.
        String updateTime = PrefsUtil.getPref(context, "shared_st_face_lic_file_updatetime", "");
        if(!TextUtils.isEmpty(updateTime)){
            stFaceLicenseFilePath = getModelFilePath(context,
                    updateTime + "#" + "SenseTime_Face.lic");
        }

        // The stored license replaces the asset copy only when its file is actually present;
        // otherwise the copied asset license stays in use.
        if(!TextUtils.isEmpty(stFaceLicenseFilePath) && fileExists(stFaceLicenseFilePath)){
            licensePath = stFaceLicenseFilePath;
        }

        return fileExists(smallFaceModelPath) && fileExists(alignModelPath)
                && fileExists(livenessModelPath) && fileExists(licensePath);
    }

    public static String getModelFilePath(Context context, String modelFileName) {
        String filePath = null;
        // External app storage is preferred, with internal files as the fallback when it is
        // unavailable; if both are null the method returns null, which fileExists treats as
        // missing.
        File externalStoragePrivateFilesDir = context.getApplicationContext().getExternalFilesDir(null);
        if (externalStoragePrivateFilesDir == null) {
            externalStoragePrivateFilesDir = context.getApplicationContext().getFilesDir();
        }
        if (externalStoragePrivateFilesDir != null) {
            String modelPath = externalStoragePrivateFilesDir.getAbsolutePath() + File.separator + "senseTime2";
            File f = new File(modelPath);
            if (!f.exists()) {
                // mkdir creates only the last level, which is enough because the parent is the
                // app's own files directory.
                f.mkdir();
            }
            filePath = modelPath + File.separator + modelFileName;
        }

        return filePath;
    }

    public static boolean fileExists(String filePath) {
        return !TextUtils.isEmpty(filePath) && new File(filePath).exists();
    }

}
