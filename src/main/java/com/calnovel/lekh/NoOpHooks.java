/*
 * Holds a single static method that does nothing when called.
 */
package com.calnovel.lekh;

public final class NoOpHooks {

    // Intentionally empty.
    public static void noop() {
    }
}
