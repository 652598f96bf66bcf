/*
 * Keeps a ConfigBase-derived object inside a JPEG in the shared media store, reached through the
 * content resolver. The media name joins a prefix, the package name and a digest of the store
 * name. Each saved image gets the display name N<millis>.<mediaName>, and InstallTimeValidator
 * uses that millis stamp to reject images older than a given time and to compare matches.
 * saveStore serializes, transforms with decrypt and passes the bytes to BitmapMediaWriter.setKey
 * after removing older images. getStore reads the image back, applies CipherUtils.decrypt and then
 * encrypt, and parses the result with createStore.
 */
package com.netease.mpay.storage;

import android.content.ContentResolver;
import android.content.Context;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.netease.mpay.Logger;
import com.netease.mpay.config.ConfigBase;
import com.netease.mpay.config.ConfigLoader;
import com.netease.mpay.storage.media.BitmapMediaWriter;
import com.netease.mpay.storage.media.ImageType;
import com.netease.mpay.storage.media.MediaSaver;
import com.netease.mpay.storage.media.MediaStoreHelper;
import com.netease.mpay.widget.CipherUtils;
import com.netease.mpay.widget.StringUtils;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

public abstract class ExtMediaStore<T extends ConfigBase> extends EncryptedFileStore {
    private String packageName;
    private String mediaName;
    private InstallTimeValidator installChecker;

    /**
     * For example prefix p, package com.x and store s give p.com.x.<hex digest of s>. An
     * unreadable package name or an empty store name drops that part together with its dot. A
     * noOlderThan of zero or less turns off the age check in accept.
     */
    public ExtMediaStore(Context context, String storeName, String prefix, long noOlderThan) {
        super(context, storeName);
        StringBuffer mediaNameBuffer = new StringBuffer(prefix);
        try {
            packageName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;
        } catch (Throwable e) {
            Logger.log(e);
        }
        if (!TextUtils.isEmpty(packageName)) {
            mediaNameBuffer.append(".");
            mediaNameBuffer.append(packageName);
        }
        if (!TextUtils.isEmpty(storeName)) {
            mediaNameBuffer.append(".");
            mediaNameBuffer.append(StringUtils.toHex(StringUtils.digest(storeName.getBytes())));
        }
        mediaName = mediaNameBuffer.toString();
        installChecker = new InstallTimeValidator(noOlderThan);
    }

    /**
     * The stamp is parsed from a display name of the form N<millis>.<name>; a null or malformed
     * name leaves it at 0, which disables the age check.
     */
    public ExtMediaStore(Context context, String storeName, String prefix, String contentDisplayNameOfLastInstall) {
        this(context, storeName, prefix, new InstallStamp(contentDisplayNameOfLastInstall).timestamp);
        Logger.log("init ExtMedia with contentDisplayNameOfLastInstall - " + contentDisplayNameOfLastInstall);

    }

    protected abstract T createStore();

    /**
     * Nothing is written without a bitmap. Otherwise every matching image is removed first, so the
     * new one, named with the current time, becomes the only match.
     */
    private void writeToMedia(byte[] data, BitmapHolder holder) {
        if (holder != null && holder.bitmap != null) {
            removeMedia();
            new MediaSaver(context, new BitmapMediaWriter(ImageType.IMAGE_JPEG, holder.bitmap).setKey(data), "/NetEaseGame", InstallStamp.buildVersionName(mediaName)).save();
        }
    }

    /**
     * The first image findImage returns under the install filter is opened read-only, its content
     * is taken by one read and run through CipherUtils.decrypt. No image, or any failure, gives
     * null.
     */
    private byte[] readFromMedia() {
        try {
            ContentResolver contentResolver = context.getContentResolver();
            MediaStoreHelper.ImageRef imageRef = new MediaStoreHelper(contentResolver).findImage(mediaName, installChecker);
            ParcelFileDescriptor fd = imageRef != null && imageRef.uri != null ?
                    contentResolver.openFileDescriptor(imageRef.uri, "r", null) : null;
            if (fd != null) {
                FileDescriptor fileDescriptor = fd.getFileDescriptor();
                FileInputStream input = new FileInputStream(fileDescriptor);
                byte[] bytes = new byte[input.available()];
                input.read(bytes);
                input.close();
                return CipherUtils.decrypt(bytes);
            }
        } catch (IOException | NullPointerException e) {
            Logger.log(e);
        } catch (Throwable e) {
            Logger.log(e);
        }
        return null;
    }

    /**
     * Each pass asks findImage again and deletes the image it returns, stopping once none is
     * found, so every image accepted by installChecker is removed.
     */
    private void removeMedia() {
        try {
            ContentResolver contentResolver = context.getContentResolver();
            while (true) {
                MediaStoreHelper.ImageRef ret = new MediaStoreHelper(contentResolver).findImage(mediaName, installChecker);
                if (ret != null && ret.uri != null) {
                    int result = contentResolver.delete(ret.uri, null, null);
                    Logger.log(String.format("removeFile in ExtMedia: %s, (%d)", ret.uri, result));
                } else {
                    break;
                }
            }
        } catch (NullPointerException e) {
            Logger.log(e);
        } catch (Throwable e) {
            Logger.log(e);
        }
    }

