/*
 * Holds one process-wide tryDisconnect flag, false until set, for one screen to raise and another
 * to read.
 */
package com.norvator.freevpn.util;

public class Util {
    private static boolean tryDisconnect;

    /** Set when the user confirms a disconnect, for the screen that disconnects. */
    public static void setTryDisconnect(boolean value) {
        tryDisconnect = value;
    }

    public static boolean isTryDisconnect() {
        return tryDisconnect;
    }
}
