/*
 * Stand-in for the Huawei HMS push SDK's message: a data message carries its payload as a string
 * and has no notification part.
 */
package com.huawei.hms.push;

public class RemoteMessage {
    private final String data;

    public RemoteMessage(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }

    public Notification getNotification() {
        return null;
    }

    @Override
    public String toString() {
        return "RemoteMessage{data=" + data + "}";
    }

    public static class Notification {
        public String getBody() {
            return null;
        }
    }
}
