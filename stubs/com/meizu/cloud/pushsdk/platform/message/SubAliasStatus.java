/*
 * Stand-in for the Meizu (Flyme) push SDK's SubAliasStatus bean (only logged by the receiver).
 */
package com.meizu.cloud.pushsdk.platform.message;

public class SubAliasStatus {
}
