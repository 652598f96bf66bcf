/*
 * Stand-in for the Meizu (Flyme) push SDK's SubTagsStatus bean (only logged by the receiver).
 */
package com.meizu.cloud.pushsdk.platform.message;

public class SubTagsStatus {
}
