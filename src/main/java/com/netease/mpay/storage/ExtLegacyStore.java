/*
 * Keeps a ConfigBase-derived object in a file on external storage. getStore reads raw bytes
 * through readFile, decrypts them while encryption is on, and lets ConfigLoader build the object
 * through the subclass's createStore. saveStore serializes, encrypts and hands the bytes to
 * saveData, which writes a primary file and, with fallback enabled, extra shared-key copies. Keys
 * come from StoreKey in either its shared or its per-store form, and decrypt tries several in
 * turn. The encrypted flag is read on every call, so disableEncryption affects only reads and
 * writes made after it.
 */
package com.netease.mpay.storage;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.netease.mpay.Logger;
import com.netease.mpay.config.ConfigBase;
import com.netease.mpay.config.ConfigLoader;
import com.netease.mpay.data.store.StoreKey;
import com.netease.mpay.exception.MpayException;
import com.netease.mpay.widget.PermissionUtils;
import com.netease.mpay.widget.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import lombok.SneakyThrows;

public abstract class ExtLegacyStore<T extends ConfigBase> extends EncryptedFileStore {
    final private boolean migrated;
    private String fileName;
    private boolean fallback;
    /**
     * Holds one element, the hex digest of the package name, or null when that name could not be
     * read; it is the per-package path part given to StoreFiles, while the global shared copy
     * passes null instead.
     */
    private String[] packageNameParts;
    /**
     * Selects which StoreKey form is used, and is also passed as the sharedKey flag to StoreFiles
     * and as writeRequired to checkPermission.
     */
    private boolean useSharedKey;
    private boolean encrypted;

    public ExtLegacyStore(Context context, String namedContext, String fileName, boolean useBackup, boolean sharedKey) {
        super(context, namedContext);
        migrated = true;
        this.fileName = fileName;
        this.fallback = useBackup;
        this.useSharedKey = sharedKey;
        encrypted = true;
        String packageName = null;
        try {
            packageName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;
        } catch (Throwable e) {
            Logger.log(e);
        }
        if (TextUtils.isEmpty(packageName)) {
            packageNameParts = null;
        } else {
            packageNameParts = new String[]{StringUtils.toHex(StringUtils.digest(packageName.getBytes()))};
        }
    }

    protected abstract T createStore();

    protected void disableEncryption() {
        encrypted = false;
    }

    private String getStoreKey() {
        if (useSharedKey) {
            return new StoreKey(context, storeName).getKey();
        } else {
            return StoreKey.of(context, storeName).key;
        }
    }

    /**
     * Throws MpayException, unchecked through SneakyThrows, only when writeRequired is true and
     * the write-storage permission is missing; with false it never throws.
     */
    @SneakyThrows
    static void checkPermission(Context context, boolean writeRequired) {
        if (writeRequired && !PermissionUtils.hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            throw new MpayException("android.permission.WRITE_EXTERNAL_STORAGE");
        }
    }

