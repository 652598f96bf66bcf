/*
 * Wraps one or more event JSON objects in a fixed envelope carrying cluster and model names, the
 * device id and the current time. It also reads the login library's user name by reflection.
 */
package com.netease.epay.sdk.datac.soldier;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PayloadBuilder {


    /**
     * One unparsable message makes the whole batch return an empty string rather than a partial
     * envelope.
     */
    public static String fromJsonStrings(List<String> msgList) {
        try {
            JSONArray dataList = new JSONArray();
            for (String msg : msgList) {
                JSONObject item = new JSONObject(msg);
                dataList.put(item);
            }
            return envelope(dataList);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    public static String fromJsonObject(JSONObject obj) {
        try {
            JSONArray dataList = new JSONArray();
            dataList.put(obj);
            return envelope(dataList);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    private static String envelope(JSONArray dataList) throws JSONException {
        JSONObject wraper = new JSONObject();
        wraper.put("clusterName", "epay-app-online");
        // The device id is a new random UUID per call until PacManHelper.init sets one.
        wraper.put("deviceId", PacManHelper.getDevId());
        wraper.put("modelName", "wybSDKEventModel");
        // The timestamp is when the envelope was built, in milliseconds, not the events' happen
        // time.
        wraper.put("timestamp", System.currentTimeMillis());
        wraper.put("dataList", dataList);
        return wraper.toString();
    }

    public static String currentUserName() {
        String userName = "";
        try {
            // Reflection keeps the login library optional; when it is absent or the call fails,
            // the empty default is returned.
            Class configClazz = Class.forName("com.netease.loginapi.NEConfig");
            Method getUserNameMethod = configClazz.getMethod("getUserName");
            Object name = getUserNameMethod.invoke(null);
            // A non-String result, null included, also leaves the empty default.
            if (name instanceof String) {
                userName = (String) name;
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (Exception ignore) {

        }
        return userName;
    }
}
