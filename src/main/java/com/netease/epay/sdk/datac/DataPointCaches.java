/*
 * Keeps one shared step buffer that callers append to through getControllerSteps, reset by
 * replacing it, and read back without its final character.
 */
package com.netease.epay.sdk.datac;

import androidx.annotation.Keep;

@Keep
public class DataPointCaches {
    private static StringBuilder steps = new StringBuilder();

    public static void clearCtrlSteps() {
        steps = new StringBuilder();
    }

    /**
     * Returns the live buffer, so appends change the shared state until clearCtrlSteps swaps in a
     * new one.
     */
    public static StringBuilder getControllerSteps() {
        return steps;
    }

    public static String readSteps() {
        // Drops the last character, so "abc" gives "ab"; an empty buffer yields "".
        if (steps != null && steps.length() > 0) {
            return steps.substring(0, steps.length() - 1);
        }
        return "";
    }
}
