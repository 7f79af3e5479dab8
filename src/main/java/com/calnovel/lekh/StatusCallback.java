package com.calnovel.lekh;

/**
 * Declares a callback that receives a success flag and a message string.
 */
interface StatusCallback {
    void onResult(boolean success, String message);
}
