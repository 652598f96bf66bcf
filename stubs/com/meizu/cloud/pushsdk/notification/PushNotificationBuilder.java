/*
 * Stand-in for the Meizu (Flyme) push SDK's notification builder (only passed to the receiver).
 */
package com.meizu.cloud.pushsdk.notification;

public class PushNotificationBuilder {
}
