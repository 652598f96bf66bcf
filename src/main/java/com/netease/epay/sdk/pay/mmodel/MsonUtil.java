/*
 * Hand-written JSON readers built on Android's streaming JsonReader. The convert pair fills a
 * PaySchemaInfo field by field from a JSON object, and the String form opens its own reader and
 * always closes it. handleArray and handleMap call each other for nested values, so any tree of
 * arrays and objects becomes nested Collections and Maps of String, Long, Double, Boolean and
 * null.
 */
package com.netease.epay.sdk.pay.mmodel;

import android.text.TextUtils;
import android.util.JsonReader;

import androidx.annotation.Keep;

import java.io.StringReader;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;

@Keep
public final class MsonUtil {


    public static final <T> T convert(String json, Class<T> cls) {
        return convert(new JsonReader(new StringReader(json)), cls, true);
    }

    // Only PaySchemaInfo is supported; any other class yields null.
    public static final <T> T convert(JsonReader jsonReader, Class<T> cls, Boolean isClose) {
        try {
            if(TextUtils.equals(cls.getName(),PaySchemaInfo.class.getName())) {
                if (jsonReader == null) {
                    return null;
                }
                // The reader must sit at the start of an object. Only paySchemaId and redirectUrl
                // are kept, and any other key has its value skipped, so nested values do not break
                // the loop. With isClose false the caller keeps the reader, and it stays open
                // after the object.
                jsonReader.beginObject();
                PaySchemaInfo t = new PaySchemaInfo();
                while (jsonReader.hasNext()) {
                    switch (jsonReader.nextName()) {
                        case "paySchemaId":
                            t.paySchemaId = jsonReader.nextString();
                            continue;
                        case "redirectUrl":
                            t.redirectUrl = jsonReader.nextString();
                            continue;
                        default:
                            jsonReader.skipValue();
                            continue;
                    }
                }
                jsonReader.endObject();
                return (T) t;
            }

        } catch (java.io.IOException e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, including the null returns, and convert(String) passes true, so
            // its reader is always closed.
            if (jsonReader != null && isClose) {
                try {
                    jsonReader.close();
                } catch (java.io.IOException e2) {
                    e2.printStackTrace();
                }
            }
        }
        // Reached for any class other than PaySchemaInfo and after an IOException, whose stack
        // trace is printed instead of being rethrown.
        return null;
    }

    public static Collection handleArray(Collection collection, JsonReader jsonReader) throws java.io.IOException {
        jsonReader.beginArray();
        // A null collection becomes a LinkedHashSet, which keeps insertion order but drops
        // duplicates, so [1, 1, "a"] yields {1, "a"}. A collection that is passed in is appended
        // to.
        if (collection == null) {
            collection = new LinkedHashSet();
        }
        while (jsonReader.hasNext()) {
            switch (jsonReader.peek()) {
                case BEGIN_ARRAY:
                    collection.add(handleArray(null, jsonReader));
                    continue;
                case BEGIN_OBJECT:
                    collection.add(handleMap(null, jsonReader));
                    continue;
                case STRING:
                    collection.add(jsonReader.nextString());
                    continue;
                case NUMBER:
                    // Numbers are read as text and tried as Long first, then as Double: "3" gives
                    // 3L, while "2.5" and "1e3" fail as Long and give 2.5 and 1000.0. A value that
                    // neither can parse is left out of the result.
                    String node = jsonReader.nextString();
                    try {
                        collection.add(Long.parseLong(node));
                    } catch (NumberFormatException e) {
                        try {
                            collection.add(Double.parseDouble(node));
                        } catch (NumberFormatException e2) {
                            e2.printStackTrace();
                        }
                    }
                    continue;
                case BOOLEAN:
                    collection.add(jsonReader.nextBoolean());
                    continue;
                case NULL:
                    jsonReader.nextNull();
                    collection.add(null);
                    continue;
                default:
                    jsonReader.skipValue();
                    continue;
            }
        }
        jsonReader.endArray();
        return collection;
    }

    public static Map handleMap(Map map, JsonReader jsonReader) throws java.io.IOException {
        jsonReader.beginObject();
        if (map == null) {
            // A null map becomes a HashMap, so key order is not kept, and a key repeated in the
            // object keeps only its last value.
            map = new HashMap();
        }
        while (jsonReader.hasNext()) {
            String key = jsonReader.nextName();
            switch (jsonReader.peek()) {
                case BEGIN_ARRAY:
                    map.put(key, handleArray(null, jsonReader));
                    break;
                case BEGIN_OBJECT:
                    map.put(key, handleMap(null, jsonReader));
                    break;
                case STRING:
                    map.put(key, jsonReader.nextString());
                    break;
                case NUMBER:
                    String node = jsonReader.nextString();
                    try {
                        // The same Long-then-Double rule as handleArray applies here. Each branch
                        // breaks, so a number never falls through into the BOOLEAN case. A value
                        // beyond long's range, such as 12345678901234567890, ends up as the Double
                        // 1.2345678901234567E19.
                        map.put(key, Long.parseLong(node));
                        break;
                    } catch (NumberFormatException e) {
                        try {
                            map.put(key, Double.parseDouble(node));
                            break;
                        } catch (NumberFormatException e2) {
                            e2.printStackTrace();
                            break;
                        }
                    }
                case BOOLEAN:
                    map.put(key, jsonReader.nextBoolean());
                    break;
                case NULL:
                    jsonReader.nextNull();
                    map.put(key, null);
                    break;
                default:
                    jsonReader.skipValue();
                    break;
            }
        }
        jsonReader.endObject();
        return map;
    }
}
