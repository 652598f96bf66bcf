package com.netease.epay.brick.rcollect.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

public class FileUtils {

    private static int DEFAULT_SIZE_KB = 128; // KB
    private static final String TAG = "FileUtils";

    /**
     * Overwrites the file with zeros to its current length, at least 128 KB; on failure the file
     * is deleted instead.
     */
    public static boolean cleanTheDirtyFile(File sourceFile) {
        boolean isSuccess = true;

        FileOutputStream output = null;
        try {
            // overwrite the file with zeros
            byte[] buffer = new byte[1024];
            Arrays.fill(buffer, (byte) 0);

            long writeFileSize = DEFAULT_SIZE_KB;// number of 1 KB blocks to write
            long fileSize = sourceFile.length();
            // Example: a 300,000-byte file gives 293 blocks, the last holding 960 bytes.
            if (fileSize > DEFAULT_SIZE_KB * 1024) {
                writeFileSize = fileSize / 1024;
                if (fileSize % 1024 != 0) {
                    writeFileSize += 1;
                }
            }
            output = new FileOutputStream(sourceFile.getAbsoluteFile(), false);// output to the file, overwrite it
            // write buffer size is determined by the buffer array size, assign file size is to control the times of circulate
            for (int i = 0; i < writeFileSize; i++) {
                // The final partial block is written short so the file keeps its original length.
                if ((i + 1) == writeFileSize && (fileSize % 1024 != 0)) {
                    output.write(buffer, 0, (int) ((fileSize % 1024)));
                } else {
                    output.write(buffer);
                }
            }
            output.flush();
        } catch (Exception e) {
            isSuccess = false;
            LogUtil.e(TAG, "FileManager cleanTheDirtyFile failed", e);
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (Exception ee) {
                    //ignore close failed
                }
            }
        }

        if (!isSuccess) {
            try {
                sourceFile.delete();
            } catch (Exception e) {
                //ignore delete failed
            }
        }

        return isSuccess;
    }
}
