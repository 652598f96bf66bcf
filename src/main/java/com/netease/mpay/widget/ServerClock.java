/*
 * Holds one process-wide offset in a volatile static, so a value set on any thread is seen by all;
 * it is 0 until set.
 */
package com.netease.mpay.widget;

/**
 * The difference between the server's clock and the device's, in seconds, once it is known.
 */
public class ServerClock {
    public static class Offset {
        private static volatile long seconds = 0;

        public static void set(long offsetSeconds) {
            seconds = offsetSeconds;
        }

        public static long get() {
            return seconds;
        }
    }
}
