/*
 * Byte helpers for the local stores. On the write path, serialize turns an object into Java
 * serialization bytes and encode encrypts them under a key built from the app's package name and
 * the store name. On the read path, readPreference decrypts, deserialize rebuilds the object and
 * castMap or castList give it types. Both paths must use the same Context package and store name,
 * or the keys differ. Every step returns null on null input or on failure, so a null passes
 * through to the end.
 */
package com.netease.mpay.data;

import android.content.Context;

import com.netease.mpay.Logger;
import com.netease.mpay.widget.CipherUtils;
import com.netease.mpay.widget.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Byte-level helpers of the local stores: object (de)serialization, typed casts of what comes
 * back, and the store cipher keyed by the store's name.
 */
public class DataCodec {

    /** Copies src[from, to) into dst starting at dstOffset. */
    public static void copy(byte[] src, int from, int to, byte[] dst, int dstOffset) {
        // An empty or reversed range (to <= from) copies nothing, so arraycopy never gets a
        // negative length; from 3 and to 7 copy 4 bytes.
        if (to > from) {
            System.arraycopy(src, from, dst, dstOffset, to - from);
        }
    }

    public static byte[] serialize(Object object) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bos);
            out.writeObject(object);
            out.close();
            return bos.toByteArray();
        } catch (Exception e) {
            // Any write failure, such as a field that cannot be serialized, is logged and reported
            // as null instead of thrown.
            Logger.logException(e);
            return null;
        }
    }

    public static Object deserialize(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes));
            Object r = in.readObject();
            in.close();
            return r;
        } catch (Exception e) {
            Logger.logException(e);
            return null;
        }
    }

    public static <K, V> HashMap<K, V> castMap(HashMap map, Class<K> keyClass, Class<V> valueClass) {
        if (map == null) {
            return null;
        }
        HashMap<K, V> r = new HashMap<K, V>();
        for (Object o : map.entrySet()) {
            Map.Entry e = (Map.Entry) o;
            // Class.cast throws ClassCastException at the first key or value of the wrong class,
            // so one bad entry fails the whole map; null keys and values pass through unchanged.
            r.put(keyClass.cast(e.getKey()), valueClass.cast(e.getValue()));
        }
        return r;
    }

    public static <T> ArrayList<T> castList(ArrayList<Object> list, Class<T> itemClass) {
        if (list == null) {
            return null;
        }
        ArrayList<T> r = new ArrayList<T>();
        for (Object o : list) {
            r.add(itemClass.cast(o));
        }
        return r;
    }

    private static String keyFor(Context context, String name) {
        // The key is the hex form of a digest of "package/name": store "account" in app "a.b"
        // digests "a.b/account", so each store of each app gets its own key.
        return StringUtils.toHex(StringUtils.digest((context.getPackageName() + "/" + name).getBytes()));
    }

    /** Encrypts data for the store called name. */
    public static byte[] encode(byte[] data, Context context, String name) {
        return data == null ? null : CipherUtils.encrypt(data, keyFor(context, name));
    }

    /** Reads back what encode wrote for the same store; null when it does not decrypt. */
    public static byte[] readPreference(byte[] data, Context context, String name) {
        // An empty array counts as absent, like null, and never reaches the cipher.
        return data == null || data.length == 0 ? null : CipherUtils.decrypt(data, keyFor(context, name));
    }
}
