/*
 * Receives game pad input: state changes, the two sticks as x and y floats, key up, key down and
 * key pressure, each with its PadEvent.
 */
package com.netease.ntunisdk.base;

public interface OnControllerListener {
    void onStateEvent(PadEvent event);

    void onLeftStick(float x, float y, PadEvent event);

    void onRightStick(float x, float y, PadEvent event);

    void onKeyUp(int keyCode, PadEvent event);

    void onKeyDown(int keyCode, PadEvent event);

    void onKeyPressure(int keyCode, float pressure, PadEvent event);
}
