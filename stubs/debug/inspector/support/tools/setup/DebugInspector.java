/*
 * Stand-in for the debug inspection tool (network and uncaught-exception inspection) that the
 * wallet's register screen switches on when logging is enabled. No inspector here: both calls do
 * nothing.
 */
package debug.inspector.support.tools.setup;

public final class DebugInspector {
    private DebugInspector() {
    }

    public static void enableNetworkInspection() {
    }

    public static void enableUncaughtExceptionInspection() {
    }
}
