/*
 * Gives every config object a flat String-to-String map form: subclasses write fields with the put
 * methods in saveFields and read them back with the take methods in loadFields, and toBytes
 * serializes that map with DataCodec. Nested objects and lists are first serialized to bytes and
 * then stored as text, either through StringUtils (MODE_TEXT) or as Base64 (MODE_HEX).
 * ConfigLoader.parse reverses toBytes by deserializing the map and passing it to a new instance's
 * loadFields. The take methods remove the key they read.
 */
package com.netease.mpay.config;

import android.text.TextUtils;

import com.netease.mpay.Logger;
import com.netease.mpay.data.DataCodec;
import com.netease.mpay.widget.Base64Codec;
import com.netease.mpay.widget.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ConfigBase {

    /**
     * Writer and reader of one key must pass the same mode, because the two modes turn bytes into
     * text in different ways.
     */
    public static class EncodingMode {
        public static int MODE_TEXT = 0;
        public static int MODE_HEX = 1;
    }

    /**
     * Turns bytes into stored text: StringUtils for MODE_TEXT, Base64 for MODE_HEX; null bytes or
     * an unknown mode give null, which the put methods treat as "write nothing".
     */
    private String decodeText(byte[] bytes, int mode) {
        if (bytes == null) {
            return null;
        }
        if (EncodingMode.MODE_TEXT == mode) {
            return StringUtils.bytesToString(bytes);
        }
        if (EncodingMode.MODE_HEX == mode) {
            return Base64Codec.encodeToString(bytes, 0);
        }
        return null;
    }

    /**
     * Reverse of decodeText by the same mode, with null for null text or an unknown mode.
     */
    private byte[] encodeBytes(String text, int mode) {
        if (text == null) {
            return null;
        }
        if (EncodingMode.MODE_TEXT == mode) {
            return StringUtils.stringToBytes(text);
        }
        if (EncodingMode.MODE_HEX == mode) {
            return Base64Codec.decode(text, 0);
        }
        return null;
    }

    /**
     * Reads a value written by putList: decodes the text, deserializes it and casts it to a list
     * of byte arrays, giving null when the key was absent or the data has another shape.
     */
    private ArrayList<byte[]> decodeBytesList(String text, int mode) {
        try {
            byte[] listBytes = encodeBytes(text, mode);
            if (listBytes == null) {
                return null;
            }
            return DataCodec.castList((ArrayList<Object>) DataCodec.deserialize(listBytes), byte[].class);
        } catch (ClassCastException e) {
            Logger.logException(e);
        } catch (NullPointerException e) {
            Logger.logException(e);
        }
        return null;
    }

    /**
     * Removes the key and parses its decoded bytes with itemOnly set, so a missing or unreadable
     * value gives null rather than a default object.
     */
    ConfigBase loadObject(HashMap<String, String> map, String key, int mode, ConfigLoader loader, ConfigLoader.LoadContext context) {
        String textBytes = map.remove(key);
        byte[] bytes = encodeBytes(textBytes, mode);
        if (bytes == null) {
            return null;
        }
        return loader.parse(bytes, context, true);
    }

    String takeString(HashMap<String, String> map, String key) {
        return map.remove(key);
    }

    /**
     * Unlike the take methods, reads every entry of the map without removing any and treats each
     * value as one encoded object; entries whose value is null or fails to parse are left out.
     */
    HashMap loadObjectMap(HashMap<String, String> map, int mode, ConfigLoader loader, ConfigLoader.LoadContext context) {
        HashMap<String, ConfigBase> r = new HashMap<String, ConfigBase>();
        for (Map.Entry<String, String> k : map.entrySet()) {
            if (k == null) {
                continue;
            }
            byte[] bytes = encodeBytes(k.getValue(), mode);
            ConfigBase obj = bytes == null ? null : loader.parse(bytes, context, true);
            if (obj != null) {
                r.put(k.getKey(), obj);
            }
        }
        return r;
    }
    
    abstract void saveFields(HashMap<String, String> map);
    abstract void loadFields(HashMap<String, String> map, ConfigLoader.LoadContext context);

    void putInt(HashMap<String, String> map, String key, int value) {
        map.put(key, String.valueOf(value));
    }

    void putLong(HashMap<String, String> map, String key, long value) {
        map.put(key, String.valueOf(value));
    }

    /**
     * Converts with StringUtils, the same conversion as MODE_TEXT; a null object writes nothing.
     */
    void putObject(HashMap<String, String> map, String key, ConfigBase object) {
        if (null == object) {
            return;
        }
        map.put(key, StringUtils.bytesToString(object.toBytes()));
    }

    void putString(HashMap<String, String> map, String key, String string) {
        map.put(key, string);
    }

    /**
     * Serializes the list as one DataCodec list of byte arrays: strings through getBytes in the
     * platform charset, ConfigBase items through toBytes; nulls and other types are dropped. If
     * nothing remains no key is written, so takeStringList and loadList later give an empty list.
     */
    void putList(HashMap<String, String> map, String key, ArrayList list, int encodingMode) {
        if (list == null) {
            return;
        }
        ArrayList<byte[]> listOfBytes = new ArrayList<byte[]>();
        for (Object item : list) {
            if (item == null) {
                continue;
            }
            if (item instanceof String) {
                listOfBytes.add(((String)item).getBytes());
            } else {
                if (item instanceof ConfigBase) {
                    listOfBytes.add(((ConfigBase)item).toBytes());
                }
            }
        }
        if (listOfBytes.size() > 0) {
            putBytes(map, key, DataCodec.serialize(listOfBytes), encodingMode);
        }
    }

    void putJsonArray(HashMap<String, String> map, String key, JSONArray json) {
        if (json == null) {
            return;
        }
        map.put(key, json.toString());
    }

    void putJsonObject(HashMap<String, String> map, String key, JSONObject json) {
        if (json == null) {
            return;
        }
        map.put(key, json.toString());
    }

    /**
     * Stored as "1" or "0", the form takeBoolean reads back.
     */
    void putBoolean(HashMap<String, String> map, String key, boolean bool) {
        map.put(key, bool ? "1" : "0");
    }

    void putBytes(HashMap<String, String> map, String key, byte[] bytes, int mode) {
        String encodedBytes = decodeText(bytes, mode);
        if (encodedBytes == null) {
            return;
        }
        map.put(key, encodedBytes);
    }

    void putAll(HashMap<String, String> values, HashMap<String, String> appending) {
        if (appending == null) {
            return;
        }
        values.putAll(appending);
    }

    /**
     * Writes each object under its own map key beside any other keys; entries with an empty key or
     * a null value are skipped.
     */
    void putObjectMap(HashMap<String, String> map, HashMap<String, ? extends ConfigBase> objectMap, int mode) {
        if (objectMap == null) {
            return;
        }
        for (Map.Entry<String, ? extends ConfigBase> item : objectMap.entrySet()) {
            if (item == null || TextUtils.isEmpty(item.getKey())) {
                continue;
            }
            ConfigBase obj = item.getValue();
            String rawText = decodeText(obj != null ? obj.toBytes() : null, mode);
            if (rawText == null) {
                continue;
            }
            map.put(item.getKey(), rawText);
        }
    }

    /**
     * Text that is not a decimal int, such as "abc" or "3000000000", is logged and replaced by
     * defValue; the key is removed either way.
     */
    int takeInt(HashMap<String, String> map, String key, int defValue) {
        String textInt = map.remove(key);
        if (textInt == null) {
            return defValue;
        }
        try {
            return Integer.valueOf(textInt);
        } catch (ClassCastException e) {
            Logger.logException(e);
        } catch (NumberFormatException e) {
            Logger.logException(e);
        } catch (NullPointerException e) {
            Logger.logException(e);
        }
        return defValue;
    }

    long takeLong(HashMap<String, String> map, String key, long defValue) {
        String textLong = map.remove(key);
        if (textLong == null) {
            return defValue;
        }
        try {
            return Long.valueOf(textLong);
        } catch (ClassCastException e) {
            Logger.logException(e);
        } catch (NumberFormatException e) {
            Logger.logException(e);
        } catch (NullPointerException e) {
            Logger.logException(e);
        }
        return defValue;
    }

    /**
     * A missing key, or one stored with a null value, gives orString; an empty string is returned
     * as it is.
     */
    String takeStringOr(HashMap<String, String> map, String key, String orString) {
        String r = map.remove(key);
        if (r == null) {
            return orString;
        }
        return r;
    }

    /**
     * Each element written by putList is parsed with loader; elements that fail are dropped, and a
     * missing key gives an empty list rather than null.
     */
    ArrayList loadList(HashMap<String, String> map, String key, int mode, ConfigLoader loader, ConfigLoader.LoadContext context) {
        ArrayList result = new ArrayList();
        ArrayList<byte[]> children = decodeBytesList(map.remove(key), mode);
        if (children != null) {
            for (byte[] child : children) {
                ConfigBase obj = loader.parse(child, context, true);
                if (obj != null) {
                    result.add(obj);
                }
            }
        }
        return result;
    }

    /**
     * Returns orValue for a null map, an empty key, a missing key or text that is not a JSON
     * array.
     */
    JSONArray takeJsonArray(HashMap<String, String> map, String key, JSONArray orValue) {
        if (map == null || TextUtils.isEmpty(key)) {
            return orValue;
        }
        try {
            String fullContent = map.remove(key);
            if (fullContent != null) {
                return new JSONArray(fullContent);
            }
        } catch (JSONException e) {
            Logger.logException(e);
        } catch (NullPointerException e) {
            Logger.logException(e);
        } catch (Exception e) {
            Logger.logException(e);
        }
        return orValue;
    }

    JSONObject takeJsonObject(HashMap<String, String> map, String key, JSONObject orValue) {
        try {
            String fullContent = map.remove(key);
            if (fullContent != null) {
                return new JSONObject(fullContent);
            }
        } catch (JSONException e) {
            Logger.logException(e);
        } catch (NullPointerException e) {
            Logger.logException(e);
        } catch (Exception e) {
            Logger.logException(e);
        }
        return orValue;
    }

    /**
     * Missing or empty text gives defValue; otherwise the result is true just for "1", so "true"
     * reads as false.
     */
    boolean takeBoolean(HashMap<String, String> map, String key, boolean defValue) {
        String fullContent = map.remove(key);
        if (TextUtils.isEmpty(fullContent)) {
            return defValue;
        }
        return "1".equals(fullContent);
    }

    /**
     * Converts back with StringUtils, the counterpart of putObject's conversion; a missing key
     * gives null.
     */
    byte[] takeBytes(HashMap<String, String> map, String key) {
        String rawContent = map.remove(key);
        return rawContent != null ? StringUtils.stringToBytes(rawContent) : null;
    }

    /**
     * Rebuilds strings with the platform charset, matching putList's getBytes; missing or
     * unreadable data gives an empty list.
     */
    ArrayList takeStringList(HashMap<String, String> map, String key, int mode) {
        ArrayList r = new ArrayList();
        ArrayList<byte[]> listBytes = decodeBytesList(map.remove(key), mode);
        if (listBytes != null) {
            for (byte[] child : listBytes) {
                r.add(new String(child));
            }
        }
        return r;
    }

    boolean takeFlag(HashMap<String, String> map, String key) {
        return takeBoolean(map, key, false);
    }

    /**
     * Starts from an empty map on each call, so the output holds just what saveFields writes.
     */
    public final byte[] toBytes() {
        HashMap<String, String> map = new HashMap<String, String>();
        saveFields(map);
        return DataCodec.serialize(map);
    }
}