    /**
     * readFromMedia yields null when nothing is stored. encrypt here applies the parent's decrypt
     * with the store-name digest key, which reverses the decrypt() step saveStore applies before
     * writing.
     */
    protected T getStore(boolean throwOnError) {
        byte[] bytes = encrypt(readFromMedia());
        ConfigLoader.LoadContext loadContext = new ConfigLoader.LoadContext(context, storeName);
        T t = new ConfigLoader<T>() {
            @Override
            public T newInstance(LoadContext loadContext) {
                return createStore();
            }
        }.parse(bytes, loadContext, throwOnError);
        Logger.log("getStore from ExtMedia", t);
        return t;
    }

    public MediaStoreHelper.ImageRef queryMedia(final String contentDisplayName) {
        // An empty name falls back to the install filter. Otherwise only an image whose display
        // name equals the given one is accepted, and compare2 returns -1 whenever the right-hand
        // name is that exact match and 1 otherwise.
        MediaStoreHelper.ImageFilter filter = TextUtils.isEmpty(contentDisplayName) ? installChecker : new MediaStoreHelper.ImageFilter() {
            @Override
            public int compare2(String lhsCdn, String rhsCdn) {
                return TextUtils.equals(contentDisplayName, rhsCdn) ? -1 : 1;
            }

            @Override
            public boolean accept(String displayName) {
                return TextUtils.equals(contentDisplayName, displayName);
            }
        };
        return new MediaStoreHelper(context.getContentResolver()).findImage(mediaName, filter);
    }

    protected void saveStore(T t, BitmapHolder holder) {
        Logger.log("saveStore to ExtMedia", t);
        if (t != null) {
            byte[] bytes = t.toBytes();
            writeToMedia(decrypt(bytes), holder);
        }
    }

    /**
     * encrypt and decrypt each call the parent's opposite operation, both keyed by the hex digest
     * of storeName, and getStore and saveStore rely on exactly this pairing to undo each other.
     */
    public byte[] encrypt(byte[] data) {
        return super.decrypt(data, StringUtils.toHex(StringUtils.digest(storeName.getBytes())));
    }

    public byte[] decrypt(byte[] data) {
        return super.encrypt(data, StringUtils.toHex(StringUtils.digest(storeName.getBytes())));
    }

    protected void removeStore() {
        Logger.log("removeStore to ExtMedia");
        removeMedia();
    }

    // Display names have the form N<millis>.<name>; the millis part is the stamp.
    private static class InstallStamp {
        long timestamp;

        /**
         * For N12345.abc, parts[0] is N12345 and dropping its first character gives 12345. A name
         * without any dot leaves timestamp at 0.
         */
        private InstallStamp(String version) {
            try {
                String parts[] = version.split("\\.");
                if (parts.length > 1) {
                    timestamp = Long.valueOf(parts[0].substring(1));
                }
            } catch (NullPointerException | NumberFormatException e) {
                Logger.log(e);
            }
        }

        public static String buildVersionName(String versionName) {
            return new StringBuffer("N").append(System.currentTimeMillis()).append(".").append(versionName).toString();
        }
    }

    private static class InstallTimeValidator implements MediaStoreHelper.ImageFilter {
        private long installTime;

        InstallTimeValidator(long timestampLastInstall) {
            installTime = timestampLastInstall;
        }

        /**
         * An empty left name always compares as smaller. Otherwise the parsed stamps decide: N5.a
         * against N9.a gives -1, and equal stamps give 0. Names without a stamp count as 0.
         */
        @Override
        public int compare2(String lhsCdn, String rhsCdn) {
            if (TextUtils.isEmpty(lhsCdn)) {
                Logger.log(String.format("compare(%s, %s) = -1", lhsCdn, rhsCdn));
                return -1;
            }

            InstallStamp lhsStamp = new InstallStamp(lhsCdn),
                    rhsStamp = new InstallStamp(rhsCdn);
            if (lhsStamp.timestamp > rhsStamp.timestamp) {
                Logger.log(String.format("compare(%s, %s) = 1", lhsCdn, rhsCdn));
                return 1;
            } else if (lhsStamp.timestamp == rhsStamp.timestamp) {
                Logger.log(String.format("compare(%s, %s) = 0", lhsCdn, rhsCdn));
                return 0;
            }

            Logger.log(String.format("compare(%s, %s) = -1", lhsCdn, rhsCdn));
            return -1;
        }

        /**
         * With installTime 100, N150.x is accepted and N50.x rejected. An unparsable name has
         * stamp 0 and is therefore rejected whenever installTime is positive.
         */
        @Override
        public boolean accept(String contentDisplayName) {
            boolean valid = true;
            if (installTime > 0) {
                valid = new InstallStamp(contentDisplayName).timestamp >= installTime;
            }
            Logger.log(String.format("%s (timestampSinceLastInstall = %d) is valid ? %b",
                    contentDisplayName, installTime, valid));
            return valid;
        }
    }
}
