/*
 * Stand-in for the liveness vendor SDK's frame size.
 */
package com.sensetime.senseid.sdk.liveness.interactive.common.type;

public class Size {
    private final int width;
    private final int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
