/*
 * Stand-in for the Meizu (Flyme) push SDK's notification message bean.
 */
package com.meizu.cloud.pushsdk.handler;

public class MzPushMessage {
    private final String title;
    private final String content;
    private final String selfDefineContentString;

    public MzPushMessage(String title, String content, String selfDefineContentString) {
        this.title = title;
        this.content = content;
        this.selfDefineContentString = selfDefineContentString;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getSelfDefineContentString() {
        return selfDefineContentString;
    }
}