    /**
     * Replaces the file as a whole: an existing file is deleted and recreated, otherwise its
     * directory is prepared first. Null bytes leave any existing file untouched, and any failure
     * is only logged.
     */
    private static void writeFile(Context context, String[] packageNameParts, String fileName, boolean sharedKey, byte[] bytes) {
        if (bytes == null) {
            return;
        }

        FileOutputStream output = null;
        try {
            String storeFile = StoreFiles.fileFor(context, packageNameParts, fileName, sharedKey);
            File outputFile = new File(storeFile);
            if (outputFile.exists()) {
                outputFile.delete();
            } else {
                StoreFiles.prepareDir(context, packageNameParts, sharedKey);
            }
            outputFile.createNewFile();
            output = new FileOutputStream(outputFile);
            output.write(bytes);
            output.close();
        } catch (Exception e) {
            Logger.log(e);
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (Exception e) {
                    Logger.log(e);
                }
            }
        }
    }

    public static boolean isExternalMounted() {
        try {
            return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        } catch (Throwable e) {
            Logger.log(e);
        }
        return false;
    }

    /**
     * With encryption off, loadContext stays null and the raw file bytes go straight to parse;
     * when no file exists the bytes are null, and throwOnError decides how parse handles that.
     */
    protected T getStore(boolean throwOnError) {
        byte[] bytes = readFile();
        ConfigLoader.LoadContext loadContext = null;
        if (encrypted) {
            bytes = decrypt(bytes);
            loadContext = new ConfigLoader.LoadContext(context, storeName);
        }

        T t = new ConfigLoader<T>() {
            @Override
            public T newInstance(LoadContext loadContext) {
                return createStore();
            }
        }.parse(bytes, loadContext, throwOnError);
        Logger.log("getStore from ExtLegacy", t);
        return t;
    }

    protected void saveStore(T t) {
        Logger.log("saveStore to ExtLegacy", t);
        if (t != null) {
            byte[] bytes = t.toBytes();
            saveData(encrypted ? encrypt(bytes) : bytes);
        }
    }

    public byte[] encrypt(byte[] data) {
        return super.encrypt(data, getStoreKey());
    }

    /**
     * Tries keys until one yields non-null. Without the shared key, only the StoreKey.of key is
     * used. With it, the shared key for storeName comes first, then the shared key for _GLOBAL_
     * unless this already is that store, and last the StoreKey.of key. For example store a with
     * useSharedKey tries three keys, and store _GLOBAL_ tries two.
     */
    public byte[] decrypt(byte[] data) {
        if (data == null) {
            return null;
        }

        byte[] decryptedData;
        if (!useSharedKey) {
            decryptedData = super.decrypt(data, StoreKey.of(context, storeName).key);
        } else {
            decryptedData = super.decrypt(data, new StoreKey(context, storeName).getKey());
            if (null == decryptedData && !TextUtils.equals(storeName, "_GLOBAL_")) {
                Logger.log("decrypt ext data with global store key");
                decryptedData = super.decrypt(data, new StoreKey(context, "_GLOBAL_").getKey());
            }
        }

        if (null == decryptedData && useSharedKey) {
            Logger.log("decrypt ext data with global store key");
            decryptedData = super.decrypt(data, StoreKey.of(context, storeName).key);
        }
        return decryptedData;
    }

    /**
     * With fallback on, the data lands in up to three places: the primary file, a shared-key file
     * with no package part, and, when the primary is not shared-key, a shared-key file under the
     * package part.
     */
    protected void saveData(byte[] data) {
        ExtLegacyStore.checkPermission(context, useSharedKey);

        writeFile(context, packageNameParts, fileName, useSharedKey, data);
        if (fallback) {
            writeFile(context, null, fileName, true, data);
            if (true != useSharedKey) {
                writeFile(context, packageNameParts, fileName, true, data);
            }
        }
    }

    // Reads the primary file first, then the shared copies when fallback is enabled.
    protected byte[] readFile() {
        ExtLegacyStore.checkPermission(context, useSharedKey);

        FileInputStream input = null;
        try {
            File inputFile1 = new File(StoreFiles.fileFor(context, packageNameParts, fileName, useSharedKey));
            File inputFile2 = new File(StoreFiles.fileFor(context, null, fileName, true));
            // The package-level shared copy exists only when the primary file is not already
            // shared-key, since otherwise it would be the same path as the primary.
            File inputFile3 = true == useSharedKey ? null : new File(StoreFiles.fileFor(context, packageNameParts, fileName, true));

            // Lookup order is the primary file, then the package-level shared copy, then the
            // global shared copy; the two copies are consulted only when fallback is set.
            if (inputFile1.exists()) {
                input = new FileInputStream(inputFile1);
            } else if (fallback && inputFile3 != null && inputFile3.exists()) {
                input = new FileInputStream(inputFile3);
            } else if (fallback && inputFile2.exists()) {
                input = new FileInputStream(inputFile2);
            } else {
                // No file at any location gives null, which decrypt passes through unchanged.
                return null;
            }

            // The buffer is sized from available() and filled by a single read call.
            byte[] bytes = new byte[input.available()];
            input.read(bytes);
            input.close();
            return bytes;
        } catch (Exception e) {
            Logger.log(e);
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (Exception e) {
                    Logger.log(e);
                }
            }
        }
        return null;
    }
}
