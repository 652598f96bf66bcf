/*
 * Stand-in for the device's camera and its QR code decoder (there is no camera here): the camera
 * "sees" the codes a test or a run holds before it, each once, in order; with none held the user
 * closed the camera without a code.
 */
package device.camera;

import java.util.concurrent.ConcurrentLinkedQueue;

public final class QrScanner {
    private static final ConcurrentLinkedQueue<String> held = new ConcurrentLinkedQueue<String>();

    private QrScanner() {
    }

    /** Holds a code before the camera: its text is what the next scan reads. */
    public static void hold(String text) {
        held.add(text);
    }

    /** The text of the code the camera reads, or null when it read none. */
    public static String scan() {
        return held.poll();
    }
}
