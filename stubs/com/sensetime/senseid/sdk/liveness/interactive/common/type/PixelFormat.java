/*
 * Stand-in for the liveness vendor SDK's frame formats.
 */
package com.sensetime.senseid.sdk.liveness.interactive.common.type;

public enum PixelFormat {
    NV21
}
