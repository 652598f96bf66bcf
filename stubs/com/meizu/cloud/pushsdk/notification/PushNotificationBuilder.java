/*
 * Stand-in for the Meizu (Flyme) push SDK's notification builder: it is passed to the receiver,
 * which may set the status bar icon the vendor's notifications then show.
 */
package com.meizu.cloud.pushsdk.notification;

public class PushNotificationBuilder {
    private int statusbarIcon;

    public void setmStatusbarIcon(int statusbarIcon) {
        this.statusbarIcon = statusbarIcon;
    }
}
