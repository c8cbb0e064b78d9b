/*
 * Holds one global debug switch, which the session's reader thread reads.
 */
package app.rc.main;

public class DebugConfig {
    /** While on, the session broadcasts every line from the meter and the debug screen opens. */
    public static boolean debugMode = false;
}
